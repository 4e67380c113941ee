/*
 * Serves file-system calls over RMI: exists checks a path on the server, and open builds a
 * RemoteFileImpl, exporting it on the configured fixed RMI port only when the server is set to
 * start RMI.
 */
package jet.server.profiling.net;

import java.io.File;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;

/**
 * This class exposes a remote RMI procedure calls for required file system actions
 *
 */
public class RemoteFileSystemImpl
        implements RemoteFileSystem
{
    private static final long serialVersionUID = -6805999743504581712L;
  
    public RemoteFileSystemImpl( )
        throws java.rmi.RemoteException
    {
      super( );
    }

    public boolean exists( String name )
        throws java.rmi.RemoteException
    {
        return new File( name ).exists( );
    }

    public RemoteFile open( String name, String mode )
        throws java.rmi.RemoteException
    {
        // The file is opened before the export decision, so a bad path or mode fails here whether
        // or not RMI is enabled.
        RemoteFile remote = new RemoteFileImpl( name, mode );

        //export only when configured
        if (ServerEnv.shouldStartRMI()) 
        {
        	UnicastRemoteObject.exportObject( remote, CSUtil.parseInt( ServerEnv.getRMIServerFixedPort( ), 0 ) );
        }
        return remote;
    }
}

/*
 * Lists and disconnects connections through a RemoteConnectionPoolManager stub. Each returned
 * connection is wrapped in JRConnectionInformation, and disconnect unwraps it again before sending
 * it back.
 */
package jet.server.jrrmisvr.admin;

import java.rmi.RemoteException;

import jet.server.api.admin.ConnectionInformation;
import jet.server.api.admin.ConnectionPoolManager;
import jet.server.api.rmi.admin.RemoteConnectionInformation;
import jet.server.api.rmi.admin.RemoteConnectionPoolManager;
import jet.server.jrrmisvr.ServiceLogger;

public class JRConnectionPoolManager implements ConnectionPoolManager
{
    private RemoteConnectionPoolManager remote;
    
    public JRConnectionPoolManager(RemoteConnectionPoolManager remote) throws RemoteException
    {
        this.remote = remote;
    }

    public void disconnect(ConnectionInformation information)
    {
        // Precondition: information must be a JRConnectionInformation, such as one returned by
        // getConnections. Any other implementation causes a ClassCastException before the RMI
        // call.
        JRConnectionInformation connectionInformation = (JRConnectionInformation) information;
        try
        {
            remote.disconnect(connectionInformation.getRemote());
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
        }
    }

    public ConnectionInformation[] getConnections()
    {
        try
        {
            RemoteConnectionInformation[] remoteInfos = remote.getConnections();
            // The wrapper array has the same length and order as the remote array.
            ConnectionInformation[] infos = new ConnectionInformation[remoteInfos.length];
            for (int i = 0; i < remoteInfos.length; ++i)
            {
                // The wrapper constructor declares RemoteException, which the catch below also
                // covers.
                infos[i] = new JRConnectionInformation(remoteInfos[i]);
            }
            return infos;
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
            // Returns null, not an empty array, on failure.
            return null;
        }
    }

}

/*
 * Declares the RMI contract for checking whether a path exists on the server and opening it as a
 * RemoteFile.
 */
package jet.server.profiling.net;

public interface RemoteFileSystem
    extends java.rmi.Remote 
{
    public static final String UUID = "8fc391bf-6f98-4c47-b6c2-9dd1c04a8413";
    public boolean exists( String name ) throws java.rmi.RemoteException;
    public RemoteFile open( String name, String mode ) throws java.rmi.RemoteException;
}

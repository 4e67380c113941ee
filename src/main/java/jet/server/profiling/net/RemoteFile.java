/*
 * Declares the RMI contract for one open file: seek and getpos set and report the position that
 * read and write work from, and close ends use of the file.
 */
package jet.server.profiling.net;

public interface RemoteFile
    extends java.rmi.Remote
{
    public void   close()       throws java.rmi.RemoteException;
    public long   length()      throws java.rmi.RemoteException;
    public long   getpos()      throws java.rmi.RemoteException;
    public void   seek( long tos ) throws java.rmi.RemoteException;
    public byte[] read( int count )     throws java.rmi.RemoteException;
    public void   write( byte[] buf, int off, int len ) throws java.rmi.RemoteException;
}

/*
 * Wraps a RandomAccessFile behind the RemoteFile interface so a remote caller can read and write a
 * file on the server. The constructor checks the path and opens the file, and each later method
 * works on that same handle, rethrowing any IOException as a RemoteException with an empty message
 * and the original cause. The file pointer is state shared across calls, so read and write act at
 * whatever position the last seek, read or write left.
 */
package jet.server.profiling.net;

import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

import jet.server.util.WebSecurityUtil;

public class RemoteFileImpl
    implements RemoteFile
{
    private static final long serialVersionUID = 796625432729102556L;
    private RandomAccessFile file = null;

    /**
     * Protected, so instances are made within this package, as RemoteFileSystemImpl.open does;
     * mode goes straight to RandomAccessFile, which takes r, rw, rws or rwd.
     */
    protected RemoteFileImpl( String name, String mode )
        throws java.rmi.RemoteException
    {
        super( );
        try
        {
	   		WebSecurityUtil.validateFilePathStr(name); // validate acceptable file path

            file = new RandomAccessFile( name, mode );
        }
        catch( FileNotFoundException e )
        {
            // A file that is missing or cannot be opened in the given mode reaches the caller as a
            // RemoteException carrying the cause.
            throw new java.rmi.RemoteException( "", e );
        }
    }

    public void close( )
        throws java.rmi.RemoteException
    {
        try
        {
            file.close( );
        }
        catch( java.io.IOException e )
        {
            throw new java.rmi.RemoteException( "", e );
        }
    }

    public long length( )
        throws java.rmi.RemoteException
    {
        try
        {
            return file.length( );
        }
        catch( java.io.IOException e )
        {
            throw new java.rmi.RemoteException( "", e );
        }
    }

    public long getpos( )
        throws java.rmi.RemoteException
    {
        try
        {
            return file.getFilePointer( );
        }
        catch( java.io.IOException e )
        {
            throw new java.rmi.RemoteException( "", e );
        }
    }

    public void seek( long pos )
        throws java.rmi.RemoteException
    {
        try
        {
            file.seek( pos );
        }
        catch( java.io.IOException e )
        {
            throw new java.rmi.RemoteException( "", e );
        }
    }

    public byte[] read( int len )
        throws java.rmi.RemoteException
    {
        byte[] buf = null;
        // remaining counts the bytes from the pointer to the end, so the result is shortened near
        // the end: length 100, pointer 90 and len 32 give a 10-byte array.
        long remaining = length( ) - getpos( );

        //if the space left in the file
        //is less than len requested, reduce len
        if( remaining > len )
        {
            buf = new byte[len];
        }
        else
        {
            // remaining is at most len on this branch, so the cast fits in an int.
            buf = new byte[(int)remaining];
        }

        try
        {
            file.read( buf );
        }
        catch( java.io.IOException e )
        {
            throw new java.rmi.RemoteException( "", e );
        }
        return buf;
    }

    public void write( byte[] buf, int off, int len )
        throws java.rmi.RemoteException
    {
        try
        {
            file.write( buf, off, len );
        }
        catch( java.io.IOException e )
        {
            throw new java.rmi.RemoteException( "", e );
        }
    }

}

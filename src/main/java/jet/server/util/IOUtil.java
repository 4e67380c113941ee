package jet.server.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

/**
 * Provide utilities of I/O operations.
 */
public class IOUtil
{
    /**
     * For a directory, sums the file sizes under it recursively. A missing path gives 0.
     */
    public static long getFileLength(File file)
    {
        if (!file.exists())
            return 0;
        
        if (file.isDirectory())
        {
            long len = 0;
            File[] children = file.listFiles();
            if (null != children)
            {
                for (File child : children)
                {
                    len += getFileLength(child);
                }
            }
            
            return len;
        }
        
        return file.length();
    }
    
    /**
     * Removes children before their directory, because File.delete fails on a non-empty directory.
     * Failures are silent.
     */
    public static void deleteFile(File file)
    {
        if (!file.exists()) return;
        
        if (file.isDirectory())
        {
            File[] children = file.listFiles();
            if (null != children)
            {
                for (File child : children)
                {
                    deleteFile(child);
                }
            }
        }
        
        file.delete();
    }
    
    /**
     * Checks whether parent is one of the ancestors of child.
     *
     * @param parent possible ancestor
     * @param child file whose ancestors are checked
     * @return true if parent is an ancestor of child
     */
    public static boolean isParents(File parent, File child)
    {
        // Compares File objects directly, so the paths must be in the same absolute or relative
        // form to match.
        File t = child.getParentFile();
        while (null != t)
        {
            if (t.equals(parent)) return true;
            
            t = t.getParentFile();
        }
        
        return false;
    }
    
    /**
     * Copy file.
     * 
     * @param src source file which could be a directory.
     * @param dest destination file.
     * @param recursive a value indicates that it will run in recursive mode or not.
     * @throws IOException if failed to copy
     */
    public static void copy(File src, File dest, boolean recursive) throws IOException
    {
        if (!src.exists() || src.equals(dest))
            return;

        // Refuses to copy a directory into its own subtree, which would otherwise keep growing
        // while it is copied.
        if (recursive && isParents(src, dest))
            throw new IOException();

        if (src.isFile())
        {
            File destParent = dest.getParentFile();
            if (null != destParent)
                destParent.mkdirs();
            copy(src, dest);
        }
        else if (src.isDirectory())
        {
            dest.mkdirs();
            File[] children = src.listFiles();
            if (null != children)
            {
                for (File child : children)
                {
                    // In non-recursive mode only the top-level files are copied. Subdirectories
                    // are skipped.
                    if (child.isFile())
                    {
                        copy(child, new File(dest, child.getName()));
                    }
                    else if (recursive && child.isDirectory())
                    {
                        copy(child, new File(dest, child.getName()), recursive);
                    }
                }
            }
        }
    }
    
    /**
     * Copy file.
     * 
     * @param src file
     * @param dest file
     * @throws IOException if failed to copy
     */
    public static void copy(File src, File dest) throws IOException
    {
        copy(new FileInputStream(src), new FileOutputStream(dest));
    }
    
    /**
     * Copy file.
     * 
     * @param src file
     * @param out output-stream
     * @throws IOException if failed to copy
     */
    public static void copy(File src, OutputStream out) throws IOException
    {
        copy(new FileInputStream(src), out);
    }
    
    public static void copy(InputStream in, File dest) throws IOException
    {
        copy(in, new FileOutputStream(dest));
    }
    
    /**
     * Copy data from input-stream to output-stream, 
     * and close both of them.
     * 
     * @param in input
     * @param out output
     * @throws IOException if failed to copy.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException
    {            
        // Closes both streams even if the transfer fails. The nested finally still closes out when
        // in.close throws.
        try 
        {            
            transfer(in, out);
        }
        finally 
        {
            try
            {
                in.close();
            }
            finally
            {
                out.close();
            }
        } 
    }
    
    public static void transfer(File file, OutputStream out) throws IOException
    {
        InputStream in = new FileInputStream(file);
        try
        {
            transfer(in, out);
        }
        finally
        {
            in.close();
        }
    }
    
    /**
     * Transfer data from input-stream to output-stream.
     * Its behaviour will not close any of them.
     * 
     * @param in input
     * @param out output
     * @throws IOException if failed to copy.
     */
    public static void transfer(InputStream in, OutputStream out) throws IOException
    {
        final int BUFF_SIZE = 8192;
        final ByteBuffer buffer = ByteBuffer.allocate( BUFF_SIZE );
        
        final ReadableByteChannel inputChannel = Channels.newChannel( in );        
        final WritableByteChannel outputChannel = Channels.newChannel( out );
        
        // read may return 0 without reaching the end. The inner loop is needed because a channel
        // write can be partial.
        while ( true ) 
        {
            if ( inputChannel.read( buffer ) == -1 ) 
            {
                break;
            }
            buffer.flip();
            
            while ( buffer.hasRemaining() ) 
            {
                outputChannel.write( buffer );
            }
            buffer.clear();
        }                
        
    }
}

package jet.server.intf.jrs;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote file interface.
 */
public interface RemoteFileAccess extends Remote {
	/**
	 * Return the specified bytes of information from the given file path.
	 * @param start start offset.
	 * @param length the number of byte will be read.
	 * @param path file path.
	 * @return the byte information.
	 */
	public byte[] read(long start, int length, String path)
		throws IOException;
	
	/**
	 * Write the given buffer to the given file path.
	 * @param buffer the byte information will be write.
	 * @param start start offset.
	 * @param length the number of bytes will be write.
	 * @param path file path.
	 */
	public void write(byte[] buffer, int start, int length, String path)
		throws IOException;
	
	/**
	 * Delete the file for the given path.
	 * @return true if delete file succesfully.
	 */
	public boolean delete(String path) throws RemoteException;
	
	/**
	 * Specify the file path for reading.
	 * @param path file path.
	 * @return file descriptor.
	 */
	public int openForRead(String path) throws IOException;
	
	/**
	 * Specify the file path for writing.
	 */
	public void openForWrite(String path) throws IOException;
	
	/**
	 * Close the file fd.
	 */
	public void close() throws IOException;
	
	/**
	 * Return the length of the given file path.
	 * @return file length.
	 */
	public long length(String path) throws RemoteException;
	
	/**
	 * Return the last modify time of the given file path.
	 * @return last modify time. 
	 */
	public long lastModified(String path) throws RemoteException;
	
	/**
	 * Return the file name for the given file path.
	 * @return file name.
	 */
	public String getName(String path) throws RemoteException;
	
	/**
	 * Return the parent path of the given file path.
	 * @return parent path.
	 */
	public String getParent(String path) throws RemoteException;
	
	/**
	 * Return the files and directories of the specified directory.
	 * @param path directory.
	 * @param prefix directory or file's prefix, if the prefix is not null
	 * list all the child directories or files for the specified prefix.
	 * @return file or directory paths of the specified directory.
	 */
	public String[] list(String path, String prefix) throws RemoteException;
	
	/**
	 * Test the file for the given file path is a directory or not.
	 * @return true if the file is directory.
	 */
	public boolean isDirectory(String path) throws RemoteException;
	
	/**
	 * Test the file for the given file path is exist or not.
	 * @return true if the file is exist.
	 */
	public boolean exists(String path) throws RemoteException;
	
	/**
	 * Set last modify time for the given file path.
	 * @param path file path.
	 * @param time last modify time. 
	 * @return true if success otherwise return false.
	 */
	public boolean setLastModified(String path, long time)
	    throws RemoteException;
	
	/**
	 * Return file separator.
	 * @return file separator.
	 */
	public String getFileSeparator() throws RemoteException;
	
	/**
	 * Create a directory for the given file path.
	 * @param path directory path will be create.
	 * @return true if directory is created, otherwise return false.
	 */
	public boolean mkdir(String path) throws RemoteException;
	
	/**
	 * Create all directory for the given file path.
	 * @param path all directory path will be create.
	 * @return true if all directory are create successfully else return false.
	 */
	public boolean mkdirs(String path) throws IOException, RemoteException;
	
	/**
	 * Return canonical path of the given path.
	 * @return canonical path.
	 */	
	public String getCanonicalPath(String path)
		throws IOException, RemoteException;	
		
	/**
	 * Home path on the remote side, which may differ from the local one.
	 */
	public String remoteHomePath() throws RemoteException;

	/**
	 * Copies from src to des on the remote side, so the data never travels to the caller.
	 */
	public void copy(String src, String des) throws RemoteException, IOException;
}

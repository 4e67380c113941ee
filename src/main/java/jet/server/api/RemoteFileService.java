package jet.server.api;

import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;

/**
 * File operations on a remote server. Build remote paths with getRemoteFileSeparator(), because
 * the server may use a separator other than the client's.
 */
public interface RemoteFileService {

	/**
	 * Declares IOException, so read failures propagate as I/O errors. The path-query methods
	 * further down declare only RemoteException.
	 */
	public InputStream readFile( String filePath ) throws IOException;

	/**
	 * The stream is read and its contents written to filePath on the remote side. Any failure
	 * surfaces as IOException.
	 */
	public void writeFile( InputStream fileInput, String filePath )
			throws IOException;

	/**
	 * Only RemoteException is declared, so failures here come from the remote call itself.
	 */
	public String getRemoteHomePath( ) throws RemoteException;

	/**
	 * Two-argument copyToRemote. The overload below adds an explicit isDirectory flag.
	 */
	public void copyToRemote( String localPath, String remotePath )
			throws IOException;

	/**
	 * Copies file or directory from client to remote server
	 * @param localPath source file or directory
	 * @param remotePath target file or directory
	 * @param isDirectory whether the file or directory
	 * @throws IOException
	 */
	public void copyToRemote( String localPath, String remotePath,
			boolean isDirectory ) throws IOException;

	/**
	 * The argument order is the reverse of copyToRemote: the remote path is the source and the
	 * local path the target. Swapping them still compiles, since both are Strings.
	 */
	public void copyFromRemote( String remotePath, String localPath )
			throws IOException;

	/**
	 * Copies file or directory from remote server to client
	 * @param remotePath source file or directory
	 * @param localPath target file or directory
	 * @param isDirectory whether the source is file or direcotry
	 * @throws IOException
	 */
	public void copyFromRemote( String remotePath, String localPath, boolean isDirectory )
			throws IOException;

	/**
	 * Copies a file in remote server
	 * @param from the original file 
	 * @param to target file
	 * @throws RemoteException
	 * @throws IOException
	 */
	public void copy( String from, String to )
			throws RemoteException, IOException;

	/**
	 * Deletes a file or directory(delete directory only if it's empty) on remote server
	 * 
	 * @param path
	 *            the file or directory to delete
	 * @return whether deletion is successful
	 * @throws RemoteException
	 */
	public boolean delete( String path ) throws RemoteException;

	/**
	 * Systems's file separator
	 * @return '/' for unix system, '\' for windows system
	 * @throws RemoteException
	 */
	public String getRemoteFileSeparator( ) throws RemoteException;

	/**
	 * 
	 * @param path whether file or directory is existed on remote server
	 * @return true, exists; otherwise, false;
	 * @throws RemoteException
	 */
	public boolean exists( String path ) throws RemoteException;
	
	/**
	 * @param path check if the path is a direcotry on remote server
	 * @return true, the path is a directory; otherwise, false
	 * @throws RemoteException
	 */
	public boolean isDirectory( String path ) throws RemoteException;
	
	/**
	 * @param path
	 * @return the last modified time of the file specified as parameter
	 * @throws RemoteException
	 */
	public long lastModified( String path ) throws RemoteException;
	
	/**
	 * @param path
	 * @return the length of the specifed file as parameter
	 * @throws RemoteException
	 */
	public long length( String path ) throws RemoteException;
	
	/**
	 * @param path
	 * @return the name of the file or directory specified as parameter
	 * @throws RemoteException
	 */
	public String getName( String path ) throws RemoteException;
	
	/**
	 * @param path
	 * @return the parent path of the file or directory specified as parameter
	 * @throws RemoteException
	 */
	public String getParent( String path ) throws RemoteException;
	
	/**
	 * Creates directory on remote server, also create all non-existent parent
	 * directories if necessary.
	 * 
	 * @param path
	 * @return
	 */
	public boolean mkdirs( String path ) throws IOException, RemoteException;
	
	/**
	 * Returns an array of strings naming the files and directories in the directory
	 * denoted by this abstract pathname that satisfy the specified filter.
	 * 
	 * @param path
	 *            The pathname of the directory
	 * @param filterString
	 *            The string to be used to identify the files and directories to be included
	 * @return An array of strings naming the files and directories in the directory
	 * denoted by this abstract pathname that satisfy the specified filter.
	 * 
	 * @throws IOException
	 *             If the specified directory does not exist or can not be read.
	 */
	public String[] list(String path, String filterString) throws IOException;

}

package jet.server.api.custom.ftp;

import java.io.IOException;

/**
 * Provides file and directory operations on a remote server over one of the listed protocols.
 */
public interface FTPHandler {
	/*
	 * Supported protocols.
	 */
	public static final String[] SCHEMES = {"FTP","SFTP","SCP","FTPS","Unknown"};
	/**
	 * These constants index SCHEMES. For example, SCHEMES[SFTP] is "SFTP". Index 4, "Unknown", has
	 * no constant.
	 */
	public static final int FTP = 0;
	public static final int SFTP = 1;
	public static final int SCP = 2;
	public static final int FTPS = 3;
	
	/*
	 * File Operations
	 */
	boolean uploadFile(String srcFile) throws IOException;
	
	boolean uploadFile(String srcFile, String dstDir) throws IOException;

	boolean uploadFile(String srcFile, String newDir, String dstFile)
			throws IOException;

	boolean downloadFile(String srcFile) throws IOException;

	boolean downloadFile(String srcFile, String dstDir) throws IOException;

	boolean downloadFile(String srcFile, String dstDir, String dstFile)
			throws IOException;

	boolean deleteFile(String filename) throws IOException;

	/*
	 * Directory Operations
	 */
	boolean makeDirectory(String dir) throws IOException;

	boolean changeDirectory(String dir) throws IOException;

	boolean parentDirectory() throws IOException;

	String getCurrentDirectory() throws IOException;

	/*
	 * Remote Server Connection Operations
	 */
	void connect(String remoteHost) throws IOException;

	/**
	 * This overload takes an explicit port. The other connect overload takes only the host.
	 */
	void connect(String remoteHost, int port) throws IOException;

	boolean login(String username, String password) throws IOException;

	/**
	 * the method is used to login in an account that requires a account
	 * 
	 * @return true if login successfully otherwise false
	 */
	boolean login(String username, String password, String account)
			throws IOException;

	boolean logout() throws IOException;

	void disconnect() throws IOException;

	/** Set the sockect read timeout
	 */
	void setReadTimeout(int timeout);

	/** Set the sockect connect timeout
	 */
	void setConnectTimeout(int timeout);
	
	/** Get the scheme type of the protocol.
	 */
	String getScheme();
}

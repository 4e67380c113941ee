package jet.server.schedule.ftp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;

import jet.server.api.custom.ftp.FTPHandler;

/**
 * FTP handler on the commons-net FTP client, reached by reflection so the library is only needed
 * when FTP is used. Files go in binary mode; passive mode unless asked otherwise. uploadFile(dir,
 * name) sends dir/name to name in the current remote folder.
 */
public class StandardFTPHandler implements FTPHandler
{
	protected Class proxyCls = null;
	protected Object proxy = null;
	protected boolean usePssvMode = true;
	private int connectTimeout = 0;
	private int readTimeout = 0;

	protected void initFTPClient()
	{
		try {
			proxyCls = Class.forName("org.apache.commons.net.ftp.FTPClient");
			proxy = proxyCls.getConstructor().newInstance();
		} catch (ClassNotFoundException e) {
			throw new FTPHandlerException(600042, new String[] { "org.apache.commons.net.ftp.FTPClient" });
		} catch (Exception e) {
			throw new FTPHandlerException(e);
		}
	}

	protected Object invoke(String name, Class[] types, Object[] args)
	{
		try {
			return proxyCls.getMethod(name, types).invoke(proxy, args);
		} catch (InvocationTargetException e) {
			throw new FTPHandlerException(e.getCause());
		} catch (Exception e) {
			throw new FTPHandlerException(e);
		}
	}

	protected void invokeTo(String name, Class[] types, Object[] args)
	{
		invoke(name, types, args);
	}

	private boolean call(String name, String arg)
	{
		return ((Boolean) invoke(name, new Class[] { String.class }, new Object[] { arg })).booleanValue();
	}

	private boolean isConnected()
	{
		return proxy != null && ((Boolean) invoke("isConnected", new Class[0], new Object[0])).booleanValue();
	}

	public void connect(String host) throws IOException
	{
		connect(host, 21);
	}

	public void connect(String host, int port) throws IOException
	{
		initFTPClient();
		if (connectTimeout > 0)
			invokeTo("setConnectTimeout", new Class[] { Integer.TYPE }, new Object[] { connectTimeout });
		if (readTimeout > 0)
			invokeTo("setDefaultTimeout", new Class[] { Integer.TYPE }, new Object[] { readTimeout });
		invokeTo("connect", new Class[] { String.class, Integer.TYPE }, new Object[] { host, port });
		int reply = ((Integer) invoke("getReplyCode", new Class[0], new Object[0])).intValue();
		if (reply < 200 || reply >= 300) {
			disconnect();
			throw new FTPHandlerException(600047);
		}
	}

	private boolean afterLogin(boolean ok)
	{
		if (ok) {
			invoke("setFileType", new Class[] { Integer.TYPE }, new Object[] { 2 });
			if (usePssvMode)
				invokeTo("enterLocalPassiveMode", new Class[0], new Object[0]);
		}
		return ok;
	}

	public boolean login(String username, String password) throws IOException
	{
		return afterLogin(((Boolean) invoke("login", new Class[] { String.class, String.class }, new Object[] {
				username, password })).booleanValue());
	}

	public boolean login(String username, String password, String account) throws IOException
	{
		return afterLogin(((Boolean) invoke("login", new Class[] { String.class, String.class, String.class },
				new Object[] { username, password, account })).booleanValue());
	}

	public boolean logout() throws IOException
	{
		return isConnected() && ((Boolean) invoke("logout", new Class[0], new Object[0])).booleanValue();
	}

	public void disconnect() throws IOException
	{
		if (isConnected())
			invokeTo("disconnect", new Class[0], new Object[0]);
	}

	public void setReadTimeout(int timeout)
	{
		readTimeout = timeout;
	}

	public void setConnectTimeout(int timeout)
	{
		connectTimeout = timeout;
	}

	public String getScheme()
	{
		return SCHEMES[FTP];
	}

	private boolean store(File src, String remote) throws IOException
	{
		try (InputStream in = new FileInputStream(src)) {
			return ((Boolean) invoke("storeFile", new Class[] { String.class, InputStream.class }, new Object[] {
					remote, in })).booleanValue();
		}
	}

	public boolean uploadFile(String srcFile) throws IOException
	{
		File f = new File(srcFile);
		return store(f, f.getName());
	}

	public boolean uploadFile(String srcDir, String name) throws IOException
	{
		return store(new File(srcDir, name), name);
	}

	public boolean uploadFile(String srcDir, String name, String dstFile) throws IOException
	{
		return store(new File(srcDir, name), dstFile);
	}

	public boolean downloadFile(String srcFile) throws IOException
	{
		return downloadFile(srcFile, ".");
	}

	public boolean downloadFile(String srcFile, String dstDir) throws IOException
	{
		return downloadFile(srcFile, dstDir, new File(srcFile).getName());
	}

	public boolean downloadFile(String srcFile, String dstDir, String dstFile) throws IOException
	{
		try (OutputStream out = new FileOutputStream(new File(dstDir, dstFile))) {
			return ((Boolean) invoke("retrieveFile", new Class[] { String.class, OutputStream.class }, new Object[] {
					srcFile, out })).booleanValue();
		}
	}

	public boolean deleteFile(String filename) throws IOException
	{
		return call("deleteFile", filename);
	}

	public boolean makeDirectory(String dir) throws IOException
	{
		return call("makeDirectory", dir);
	}

	public boolean changeDirectory(String dir) throws IOException
	{
		return call("changeWorkingDirectory", dir);
	}

	public boolean parentDirectory() throws IOException
	{
		return ((Boolean) invoke("changeToParentDirectory", new Class[0], new Object[0])).booleanValue();
	}

	public String getCurrentDirectory() throws IOException
	{
		return (String) invoke("printWorkingDirectory", new Class[0], new Object[0]);
	}
}

package jet.server.schedule.ftp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import jet.server.api.custom.ftp.FTPHandler;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

/**
 * SCP handler on JSch: login opens the SSH session; a file is sent by "scp -t" to the absolute
 * remote path given. SCP has no folders to walk: the folder calls do nothing.
 */
public class SCPHandler implements FTPHandler
{
	private String knownHosts = null;
	private Hashtable configs = new Hashtable();
	private String host = null;
	private int port = 22;
	private int connectTimeout = 0;
	protected Session session = null;

	public void setKnownHosts(String knownHosts)
	{
		this.knownHosts = knownHosts;
	}

	public void setConnectionConfigs(Hashtable configs)
	{
		this.configs = configs == null ? new Hashtable() : configs;
	}

	public void connect(String remoteHost) throws IOException
	{
		connect(remoteHost, 22);
	}

	public void connect(String remoteHost, int port) throws IOException
	{
		this.host = remoteHost;
		this.port = port;
	}

	public boolean login(String username, String password) throws IOException
	{
		try {
			JSch jsch = new JSch();
			if (knownHosts != null)
				jsch.setKnownHosts(knownHosts);
			session = jsch.getSession(username, host, port);
			session.setPassword(password);
			for (Iterator it = configs.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				session.setConfig((String) e.getKey(), (String) e.getValue());
			}
			session.connect(connectTimeout);
			return true;
		} catch (JSchException e) {
			session = null;
			return false;
		}
	}

	public boolean login(String username, String password, String account) throws IOException
	{
		return login(username, password);
	}

	public boolean logout() throws IOException
	{
		boolean was = session != null && session.isConnected();
		if (session != null)
			session.disconnect();
		session = null;
		return was;
	}

	public void disconnect() throws IOException
	{
		logout();
	}

	public void setReadTimeout(int timeout)
	{
	}

	public void setConnectTimeout(int timeout)
	{
		connectTimeout = timeout;
	}

	public String getScheme()
	{
		return SCHEMES[SCP];
	}

	private static String shellQuote(String s)
	{
		return "'" + s.replace("'", "'\\''") + "'";
	}

	private static void checkAck(InputStream in) throws IOException
	{
		int b = in.read();
		if (b != 0)
			throw new IOException("scp: refused (" + b + ")");
	}

	public boolean uploadFile(String srcFile) throws IOException
	{
		File f = new File(srcFile);
		return uploadFile(f.getParent(), f.getName(), f.getName());
	}

	public boolean uploadFile(String srcDir, String name) throws IOException
	{
		return uploadFile(srcDir, name, name);
	}

	public boolean uploadFile(String srcDir, String name, String dstFile) throws IOException
	{
		File f = new File(srcDir, name);
		try {
			ChannelExec ch = (ChannelExec) session.openChannel("exec");
			ch.setCommand("scp -t " + shellQuote(dstFile));
			try (OutputStream out = ch.getOutputStream(); InputStream in = ch.getInputStream();
					InputStream data = new FileInputStream(f)) {
				ch.connect();
				checkAck(in);
				out.write(("C0644 " + f.length() + " " + f.getName() + "\n").getBytes("UTF-8"));
				out.flush();
				checkAck(in);
				data.transferTo(out);
				out.write(0);
				out.flush();
				checkAck(in);
			} finally {
				ch.disconnect();
			}
			return true;
		} catch (JSchException e) {
			throw new IOException(e);
		}
	}

	public boolean downloadFile(String srcFile) throws IOException
	{
		return false;
	}

	public boolean downloadFile(String srcFile, String dstDir) throws IOException
	{
		return false;
	}

	public boolean downloadFile(String srcFile, String dstDir, String dstFile) throws IOException
	{
		return false;
	}

	public boolean deleteFile(String filename) throws IOException
	{
		return false;
	}

	public boolean makeDirectory(String dir) throws IOException
	{
		return false;
	}

	public boolean changeDirectory(String dir) throws IOException
	{
		return false;
	}

	public boolean parentDirectory() throws IOException
	{
		return false;
	}

	public String getCurrentDirectory() throws IOException
	{
		return null;
	}
}

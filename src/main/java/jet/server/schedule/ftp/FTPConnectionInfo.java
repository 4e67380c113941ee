package jet.server.schedule.ftp;

import java.util.Hashtable;

import jet.cs.CSUtil;

/**
 * Where and as whom to connect to an FTP site: the "jrs.ftp..." entries of a publishing task.
 */
public class FTPConnectionInfo
{
	protected final Hashtable params;
	private final int proto;
	private final String host;
	private final int port;
	private final String username;
	private final String password;
	private final String account;

	public FTPConnectionInfo(Hashtable params)
	{
		this.params = params;
		proto = CSUtil.parseInt((String) params.get("jrs.ftpProt"), 0);
		host = (String) params.get("jrs.ftpHost");
		port = CSUtil.parseInt((String) params.get("jrs.ftpPort"), defaultPort(proto));
		username = (String) params.get("jrs.ftpUn");
		password = (String) params.get("jrs.ftpPsd");
		String a = (String) params.get("jrs.ftpAcct");
		account = a == null || a.length() == 0 ? null : a;
	}

	/** 21 for FTP and explicit FTPS, 22 for SFTP and SCP, 990 for implicit FTPS */
	private int defaultPort(int proto)
	{
		if (proto == 1 || proto == 2)
			return 22;
		if ((proto == 3 || proto == 4) && CSUtil.parseInt((String) params.get("jrs.ftpsConType"), 0) == 1)
			return 990;
		return 21;
	}

	/** @return 0 FTP, 1 SFTP, 2 SCP, 3 or 4 FTPS */
	public int getProto()
	{
		return proto;
	}

	public String getHost()
	{
		return host;
	}

	public int getPort()
	{
		return port;
	}

	public String getUsername()
	{
		return username;
	}

	public String getPassword()
	{
		return password;
	}

	public String getAccount()
	{
		return account;
	}

	public String toString()
	{
		return username + "@" + host + ":" + port;
	}
}

package jet.server.schedule.ftp;

import java.util.Hashtable;

/**
 * An SFTP or SCP site. A task gives no SSH settings of its own: each is null, and the server's
 * settings (ssh.*) are used.
 */
public class SFTPConnectionInfo extends FTPConnectionInfo
{
	public SFTPConnectionInfo(Hashtable params)
	{
		super(params);
	}

	public String getKnownHosts() { return null; }

	public String getStrictHKChecking() { return null; }

	public String getHkAlgs() { return null; }

	public String getKexAlgs() { return null; }

	public String getC2sCipherAlgs() { return null; }

	public String getS2cCipherAlgs() { return null; }

	public String getC2sMacAlgs() { return null; }

	public String getS2cMacAlgs() { return null; }

	public String getC2sCmpAlgs() { return null; }

	public String getS2cCmpAlgs() { return null; }

	public String getC2sLang() { return null; }

	public String getS2cLang() { return null; }
}

package jet.server.schedule.ftp;

import java.util.Hashtable;

import jet.cs.CSUtil;

/**
 * An FTPS site: the FTP entries and the "jrs.ftps..." ones for the secure connection. A key or
 * trust store setting not given is null, and the server's FTPS settings are used.
 */
public class FTPSConnectionInfo extends FTPConnectionInfo
{
	public FTPSConnectionInfo(Hashtable params)
	{
		super(params);
	}

	private String get(String key)
	{
		String v = (String) params.get(key);
		return v == null || v.length() == 0 ? null : v;
	}

	/** @return "TLS", "SSL", or null to try TLS and then SSL */
	public String getSecureProtString()
	{
		return get("jrs.ftpsSecProt");
	}

	/** @return 0 explicit, 1 implicit */
	public int getConnectionType()
	{
		return CSUtil.parseInt(get("jrs.ftpsConType"), 0);
	}

	/** @return 0 passive, else active */
	public int getTransferMode()
	{
		return CSUtil.parseInt(get("jrs.ftpsTransMode"), 0);
	}

	/** whether plain FTP may be used when the server refuses security */
	public boolean isEnableNoSecurity()
	{
		return CSUtil.getBoolean(get("jrs.ftpsEnNoSec"), false);
	}

	public String getKeyStoreType() { return get("jrs.ftpsKSType"); }

	public String getKeyStoreFile() { return get("jrs.ftpsKSFile"); }

	public String getKeyStorePsd() { return get("jrs.ftpsKSPsd"); }

	public String getKeyManAlg() { return get("jrs.ftpsKMAlg"); }

	public String getTrustStoreType() { return get("jrs.ftpsTSType"); }

	public String getTrustStoreFile() { return get("jrs.ftpsTSFile"); }

	public String getTrustStorePsd() { return get("jrs.ftpsTSPsd"); }

	public String getTrustManAlg() { return get("jrs.ftpsTMAlg"); }
}

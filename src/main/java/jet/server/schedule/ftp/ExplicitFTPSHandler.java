package jet.server.schedule.ftp;

import java.io.IOException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

/**
 * FTPS handler in explicit mode: the commons-net FTPS client asks for security on the FTP port
 * once connected. When that fails and falling back is allowed, it goes on as plain FTP.
 */
public class ExplicitFTPSHandler extends StandardFTPHandler
{
	protected String protocol = null;
	private boolean ableToFallbackFTP = false;
	private KeyManager keyManager = null;
	private TrustManager trustManager = null;
	private boolean secure = true;

	public ExplicitFTPSHandler()
	{
	}

	public ExplicitFTPSHandler(String protocol)
	{
		this.protocol = protocol;
	}

	protected void initFTPClient()
	{
		if (!secure) {
			super.initFTPClient();
			return;
		}
		try {
			proxyCls = Class.forName("org.apache.commons.net.ftp.FTPSClient");
			proxy = protocol == null ? proxyCls.getConstructor(Boolean.TYPE).newInstance(false) : proxyCls
					.getConstructor(String.class, Boolean.TYPE).newInstance(protocol, false);
		} catch (ClassNotFoundException e) {
			throw new FTPHandlerException(600042, new String[] { "org.apache.commons.net.ftp.FTPSClient" });
		} catch (Exception e) {
			throw new FTPHandlerException(600043, new String[] { protocol });
		}
		if (keyManager != null)
			invokeTo("setKeyManager", new Class[] { KeyManager.class }, new KeyManager[] { keyManager });
		if (trustManager != null)
			invokeTo("setTrustManager", new Class[] { TrustManager.class }, new TrustManager[] { trustManager });
	}

	public void connect(String host, int port) throws IOException
	{
		secure = true;
		try {
			super.connect(host, port);
		} catch (RuntimeException e) {
			if (!ableToFallbackFTP)
				throw e;
			secure = false;
			super.connect(host, port);
		}
		// PBSZ 0 then PROT P ask for a protected data channel, so transfers are encrypted like the
		// control channel.
		if (secure) {
			invokeTo("execPBSZ", new Class[] { Long.TYPE }, new Object[] { 0L });
			invokeTo("execPROT", new Class[] { String.class }, new Object[] { "P" });
		}
	}

	public String getScheme()
	{
		return SCHEMES[FTPS];
	}

	public void setAbleToFallbackFTP(boolean able)
	{
		ableToFallbackFTP = able;
	}

	public void setUsePssvMode(boolean pssv)
	{
		usePssvMode = pssv;
	}

	public KeyManager getKeyManager()
	{
		return keyManager;
	}

	public void setKeyManager(KeyManager keyManager)
	{
		this.keyManager = keyManager;
	}

	public TrustManager getTrustManager()
	{
		return trustManager;
	}

	public void setTrustManager(TrustManager trustManager)
	{
		this.trustManager = trustManager;
	}
}

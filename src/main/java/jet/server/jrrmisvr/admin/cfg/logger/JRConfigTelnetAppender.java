/*
 * Presents a remote telnet appender configuration as a ConfigTelnetAppender, forwarding layout,
 * conversion pattern and port to the RMI stub while the superclass handles shared appender
 * settings through the same remote object. RemoteExceptions are logged and swallowed, so getters
 * fall back to null or 0 and setters return normally even when the server was not updated.
 */
package jet.server.jrrmisvr.admin.cfg.logger;

import java.rmi.RemoteException;

import jet.server.api.admin.cfg.logger.ConfigTelnetAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigTelnetAppender;
import jet.server.jrrmisvr.ServiceLogger;

public class JRConfigTelnetAppender extends JRConfigAppender implements
									ConfigTelnetAppender {


	/**
	 * Typed view of the stub passed to super, used for the telnet-only calls below.
	 */
	private RemoteConfigTelnetAppender remote = null;

	public JRConfigTelnetAppender(RemoteConfigTelnetAppender remoteobj) throws Exception {
		super(remoteobj);
		remote = remoteobj;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.logger.ConfigTelnetAppender#getLayout()
	 */
	public String getLayout() {
		try {
			return remote.getLayout();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		// null is returned after a logged remote failure.
		return null;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.logger.ConfigTelnetAppender#getPatternConversion()
	 */
	public String getPatternConversion() {
		try {
			return remote.getPatternConversion();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		// Same null fallback as getLayout.
		return null;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.logger.ConfigTelnetAppender#getPort()
	 */
	public int getPort() {
		try {
			return remote.getPort();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		// 0 here is the failure fallback, not a port read from the server.
		return 0;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.logger.ConfigTelnetAppender#setLayout(java.lang.String)
	 */
	public void setLayout(String layout) {
		try {
			remote.setLayout(layout);
		} catch (RemoteException e) {
			// Logged and dropped; the caller is not told the layout change was lost.
			ServiceLogger.logError(e);
		}
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.logger.ConfigTelnetAppender#setPatternConversion(java.lang.String)
	 */
	public void setPatternConversion(String patternConversion) {
		try {
			remote.setPatternConversion(patternConversion);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.logger.ConfigTelnetAppender#setPort(int)
	 */
	public void setPort(int port) {
		try {
			remote.setPort(port);
		} catch (RemoteException e) {
			// A failed port change is only visible in the log.
			ServiceLogger.logError(e);
		}
	}

}

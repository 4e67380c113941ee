/*
 * Presents a remote syslog appender configuration as a ConfigSysLogAppender, passing facility,
 * host, layout, conversion pattern and the print-facility flag through to the RMI stub one call at
 * a time. Shared appender settings go through the JRConfigAppender superclass, built from the same
 * remote object. Each RemoteException is logged and swallowed, so String getters return null, the
 * flag getter returns false, and setters give no sign to the caller that an update was lost.
 */
package jet.server.jrrmisvr.admin.cfg.logger;

import java.rmi.RemoteException;

import jet.server.api.admin.cfg.logger.ConfigSysLogAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigSysLogAppender;
import jet.server.jrrmisvr.ServiceLogger;

public class JRConfigSysLogAppender extends JRConfigAppender implements
									ConfigSysLogAppender {

	/**
	 * Kept under its syslog type so the syslog-only methods can call the same stub the superclass
	 * holds.
	 */
	private RemoteConfigSysLogAppender remote = null;

	public JRConfigSysLogAppender(RemoteConfigSysLogAppender remoteobj) throws Exception {
		super(remoteobj);
		remote = remoteobj;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.logger.ConfigSysLogAppender#getFacility()
	 */
	public String getFacility() {
		try {
			return remote.getFacility();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		// null here covers both an unset facility and a failed remote call.
		return null;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.logger.ConfigSysLogAppender#getHost()
	 */
	public String getHost() {
		try {
			return remote.getHost();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		// Same null fallback as the other String getters in this class.
		return null;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.logger.ConfigSysLogAppender#getLayout()
	 */
	public String getLayout() {
		try {
			return remote.getLayout();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		// A null layout after a logged error means the server was not reached, not that no layout
		// is configured.
		return null;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.logger.ConfigSysLogAppender#getPatternConversion()
	 */
	public String getPatternConversion() {
		try {
			return remote.getPatternConversion();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		// Fallback on a failed call; the server's pattern is unknown in that case.
		return null;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.logger.ConfigSysLogAppender#isPrintFacility()
	 */
	public boolean isPrintFacility() {
		try {
			return remote.isPrintFacility();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		// false after a failure looks the same as printing being turned off.
		return false;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.logger.ConfigSysLogAppender#setFacility(java.lang.String)
	 */
	public void setFacility(String facility) {
		try {
			remote.setFacility(facility);
		} catch (RemoteException e) {
			// Logged only; the caller continues as though the facility was set.
			ServiceLogger.logError(e);
		}
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.logger.ConfigSysLogAppender#setHost(java.lang.String)
	 */
	public void setHost(String host) {
		try {
			remote.setHost(host);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.logger.ConfigSysLogAppender#setLayout(java.lang.String)
	 */
	public void setLayout(String layout) {
		try {
			remote.setLayout(layout);
		} catch (RemoteException e) {
			// A failed layout update leaves no trace for the caller beyond the log entry.
			ServiceLogger.logError(e);
		}
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.logger.ConfigSysLogAppender#setPatternConversion(java.lang.String)
	 */
	public void setPatternConversion(String patternConversion) {
		try {
			remote.setPatternConversion(patternConversion);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.logger.ConfigSysLogAppender#setPrintFacility(boolean)
	 */
	public void setPrintFacility(boolean printFacility) {
		try {
			remote.setPrintFacility(printFacility);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

}

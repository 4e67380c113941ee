/*
 * Extends the base appender wrapper with the layout, pattern conversion and target settings of a
 * console appender. JRConfigLogger creates one for each RemoteConfigConsoleAppender it receives.
 * Errors follow the base pattern: the RemoteException is logged, then getters return null and
 * setters do nothing.
 */
package jet.server.jrrmisvr.admin.cfg.logger;

import java.rmi.RemoteException;

import jet.server.api.admin.cfg.logger.ConfigConsoleAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigConsoleAppender;
import jet.server.jrrmisvr.ServiceLogger;

public class JRConfigConsoleAppender extends JRConfigAppender implements
		ConfigConsoleAppender {
	/**
	 * Holds the same object that was handed to super, typed as the console interface so the extra
	 * getters and setters compile. The base class keeps handling name, threshold and selection.
	 */
	private RemoteConfigConsoleAppender remoteAppender;

	public JRConfigConsoleAppender(RemoteConfigConsoleAppender remoteAppender)
			throws Exception {
		// super runs first and receives the same proxy, so both references point to one remote
		// appender.
		super(remoteAppender);
		this.remoteAppender = remoteAppender;
	}

	public String getLayout() {
		try {
			return remoteAppender.getLayout();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;

	}

	public String getPatternConversion() {
		try {
			return remoteAppender.getPatternConversion();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;

	}

	public String getTarget() {
		try {
			return remoteAppender.getTarget();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public void setLayout(String layout) {
		try {
			remoteAppender.setLayout(layout);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}

	}

	public void setPatternConversion(String patternConversion) {
		try {
			remoteAppender.setPatternConversion(patternConversion);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}

	}

	public void setTarget(String target) {
		try {
			remoteAppender.setTarget(target);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}

	}

}

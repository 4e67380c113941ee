/*
 * Wraps a remote NTLog appender, adding layout, pattern conversion and source to the base appender
 * settings. JRConfigLogger builds one for each RemoteConfigNTLogAppender in a logger's appender
 * list. After a logged RemoteException, getters return null and setters do nothing.
 */
package jet.server.jrrmisvr.admin.cfg.logger;

import java.rmi.RemoteException;

import jet.server.api.admin.cfg.logger.ConfigNTLogAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigNTLogAppender;
import jet.server.jrrmisvr.ServiceLogger;

public class JRConfigNTLogAppender extends JRConfigAppender implements
		ConfigNTLogAppender {
	/**
	 * Same object that was handed to super, typed narrowly for the layout, pattern and source
	 * calls.
	 */
	private RemoteConfigNTLogAppender remoteAppender;

	public JRConfigNTLogAppender(RemoteConfigNTLogAppender remoteAppender)
			throws Exception {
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

	public String getSource() {
		try {
			return remoteAppender.getSource();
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

	/**
	 * The source string is forwarded unchecked, so a null or empty value is left for the remote
	 * side to handle.
	 */
	public void setSource(String source) {
		try {
			remoteAppender.setSource(source);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}

	}

}

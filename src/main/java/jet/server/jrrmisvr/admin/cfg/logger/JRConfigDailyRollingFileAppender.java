/*
 * Adds the date pattern of a daily rolling file appender on top of the file appender wrapper,
 * which already covers file name, buffering, layout and the base settings. The same remote object
 * is held at every level of the wrapper chain, so all calls reach one remote appender.
 */
package jet.server.jrrmisvr.admin.cfg.logger;

import java.rmi.RemoteException;

import jet.server.api.admin.cfg.logger.ConfigDailyRollingFileAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigDailyRollingFileAppender;
import jet.server.jrrmisvr.ServiceLogger;

public class JRConfigDailyRollingFileAppender extends JRConfigFileAppender
		implements ConfigDailyRollingFileAppender {
	/**
	 * Narrowest view of the proxy, needed only for the two date pattern calls.
	 */
	private RemoteConfigDailyRollingFileAppender remoteAppender;

	public JRConfigDailyRollingFileAppender(
			RemoteConfigDailyRollingFileAppender remoteAppender)
			throws Exception {
		super(remoteAppender);
		this.remoteAppender = remoteAppender;
	}

	public String getDatePattern() {
		try {
			return remoteAppender.getDatePattern();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public void setDatePattern(String datePattern) {
		try {
			remoteAppender.setDatePattern(datePattern);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

}

/*
 * Wraps a RemoteConfigAppender so admin code can read and change an appender's name, threshold and
 * selected flag through the local ConfigAppender interface. Each call is forwarded; a
 * RemoteException is logged and answered with null, false or no effect. Subclasses for specific
 * appender kinds pass the same remote object up here, so these base methods and theirs act on one
 * remote appender.
 */
package jet.server.jrrmisvr.admin.cfg.logger;

import java.rmi.RemoteException;

import jet.server.api.admin.cfg.logger.ConfigAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigAppender;
import jet.server.jrrmisvr.ServiceLogger;

public class JRConfigAppender implements ConfigAppender {
	/**
	 * Private, so each subclass keeps its own narrower reference to the same object for the calls
	 * this interface lacks.
	 */
	private RemoteConfigAppender remoteAppender;

	public JRConfigAppender(RemoteConfigAppender remoteAppender)
			throws Exception {
		this.remoteAppender = remoteAppender;
	}

	public String getName() {
		try {
			return remoteAppender.getName();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getThreshold() {
		try {
			return remoteAppender.getThreshold();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public boolean isSelected() {
		try {
			return remoteAppender.isSelected();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	public void setSelected(boolean selected) {
		try {
			remoteAppender.setSelected(selected);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setThreshold(String threshold) {
		try {
			remoteAppender.setThreshold(threshold);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

}

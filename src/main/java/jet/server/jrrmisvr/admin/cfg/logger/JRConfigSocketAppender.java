/*
 * Client-side adapter that presents a remote socket appender configuration as a
 * ConfigSocketAppender, sending host, port, reconnection delay and the location-info flag straight
 * to the RMI stub. The superclass receives the same remote object for the settings shared by all
 * appenders. Each method here catches RemoteException, logs it and carries on: getters fall back
 * to null, 0 or false, and setters return normally whether or not the remote update succeeded.
 */
package jet.server.jrrmisvr.admin.cfg.logger;

import java.rmi.RemoteException;

import jet.server.api.admin.cfg.logger.ConfigSocketAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigSocketAppender;
import jet.server.jrrmisvr.ServiceLogger;

public class JRConfigSocketAppender extends JRConfigAppender implements
								ConfigSocketAppender {

	/**
	 * Typed reference to the stub passed to the superclass, needed for the socket-specific calls.
	 */
	private RemoteConfigSocketAppender remote = null;

	public JRConfigSocketAppender(RemoteConfigSocketAppender remoteobj) throws Exception {
		super(remoteobj);
		remote = remoteobj;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.logger.ConfigSocketAppender#getHost()
	 */
	public String getHost() {
		try {
			return remote.getHost();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		// Callers must expect null when the server cannot be reached, not just when no host is
		// set.
		return null;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.logger.ConfigSocketAppender#getPort()
	 */
	public int getPort() {
		try {
			return remote.getPort();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		// 0 marks a failed call here, not a port read from the server.
		return 0;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.logger.ConfigSocketAppender#getReconnectionDelay()
	 */
	public int getReconnectionDelay() {
		try {
			return remote.getReconnectionDelay();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		// A failed call reads the same as a delay of 0.
		return 0;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.logger.ConfigSocketAppender#isPrintLocationInfo()
	 */
	public boolean isPrintLocationInfo() {
		try {
			return remote.isPrintLocationInfo();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		// false on failure cannot be told apart from a disabled flag.
		return false;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.logger.ConfigSocketAppender#setHost(java.lang.String)
	 */
	public void setHost(String host) {
		try {
			remote.setHost(host);
		} catch (RemoteException e) {
			// The failure is only logged, so the caller is not told that the host was not changed.
			ServiceLogger.logError(e);
		}
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.logger.ConfigSocketAppender#setPort(int)
	 */
	public void setPort(int port) {
		try {
			remote.setPort(port);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.logger.ConfigSocketAppender#setPrintLocationInfo(boolean)
	 */
	public void setPrintLocationInfo(boolean printLocationInfo) {
		try {
			remote.setPrintLocationInfo(printLocationInfo);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.logger.ConfigSocketAppender#setReconnectionDelay(int)
	 */
	public void setReconnectionDelay(int reconnectionDelay) {
		try {
			remote.setReconnectionDelay(reconnectionDelay);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

}

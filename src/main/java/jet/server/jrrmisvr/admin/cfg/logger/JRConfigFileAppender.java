/*
 * Gives local admin code access to a remote file appender's settings through ConfigFileAppender,
 * on top of the base appender wrapper. These settings are file name, append mode, buffered I/O,
 * buffer size, layout and pattern conversion. Each call goes straight to the stored
 * RemoteConfigFileAppender. On RemoteException the error is logged; getters then return 0, false
 * or null and setters do nothing. The daily rolling wrapper extends this class, so its instances
 * answer these calls too.
 */
package jet.server.jrrmisvr.admin.cfg.logger;

import java.rmi.RemoteException;

import jet.server.api.admin.cfg.logger.ConfigFileAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigFileAppender;
import jet.server.jrrmisvr.ServiceLogger;

public class JRConfigFileAppender extends JRConfigAppender implements
		ConfigFileAppender {
	/**
	 * Narrower reference to the proxy also passed to super. Subclasses cannot see it and so keep
	 * their own.
	 */
	private RemoteConfigFileAppender remoteAppender;

	public JRConfigFileAppender(RemoteConfigFileAppender remoteAppender)
			throws Exception {
		super(remoteAppender);
		this.remoteAppender = remoteAppender;
	}

	public int getBufferSize() {
		try {
			return remoteAppender.getBufferSize();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		// 0 here follows a failed call and is not a buffer size read from the server.
		return 0;

	}

	public String getFileName() {
		try {
			return remoteAppender.getFileName();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);

		}
		return null;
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

	public boolean isAppendable() {
		try {
			return remoteAppender.isAppendable();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;

	}

	public boolean isBufferedIO() {
		try {
			return remoteAppender.isBufferedIO();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;

	}

	/**
	 * A failed call is only logged, so the caller gets no sign that the append mode may not have
	 * changed.
	 */
	public void setAppendable(boolean appendable) {
		try {
			remoteAppender.setAppendable(appendable);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}

	}

	public void setBufferedIO(boolean bufferedIO) {
		try {
			remoteAppender.setBufferedIO(bufferedIO);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}

	}

	/**
	 * The int goes to the server as given, with no range check here; zero or negative sizes are
	 * left for the remote side to accept or reject.
	 */
	public void setBufferSize(int bufferSize) {
		try {
			remoteAppender.setBufferSize(bufferSize);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}

	}

	public void setFileName(String fileName) {
		try {
			remoteAppender.setFileName(fileName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}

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

}

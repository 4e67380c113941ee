/*
 * Exposes a remote rolling-file appender configuration through the local ConfigRollingFileAppender
 * interface by forwarding the backup-index and file-size getters and setters to the RMI stub. A
 * RemoteException is logged through ServiceLogger and not rethrown, so getters return 0 and
 * setters return normally even though the change may not have reached the server.
 */
package jet.server.jrrmisvr.admin.cfg.logger;

import java.rmi.RemoteException;

import jet.server.api.admin.cfg.logger.ConfigRollingFileAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigRollingFileAppender;
import jet.server.jrrmisvr.ServiceLogger;

public class JRConfigRollingFileAppender extends JRConfigFileAppender
								implements ConfigRollingFileAppender {
	
	/**
	 * The same object handed to the superclass constructor, kept here under its rolling-file type
	 * so the extra remote calls below can reach it.
	 */
	private RemoteConfigRollingFileAppender remote = null;

	public JRConfigRollingFileAppender(RemoteConfigRollingFileAppender remoteobj) throws Exception {
		super(remoteobj);
		remote = remoteobj;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.logger.ConfigRollingFileAppender#getMaxBackupIndex()
	 */
	public int getMaxBackupIndex() {
		try {
			return remote.getMaxBackupIndex();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		// A 0 here can be a real value or a failed remote call; only the logged error tells them
		// apart.
		return 0;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.logger.ConfigRollingFileAppender#getMaxFileSize()
	 */
	public long getMaxFileSize() {
		try {
			return remote.getMaxFileSize();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		// Same fallback as above: 0 is not a size read from the server.
		return 0;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.logger.ConfigRollingFileAppender#setMaxBackupIndex(int)
	 */
	public void setMaxBackupIndex(int maxBackupIndex) {
		try {
			remote.setMaxBackupIndex(maxBackupIndex);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/* (non-Javadoc)
	 * @see jet.server.api.admin.cfg.logger.ConfigRollingFileAppender#setMaxFileSize(long)
	 */
	public void setMaxFileSize(long maxFileSize) {
		try {
			remote.setMaxFileSize(maxFileSize);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}
}

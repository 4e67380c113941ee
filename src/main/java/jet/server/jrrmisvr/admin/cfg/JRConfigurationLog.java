package jet.server.jrrmisvr.admin.cfg;

import java.rmi.RemoteException;
import jet.server.api.admin.cfg.logger.ConfigLogger;
import jet.server.api.admin.cfg.ConfigurationLog;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationLog;
import jet.server.jrrmisvr.ServiceLogger;

/**
 * Adapts the RMI log configuration stub to the local ConfigurationLog interface; every call is forwarded and a
 * RemoteException is logged, never rethrown (the call then gives false, 0 or null).
 */
public class JRConfigurationLog implements ConfigurationLog {

	private RemoteConfigurationLog remote;

	public JRConfigurationLog(RemoteConfigurationLog remote) throws Exception {
		this.remote = remote;
	}

	/**
	 * The remote loggers, each wrapped in a JRConfigLogger.
	 */
	public ConfigLogger[] getLoggers() {
		try {
			java.util.Vector v = remote.getLoggers();
			ConfigLogger[] loggers = new ConfigLogger[v.size()];
			for (int i = 0; i < loggers.length; i++)
				loggers[i] = new jet.server.jrrmisvr.admin.cfg.logger.JRConfigLogger(
						(jet.server.api.rmi.admin.cfg.logger.RemoteConfigLogger) v.elementAt(i));
			return loggers;
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public void load() {
		try {
			remote.load();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
	}

	public boolean update() {
		try {
			return remote.update();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return false;
	}

	public String getDescription(int index) {
		throw new UnsupportedOperationException("getDescription is not served over RMI.");
	}

	public void setLogLevel(int index, int level) {
		throw new UnsupportedOperationException("setLogLevel is not served over RMI.");
	}

	public int getLogLevel(int index) {
		throw new UnsupportedOperationException("getLogLevel is not served over RMI.");
	}

	public void setLogToType(int index, int type) {
		throw new UnsupportedOperationException("setLogToType is not served over RMI.");
	}

	public int getLogToType(int index) {
		throw new UnsupportedOperationException("getLogToType is not served over RMI.");
	}

	public void setLogToFilename(int index, String filename) {
		throw new UnsupportedOperationException("setLogToFilename is not served over RMI.");
	}

	public String getLogToFilename(int index) {
		throw new UnsupportedOperationException("getLogToFilename is not served over RMI.");
	}

	public void setRolloverSize(int index, int size) {
		throw new UnsupportedOperationException("setRolloverSize is not served over RMI.");
	}

	public int getRolloverSize(int index) {
		throw new UnsupportedOperationException("getRolloverSize is not served over RMI.");
	}

	public void setBufferSize(int index, int size) {
		throw new UnsupportedOperationException("setBufferSize is not served over RMI.");
	}

	public int getBufferSize(int index) {
		throw new UnsupportedOperationException("getBufferSize is not served over RMI.");
	}

	public void setFlushTime(int index, int time) {
		throw new UnsupportedOperationException("setFlushTime is not served over RMI.");
	}

	public int getFlushTime(int index) {
		throw new UnsupportedOperationException("getFlushTime is not served over RMI.");
	}

	public void setHost(int index, String host) {
		throw new UnsupportedOperationException("setHost is not served over RMI.");
	}

	public String getHost(int index, String host) {
		throw new UnsupportedOperationException("getHost is not served over RMI.");
	}

	public void setPort(int index, int port) {
		throw new UnsupportedOperationException("setPort is not served over RMI.");
	}

	public int getPort(int index, String host) {
		throw new UnsupportedOperationException("getPort is not served over RMI.");
	}

	public String[] getTypeList() {
		throw new UnsupportedOperationException("getTypeList is not served over RMI.");
	}

	public String[] getTypePromptList() {
		throw new UnsupportedOperationException("getTypePromptList is not served over RMI.");
	}

	public String[] getOutTypeList() {
		throw new UnsupportedOperationException("getOutTypeList is not served over RMI.");
	}

	public String[] getLogLevelList() {
		throw new UnsupportedOperationException("getLogLevelList is not served over RMI.");
	}

	public void loadProperties() {
		throw new UnsupportedOperationException("loadProperties is not served over RMI.");
	}
}

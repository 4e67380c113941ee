package jet.server.jrrmisvr.admin.cfg;

import java.rmi.RemoteException;

import com.mirevo.util.JRLogger;

import jet.server.api.admin.cfg.logger.ConfigAppender;
import jet.server.api.admin.cfg.logger.ConfigFileAppender;
import jet.server.api.admin.cfg.logger.ConfigLogger;
import jet.server.api.admin.cfg.logger.ConfigRollingFileAppender;
import jet.server.api.admin.cfg.logger.ConfigSocketAppender;
import jet.server.api.admin.cfg.ConfigurationLog;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationLog;
import jet.server.jrrmisvr.ServiceLogger;
import jet.server.log.LogConfigFactory;

/**
 * Adapts the RMI log configuration stub to the local ConfigurationLog interface; every call is forwarded and a
 * RemoteException is logged, never rethrown (the call then gives false, 0 or null).
 */
public class JRConfigurationLog implements ConfigurationLog {

	private RemoteConfigurationLog remote;
	/**
	 * Stays null until loadProperties runs, and becomes null again if getLoggers fails; while it
	 * is null every per-index getter gives "", -1 or null and every setter does nothing.
	 */
	private ConfigLogger[] loggers;

	public JRConfigurationLog(RemoteConfigurationLog remote) throws Exception {
		this.remote = remote;
	}

	/**
	 * The remote loggers, each wrapped in a JRConfigLogger.
	 */
	public ConfigLogger[] getLoggers() {
		try {
			// Any exception is caught here, including a failed cast of an element, so the caller
			// only ever sees null on failure.
			java.util.Vector v = remote.getLoggers();
			ConfigLogger[] loggers = new ConfigLogger[v.size()];
			for (int i = 0; i < loggers.length; i++)
				loggers[i] = new jet.server.jrrmisvr.admin.cfg.logger.JRConfigLogger(
						(jet.server.api.rmi.admin.cfg.logger.RemoteConfigLogger) v.elementAt(i));
			// Each call builds a new array of wrappers; the per-index members work only on the
			// array stored by loadProperties.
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
		// Gives false both when the server refuses the update and when the remote call fails.
		return false;
	}

	/**
	 * The per-index members below work as the server's own ConfigurationLog does, on the remote
	 * loggers that loadProperties reads: index 0 to 5 is logger 2 to 7, and a change is saved
	 * on the server through update().
	 */
	private ConfigLogger logger(int index) {
		// Index 0 to 5 maps to loggers[index + 2], and the array must reach that slot; for
		// example, index 3 reads loggers[5], so at least six loggers are needed.
		if (loggers == null || index < 0 || index > 5 || index + 2 >= loggers.length)
			return null;
		return loggers[index + 2];
	}

	private ConfigAppender appender(int index, int slot) {
		ConfigLogger logger = logger(index);
		ConfigAppender[] appenders = logger == null ? null : logger.getAppenders();
		return appenders == null || slot >= appenders.length ? null : appenders[slot];
	}

	public String getDescription(int index) {
		ConfigLogger logger = logger(index);
		return logger == null ? "" : logger.getDescription();
	}

	public void setLogLevel(int index, int level) {
		ConfigLogger logger = logger(index);
		if (logger != null) {
			// The numeric level is turned into a level name before it is stored on the logger.
			logger.setLevel(JRLogger.getMappedLevel(level).toString());
			update();
		}
	}

	public int getLogLevel(int index) {
		ConfigLogger logger = logger(index);
		return logger == null ? -1 : JRLogger.getLevelValue(logger.getLevel());
	}

	/** Output types 0, 1, 2 and 3/4 select appender 0, 1, 3 and 8; another type is a slot. */
	public void setLogToType(int index, int type) {
		ConfigLogger logger = logger(index);
		ConfigAppender[] appenders = logger == null ? null : logger.getAppenders();
		if (appenders == null)
			return;
		// Type 0 and 1 keep their own slot, type 2 becomes slot 3, types 3 and 4 both become slot
		// 8, and any other value is used as the slot directly.
		int slot = type == 2 ? 3 : type == 3 || type == 4 ? 8 : type;
		// An out-of-range type leaves the current selection as it is and sends no update.
		if (slot < 0 || slot >= appenders.length)
			return;
		// Selects exactly one appender and clears all the others, so the logger always has a
		// single output.
		for (int n = 0; n < appenders.length; n++)
			appenders[n].setSelected(n == slot);
		update();
	}

	public int getLogToType(int index) {
		ConfigLogger logger = logger(index);
		ConfigAppender[] appenders = logger == null ? null : logger.getAppenders();
		// Gives the slot of the first selected appender, not the type; after setLogToType(i, 2)
		// this returns 3, and after type 3 or 4 it returns 8.
		for (int n = 0; appenders != null && n < appenders.length; n++)
			if (appenders[n].isSelected())
				return n;
		return -1;
	}

	public void setLogToFilename(int index, String filename) {
		if (logger(index) == null)
			return;
		// Appenders 0 to 2 must exist and be file appenders; they all get the same file name.
		for (int n = 0; n < 3; n++)
			((ConfigFileAppender) appender(index, n)).setFileName(filename);
		update();
	}

	public String getLogToFilename(int index) {
		ConfigAppender a = appender(index, 0);
		return a == null ? "" : ((ConfigFileAppender) a).getFileName();
	}

	public void setRolloverSize(int index, int size) {
		ConfigAppender a = appender(index, 1);
		if (a != null) {
			((ConfigRollingFileAppender) a).setMaxFileSize(size);
			update();
		}
	}

	public int getRolloverSize(int index) {
		ConfigAppender a = appender(index, 1);
		// The maximum file size is narrowed to int for this interface.
		return a == null ? -1 : (int) ((ConfigRollingFileAppender) a).getMaxFileSize();
	}

	public void setBufferSize(int index, int size) {
		if (logger(index) == null)
			return;
		// Applies the same buffer size to appenders 0 to 2, with the same precondition as
		// setLogToFilename.
		for (int n = 0; n < 3; n++)
			((ConfigFileAppender) appender(index, n)).setBufferSize(size);
		update();
	}

	public int getBufferSize(int index) {
		ConfigAppender a = appender(index, 0);
		return a == null ? -1 : ((ConfigFileAppender) a).getBufferSize();
	}

	/** The server keeps no flush time either. */
	public void setFlushTime(int index, int time) {
	}

	public int getFlushTime(int index) {
		return -1;
	}

	public void setHost(int index, String host) {
		ConfigAppender a = appender(index, 3);
		if (a != null) {
			((ConfigSocketAppender) a).setHost(host);
			update();
		}
	}

	public String getHost(int index, String logTo) {
		ConfigAppender a = appender(index, 3);
		// The host is returned only when logTo is null or "socket"; any other output name gives
		// "".
		return a == null || !(logTo == null || logTo.equals("socket")) ? "" : ((ConfigSocketAppender) a).getHost();
	}

	public void setPort(int index, int port) {
		ConfigAppender a = appender(index, 3);
		if (a != null) {
			((ConfigSocketAppender) a).setPort(port);
			update();
		}
	}

	public int getPort(int index, String logTo) {
		ConfigAppender a = appender(index, 3);
		// Same rule as getHost: -1 unless logTo is null or "socket".
		return a == null || !(logTo == null || logTo.equals("socket")) ? -1 : ((ConfigSocketAppender) a).getPort();
	}

	public String[] getTypeList() {
		return LogConfigFactory.LOG_NAMES;
	}

	public String[] getTypePromptList() {
		return LogConfigFactory.logPrompts;
	}

	public String[] getOutTypeList() {
		return LogConfigFactory.DST_NAMES;
	}

	public String[] getLogLevelList() {
		return LogConfigFactory.LEVELS;
	}

	/** Reads the remote loggers that the per-index members work on. */
	public void loadProperties() {
		loggers = getLoggers();
	}
}

/*
 * Adapts a RemoteConfigLogger to the local ConfigLogger interface. Name, description, the error,
 * trace and general levels, and additivity are each forwarded one call at a time. The appender
 * list is converted into local wrappers. getAppenders chooses the wrapper class from each remote
 * appender's runtime type, so callers can cast an entry to the matching appender interface. As in
 * the other wrappers, a RemoteException is logged and answered with null, false or no effect.
 */
package jet.server.jrrmisvr.admin.cfg.logger;

import java.rmi.RemoteException;
import java.util.Vector;

import jet.server.api.admin.cfg.logger.ConfigAppender;
import jet.server.api.admin.cfg.logger.ConfigLogger;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigConsoleAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigDailyRollingFileAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigFileAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigLogger;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigNTLogAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigRollingFileAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigSocketAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigSysLogAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigTelnetAppender;
import jet.server.jrrmisvr.ServiceLogger;

/**
 * @see ConfigLogger
 */
public class JRConfigLogger implements ConfigLogger {
	/**
	 * Set once in the constructor and used by every method.
	 */
	private RemoteConfigLogger remoteLogger;

	public JRConfigLogger(RemoteConfigLogger remoteLogger) throws Exception {
		this.remoteLogger = remoteLogger;
	}

	/**
	 * Builds a new wrapper array on each call, one slot per remote appender, in the order the
	 * server lists them. Example: a vector holding a daily rolling file appender, a console
	 * appender and an appender of none of the listed kinds yields
	 * JRConfigDailyRollingFileAppender, JRConfigConsoleAppender, JRConfigAppender. An empty vector
	 * yields an empty array and a null vector yields null.
	 */
	public ConfigAppender[] getAppenders() {
		try {
			Vector apps = remoteLogger.getAppenders();
			if (apps == null)
				return null;
			ConfigAppender[] appenders = new ConfigAppender[apps.size()];
			for (int i = 0; i < appenders.length; i++) {
				// The cast expects every element to be a RemoteConfigAppender. Any other element
				// throws ClassCastException, which the general catch below turns into a null
				// result.
				RemoteConfigAppender appender = (RemoteConfigAppender) apps
						.get(i);
				// Order matters: RemoteConfigDailyRollingFileAppender is accepted by the file
				// appender constructor, so it is also a RemoteConfigFileAppender. It must be
				// tested before that branch or it would get the plain file wrapper with no date
				// pattern access. Anything matching no branch still gets the base wrapper.
				if (appender instanceof RemoteConfigDailyRollingFileAppender)
					appenders[i] = new JRConfigDailyRollingFileAppender(
							(RemoteConfigDailyRollingFileAppender) appender);
				else if (appender instanceof RemoteConfigRollingFileAppender)
					appenders[i] = new JRConfigRollingFileAppender(
							(RemoteConfigRollingFileAppender) appender);
				else if (appender instanceof RemoteConfigConsoleAppender)
					appenders[i] = new JRConfigConsoleAppender(
							(RemoteConfigConsoleAppender) appender);
				else if (appender instanceof RemoteConfigFileAppender)
					appenders[i] = new JRConfigFileAppender(
							(RemoteConfigFileAppender) appender);
				else if (appender instanceof RemoteConfigNTLogAppender)
					appenders[i] = new JRConfigNTLogAppender(
							(RemoteConfigNTLogAppender) appender);
				else if (appender instanceof RemoteConfigSocketAppender)
					appenders[i] = new JRConfigSocketAppender(
							(RemoteConfigSocketAppender) appender);
				else if (appender instanceof RemoteConfigSysLogAppender)
					appenders[i] = new JRConfigSysLogAppender(
							(RemoteConfigSysLogAppender) appender);
				else if (appender instanceof RemoteConfigTelnetAppender)
					appenders[i] = new JRConfigTelnetAppender(
							(RemoteConfigTelnetAppender) appender);
				else
					appenders[i] = new JRConfigAppender(appender);
			}
			return appenders;
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		} catch (Exception e) {
			// Reached for the checked Exception the wrapper constructors declare and for runtime
			// failures such as a bad cast. The partly filled array is dropped and null is
			// returned, as for a remote failure.
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getDescription() {
		try {
			return remoteLogger.getDescription();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getErrorLevel() {
		try {
			return remoteLogger.getErrorLevel();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getName() {
		try {
			return remoteLogger.getName();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getTraceLevel() {
		try {
			return remoteLogger.getTraceLevel();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public boolean isAdditivity() {
		try {
			return remoteLogger.isAdditivity();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	public void setAdditivity(boolean additivity) {
		try {
			remoteLogger.setAdditivity(additivity);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setErrorLevel(String errorLevel) {
		try {
			remoteLogger.setErrorLevel(errorLevel);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Sets the general level, which is separate from the error and trace levels that have their
	 * own setters.
	 */
	@Override
	public void setLevel(String level) {
		try {
			remoteLogger.setLevel(level);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setTraceLevel(String traceLevel) {
		try {
			remoteLogger.setTraceLevel(traceLevel);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}

	}

	@Override
	public String getLevel() {
		try {
			return remoteLogger.getLevel();
		} catch (RemoteException e){
			ServiceLogger.logError(e);
		}
		return null;
	}

}

/*
 * Base remote contract for a log appender, with a name, a threshold level and a selected flag. It
 * also holds string constants for the allowed thresholds, layouts and destination kinds, which the
 * subinterfaces inherit.
 */
package jet.server.api.rmi.admin.cfg.logger;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteConfigAppender extends Remote {
	public static final String THRESHOLD_OFF = "OFF";
	public static final String THRESHOLD_FATAL = "FATAL";
	public static final String THRESHOLD_ERROR = "ERROR";
	public static final String THRESHOLD_WARN = "WARN";
	public static final String THRESHOLD_INFO = "INFO";
	public static final String THRESHOLD_DEBUG = "DEBUG";
	public static final String THRESHOLD_ALL = "ALL";
	
	/**
	 * THRESHOLDS holds all seven threshold constants in declaration order, from OFF through ALL.
	 */
	public static final String THRESHOLDS[] = new String[] { THRESHOLD_OFF,
			THRESHOLD_FATAL, THRESHOLD_ERROR, THRESHOLD_WARN, THRESHOLD_INFO,
			THRESHOLD_DEBUG, THRESHOLD_ALL };
	
	public static final String LAYOUT_PATTERN = "Pattern";
	public static final String LAYOUT_HTML = "HTML";
	public static final String LAYOUT_XML = "XML";
	public static final String LAYOUT_TTCC = "TTCC";
	public static final String LAYOUT_SIMPLE = "Simple";
	
	/**
	 * LAYOUTS lists the five layout names in declaration order.
	 */
	public static final String LAYOUTS[] = new String[]{ LAYOUT_PATTERN, LAYOUT_HTML,
		LAYOUT_XML, LAYOUT_TTCC, LAYOUT_SIMPLE };
	
	/**
	 * Nine destination kinds are declared here, but no array collects them as THRESHOLDS and
	 * LAYOUTS do.
	 */
	public static final String DST_FILE = "File";
	public static final String DST_ROLLING_FILE = "RollingFile";
	public static final String DST_DAILY_ROLLING_FILE = "DailyRollingFile";
	public static final String DST_CONSOLE = "Console";
	public static final String DST_LF5 = "LF5";
	public static final String DST_SOCKET = "Socket";
	public static final String DST_NTLOG = "NTLog";
	public static final String DST_SYSLOG = "Syslog";
	public static final String DST_TELNET = "Telnet";
	
	public String getName() throws RemoteException;

	/**
	 * The threshold is exchanged as a plain String, and nothing in the signature limits it to the
	 * values in THRESHOLDS.
	 */
	public String getThreshold() throws RemoteException;

	public void setThreshold(String threshold) throws RemoteException;
	
	public boolean isSelected() throws RemoteException;

	public void setSelected(boolean selected) throws RemoteException;
}

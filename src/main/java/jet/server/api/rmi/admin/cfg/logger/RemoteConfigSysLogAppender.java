/*
 * Remote settings for a syslog appender: layout, pattern conversion, a host, the facility, and
 * whether the facility is printed. It also holds constants for the facility names.
 */
package jet.server.api.rmi.admin.cfg.logger;

import java.rmi.RemoteException;

public interface RemoteConfigSysLogAppender extends RemoteConfigAppender{
	public static final String FACILITY_KERN = "KERN";
	public static final String FACILITY_USER = "USER";
	public static final String FACILITY_MAIL = "MAIL";
	public static final String FACILITY_DAEMON = "DAEMON";
	public static final String FACILITY_AUTH = "AUTH";
	public static final String FACILITY_SYSLOG = "SYSLOG";
	public static final String FACILITY_LPR = "LPR";
	public static final String FACILITY_NEWS = "NEWS";
	public static final String FACILITY_UUCP = "UUCP";
	public static final String FACILITY_CRON = "CRON";
	public static final String FACILITY_AUTHPRIV = "AUTHPRIV";
	public static final String FACILITY_FTP = "FTP";
	public static final String FACILITY_LOCAL0 = "LOCAL0";
	public static final String FACILITY_LOCAL1 = "LOCAL1";
	public static final String FACILITY_LOCAL2 = "LOCAL2";
	public static final String FACILITY_LOCAL3 = "LOCAL3";
	public static final String FACILITY_LOCAL4 = "LOCAL4";
	public static final String FACILITY_LOCAL5 = "LOCAL5";
	public static final String FACILITY_LOCAL6 = "LOCAL6";
	public static final String FACILITY_LOCAL7 = "LOCAL7";
	/**
	 * FACILITIES holds all twenty facility constants in declaration order: the twelve named
	 * facilities from KERN to FTP, then LOCAL0 through LOCAL7.
	 */
	public static final String FACILITIES[] = new String[]{
		FACILITY_KERN, FACILITY_USER , FACILITY_MAIL , FACILITY_DAEMON,
		FACILITY_AUTH , FACILITY_SYSLOG , FACILITY_LPR, FACILITY_NEWS,
		FACILITY_UUCP, FACILITY_CRON , FACILITY_AUTHPRIV,FACILITY_FTP,
        FACILITY_LOCAL0,FACILITY_LOCAL1, FACILITY_LOCAL2,
        FACILITY_LOCAL3,FACILITY_LOCAL4, FACILITY_LOCAL5,
        FACILITY_LOCAL6,FACILITY_LOCAL7
	};
	

	public String getLayout() throws RemoteException;

	public void setLayout(String layout) throws RemoteException;

	public String getPatternConversion() throws RemoteException;

	public void setPatternConversion(String patternConversion) throws RemoteException;

	public String getHost() throws RemoteException;

	/**
	 * setHost takes its value in a parameter named source.
	 */
	public void setHost(String source) throws RemoteException;
	
	/**
	 * The facility is exchanged as a String, and nothing in the signature limits it to the values
	 * in FACILITIES.
	 */
	public String getFacility() throws RemoteException;

	public void setFacility(String facility) throws RemoteException;
	
	public boolean isPrintFacility() throws RemoteException;
	
	public void setPrintFacility(boolean flag) throws RemoteException;
}

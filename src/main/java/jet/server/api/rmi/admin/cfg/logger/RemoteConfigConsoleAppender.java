/*
 * Remote settings for a console appender, adding a layout, a pattern conversion string and a
 * target stream to the base appender members.
 */
package jet.server.api.rmi.admin.cfg.logger;

import java.rmi.RemoteException;

public interface RemoteConfigConsoleAppender extends RemoteConfigAppender {
	public static final String TARGET_OUT = "System.out";
	public static final String TARGET_ERR = "System.err";
	
	/**
	 * TARGETS holds the two target names, with standard output first.
	 */
	public static final String TARGETS[] = new String[]{TARGET_OUT, TARGET_ERR };
	

	public String getLayout() throws RemoteException;

	public void setLayout(String layout) throws RemoteException;

	public String getPatternConversion() throws RemoteException;

	public void setPatternConversion(String patternConversion) throws RemoteException;

	public String getTarget() throws RemoteException;

	public void setTarget(String target) throws RemoteException;
	
}

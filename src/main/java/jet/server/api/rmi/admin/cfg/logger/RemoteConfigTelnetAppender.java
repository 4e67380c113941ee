/*
 * Remote settings for a telnet appender: a layout, a pattern conversion and a port, each with a
 * getter and setter called over Java RMI.
 */
package jet.server.api.rmi.admin.cfg.logger;

import java.rmi.RemoteException;

public interface RemoteConfigTelnetAppender extends RemoteConfigAppender {
	
	public String getLayout() throws RemoteException;

	public void setLayout(String layout) throws RemoteException;

	public String getPatternConversion() throws RemoteException;

	public void setPatternConversion(String patternConversion) throws RemoteException;

	public int getPort() throws RemoteException;

	/**
	 * The port setter's parameter is named source, as in the syslog host setter.
	 */
	public void setPort(int source) throws RemoteException;

}

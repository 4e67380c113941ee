/*
 * Remote settings for a socket appender: target host and port, a reconnection delay, and a flag
 * for printing location info. Unlike the console, file, NTLog, syslog and telnet appenders, it
 * declares no layout methods.
 */
package jet.server.api.rmi.admin.cfg.logger;

import java.rmi.RemoteException;

public interface RemoteConfigSocketAppender extends RemoteConfigAppender {

	public String getHost() throws RemoteException;

	public void setHost(String host) throws RemoteException;

	public int getPort() throws RemoteException;

	public void setPort(int port) throws RemoteException;

	public int getReconnectionDelay() throws RemoteException;

	public void setReconnectionDelay(int reconnectionDelay) throws RemoteException;

	public boolean isPrintLocationInfo() throws RemoteException;

	public void setPrintLocationInfo(boolean printLocationInfo) throws RemoteException;

}

/*
 * Remote settings for an NTLog appender: a layout, a pattern conversion and a source name, each
 * exchanged as a String on top of the base appender members.
 */
package jet.server.api.rmi.admin.cfg.logger;

import java.rmi.RemoteException;

public interface RemoteConfigNTLogAppender extends RemoteConfigAppender{
	
	public String getLayout() throws RemoteException;

	public void setLayout(String layout) throws RemoteException;

	public String getPatternConversion() throws RemoteException;

	public void setPatternConversion(String patternConversion) throws RemoteException;

	public String getSource() throws RemoteException;

	public void setSource(String source) throws RemoteException;

}

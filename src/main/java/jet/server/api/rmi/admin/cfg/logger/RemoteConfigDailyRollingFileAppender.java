/*
 * File appender settings extended by a date pattern, which is read and written as a String.
 */
package jet.server.api.rmi.admin.cfg.logger;

import java.rmi.RemoteException;

public interface RemoteConfigDailyRollingFileAppender extends RemoteConfigFileAppender {
	
	public String getDatePattern() throws RemoteException;

	public void setDatePattern(String datePattern) throws RemoteException;

}

/*
 * File appender settings extended by a maximum file size, held as a long, and a maximum backup
 * index, held as an int.
 */
package jet.server.api.rmi.admin.cfg.logger;

import java.rmi.RemoteException;

public interface RemoteConfigRollingFileAppender extends RemoteConfigFileAppender {
	
	public long getMaxFileSize() throws RemoteException;

	public void setMaxFileSize(long maxFileSize) throws RemoteException;

	public int getMaxBackupIndex() throws RemoteException;

	public void setMaxBackupIndex(int maxBackupIndex) throws RemoteException;

}

/*
 * Remote settings for a file-based appender: layout and pattern conversion, the file name, whether
 * to append, whether I/O is buffered, and the buffer size. The rolling and daily rolling appender
 * interfaces extend it.
 */
package jet.server.api.rmi.admin.cfg.logger;

import java.rmi.RemoteException;

public interface RemoteConfigFileAppender extends RemoteConfigAppender {
	

	public String getLayout() throws RemoteException;

	public void setLayout(String layout) throws RemoteException;

	public String getPatternConversion() throws RemoteException;

	public void setPatternConversion(String patternConversion) throws RemoteException;

	public String getFileName() throws RemoteException;

	public void setFileName(String fileName) throws RemoteException;

	public boolean isAppendable() throws RemoteException;

	public void setAppendable(boolean isAppend) throws RemoteException;

	public boolean isBufferedIO() throws RemoteException;

	public void setBufferedIO(boolean isBufferedIO) throws RemoteException;

	public int getBufferSize() throws RemoteException;

	public void setBufferSize(int bufferSize) throws RemoteException;
	
}

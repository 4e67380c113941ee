package jet.server.jrc.engine;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A <code>RemoteReportEngineListener</code> is ready to receive the status
 * report messages from the report engine.
 */


public interface RemoteReportEngineListener extends Remote
{
	/**
	 * this method is called when a document was successfully exported. It
	 * receives the export index.
	 */
	public void exportRefreshed(int index) throws RemoteException;
	/**
	 * These calls cross RMI, so each can fail with RemoteException independently of the report
	 * engine's own state.
	 */
	public void exportFault(Throwable t) throws RemoteException;
	public void exit() throws RemoteException;
	public void stopReport() throws RemoteException;
}

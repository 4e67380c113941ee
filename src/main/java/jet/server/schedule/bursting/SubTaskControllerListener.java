/*
 * Remote callback that receives the combined outcome of all sub tasks.
 */
package jet.server.schedule.bursting;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface SubTaskControllerListener extends Remote {
	
	public void subTasksFinished(boolean hasError, String errorDataIds, 
		boolean failed, String errorMsg) throws RemoteException;

}

/*
 * Remote control over a set of sub bursting tasks: they are created first, then started, reported
 * to a listener, and can be stopped.
 */
package jet.server.schedule.bursting;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface SubBurstingTaskController extends Remote {
	
	public void createSubTasks() throws RemoteException, Exception;

	public void startSubTasks() throws RemoteException;
	
	public void addListener(SubTaskControllerListener listener) throws RemoteException;
	
	public void stop() throws RemoteException;

}

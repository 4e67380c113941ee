package jet.server.jrc.engine;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * class <code>RemoteTaskListener</code> is used to send notifies of the task.
 */
public interface RemoteTaskListener extends Remote
{
	/**
	 * called when the task is started
	 */
	public void started() throws RemoteException;
	
	/**
	 * called when the task is finished
	 */
	public void finished() throws RemoteException;
	
	/**
	 * Every method of this remote interface can throw RemoteException; NonBurstingResultTaskThread
	 * catches and logs the failure of nonBurstingResultFinished so its thread still ends normally.
	 */
	public void engineMassage(String message) throws RemoteException;
	
	public void ThreadException(String errID, Throwable ex) throws RemoteException;
	public void noteError(String errID, Throwable ex, int errLevel) throws RemoteException;
	public void failToPrepareData(Exception e) throws RemoteException;
	
	/**
	 * notifies that the non-bursting result task is finished
	 */
	public void nonBurstingResultFinished(String errMsg) throws RemoteException;
	
	/**
	 * stop report set engine, free report set engine and related objects
	 * 
	 * @throws RemoteException		an exception occurs during exiting
	 */
	public void quit() throws RemoteException;
	
}

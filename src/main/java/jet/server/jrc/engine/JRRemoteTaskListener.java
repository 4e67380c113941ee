/*
 * Forwards engine callbacks to a single task, casting it per method to EngineMsgListener,
 * RemoteEngineMsgListener, RunRptTaskRoot or PublishRptTask. Each method therefore works only when
 * the task is of that type and otherwise throws ClassCastException.
 */
package jet.server.jrc.engine;

import java.rmi.RemoteException;

import jet.cs.TaskIntf;
import jet.rptengine.EngineMsgListener;
import jet.server.schedule.jrtasks.PublishRptTask;
import jet.server.schedule.jrtasks.RunRptTaskRoot;

public class JRRemoteTaskListener implements RemoteTaskListener
{
	private TaskIntf task = null;
	
	public JRRemoteTaskListener( TaskIntf task ) throws RemoteException
	{
		this.task = task;
	}
	
	public void started() throws RemoteException
	{
		((EngineMsgListener)task).started();
	}
	
	public void finished() throws RemoteException
	{
		((EngineMsgListener)task).finished();
	}
	
	public void engineMassage( String massage ) throws RemoteException
	{
		((EngineMsgListener)task).engineMassage( massage );
	}
	
	public void ThreadException( String name, Throwable t ) throws RemoteException
	{
		((RemoteEngineMsgListener)task).ThreadException( name, t );
	}
	
	public void noteError( String errorCode, Throwable errorObj, int severity ) throws RemoteException
	{
		((RunRptTaskRoot)task).noteError( errorCode, errorObj, severity );		
	}

	/**
	 * This and nonBurstingResultFinished apply to publishing only: a task that is not a
	 * PublishRptTask fails on both.
	 */
	public void failToPrepareData(Exception e) throws RemoteException
   {
      ((PublishRptTask)task).failToPrepareData(e); 
   }

   public void nonBurstingResultFinished(String resultID)   throws RemoteException
   {
      ((PublishRptTask)task).nonBurstingResultFinished(resultID); 
   }

   public void quit()
	{
		// Clears the task; after this every forwarding method throws NullPointerException.
		task = null;
	}
}

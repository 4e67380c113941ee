/*
 * Relays engine export events, exit and stop to a RunRptTask: with a null exitName events go to
 * the task itself, otherwise to its run thread of that name.
 */
package jet.server.jrc.engine;

import java.rmi.RemoteException;

import jet.cs.TaskIntf;
import jet.server.schedule.jrtasks.RunRptTask;

public class JRRemoteReportEngineListener implements RemoteReportEngineListener
{
	private RunRptTask task = null;
	private String exitName = null;
	
	public JRRemoteReportEngineListener( TaskIntf task, String exitName ) throws RemoteException
	{
		this.task = (RunRptTask)task;
		this.exitName = exitName;
	}
	
	public void exportRefreshed( int cache ) throws RemoteException
	{
		if( exitName != null )
		{
			task.getRunRptThread( exitName ).exportRefreshed( cache );
		}
		else
			task.exportRefreshed( cache );
	}
	public void exportFault( Throwable t ) throws RemoteException
	{
		if( exitName != null )
		{
			task.getRunRptThread( exitName ).exportFault( t );
		}
		else
			task.exportFault( t );
	}
	public void exit() throws RemoteException
	{
		// exit and stopReport pass exitName through and then drop the task, so any later call on
		// this listener throws NullPointerException.
		task.exit( exitName );
		task = null;
	}
	public void stopReport() throws RemoteException
	{
		task.stopReport( exitName );
		task = null;
	}
}

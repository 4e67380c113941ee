/*
 * Serves as the server-side EngineManager. It builds engine contexts over a shared resource
 * manager and wraps tasks fetched from the task manager in listener objects. It also forwards
 * engine and queue reference counting to that task manager. The constructor registers the instance
 * with the task manager, so each holds the other. Listeners and bursting controllers are exported
 * as RMI objects only when the server runs in RMI mode; otherwise they are returned as plain local
 * objects.
 */
package jet.server.jrc.engine;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.intf.engine.EngineContext;
import jet.server.jrc.JRTaskManager;
import jet.server.jrserver.JRResourceManager;
import jet.server.schedule.bursting.SubBurstingTaskController;
import jet.server.schedule.bursting.SubBurstingTaskControllerImpl;
import jet.server.util.ThreadQueueElement;

public class JREngineManager implements EngineManager {
	private JRTaskManager taskManager = null;
	private JRResourceManager resourceManager = null;
	private String port;
	private String host;  
	
	public JREngineManager( JRTaskManager taskmgr, JRResourceManager rmgr, String host, String port ) 
		throws RemoteException
	{
		taskManager = taskmgr;
		resourceManager = rmgr;
		
		this.host = host;
		this.port = port;
		// Registers back with the task manager; a null taskmgr throws NullPointerException here,
		// after the fields have been set.
		taskmgr.setEngineManager(this);
	}

	public RemoteTaskListener createRemoteTaskListener( String taskClassName ) throws RemoteException
	{
		JRRemoteTaskListener result = new JRRemoteTaskListener( taskManager.getTask(taskClassName) );
		if( ServerEnv.shouldStartRMI() )
		{
			 // The port comes from the fixed RMI port setting; when it parses to 0, RMI exports on
			 // any free port.
			 UnicastRemoteObject.exportObject( result, CSUtil.parseInt( ServerEnv.getRMIServerFixedPort(), 0)); //export as remote object only when clients of RMI mode request it.
		}
		return result;
	}
	
	public RemoteReportEngineListener createRemoteEngineListener( String taskClassName, String ctxName ) throws RemoteException
	{
		JRRemoteReportEngineListener result = new JRRemoteReportEngineListener( taskManager.getTask(taskClassName), ctxName );
		if( ServerEnv.shouldStartRMI() )
		{
			 UnicastRemoteObject.exportObject( result, CSUtil.parseInt( ServerEnv.getRMIServerFixedPort(), 0)); //export as remote object only when clients of RMI mode request it.
		}
		return result;
	}
	public EngineContext createEngineContext( String reportName ) throws RemoteException 
	{
		JREngineContext ctx = new JREngineContext( resourceManager, this, reportName );
		if( ctx != null )
		{
			ctx.setJREngineManager( this );
		}
		return ctx;
	}

	/**
	 * Not part of EngineManager, so only callers holding the concrete class can reach it; it
	 * builds a JRTestReportEngine instead of a JREngineContext.
	 */
	public EngineContext createTestReportEngine( String reportName ) throws RemoteException {
	   JRTestReportEngine ctx = new JRTestReportEngine( resourceManager, this, reportName );
      if( ctx != null )
      {
         ctx.setJREngineManager( this );
      }
      return ctx;
   }
	
	public EngineContext createEngineContext( String reportName, String idName, 
		String engVersion ) throws RemoteException 
	{
		JREngineContext ctx = new JREngineContext( reportName, idName, resourceManager, engVersion );
		if( ctx != null )
		{
			ctx.setJREngineManager( this );
		}
		return ctx;
	}

	/**
	 * These reference-count and queue methods only delegate to the task manager, which keeps the
	 * counts and decides the boolean results.
	 */
	public void incRptEngineRef( Object lock )
	{
		taskManager.incRptEngineRef( lock );
	}
	public void incRptSetEngineRef( Object lock )
	{
		taskManager.incRptSetEngineRef( lock );
	}
	public boolean incThreadQueueController( ThreadQueueElement ele[] )
	{
		return taskManager.incThreadQueueController(ele);
	}	
	public boolean incThreadQueueController( ThreadQueueElement ele )
	{
		return taskManager.incThreadQueueController(ele);
	}
	public void decRptEngineRef( Object lock, ThreadQueueElement param )
	{
		taskManager.decRptEngineRef( lock, param );
	}
	public void decRptSetEngineRef( Object lock )
	{
		taskManager.decRptSetEngineRef( lock );
	}
	public JRTaskManager getTaskManager()
	{
		return taskManager;
	}
	public void afterLoadReport(EngineContext engineContext) throws RemoteException
   {
   }
	/**
	 * @return Returns the host.
	 */
	public String getHost()
	{
		return host;
	}
	/**
	 * @param host The host to set.
	 */
	public void setHost(String host)
	{
		this.host = host;
	}
	/**
	 * @return Returns the port.
	 */
	public String getPort()
	{
		return port;
	}
	/**
	 * @param port The port to set.
	 */
	public void setPort(String port)
	{
		this.port = port;
	}
   public SubBurstingTaskController createBurstingSubTaskController(EngineContext engineContext, Properties ctxInfo, 
         String[] ownerIDList, boolean sharedSecurity) throws RemoteException {
      // The controller receives the task manager along with the caller's context, properties,
      // owner IDs and security flag; it is exported under the same RMI rule as the listeners.
      SubBurstingTaskControllerImpl result = new SubBurstingTaskControllerImpl( engineContext, ctxInfo, taskManager, ownerIDList, sharedSecurity);
      if( ServerEnv.shouldStartRMI() )
      {
         UnicastRemoteObject.exportObject( result, CSUtil.parseInt( ServerEnv.getRMIServerFixedPort(), 0)); //export as remote object only when clients of RMI mode request it.
      }
      return result;
   }

}

/*
 * Declares the remote contract through which clients get engine contexts, task and engine
 * listeners, and bursting sub-task controllers from the report server, along with the server's
 * host and port. Every method declares RemoteException, as java.rmi.Remote requires for remotely
 * callable methods.
 */
package jet.server.jrc.engine;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

import jet.server.intf.engine.EngineContext;
import jet.server.schedule.bursting.SubBurstingTaskController;

public interface EngineManager extends Remote
{
	public EngineContext createEngineContext( String reportName, 
		String idName, String engVersion ) throws RemoteException;

	public EngineContext createEngineContext( String reportName ) throws RemoteException;

	
	/**
	 * Callback for after a report is loaded into the given context; JREngineManager leaves it
	 * empty, so there it has no effect.
	 */
	public void afterLoadReport(EngineContext engineContext) throws RemoteException;
	
	public RemoteTaskListener createRemoteTaskListener( String taskClassName ) throws RemoteException;
	
	public RemoteReportEngineListener createRemoteEngineListener( String taskClassName, String ctxName ) throws RemoteException;

	/**
	 * @return Returns the host.
	 */
	public String getHost() throws RemoteException;
	/**
	 * @param host The host to set.
	 */
	public void setHost(String host) throws RemoteException;
	/**
	 * @return Returns the port.
	 */
	public String getPort() throws RemoteException;
	/**
	 * @param port The port to set.
	 */
	public void setPort(String port) throws RemoteException;

      public SubBurstingTaskController createBurstingSubTaskController(EngineContext engineContext, Properties ctx, 
          String[] ownerIDList, boolean sharedSecurity) throws RemoteException;
}

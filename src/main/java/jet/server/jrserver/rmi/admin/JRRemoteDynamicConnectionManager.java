/*
 * Makes a DynamicConnectionManager callable over RMI. Exporting happens once in the constructor;
 * then each query, add, update and remove method forwards its arguments unchanged to the wrapped
 * manager. Nothing is cached or checked here, so any rule applied to the user argument lives in
 * the manager.
 */
package jet.server.jrserver.rmi.admin;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.RptServerException;
import jet.server.api.admin.DynamicConnectionManager;
import jet.server.api.admin.DynamicConnectionRecord;
import jet.server.api.rmi.admin.RemoteDynamicConnectionManager;

public class JRRemoteDynamicConnectionManager extends UnicastRemoteObject implements RemoteDynamicConnectionManager
{
	/**
	 * Target of every call; set only by the constructor.
	 */
	private DynamicConnectionManager manager;

	/**
	 * Protected, so only classes in this package or subclasses can create and export an instance;
	 * an unusable port makes the super call throw RemoteException.
	 */
	protected JRRemoteDynamicConnectionManager(DynamicConnectionManager manager) throws RemoteException
	{
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.manager = manager;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteDynamicConnectionManager#getAllDynamicConnections
	 * (java.lang.String, java.lang.String)
	 */
	public List getAllDynamicConnections(String domain, String user) throws RptServerException, RemoteException
	{
		return manager.getAllDynamicConnections(domain, user);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteDynamicConnectionManager#getDynamicConnections
	 * (java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public List getDynamicConnections(String domain, String user, String folder, String name) throws RptServerException, RemoteException
	{
		// The four- and five-argument forms differ only by the type filter, which is handed on to
		// the manager's matching overload.
		return manager.getDynamicConnections(domain, user, folder, name);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteDynamicConnectionManager#getDynamicConnections
	 * (java.lang.String, java.lang.String, java.lang.String, java.lang.String,
	 * java.lang.String)
	 */
	public List getDynamicConnections(String domain, String user, String folder, String name, String type) throws RptServerException,
			RemoteException
	{
		return manager.getDynamicConnections(domain, user, folder, name, type);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteDynamicConnectionManager#addDynamicConnection
	 * (jet.server.api.admin.DynamicConnectionRecord, java.lang.String)
	 */
	public int addDynamicConnection(DynamicConnectionRecord dcRecord, String user) throws RptServerException, RemoteException
	{

		// The returned int comes straight from the manager; RMI sends the record in as a copy, so
		// later client changes to it are not seen here.
		return manager.addDynamicConnection(dcRecord, user);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteDynamicConnectionManager#updateDynamicConnection
	 * (jet.server.api.admin.DynamicConnectionRecord, java.lang.String)
	 */
	public void updateDynamicConnection(DynamicConnectionRecord dcRecord, String user) throws RptServerException, RemoteException
	{

		manager.updateDynamicConnection(dcRecord, user);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteDynamicConnectionManager#removeDynamicConnection
	 * (int, java.lang.String)
	 */
	public void removeDynamicConnection(int id, String user) throws RptServerException, RemoteException
	{

		manager.removeDynamicConnection(id, user);
	}
}

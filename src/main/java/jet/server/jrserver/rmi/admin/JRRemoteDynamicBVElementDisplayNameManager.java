/*
 * Publishes a DynamicBVElementDisplayNameManager to remote clients through RMI. Construction
 * exports the object; after that every listing, add, update and remove call is passed straight to
 * the wrapped manager with the caller's user name, and whatever that manager returns or throws
 * goes back over the wire.
 */
package jet.server.jrserver.rmi.admin;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.RptServerException;
import jet.server.api.admin.DynamicBVElementDisplayNameManager;
import jet.server.api.admin.DynamicBVElementDisplayNameRecord;
import jet.server.api.rmi.admin.RemoteDynamicBVElementDisplayNameManager;

public class JRRemoteDynamicBVElementDisplayNameManager extends UnicastRemoteObject implements RemoteDynamicBVElementDisplayNameManager
{

	/**
	 * Local manager that does the work; it is assigned only in the constructor, so a null argument
	 * shows up as a NullPointerException on the first remote call.
	 */
	private DynamicBVElementDisplayNameManager manager;

	public JRRemoteDynamicBVElementDisplayNameManager(DynamicBVElementDisplayNameManager manager) throws RemoteException
	{
		// The export port comes from CSUtil.parseInt over the server's fixed RMI port setting,
		// with 0 as its second argument; a port of 0 lets RMI choose any free port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.manager = manager;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteDynamicBVElementDisplayNameManager#getAllDynamicBVElementDisplayNames
	 * (java.lang.String, java.lang.String)
	 */
	public List getAllDynamicBVElementDisplayNames(String domain, String user) throws RemoteException
	{
		return manager.getAllDynamicBVElementDisplayNames(domain, user);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteDynamicBVElementDisplayNameManager#addDynamicBVElementDisplayName
	 * (jet.server.api.admin.DynamicBVElementDisplayNameRecord,
	 * java.lang.String)
	 */
	public int addDynamicBVElementDisplayName(DynamicBVElementDisplayNameRecord record, String user) throws RptServerException, RemoteException
	{

		// The record arrives through RMI as the server's own copy, so changes the client makes to
		// its object afterwards are not seen by the manager.
		return manager.addDynamicBVElementDisplayName(record, user);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteDynamicBVElementDisplayNameManager#updateDynamicBVElementDisplayName
	 * (jet.server.api.admin.DynamicBVElementDisplayNameRecord,
	 * java.lang.String)
	 */
	public void updateDynamicBVElementDisplayName(DynamicBVElementDisplayNameRecord record, String user) throws RptServerException, RemoteException
	{
		manager.updateDynamicBVElementDisplayName(record, user);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteDynamicBVElementDisplayNameManager#removeDynamicBVElementDisplayName
	 * (int, java.lang.String)
	 */
	public void removeDynamicBVElementDisplayName(int id, String user) throws RptServerException, RemoteException
	{
		manager.removeDynamicBVElementDisplayName(id, user);
	}
}

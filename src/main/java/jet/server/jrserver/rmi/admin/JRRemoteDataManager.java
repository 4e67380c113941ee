/*
 * Exposes a local DataManager over RMI: the constructor exports this object on a configured port,
 * and each remote call is forwarded unchanged to the wrapped manager, with any
 * NoPrivilegeException it throws passed back to the remote caller.
 */
package jet.server.jrserver.rmi.admin;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.DataManager;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.rmi.admin.RemoteDataManager;

public class JRRemoteDataManager extends UnicastRemoteObject implements RemoteDataManager
{
	private static final long serialVersionUID = 8271165541897395594L;
	private DataManager manager;

	/**
	 * Exporting happens in the super call, so a failure to open the port surfaces here as
	 * RemoteException; if the parsed port is 0, RMI picks any free port.
	 */
	public JRRemoteDataManager(DataManager manager) throws RemoteException
	{
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.manager = manager;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteDataManager#deleteInvalidDynamicNodes(java
	 * .lang.String, java.util.Vector, java.lang.String)
	 */
	public void deleteInvalidDynamicNodes(String domain, Vector nodes, String user) throws NoPrivilegeException
	{
		manager.deleteInvalidDynamicNodes(domain, nodes, user);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteDataManager#getAllInvalidDynamicNodes(java
	 * .lang.String, java.lang.String)
	 */
	public Vector getAllInvalidDynamicNodes(String domain, String user) throws NoPrivilegeException
	{
		return manager.getAllInvalidDynamicNodes(domain, user);
	}
}

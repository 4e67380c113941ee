/*
 * Wraps a DynamicSecurityManager as an RMI remote object so admin clients can list, read, add,
 * update, mark as default and delete dynamic security entries. The constructor exports the object
 * on the configured port; each method then delegates to the wrapped manager, and its results and
 * RptServerException failures travel back to the remote caller. Entries are addressed either by
 * domain, folder and name or by numeric id, matching the two families of overloads.
 */
package jet.server.jrserver.rmi.admin;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.RptServerException;
import jet.server.api.admin.DynamicSecurityManager;
import jet.server.api.admin.security.DynamicSecurity;
import jet.server.api.rmi.admin.RemoteDynamicSecurityManager;

public class JRRemoteDynamicSecurityManager extends UnicastRemoteObject implements RemoteDynamicSecurityManager
{

	private static final long serialVersionUID = 4909764788335404950L;
	/**
	 * Local manager behind every remote method; assigned once in the constructor.
	 */
	private DynamicSecurityManager manager;

	/**
	 * Protected, so construction and export are limited to this package and subclasses; export
	 * uses the fixed RMI port setting, or an RMI-chosen port when that is 0.
	 */
	protected JRRemoteDynamicSecurityManager(DynamicSecurityManager manager) throws RemoteException
	{
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.manager = manager;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteDynamicSecurityManager#getDynamicSecurities
	 * (java.lang.String)
	 */
	public List getDynamicSecurities(String domain) throws RptServerException, RemoteException
	{
		return manager.getDynamicSecurities(domain);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteDynamicSecurityManager#getDynamicSecurities
	 * (java.lang.String, java.lang.String)
	 */
	public List getDynamicSecurities(String domain, String user) throws RptServerException, RemoteException
	{
		// The user argument is not forwarded: the result is whatever the one-argument form returns
		// for the domain.
		return manager.getDynamicSecurities(domain);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteDynamicSecurityManager#getDynamicSecurity
	 * (java.lang.String, java.lang.String, java.lang.String)
	 */
	public DynamicSecurity getDynamicSecurity(String domain, String folder, String name) throws RptServerException, RemoteException
	{
		return manager.getDynamicSecurity(domain, folder, name);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteDynamicSecurityManager#getDynamicSecurity
	 * (int, java.lang.String)
	 */
	public DynamicSecurity getDynamicSecurity(int id, String domain) throws RptServerException, RemoteException
	{
		// The argument order, id then domain, is kept when calling the manager.
		return manager.getDynamicSecurity(id, domain);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteDynamicSecurityManager#addDynamicSecurity
	 * (jet.server.api.admin.security.DynamicSecurity, java.lang.String)
	 */
	public int addDynamicSecurity(DynamicSecurity security, String domain) throws RptServerException, RemoteException
	{
		return manager.addDynamicSecurity(security, domain);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteDynamicSecurityManager#addDynamicSecurity
	 * (jet.server.api.admin.security.DynamicSecurity, java.lang.String,
	 * boolean)
	 */
	public int addDynamicSecurity(DynamicSecurity security, String domain, boolean overwrite) throws RptServerException, RemoteException
	{
		// The overwrite flag is passed through; the two-argument form calls the manager's own
		// two-argument overload rather than choosing a flag here.
		return manager.addDynamicSecurity(security, domain, overwrite);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteDynamicSecurityManager#updateDynamicSecurity
	 * (java.lang.String, java.lang.String,
	 * jet.server.api.admin.security.DynamicSecurity, java.lang.String,
	 * java.util.List)
	 */
	public int updateDynamicSecurity(String domain, String folder, DynamicSecurity dynamicSecurity, String originName, List newChildren)
			throws RptServerException, RemoteException
	{
		// originName and newChildren are passed as given; RMI delivers the list as a copy, so the
		// manager cannot change the client's list.
		return manager.updateDynamicSecurity(domain, folder, dynamicSecurity, originName, newChildren);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteDynamicSecurityManager#setDynamicSecurityDefault
	 * (java.lang.String, java.lang.String, boolean, java.lang.String)
	 */
	public int setDynamicSecurityDefault(String domain, String folder, boolean isDefault, String name) throws RptServerException, RemoteException
	{
		return manager.setDynamicSecurityDefault(domain, folder, isDefault, name);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteDynamicSecurityManager#setDynamicSecurityDefault
	 * (int, boolean, java.lang.String)
	 */
	public int setDynamicSecurityDefault(int id, boolean isDefault, String domain) throws RptServerException, RemoteException
	{
		// Id-based counterpart of the folder-and-name form above; here domain comes last.
		return manager.setDynamicSecurityDefault(id, isDefault, domain);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteDynamicSecurityManager#deleteDynamicSecurity
	 * (java.lang.String, java.lang.String, java.lang.String)
	 */
	public int deleteDynamicSecurity(String domain, String folder, String name) throws RptServerException, RemoteException
	{
		return manager.deleteDynamicSecurity(domain, folder, name);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteDynamicSecurityManager#deleteDynamicSecuritys
	 * (int[], java.lang.String)
	 */
	public int deleteDynamicSecuritys(int[] id, String user) throws RptServerException, RemoteException
	{
		// The whole id array goes to the manager in a single call; how an empty array or an
		// unknown id is handled is up to the manager.
		return manager.deleteDynamicSecuritys(id, user);
	}

}

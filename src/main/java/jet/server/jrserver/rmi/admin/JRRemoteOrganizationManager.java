/*
 * Exposes an OrganizationManager to RMI clients. The constructor exports the object; each method
 * forwards to the wrapped manager and returns its String, JOrganization or List result, and its
 * organization and realm exceptions reach the remote caller unchanged.
 */
package jet.server.jrserver.rmi.admin;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.OrganizationManager;
import jet.server.api.admin.security.JOrganization;
import jet.server.api.exception.NoSuchOrganizationException;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.OrganizationExistsException;
import jet.server.api.rmi.admin.RemoteOrganizationManager;

public class JRRemoteOrganizationManager extends UnicastRemoteObject implements RemoteOrganizationManager
{
	/**
	 * Delegate for all calls, set only in the constructor.
	 */
	private OrganizationManager manager;

	public JRRemoteOrganizationManager(OrganizationManager manager) throws RemoteException
	{
		// The port comes from the server's fixed RMI port setting; with 0 RMI picks any free port.
		// A failed export is thrown as RemoteException.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.manager = manager;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteOrganizationManager#getOrganization(java
	 * .lang.String, java.lang.String, java.lang.String)
	 */
	public JOrganization getOrganization(String domain, String realm, String path) throws RemoteException, NoSuchOrganizationException,
			NoSuchRealmException
	{
		return manager.getOrganization(domain, realm, path);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteOrganizationManager#getOrganizations(java
	 * .lang.String)
	 */
	public List getOrganizations(String domain) throws RemoteException, NoSuchRealmException
	{
		// The manager's List is returned as is; RMI serializes it, so the client gets its own
		// copy.
		return manager.getOrganizations(domain);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteOrganizationManager#createOrganization(
	 * java.lang.String, java.lang.String, int, java.lang.String,
	 * java.lang.String)
	 */
	public String createOrganization(String domain, String path, int capabilities, String principal, String user) throws RemoteException,
			OrganizationExistsException, NoSuchRealmException
	{
		// Create and update take the same five arguments and differ only in the exceptions they
		// declare: create can report an existing organization, update a missing one.
		return manager.createOrganization(domain, path, capabilities, principal, user);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteOrganizationManager#updateOrganization(
	 * java.lang.String, java.lang.String, int, java.lang.String,
	 * java.lang.String)
	 */
	public String updateOrganization(String domain, String path, int capabilities, String principal, String user) throws RemoteException,
			NoSuchOrganizationException, NoSuchRealmException
	{
		return manager.updateOrganization(domain, path, capabilities, principal, user);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteOrganizationManager#removeOrganization(
	 * java.lang.String, java.lang.String, java.lang.String)
	 */
	public String removeOrganization(String realm, String path, String user) throws RemoteException, NoSuchOrganizationException,
			NoSuchRealmException
	{
		// The first parameter here is named realm but fills the same position the other methods
		// give to domain.
		return manager.removeOrganization(realm, path, user);
	}
}

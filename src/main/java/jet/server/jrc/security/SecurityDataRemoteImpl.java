/*
 * Forwards ExSecurityData calls to a SecurityAdapter, which may be remote. Every delegated call
 * catches RemoteException, logs it through ServiceLogger and returns whatever the result variable
 * held, which is null when the call failed. The no-argument array methods ask the adapter for its
 * lists under the caller name "admin" and copy the Vector into a typed array. The ACL methods
 * return null or an empty array, and getAllOrganizations returns null.
 */
package jet.server.jrc.security;

import java.rmi.RemoteException;
import java.security.acl.Permission;
import java.util.Vector;

import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.cs.jacl.JAcl;
import jet.server.api.admin.security.JOrganization;
import jet.server.intf.security.ExSecurityData;
import jet.server.intf.security.Group;
import jet.server.intf.security.Role;
import jet.server.intf.security.SecurityAdapter;
import jet.server.intf.security.User;
import jet.server.log.ServiceLogger;

/**
 * 
 *  Implement security data for remote security service
 *
 */
public class SecurityDataRemoteImpl implements ExSecurityData {
	private SecurityAdapter adapter = null;
	public SecurityDataRemoteImpl(SecurityAdapter adapter)
	{
		this.adapter = adapter;
	}
	public Vector getAllUsers(String userName) {
		// Stays null if the remote call throws, so a null result covers both a failed call and an
		// adapter that itself returned null.
		Vector ret = null;
		try {
			ret = adapter.getAllUsers(userName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e,3);
		}
		return ret;
	}
	public Vector getAllRoles(String userName) {
		Vector ret = null;
		try {
			ret = adapter.getAllRoles(userName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e,3);
		}
		return ret;
	}
	public Vector getAllGroups(String userName) {
		Vector ret = null;
		try {
			ret = adapter.getAllGroups(userName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e,3);
		}
		return ret;
	}
	public User[] getAllUsers() {
		User[] ret = null;
		try {
			// The literal caller name "admin" is passed, so the result is whatever the adapter
			// grants that name.
			Vector users = adapter.getAllUsers("admin");
			
			ret = new User[users.size()];
			// toArray fills the exactly sized array in place; an element that is not a User makes
			// it throw ArrayStoreException.
			users.toArray(ret);
		} catch (RemoteException e) {
			ServiceLogger.logError(e,3);
		}
		return ret;
	}
	
	public Role[] getAllRoles() {
		Role[] ret = null;
		try {
			Vector roles = adapter.getAllRoles("admin");	
			ret = new Role[roles.size()];
			roles.toArray(ret);
		} catch (RemoteException e) {
			ServiceLogger.logError(e,3);
		}
		return ret;
	}
	public Group[] getAllGroups() {
		Group[] ret = null;
		try {
			Vector groups = adapter.getAllGroups("admin");
			ret = new Group[groups.size()];
			groups.toArray(ret);
		} catch (RemoteException e) {
			ServiceLogger.logError(e,3);
		}
		return ret;
	}
	
	public JAcl getAcl(String arg0, int arg1) {
		return null;
	}
	public JAcl getExtendAcl() {
		return null;
	}
	public Permission[] getUserPermissions(String arg0, String arg1, int arg2) {
		return new Permission[0];
	}
	
	public BaseRole getRole(String roleName) {
		
		BaseRole ret = null;
		try {
			// Same pattern as the list methods: on RemoteException the role stays null after
			// logging.
			ret = adapter.getRole(roleName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e,3);
		}
		return ret;
	}
	public BaseUser getUser(String userName) {
		BaseUser ret = null;
		try {			
			ret = adapter.getUser(userName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e,3);
		}
		return ret;
	}
	public BaseGroup getGroup(String groupName) {
		BaseGroup ret = null;
		try {
			ret = adapter.getGroup(groupName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e,3);
		}
		return ret;		
	}
	public JOrganization[] getAllOrganizations() {
		return null;
	}
}

/*
 * Exposes a SecurityService through the ExSecurityData interface. The Vector list queries answer
 * only when the named caller passes service.isAdminUser and give null otherwise. Single role, user
 * and group lookups go straight to the service, and its No Such exceptions are logged through
 * ServiceLogger and turned into null. The array, ACL, permission and organization methods return
 * empty arrays or null without touching the service.
 */
package jet.server.jrc.security;

import java.security.acl.Permission;
import java.util.Vector;

import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.cs.jacl.JAcl;
import jet.server.api.admin.security.JOrganization;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.intf.security.ExSecurityData;
import jet.server.intf.security.Group;
import jet.server.intf.security.Role;
import jet.server.intf.security.SecurityService;
import jet.server.intf.security.User;
import jet.server.log.ServiceLogger;

/**
 *  Implement security data for api
 *
 */
public class SecurityDataImplForAPI implements ExSecurityData {
	/**
	 * Supplies both the admin check and the data for the list and lookup methods.
	 */
	private SecurityService service = null;
	public SecurityDataImplForAPI(SecurityService service)
	{
		this.service = service;
	}
	public Vector getAllUsers(String userName) {
		// Non-admin callers get null rather than an empty Vector, so callers must test for null.
		if (service.isAdminUser(userName))
			return service.getAllUsers();
		return null;
	}
	public Vector getAllRoles(String userName) {
		if (service.isAdminUser(userName))
			return service.getAllRoles();
		return null;
	}
	public Vector getAllGroups(String userName) {
		if (service.isAdminUser(userName))
			return service.getAllGroups();
		return null;	
	}
	public User[] getAllUsers() {
		return new User[0];
	}
	public Role[] getAllRoles() {
		return new Role[0];
	}
	public Group[] getAllGroups() {
		return new Group[0];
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
	
	public BaseRole getRole(String name) {
		try {
			// A missing role is logged instead of propagated, so null means either not found or a
			// null returned by the service itself.
			return service.getRole(name);
		} catch (NoSuchRoleException e) {
			ServiceLogger.logError(e,3);
		}
		return null;
	}
	public BaseUser getUser(String name) {
		try {
			return service.getUser(name);
		} catch (NoSuchUserException e) {
			ServiceLogger.logError(e,3);
		}
		return null;
	}
	public BaseGroup getGroup(String name) {
		try {
			return service.getGroup(name);
		} catch (NoSuchGroupException e) {
			ServiceLogger.logError(e,3);
		}
		return null;
	}
	public JOrganization[] getAllOrganizations() {
		return new JOrganization[0];
	}
}

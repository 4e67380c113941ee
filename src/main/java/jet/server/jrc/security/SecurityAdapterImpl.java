package jet.server.jrc.security;

import java.rmi.RemoteException;
import java.security.acl.Permission;
import java.util.Vector;

import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.server.api.admin.security.JOrganization;
import jet.server.api.exception.InvalidPasswordException;
import jet.server.api.exception.InvalidUserException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UnknownResource;
import jet.server.intf.security.SecurityAdapter;
import jet.server.intf.security.SecurityService;
import jet.server.jrc.resource.ResourceTreeManagerImpl;
import jet.server.log.ServiceLogger;

/**
 * This class is one implementation of interface SecurityAdapter.
 * It gathers data from the security service and resource manager of a host.
 *
 */
public class SecurityAdapterImpl implements SecurityAdapter {
	public SecurityAdapterImpl() throws RemoteException {
		super();
	}

	/**
	 * change user's password.
	 * 
	 * @param host host address
	 * @param loginName login Name
	 * @param oldPassword old password
	 * @param newPassword new password
	 * @param operationCode for different usage
	 * @return the return value is a error code, null if the user does not exist
	 * @throws RemoteException
	 */
	public String changePassword(String host, String loginName, String oldPassword, String newPassword, String operationCode)
			throws RemoteException {
		// The security service is resolved for the given host on every call; nothing is cached in
		// this class.
		SecurityService ss = UserDataToolkit.getSecurityService(host);

		try {
			// Admin status is looked up before the change and passed to the service. An unknown
			// user is logged and reported as null rather than thrown.
			boolean adminUser = ss.isAdminUser(loginName);
			// The service takes the new password before the old one, the reverse of this method's
			// parameter order.
			return ss.changePassword(adminUser, loginName, newPassword, oldPassword, operationCode);
		} catch (NoSuchUserException e) {
			ServiceLogger.logError(e, 2);
		}
		return null;
	}
	
	/**
	 * change user's password.
	 * 
	 * @param host host address
	 * @param loginName login Name
	 * @param oldPassword old password
	 * @param newPassword new password
	 * @param operationCode for different usage
	 * @return the return value is a error code, null if the user does not exist
	 * @throws RemoteException
	 */
	public String changePasswordEx(String host, String loginName, String oldPassword, String newPassword, String operationCode) throws RemoteException,
			InvalidPasswordException {
		SecurityService ss = UserDataToolkit.getSecurityService(host);

		try {
			boolean adminUser = ss.isAdminUser(loginName);
			// Same order swap as changePassword: the new password goes before the old one.
			return ss.changePasswordEx(adminUser, loginName, newPassword, oldPassword, operationCode);
		} catch (NoSuchUserException e) {
			ServiceLogger.logError(e, 2);
		}
		return null;
	}

	/**
	 * tell if loginName holds resource permission. a positive resource type
	 * selects the typed check; combined permissions are parsed from popedom
	 * and all of them must be granted.
	 *
	 * @param host host address
	 * @param loginName login Name
	 * @param resourceName resource Name
	 * @param resourceType resource type, used when greater than 0
	 * @param popedom the requested permissions
	 * @return if user hold this poperation permission to resource
	 * @throws RemoteException
	 */
	public boolean isPermissionOk(String host, String loginName, String resourceName, int resourceType, String popedom)
			throws RemoteException {
		ResourceTreeManagerImpl sm = UserDataToolkit.getResourceManager(host);
		// popedom may name several permissions, and every one must pass; the first refusal returns
		// false. If parsing yields no permissions, the loop is skipped and the result is true.
		Vector p = JSPermissionImpl.parseCmds(popedom);
		for (int i = 0; i < p.size(); i++) {
			try {
				// A type of zero or below falls back to the untyped check.
				if (resourceType > 0) {
					if (!sm.checkPermission(resourceName, resourceType, loginName, (Permission)p.elementAt(i)))
						return false;
				} else {
					if (!sm.checkPermission(resourceName, loginName, (Permission)p.elementAt(i)))
						return false;
				}
			} catch (NoSuchUserException e) {
				return false;
			} catch (UnknownResource e) {
				return false;
			}

		}
		return true;
	}
     
	  
    
	/**
	 * if user have this permission to some function. different check with isPermissionOk.
	 *
	 * @param host host address
	 * @param loginName the user name used to login
	 * @param privilege the action want to operation
	 * @return true: have the permission, otherwise, false
	 */
	public boolean checkPrivilege(String host, String loginName, String privilege) {		
		SecurityService ss = UserDataToolkit.getSecurityService(host);
		return ss.checkPrivilege(loginName, privilege);
	}

	/**
	 * judge if user is valid by specify user login name and password
	 *
	 * @param host host address
	 * @param loginName the user name used to login
	 * @param password the password user used
	 * @return if user info exist and password match in system
	 * @throws RemoteException 
	 */
	public boolean isValidUser(String host, String loginName, String password)
			throws RemoteException {
		SecurityService ss = UserDataToolkit.getSecurityService(host);
		return ss.isValidUser(loginName, password);
	}

	/**
	 * judge if user is valid by specify user login name and password
	 *
	 * @param host host address
	 * @param loginName the user name used to login
	 * @param password the password user used
	 * @return if user info exist and password match in system
	 * @throws RemoteException 
	 */
	public boolean isValidUserEx(String host, String loginName, String password) throws RemoteException,
			InvalidUserException {
		SecurityService ss = UserDataToolkit.getSecurityService(host);
		return ss.isValidUserEx(loginName, password);
	}

	/**
	 * like above method, provide Administrator valid check.
	 *
	 * @param host host address
	 * @param loginName the user name used to login
	 * @param password the password user used
	 * @return true: user info exist and match in system
	 * @throws RemoteException 
	 */
	public boolean isValidAdminUser(String host, String loginName, String password)
			throws RemoteException {
		SecurityService ss = UserDataToolkit.getSecurityService(host);
		// Credentials are checked first; the && skips the admin lookup when they fail.
		return (ss.isValidUser(loginName, password) && ss.isAdminUser(loginName));
	}

	public boolean isValidAdminUserEx(String host, String loginName, String password)
			throws RemoteException, InvalidUserException {
		SecurityService ss = UserDataToolkit.getSecurityService(host);
		// isValidUserEx may throw InvalidUserException instead of returning false, and the admin
		// lookup only runs after it passes.
		return (ss.isValidUserEx(loginName, password) && ss.isAdminUser(loginName));
	}

	/**
	 * judge if user is Organization Administrator by specify user login
	 *
	 * @param host host address
	 * @param loginName the user name used to login
	 * @return true: user info exist and is Organization Administrator
	 * @throws RemoteException 
	 */
	public boolean isOrganizationAdminUser(String host, String loginName)
			throws RemoteException {
		SecurityService ss = UserDataToolkit.getSecurityService(host);
		return ss.isOrganizationAdminUser(loginName);
	}

	/**
	 * like above method, provide Organization Administrator valid check.
	 *
	 * @param host host address
	 * @param loginName the user name used to login
	 * @param password password is a string, readable. need security protect
	 * @return true: user info exist and match in system
	 * @throws RemoteException 
	 */
	public boolean isValidOrganizationAdminUser(String host, String loginName, String password)
			throws RemoteException {
		SecurityService ss = UserDataToolkit.getSecurityService(host);
		// The organization-admin lookup only runs once the credentials have matched.
		return (ss.isValidUser(loginName, password) && ss.isOrganizationAdminUser(loginName));
	}

	/**
	 * check if user exist and have administrators ability
	 *
	 * @param host host address
	 * @param loginName login Name
	 * @return true: user have the permission, otherwise, false
	 * @throws RemoteException 
	 */
	public boolean isAdminUser(String host, String loginName) throws RemoteException {
		SecurityService ss = UserDataToolkit.getSecurityService(host);
		return ss.isAdminUser(loginName);
	}

	/**
	 * get login password by user name.
	 *
	 * @param host host address
	 * @param loginName login Name
	 * @return return password, null if not found
	 * @throws RemoteException 
	 */
	public String getPassword(String host, String loginName) throws RemoteException {
		SecurityService ss = UserDataToolkit.getSecurityService(host);
		try {
			// An unknown user is logged and returns null, the same result as a user with no stored
			// password.
			return ss.getPassword(loginName);
		} catch (NoSuchUserException e) {
			ServiceLogger.logError(e, 2);
		}
		return null;
	}

	/**
	 * get all user name in user manager, no judge will be made. 
	 *
	 * @param host host address
	 * @return Vector : all user in user handler
	 * @throws RemoteException
	 */
	public Vector getUserNames(String host) throws RemoteException {
		SecurityService ss = UserDataToolkit.getSecurityService(host);
		return ss.getAllUsersName();
	}

	/**
	 * get user audit state bit and pass specify bit value, calculate out current state
	 *
	 * @param host host address
	 * @return boolean, false if the user does not exist
	 * @throws RemoteException
	 */
	public boolean getAuditState(String host, String loginName, int modeCond, boolean enableState) throws RemoteException {
		SecurityService ss = UserDataToolkit.getSecurityService(host);
		try {
			// An unknown user is logged and returns false, which callers cannot tell apart from a
			// disabled audit state.
			return ss.getAuditState(loginName, modeCond, enableState);
		} catch (NoSuchUserException e) {
			ServiceLogger.logError(e, 2);
		}
		return false;
	}

	/**
	 * get role info by provide name.
	 *
	 * @param name role name
	 * @return Role information
	 */
	public BaseRole getRole(String name) throws RemoteException {
		// Role, group and user lookups go to the shared security data rather than a per-host
		// service, so these methods take no host.
		return UserDataToolkit.getSecurityData().getRole(name);
	}

	/**
	 * get group info by provide name.
	 *
	 * @param name group name
	 * @return indeed Group information
	 */
	public BaseGroup getGroup(String name) throws RemoteException {
		return UserDataToolkit.getSecurityData().getGroup(name);
	}

	/**
	 * get User by specify login name.
	 *
	 * @param name user name
	 * @return indeed User information
	 */
	public BaseUser getUser(String name) throws RemoteException {
		return UserDataToolkit.getSecurityData().getUser(name);
	}

	/**
	 * get all users in specify domain
	 *
	 * @param host host address
	 * @return all users
	 */
	public Vector getAllUsers(String host) throws RemoteException {
		return UserDataToolkit.getSecurityData().getAllUsers(host);
	}

	/**
	 * get all roles in current domain
	 *
	 * @param host host address
	 * @return indeed Role information
	 */
	public Vector getAllRoles(String host) throws RemoteException {
		return UserDataToolkit.getSecurityData().getAllRoles(host);
	}

	/**
	 * get all groups in current domain
	 *
	 * @param host host address
	 * @return indeed Group information
	 */
	public Vector getAllGroups(String host) throws RemoteException {
		return UserDataToolkit.getSecurityData().getAllGroups(host);
	}

	/**
	 * check if user is expired.
	 *
	 * @param host host address
	 * @param userName user name
	 * @return true: expired, false: in active
	 */
	public boolean checkExpire(String host, String userName) throws RemoteException {
		SecurityService ss = UserDataToolkit.getSecurityService(host);
		return ss.isExpired(userName);
	}

	/**
	 * get group's user name list which has group
	 *
	 * @param host host address
	 * @param groupName group name
	 * @return all users' name set
	 */
	public Vector getUserNamesByGroup(String host, String groupName) throws NoSuchGroupException, RemoteException {
		SecurityService ss = UserDataToolkit.getSecurityService(host);
		return ss.getUsersNameByGroup(groupName);
	}

	/**
	 * get role's user name list
	 *
	 * @param host host address
	 * @param roleName role name
	 * @return all users' name set
	 */
	public Vector getUserNamesByRole(String host, String roleName) throws NoSuchRoleException, RemoteException {
		SecurityService ss = UserDataToolkit.getSecurityService(host);
		return ss.getUsersNameByRole(roleName);
	}

	/**
	 * get all user by refered role.
	 *
	 * @param host host address
	 * @param roleName role name
	 * @return all users' name set
	 */
	public Vector getAllUserNamesByReferedRole(String host, String roleName) throws NoSuchRoleException, NoSuchGroupException {
		SecurityService ss = UserDataToolkit.getSecurityService(host);
		return ss.getAllUserNamesByReferedRole(roleName);
	}

	/**
	 * get all contained users of group.
	 *
	 * @param host host address
	 * @param groupName group name
	 * @return all users' name set
	 */
	public Vector getAllContainedUserNamesByGroup(String host, String groupName) throws NoSuchGroupException {
		SecurityService ss = UserDataToolkit.getSecurityService(host);
		return ss.getAllContainedUserNamesByGroup(groupName);
	}

	public JOrganization[] getAllOrganizations() throws RemoteException {
		return UserDataToolkit.getSecurityData().getAllOrganizations();
	}
}

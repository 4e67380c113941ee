package jet.server.jrc.security;

import java.rmi.RemoteException;
import java.util.Vector;

import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.server.api.admin.security.JOrganization;
import jet.server.api.exception.InvalidPasswordException;
import jet.server.api.exception.InvalidUserException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.intf.security.SecurityAdapter;

/**
 * This class provide remote security service.
 * Every call is delegated to the wrapped SecurityAdapter.
 * 
 */
public class SecurityAdapterRemoteImpl implements SecurityAdapter {
	/**
	 * Every method forwards to this adapter. It is never checked for null, so a null passed to the
	 * constructor fails on the first call.
	 */
	private SecurityAdapter adapter = null;

	public SecurityAdapterRemoteImpl(SecurityAdapter adapter) throws RemoteException {
		super();
		this.adapter = adapter;
	}

	/**
	 * change a user's password.
	 *
	 * @param host host address
	 * @param loginName login Name
	 * @param oldPassword old password
	 * @param newPassword new password
	 * @param operationCode for different usage
	 * @return return 
	 * @throws RemoteException 
	 */
	public String changePassword(String host, String loginName, String oldPassword, String newPassword,
			String operationCode) throws RemoteException {
		// Arguments keep this method's order, old before new; any reordering is up to the wrapped
		// adapter.
		return adapter.changePassword(host, loginName, oldPassword, newPassword, operationCode);
	}

	/**
	 * like changePassword
	 * 
	 * @param host host address
	 * @param loginName login Name
	 * @param oldPassword old password
	 * @param newPassword new password
	 * @param operationCode for different usage
	 * @return return 
	 * @throws RemoteException and InvalidPasswordException
	 */
	public String changePasswordEx(String host, String loginName, String oldPassword, String newPassword, String operationCode)
			throws RemoteException, InvalidPasswordException {
		return adapter.changePasswordEx(host, loginName, oldPassword, newPassword, operationCode);
	}

	/**
	 * judge if user have this permission. now use this interface for resource permission 
	 * check.
	 *
	 * @param host host address
	 * @param loginName the user name used to login
	 * @param resourceName the resource want to check
	 * @param resourceType select type
	 * @param popedom the action want to operation
	 * @return true: have the permission, otherwise, false
	 * @throws RemoteException 
	 */
	public boolean isPermissionOk(String host, String loginName, String resourceName, int resourceType, String popedom)
			throws RemoteException {
		// Resource type and popedom are forwarded untouched; parsing and the type selection happen
		// in the wrapped adapter.
		return adapter.isPermissionOk(host, loginName, resourceName, resourceType, popedom);
	}
    	 
	/**
	 * if user have this permission to some function.
	 *
	 * @param host host address
	 * @param loginName the user name used to login
	 * @param privilege the action want to operation
	 * @return true: have the permission, otherwise, false
	 */
	public boolean checkPrivilege(String host, String loginName, String privilege) throws RemoteException {
		// This declares RemoteException, unlike SecurityAdapterImpl's version, so callers going
		// through this wrapper must handle it.
		return adapter.checkPrivilege(host, loginName, privilege);
	}

	/**
	 * judge if loginName and password is valid for current system
	 *
	 * @param host host address
	 * @param loginName the user name used to login
	 * @param password password is a string, readable. need security protect
	 * @return true: pass
	 * @throws RemoteException 
	 */
	public boolean isValidUser(String host, String loginName, String password) throws RemoteException {
		return adapter.isValidUser(host, loginName, password);
	}

	public boolean isValidUserEx(String host, String loginName, String password) throws RemoteException,
			InvalidUserException {
		return adapter.isValidUserEx(host, loginName, password);
	}

	/**
	 *like above method, provide Administrator valid check
	 *
	 * @param host host address
	 * @param loginName the user name used to login
	 * @param password password is a string, readable. need security protect
	 * @return true: user info exist and match in system
	 * @throws RemoteException 
	 */
	public boolean isValidAdminUser(String host, String loginName, String password) throws RemoteException {
		return adapter.isValidAdminUser(host, loginName, password);
	}

	public boolean isValidAdminUserEx(String host, String loginName, String password) throws RemoteException,
			InvalidUserException {
		return adapter.isValidAdminUserEx(host, loginName, password);
	}

	/**
	 * judge if user is Organization Administrator
	 *
	 * @param host host address
	 * @param loginName the user name used to login
	 * @return true: user info exist and is Organization Administrator
	 * @throws RemoteException 
	 */
	public boolean isOrganizationAdminUser(String host, String loginName)
			throws RemoteException {
		return adapter.isOrganizationAdminUser(host, loginName);
	}

	/**
	 * like above method, provide Organization Administrator valid check
	 *
	 * @param host host address
	 * @param loginName the user name used to login
	 * @param password password is a string, readable. need security protect
	 * @return true: user info exist and match in system
	 * @throws RemoteException 
	 */
	public boolean isValidOrganizationAdminUser(String host, String loginName, String password)
			throws RemoteException {
		return adapter.isValidOrganizationAdminUser(host, loginName, password);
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
		return adapter.isAdminUser(host, loginName);
	}

	/**
	 * get login password by user name.
	 *
	 * @param host host address
	 * @param loginName login Name
	 * @return return password
	 * @throws RemoteException 
	 */
	public String getPassword(String host, String loginName) throws RemoteException {
		// Returns whatever the wrapped adapter gives; with SecurityAdapterImpl that is null for an
		// unknown user.
		return adapter.getPassword(host, loginName);
	}

	/**
	 * get all user name in user manager.
	 *
	 * @param host host address
	 * @return Vector : all user in user handler
	 * @throws RemoteException 
	 */
	public Vector getUserNames(String host) throws RemoteException {
		return adapter.getUserNames(host);
	}

	/**
	 * get user audit state bit and pass specify bit value, calculate out current state
	 *
	 * @param host host address
	 * @return boolean
	 * @throws RemoteException 
	 */
	public boolean getAuditState(String host, String loginName, int modeCond, boolean enableState) throws RemoteException {
		// With SecurityAdapterImpl as the wrapped adapter, an unknown user yields false.
		return adapter.getAuditState(host, loginName, modeCond, enableState);
	}

	/**
	 * get role info by provide name.
	 *
	 * @param roleName role name
	 * @return Role information
	 */
	public BaseRole getRole(String roleName) throws RemoteException {
		// Lookups by name take no host, matching the wrapped adapter's signatures.
		return adapter.getRole(roleName);
	}

	/**
	 * get user info by provide name.
	 *
	 * @param userName user name
	 * @return indeed User information
	 */
	public BaseUser getUser(String userName) throws RemoteException {
		return adapter.getUser(userName);
	}

	/**
	 * get group info by provide name.
	 *
	 * @param groupName group name
	 * @return indeed Group information
	 */
	public BaseGroup getGroup(String groupName) throws RemoteException {
		return adapter.getGroup(groupName);
	}

	/**
	 * get all users in specify domain
	 *
	 * @param host host address
	 * @return all users
	 */
	public Vector getAllUsers(String host) throws RemoteException {
		return adapter.getAllUsers(host);
	}

	/**
	 * get all roles in current domain
	 *
	 * @param host host address
	 * @return indeed Role information
	 */
	public Vector getAllRoles(String host) throws RemoteException {
		return adapter.getAllRoles(host);
	}

	/**
	 * get all groups in current domain
	 *
	 * @param host host address
	 * @return indeed Group information
	 */
	public Vector getAllGroups(String host) throws RemoteException {
		return adapter.getAllGroups(host);
	}

	/**
	 * check if user is expired.
	 *
	 * @param host host address
	 * @param userName user name
	 * @return true: expired, false: in active
	 */
	public boolean checkExpire(String host, String userName) throws RemoteException {
		return adapter.checkExpire(host, userName);
	}

	/**
	 * get group's user name list which has group
	 *
	 * @param host host address
	 * @param groupName group name
	 * @return all users' name set
	 */
	public Vector getUserNamesByGroup(String host, String groupName) throws NoSuchGroupException, RemoteException {
		return adapter.getUserNamesByGroup(host, groupName);
	}

	/**
	 * get all user by specify role.
	 *
	 * @param host host address
	 * @param roleName role name
	 * @return all users' name set
	 */
	public Vector getUserNamesByRole(String host, String roleName) throws NoSuchRoleException, RemoteException {
		return adapter.getUserNamesByRole(host, roleName);
	}

	/**
	 * get all user by refered role.
	 *
	 * @param host host address
	 * @param roleName role name
	 * @return all users' name set
	 */
	public Vector getAllUserNamesByReferedRole(String host, String roleName) throws NoSuchRoleException, NoSuchGroupException, RemoteException {
		// Declares RemoteException alongside the lookup exceptions, which SecurityAdapterImpl's
		// version does not.
		return adapter.getAllUserNamesByReferedRole(host, roleName);
	}

	/**
	 * get all contained users of group.
	 *
	 * @param host host address
	 * @param groupName group name
	 * @return all users' name set
	 * @throws RemoteException 
	 */
	public Vector getAllContainedUserNamesByGroup(String host, String groupName) throws NoSuchGroupException, RemoteException {
		// Declares RemoteException alongside NoSuchGroupException, which SecurityAdapterImpl's
		// version does not.
		return adapter.getAllContainedUserNamesByGroup(host, groupName);
	}

	public JOrganization[] getAllOrganizations() throws RemoteException {
		return adapter.getAllOrganizations();
	}

}

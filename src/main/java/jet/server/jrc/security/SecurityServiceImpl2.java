/*
 * Implements SecurityService by handing credential checks and password changes to an
 * AuthenticationProvider, and permission and privilege checks to an AuthorizationProvider, passing
 * its fixed domain on each call. User lookups build a UserImpl from the name alone. The remaining
 * role, group, ACL and organization methods return null, empty results, false, true or -1 without
 * consulting either provider. The constructor wraps this service in a SecurityDataImplForAPI, so
 * the security data's admin checks and lookups call back into this class.
 */
package jet.server.jrc.security;

import java.security.acl.NotOwnerException;
import java.security.acl.Permission;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.server.api.admin.security.JOrganization;
import jet.server.api.custom.security.AuthenticationProvider;
import jet.server.api.custom.security.AuthorizationProvider;
import jet.server.api.exception.InvalidUserException;
import jet.server.api.exception.NoSuchAclException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchOrganizationException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.OrganizationExistsException;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.Version;
import jet.server.intf.security.ExSecurityData;
import jet.server.intf.security.Group;
import jet.server.intf.security.PrincipalListener;
import jet.server.intf.security.Role;
import jet.server.intf.security.SecurityService;
import jet.server.intf.security.User;
import jet.server.log.ServiceLogger;

/**
 * Security service that delegates to the given authentication and authorization providers.
 *
 */
public class SecurityServiceImpl2 implements SecurityService {
	private AuthenticationProvider authenticationProvider = null;
	private AuthorizationProvider authorizationProvider = null;
	/**
	 * Holds the most recently registered listener; each addPrincipalListener call replaces the
	 * previous one.
	 */
	private PrincipalListener principalListener = null;
	private String domain = null;
	private ExSecurityData securityData = null;
	public SecurityServiceImpl2(String domain, AuthenticationProvider provider, AuthorizationProvider authorizationProvider)
	{
		this.domain = domain;
		this.authenticationProvider = provider;
		this.authorizationProvider = authorizationProvider;
		// SecurityDataImplForAPI's constructor only stores the reference, so handing over this
		// before construction ends calls nothing on it.
		securityData = new SecurityDataImplForAPI(this);
	}
	public boolean isValidUser(String username, String password) {
		return authenticationProvider.isValidUser(domain, username, password);
	}

	public boolean isValidUserEx(String username, String password)
			throws InvalidUserException {
		// Unlike isValidUser this never asks the provider, so it reports false for any user and
		// never throws InvalidUserException.
		return false;
	}

	public boolean isAdminUser(String username) {
		return (authenticationProvider.isAdminUser(domain, username));
	}

	public User getUser(String username) throws NoSuchUserException {
		// No lookup happens, so any name, known or not, yields a UserImpl and NoSuchUserException
		// is never thrown.
		return new UserImpl(username);
	}

	public User getIntegrityUser(String username) throws NoSuchUserException {
		return new UserImpl(username);
	}

	public Vector getAllUsers() {
		// Because this returns null, SecurityDataImplForAPI.getAllUsers also returns null even for
		// admin callers; getRole below likewise makes its getRole return null without logging.
		return null;
	}

	public Vector getUsersByRole(String rolename) throws NoSuchRoleException {
		return null;
	}

	public Role getRole(String rolename) throws NoSuchRoleException {
		return null;
	}

	public Vector getAllRoles() {
		return null;
	}

	public Vector getRolesByUser(String username) throws NoSuchUserException {
		return null;
	}

	/**
	 * Checks the old password and admin status before the provider changes the password, and
	 * otherwise returns an error key string in place of the provider's result. When isAdmin is
	 * false, username must equal authusername, the old password must be valid for it, and it must
	 * be an admin. When isAdmin is true, the same two checks apply to username without comparing
	 * it to authusername.
	 */
	public String changePassword(boolean isAdmin, String username,
			String oldpassword, String authusername, String newpassword)
			throws NoSuchUserException {
		String ret = null;
		if(!isAdmin)
        {
            // The user must same as the current user
            // The user must valid
            boolean sameUser = username.equals(authusername);
            // The && chain stops early. For username "a" and authusername "b", sameUser is false,
            // so neither isValidUser nor isAdminUser is called and the no-power error key is
            // returned.
            boolean valid = sameUser && this.isValidUser(username, oldpassword);
            boolean admin = valid && this.isAdminUser(username);

            if( sameUser && valid && admin)
            {
            	ret = authenticationProvider.changePassword(domain, username, authusername, oldpassword, newpassword);
            }
            else
            {
                ret = "SECURITY_ERR_27_USER_NO_POWER_CHANGE_PS";
            }
        }
        else
        {
            // The checks use username, not authusername, so the named account itself must hold the
            // old password and admin rights.
            boolean valid = this.isValidUser(username, oldpassword);
            boolean admin = valid && this.isAdminUser(username);
            if( valid && admin)
            {
            	ret = authenticationProvider.changePassword(domain, username, authusername, oldpassword, newpassword);
            }
            else
            {
                ret = "SECURITY_ERR_28_NOT_ADMIN";
            }
        }
        return ret;
	}

	public String changePasswordEx(boolean isAdmin, String username,
			String oldpassword, String authusername, String newpassword)
			throws NoSuchUserException {
		// Same rules and results as changePassword.
		return changePassword(isAdmin, username, oldpassword, authusername, newpassword);
	}

	public boolean getAuditState(String type, int repositoryTag, boolean logIO)
			throws NoSuchUserException {
		return false;
	}

	public Vector getAllUsersName() {
		// Returns an empty Vector while getAllRolesName and most other list methods return null,
		// so callers must handle both.
		return new Vector();
	}

	public Vector getAllRolesName() {
		return null;
	}

	public void addPrincipalListener(PrincipalListener listener) {
		principalListener = listener;
	}

	public Vector getReferUsers(String rolename) throws NoSuchUserException {
		return null;
	}

	public Vector getReferRoles(String username) throws NoSuchUserException {
		return null;
	}

	public boolean checkPermission(String path, int id, String actionType,
			Permission perm) {
		// Logs the path, id, action type, permission and outcome as a debug message before
		// returning the provider's answer.
		boolean isPermissionOk = this.authorizationProvider.isPermissionOk(domain, actionType, path, id, perm);
		
		ServiceLogger.logDebug(6630001, new Object[]{path,String.valueOf(id),actionType,perm,String.valueOf(isPermissionOk)}, 6);
        return isPermissionOk;
	}

	public boolean checkPermission(Node res, String actionType, Permission perm) {
		// Stays -1 for any node that is not a version, and the provider receives that -1 as the
		// id.
		int vid = -1;
        boolean isVersion = false;

        //check if it is a version node:
        if(res.getNodeType() == Node.VERSION)
        {
            isVersion = true;
            vid = ((Version)res).getVersionNumber();
        }
        int resid = 0;   
        boolean isPermissionOk = false;
        
        // Example: version 3 of a node passes the parent node's path with id 3, while a
        // non-version node passes its own path with id -1.
        if(isVersion)
        {   
        	// a version is checked against its parent's path
        	isPermissionOk = this.authorizationProvider.isPermissionOk(domain, actionType, res.getParent().getAbsolutePath(), vid, perm);       	
        	ServiceLogger.logDebug(6630002, new Object[]{res.getParent().getAbsolutePath(),actionType,perm,String.valueOf(isPermissionOk)}, 6);
        }
        else
        {
        	isPermissionOk = this.authorizationProvider.isPermissionOk(domain, actionType, res.getAbsolutePath(), vid, perm);
        	ServiceLogger.logDebug(6630002, new Object[]{res.getAbsolutePath(),actionType,perm,String.valueOf(isPermissionOk)}, 6);
        }
      
        return isPermissionOk;
	}

	public boolean checkPrivilege(String username, String privilege) {
		// Privilege checks go to the authorization provider with the fixed domain.
		return authorizationProvider.checkPrivilege(domain, username, privilege);
	}

	public void clearPermissions(Node res) {
	}

	public Hashtable[] getPermissions(Node res) {
		return null;
	}

	public Hashtable[] getAccessPermissions(Node res) throws NotOwnerException,
			NoSuchAclException {
		return new Hashtable[0];
	}

	public int setPermissions(Node res, String type, Hashtable[] permentries)
			throws NoSuchAclException, NotOwnerException, AclExistException {
		// Reports -1 and stores nothing; no permissions are written by this class.
		return -1;
	}

	public void setAccessPermissions(Node res, String type,
			Hashtable[] permentries) throws NoSuchAclException {
	}

	public boolean removeUserPermissions(Node res, String name)
			throws NoSuchAclException, NoSuchAclEntryException {
		return false;
	}

	public boolean removeRolePermissions(Node res, String name)
			throws NoSuchAclException, NoSuchAclEntryException {
		return false;
	}

	public boolean removeGroupPermissions(Node res, String name)
			throws NoSuchAclException, NoSuchAclEntryException {
		return false;
	}

	public int getDefaultAclID() {
		return 0;
	}

	public ExSecurityData getSecurityData() {
		// Returns the single SecurityDataImplForAPI built in the constructor, the same instance on
		// every call.
		return securityData;
	}

	public Vector getUsersNameByRole(String rolename)
			throws NoSuchRoleException {
		return null;
	}

	public Vector getRolesNameByUser(String username)
			throws NoSuchUserException {
		return null;
	}

	public Group getGroup(String groupname) throws NoSuchGroupException {
		return null;
	}

	public Vector getAllGroups() {
		return null;
	}

	public Vector getGroupsNameByUser(String username)
			throws NoSuchUserException {
		return null;
	}

	public Vector getUsersNameByGroup(String groupname)
			throws NoSuchGroupException {
		return null;
	}

	public Vector getAllGroupsName() {
		return null;
	}

	public Vector getReferGroups(String username) throws NoSuchUserException {
		return null;
	}

	public String getPassword(String username) throws NoSuchUserException {
		return null;
	}

	public boolean isExpired(String username) {
		return false;
	}

	public boolean isEditing(int status) {
		// Reports true for any status value.
		return true;
	}

	public String[] getAllInheritRoleNames(String name)
			throws NoSuchUserException {
		return new String[0];
	}

	public String[] getAllInheritGroupNames(String name)
			throws NoSuchUserException {
		return new String[0];
	}

	public Vector getAllUserNamesByReferedRole(String name)
			throws NoSuchRoleException, NoSuchGroupException {
		return new Vector();
	}

	public Vector getAllContainedUserNamesByGroup(String name)
			throws NoSuchGroupException {
		return new Vector();
	}

	public JOrganization getOrganization(String group) {
		return null;
	}

	public List getOrganizations() {
		return null;
	}

	public String addOrganization(String group, String description, int type,
			String dir) throws OrganizationExistsException {
		return null;
	}

	public String updateOrganization(String group, String description,
			int type, String dir) throws NoSuchOrganizationException {
		return null;
	}

	public String removeOrganization(String group, String operator)
			throws NoSuchOrganizationException {
		return null;
	}
	public List getAllUsers(String group) throws NoSuchOrganizationException {
		return null;
	}
	public List getAllRoles(String group) throws NoSuchOrganizationException {
		return null;
	}

	public List getAllGroups(String group) throws NoSuchOrganizationException {
		return null;
	}
	public boolean isOrganizationAdminUser(String group) {
		return false;
	}
	public boolean isAdminUser(Node res, String username) {
		// Answers false for every input, unlike isAdminUser(String), which asks the authentication
		// provider.
		return false;
	}
	public List getAllParentRolesNameByUser(String username) {
		return null;
	}
	public List getAllParentGroupsNameByUser(String username) {
		return null;
	}
}

/*
 * Acts as the server's security front end: it checks users' credentials (locally or through LDAP,
 * with optional auto-import), checks permissions on repository nodes, and manages users, roles,
 * groups, organizations, ACLs and path privileges. The constructor builds one manager per
 * principal kind over a single shared cached security data object and takes the authentication and
 * authorization providers from that same object; most public methods delegate to one of these.
 * Organization scoping relies on the "org\name" principal form: names are parsed into an
 * organization part and a short name, prefixes are stripped when principals are created, and
 * listings are filtered so organization users see only their own organization. Inheritance queries
 * resolve role, group and parent links by name and walk them recursively.
 */
package jet.server.jrc.security;

import java.security.Principal;
import java.security.acl.NotOwnerException;
import java.security.acl.Permission;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.cs.jacl.JAcl;
import jet.server.ServerEnv;
import jet.server.api.Permissions;
import jet.server.api.admin.AdvancedPasswordRule;
import jet.server.api.admin.cfg.ConfigurationLDAP;
import jet.server.api.admin.security.JOrganization;
import jet.server.api.custom.security.AuthenticationProvider;
import jet.server.api.custom.security.AuthorizationProvider;
import jet.server.api.exception.GroupExistsException;
import jet.server.api.exception.InUseException;
import jet.server.api.exception.InvalidPasswordException;
import jet.server.api.exception.InvalidUserException;
import jet.server.api.exception.NoSuchAclException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchOrganizationException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.OrganizationExistsException;
import jet.server.api.exception.RoleExistsException;
import jet.server.api.exception.UserExistsException;
import jet.server.api.http.HttpUtil;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.Version;
import jet.server.intf.security.ExSecurityData;
import jet.server.intf.security.Group;
import jet.server.intf.security.PrincipalListener;
import jet.server.intf.security.Role;
import jet.server.intf.security.SecurityProvider;
import jet.server.intf.security.SecurityService;
import jet.server.intf.security.SecurityWebUIController;
import jet.server.intf.security.User;
import jet.server.jrc.resource.VersionImpl;
import jet.server.jrc.security.admin.JOrganizationImpl;
import jet.server.jrc.security.cache.CachedSecurityDataImpl;
import jet.server.jrc.security.custom.SecurityListenerSynImpl;
import jet.server.jrc.security.custom.db.SecurityDBEnv;
import jet.server.jrc.security.ldap.LDAPData;
import jet.server.jrc.security.ldap.intf.LDAPGroup;
import jet.server.jrc.security.ldap.intf.LDAPUser;
import jet.server.log.ServiceLogger;
import jet.server.util.StringUtils;
import jet.util.MiscTools;

/**
 * One instance serves one security name, and every provider call made here passes that name along
 * as its first argument.
 */
public class SecurityServiceImpl implements SecurityService, SecurityProvider {
	
	/**
	 * All five managers are created in the constructor on top of the same secData object and are
	 * never reassigned afterwards.
	 */
	UserManager userManager = null;
	RoleManager roleManager = null;
	AclManager aclManager = null;
	GroupManagerImpl groupManager = null;
	OrganizationManager orgManager=null;
	
	/**
	 * Shared cached data: getUser, getOrganization and the getAllParent* walkers read it directly,
	 * whereas getIntegrityUser and most mutations go through the managers.
	 */
	CachedSecurityDataImpl secData = null;
	
	/**
	 * Stays null when the two-argument constructor is used; isEditing then always answers false.
	 */
	SecurityWebUIController securityWebUIController = null;
	
	/**
	 * Static, so every instance shares this table; removeKey is the only method here that touches
	 * it.
	 */
	private static Hashtable removedKeys = new Hashtable();
	private String securityName;
	/**
	 * Both providers come from secData at construction time; authProvider handles credentials,
	 * passwords and admin checks, and authzProvider handles privilege and permission decisions.
	 */
	private AuthenticationProvider authProvider;
	private AuthorizationProvider authzProvider;

	/**
	 * Builds one data manager per principal kind over secData with the UI controller, wraps each
	 * one in its manager (userManager also gets a fresh password rule), then fetches both
	 * providers. The synchronization listener is bound to the same secData and registered with the
	 * authentication provider. secData must therefore return a non-null authentication provider,
	 * or the final call fails with a NullPointerException.
	 */
	public SecurityServiceImpl(String securityName, ExCachedSecurityDataImpl secData, 
			SecurityWebUIController securityWebUIController) {
		this.securityName = securityName;
		this.secData = secData;
		this.securityWebUIController = securityWebUIController;
		
		SecurityListenerSynImpl synListener = new SecurityListenerSynImpl(secData);

		UserDataManager userData = new UserDataManager(secData, securityWebUIController);
		RoleDataManager roleData = new RoleDataManager(secData, securityWebUIController);
		AclDataManager aclData = new AclDataManager(secData, securityWebUIController);
		GroupDataManager groupData = new GroupDataManager(secData, securityWebUIController);
		
		AdvancedPasswordRuleImpl passwordRule = new AdvancedPasswordRuleImpl();

		groupManager = new GroupManagerImpl(groupData);
		userManager = new UserManager(userData, passwordRule);
		roleManager = new RoleManager(roleData);
		aclManager = new AclManager(aclData, secData);
		orgManager=new OrganizationManager(secData, securityWebUIController);
		
		this.authProvider = secData.getAuthenticationProvider();
		this.authzProvider = secData.getAuthorizationProvider();
		
		authProvider.addSecurityListener(synListener);
	}
	
	/**
	 * Same wiring as the other constructor, but the data managers and the organization manager get
	 * no UI controller, so securityWebUIController stays null.
	 */
	public SecurityServiceImpl(String securityName, ExCachedSecurityDataImpl secData) {
		this.securityName = securityName;
		this.secData = secData;
		
		SecurityListenerSynImpl synListener = new SecurityListenerSynImpl(secData);

		UserDataManager userData = new UserDataManager(secData);
		RoleDataManager roleData = new RoleDataManager(secData);
		AclDataManager aclData = new AclDataManager(secData);
		GroupDataManager groupData = new GroupDataManager(secData);
		
		AdvancedPasswordRuleImpl passwordRule = new AdvancedPasswordRuleImpl();
		
		groupManager = new GroupManagerImpl(groupData);
		userManager = new UserManager(userData, passwordRule);
		roleManager = new RoleManager(roleData);
		aclManager = new AclManager(aclData, secData);
		orgManager=new OrganizationManager(secData);
		
		
		this.authProvider = secData.getAuthenticationProvider();
		this.authzProvider = secData.getAuthorizationProvider();
		
		authProvider.addSecurityListener(synListener);
	}
	
	/**
	 * When the server runs without security, every privilege is granted. Otherwise the
	 * authorization provider decides for this security name.
	 */
	public boolean checkPrivilege(String privilege, String identity) {
		if(!ServerEnv.needSecurity())
			return true;
		return authzProvider.checkPrivilege(securityName, privilege, identity);
	}
	
	/**
	 * Grants admin status on a node only when the principal and the node belong to the same
	 * organization. The principal name is split into its organization and display name, and the
	 * node path is split into its organization and the rest. If both organization parts match and
	 * are null, the global admin check applies; if they match and name an organization, the user
	 * must be that organization's admin. A mismatch, such as an organization user on a global
	 * node, yields false.
	 */
	public boolean isAdminUser(Node node, String principalDisplayName) {
		String nodePath = node.getAbsolutePath();
		String pripalDisplayNames[] = CSUtil.parsePrincipalDisplayName(principalDisplayName);//organization\displayName
    	String virtualPathNames[] = CSUtil.parseVirtualResourcePath(nodePath);
 
    	boolean isOrgAdminUser = false;
    	if(StringUtils.equals(virtualPathNames[0], pripalDisplayNames[0])) {
    		if(pripalDisplayNames[0] == null) 
    			isOrgAdminUser = this.isAdminUser(principalDisplayName);	
    		else
    			isOrgAdminUser = this.isOrganizationAdminUser(principalDisplayName);
    	}
    	
    	return isOrgAdminUser;
	}
	
	/**
	 * Checks run in order and stop at the first decisive one: security disabled, admin on this
	 * node, owner or creator of the node, ACL presence, organization boundary, and finally the
	 * authorization provider. The first three grant access at once. Anything that reaches the
	 * provider has passed all the earlier checks.
	 */
	public boolean checkPermission(Node node, String name, Permission perm) {
		
		/* if security not needed, return true (allow all access) */
		if(!ServerEnv.needSecurity())
			return true;

		if(isAdminUser(node, name))
			return true;
		
		if(node.isOwnerOrCreator(name))
			return true;
		
		// This may be an ancestor of node when node has no ACL of its own, or the parent of a
		// dynamic version.
		Node aclNode = resolveAclNode(node);

		// With the built-in provider, -1 here means no ACL was found even after walking up to the
		// root or a COMPONENT_LIB folder, so access is denied outright.
		if(aclNode.getAclID() == -1 && UserDataToolkit.useBuiltinAuthorizationProvider())
			return false;	//not allow access when ACL not inited
		
		// Index 0 of both arrays holds the organization part, which is null for principals and
		// paths outside any organization.
		String nodePath1[] = CSUtil.parsePrincipalDisplayName(name);
    	String nodePath2[] = CSUtil.parseVirtualResourcePath(node.getAbsolutePath());
    	
    	// An organization user is confined to its own organization. On a global node it may still
    	// be granted read-like permissions, but write, delete and grant are refused before the
    	// provider is asked.
    	if(nodePath1[0] != null) {
    		if(nodePath2[0] != null) {
    			if(!nodePath1[0].equals(nodePath2[0]))
    				return false;
    		} else {
    			if(perm.equals(Permissions.P_WRITE) || perm.equals(Permissions.P_DELETE) || perm.equals(Permissions.P_GRANT))
    				return false;
    		}
    	} else {
    		// A global (non-organization) user never gets access to an organization's node through
    		// this path; only the admin or owner checks above can grant it.
    		if(nodePath2[0] != null)
    			return false;
    	}
    	
		int versionNumber = -1;
		boolean isVersion = false;
		// For a version node, the provider is asked about the parent resource path together with
		// the version number. For any other node, the version number stays -1.
		if(aclNode.getNodeType() == Node.VERSION) {
			isVersion = true;
			versionNumber = ((Version)aclNode).getVersionNumber();
		}
		boolean result = false;
		if(isVersion) {
			result = authzProvider.isPermissionOk(securityName, name, aclNode.getParent().getAbsolutePath(), 
					versionNumber, perm);
			// The debug entry records the original node's path (its parent for versions), not the
			// resolved ACL node, together with the user, permission and outcome.
			ServiceLogger.logDebug(6630002, 
					new Object[]{node.getParent().getAbsolutePath(), name, perm, String.valueOf(result)},6);
		} else {
			result = authzProvider.isPermissionOk(securityName, name, aclNode.getAbsolutePath(), 
					versionNumber, perm);
			ServiceLogger.logDebug(6630002, 
					new Object[]{node.getAbsolutePath(), name, perm, String.valueOf(result)},6);
		}
		
		return result;
	}
	
	/**
	 * With the built-in provider, climbs from node toward the root until it reaches a node that
	 * has an ACL id, the root itself, or a path ending in "/COMPONENT_LIB"; those stop points keep
	 * the recursion finite. Independently of the provider, a dynamic version is replaced by its
	 * resolved parent, so it shares the ACL of the resource it belongs to.
	 */
	private Node resolveAclNode(Node node) {
		if(UserDataToolkit.useBuiltinAuthorizationProvider()) {
			if(node.getAclID() == -1 && !node.isRoot() && !node.getAbsolutePath().endsWith("/COMPONENT_LIB")) {
				return resolveAclNode(node.getParent());
			}
		}
		
		if(node.getNodeType() == Node.VERSION && node.isDynamic()) {
			node = resolveAclNode(node.getParent());
		}
		
		return node;
	}

	/**
	 * Turns an expired-account exception into a plain false, so callers cannot tell an expired
	 * account from wrong credentials.
	 */
	public boolean isValidUser(String user, String password) {
		try {
			return isValidUserEx(user, password);
		} catch (InvalidUserException e) {
			return false;
		}
	}
	
	/**
	 * Picks the validation route from the stored user's auth type. Unknown users can be created on
	 * the fly from LDAP when both LDAP support and auto-import are switched on. The LDAP
	 * configuration object is fetched on every call, even when the local route is taken.
	 */
	public boolean isValidUserEx(String user, String password) throws InvalidUserException {
		ConfigurationLDAP configLDAP = HttpUtil.getHttpRptServer().getAdminService().getConfigService().
			getConfigurationLDAP();
		
		/* is LDAP enabled */
		boolean isEnabled = false;
		// Each flag is on only when its property is exactly "true"; a missing or differently
		// spelled value leaves it off.
		String ldapEnabledStr = LDAPData.getProperty("enableLDAPSupport");
		if(ldapEnabledStr != null)
			isEnabled = ldapEnabledStr.equals("true");

		boolean allowAutoImport = false;
		String allowAutoImportStr = LDAPData.getProperty("enableAutoImportLDAPUser");
		if(allowAutoImportStr != null)
			allowAutoImport = allowAutoImportStr.equals("true");
		
		try {
			User userObj = getIntegrityUser(user);
			int userAuthType = userObj.getAuthType();
			// Auth types 0 and -1 use local validation, as does the built-in admin name (element 0
			// of the built-in admin credentials) whatever its stored type. Auth type 1 uses LDAP.
			// Any other type is rejected.
			if(userAuthType == 0
					|| userAuthType == -1
					|| user.equals(SecurityDBEnv.getBuiltinAdminUserPwd(securityName)[0])) {
				return validateUser(user, password);
			} else if(userAuthType == 1) {
				if(!isEnabled)
					return false;
				
				// For LDAP users the stored password field holds the directory DN. When it is
				// present it is used for a direct bind; when it is empty, the LDAP configuration
				// looks the user up by name.
				String dnString = userObj.getPassword();
				if(dnString != null && dnString.length() != 0)
					return configLDAP.isValidLDAPUserByDN(user, dnString, password);
				else
					return configLDAP.isValidLDAPUser(user, password);
			} else {
				return false;
			}
		} catch (NoSuchUserException e) {
			// autoImportLDAPUser returns null on success, which counts as a valid login; any other
			// return value is a message that is logged before the login is refused.
			if(isEnabled && allowAutoImport) {
				String s = configLDAP.autoImportLDAPUser(user, password);
				if(s == null) {
					return true;
				} else {
					ServiceLogger.logDebug(s);
					return false;
				}
			} else {
				return false;
			}
		}
	}
	
	/**
	 * The credential check runs first, and the expiry check follows regardless of its result. An
	 * expired account therefore throws InvalidUserException even when the password is correct,
	 * while a wrong password on an unexpired account simply returns false.
	 */
	private boolean validateUser(String user, String password) throws InvalidUserException 
	{
		boolean valid = false;
		valid = authProvider.isValidUser(securityName, user, password);
		if(isExpired(user)) {
			throw new InvalidUserException(630107, 
					new String[]{securityName, user},
					null,
					1);
		}
		return valid;
	}

	/**
	 * Decided entirely by the authentication provider for this security name; organization admins
	 * are handled separately by isOrganizationAdminUser.
	 */
	public boolean isAdminUser(String user) {
		return authProvider.isAdminUser(securityName, user);
	}

	
	/**
	 * Keys that are not present are ignored.
	 */
	public static void removeKey(String key) {
		if(removedKeys.containsKey(key))
			removedKeys.remove(key);
	}
	
	/**
	 * Reads the cached data rather than the user manager; the reserved system user name
	 * short-circuits to the shared static system user. Null or empty names and names with no
	 * cached user throw NoSuchUserException, each with its own message code.
	 */
	public User getUser(String userName) throws NoSuchUserException {
		if(userName == null || userName.length() == 0)
			throw new NoSuchUserException(630004);
		if(userName.equals("JReport_System_User"))
			return UserImpl.systemUser;
		
		User user = (User) secData.getUser(userName);
		if(user == null)
			throw new NoSuchUserException(630003,
				new Object[] { userName }, null);
		
		return user;
	}
	
	/**
	 * Same input rules as getUser, but the lookup goes through userManager instead of the cache.
	 * The password check, expiry check and organization listing all rely on this variant.
	 */
	public User getIntegrityUser(String userName) throws NoSuchUserException {
		if(userName == null || userName.length() == 0)
			throw new NoSuchUserException(630004);
		if(userName.equals("JReport_System_User"))
			return UserImpl.systemUser;
		
		return userManager.getUser(userName);
	}
	
	/**
	 * Copies the manager's enumeration into a new Vector and sorts it with UserComparator, so
	 * callers get a sorted snapshot they can modify freely.
	 */
	public Vector getAllUsers() {
		Vector users = new Vector();
		Enumeration userEnum = userManager.getAllUsers();
		while(userEnum.hasMoreElements())
			users.add(userEnum.nextElement());
		Sorter.sort(users, new UserComparator());
		return users;
	}
	
	public Vector getUsersNameByRole(String roleName) throws 
		NoSuchRoleException {
		return roleManager.getSubUserNames(roleName);
	}

	public Role getRole(String roleName) throws NoSuchRoleException {
		return roleManager.getRole(roleName);
	}
	
	public Vector getAllRoles() {
		Vector roles = new Vector();
		Enumeration roleEnum = roleManager.getAllRoles();
		while(roleEnum.hasMoreElements())
			roles.add(roleEnum.nextElement());
		Sorter.sort(roles, new RoleComparator());
		return roles;
	}
	
	public Vector getRolesNameByUser(String userName) throws 
		NoSuchUserException {
		return userManager.getParentRoleNames(userName);
	}
	
	public Group getGroup(String groupName) throws NoSuchGroupException {
		return groupManager.getGroup(groupName);
	}
	
	public Vector getAllGroups() {
		Vector grps = new Vector();
		Enumeration groupEnum = groupManager.getAllGroups();
		while(groupEnum.hasMoreElements())
			grps.add(groupEnum.nextElement());
		Sorter.sort(grps, new GroupComparator());
		return grps;
	}
	
	public Vector getGroupsNameByUser(String userName) throws NoSuchUserException {
		return getUser(userName).getGroupNames();
	}
	
	public Vector getUsersNameByGroup(String groupName) throws NoSuchGroupException {
		return getGroup(groupName).getUserNames();
	}
	
	/**
	 * Group names that no longer resolve are logged and skipped, so the result can be shorter than
	 * the user's list of group names.
	 */
	public Vector getGroupsByUser(String userName) throws NoSuchUserException {
		Vector groups = new Vector();
		Vector groupNames = getUser(userName).getGroupNames();
		for(int i = 0; i< groupNames.size(); i++) {
			String groupName = (String)groupNames.elementAt(i);
			try {
				groups.add(getGroup(groupName));
			} catch (NoSuchGroupException e) {
				ServiceLogger.logError(e);
			}
		}
		
		return groups;
	}
	
	/**
	 * Unlike the name-only variant, this builds User objects. Member names that do not resolve
	 * through the cache are logged and left out.
	 */
	public Vector getUsersByGroup(String groupName) throws NoSuchGroupException {
		Group group = groupManager.getGroup(groupName);
		Vector users = new Vector();
		Vector userNames = group.getUserNames();
		for(int i = 0; i< userNames.size(); i++) {
			String userName = (String)userNames.elementAt(i);
			try {
				users.add(getUser(userName));
			} catch (NoSuchUserException e) {
				ServiceLogger.logError(e);
			}
		}
		
		return users;
	}
	
	/**
	 * Role names that fail to resolve are logged and skipped rather than aborting the whole
	 * listing.
	 */
	public Vector getRolesByGroup(String groupName) throws NoSuchGroupException {
		Vector roles = new Vector();
		Vector roleNames = getGroup(groupName).getRoleNames();
		for(int i = 0; i< roleNames.size(); i++) {
			String roleName = (String)roleNames.elementAt(i);
			try {
				roles.add(getRole(roleName));
			} catch (NoSuchRoleException e) {
				ServiceLogger.logError(e);
			}
		}
		
		return roles;
	}
	
	public Vector getGroupsByRole(String roleName) throws NoSuchRoleException {
		Vector groups = new Vector();
		Vector groupNames = getRole(roleName).getGroupNames();
		for(int i = 0; i< groupNames.size(); i++) {
			String groupName = (String)groupNames.elementAt(i);
			try {
				groups.add(getGroup(groupName));
			} catch (NoSuchGroupException e) {
				ServiceLogger.logError(e);
			}
		}
		
		return groups;
	}
	
	/**
	 * Returns three tables. When the ACL is missing or access to it is refused, three empty tables
	 * are returned in place of null, so callers can index 0 to 2 without checks.
	 */
	public Hashtable [] getPermissions(Node node) {
		String resourcePath = node.getAbsolutePath();
		int versionNumber = -1;
		if(node.getNodeType() == Node.VERSION)
			versionNumber = ((VersionImpl)node).getVersionNumber();
		Hashtable [] permArray = new Hashtable [3];
		permArray [0] = new Hashtable();
		permArray [1] = new Hashtable();
		permArray [2] = new Hashtable();
		Hashtable [] returnArray = null;
		try {
			returnArray = aclManager.getPermssions(resourcePath, versionNumber);	
		} catch(NotOwnerException e) {
		} catch (NoSuchAclException e) {
		}
		
		return returnArray == null ? permArray : returnArray;
	}
	
	/**
	 * The version number is -1 unless node is a version; the ACL manager keys ACLs by path and
	 * version number.
	 */
	public int setPermissions(Node node, String owner, Hashtable [] perms) throws NoSuchAclException {
		String resourcePath = node.getAbsolutePath();
		int versionNumber = -1;
		if(node.getNodeType() == Node.VERSION)
			versionNumber = ((VersionImpl)node).getVersionNumber();
		return aclManager.setPermissions(resourcePath, versionNumber, perms);
	}
	
	/**
	 * Returns false instead of throwing when the named user does not exist; errors from the ACL
	 * itself still propagate.
	 */
	public boolean removeUserPermissions(Node node, String userName) throws NoSuchAclException,NoSuchAclEntryException{
		User user = null;
		try {
			user = getUser(userName);
		} catch(NoSuchUserException e) {
			return false;
		}
		String resourcePath = node.getAbsolutePath();
		int versionNumber = -1;
		if(node.getNodeType() == Node.VERSION)
			versionNumber = ((VersionImpl)node).getVersionNumber();
		return aclManager.removeAclEntry(resourcePath, versionNumber, user);
	}
	
	public boolean removeRolePermissions(Node node, String roleName) throws NoSuchAclException,NoSuchAclEntryException{
		Role role = null;
		try {
			role = getRole(roleName);
		} catch(NoSuchRoleException e) {
			return false;
		}
		String resourcePath = node.getAbsolutePath();
		int versionNumber = -1;
		if(node.getNodeType() == Node.VERSION)
			versionNumber = ((VersionImpl)node).getVersionNumber();
		return aclManager.removeAclEntry(resourcePath, versionNumber, role);
	}
	
	public boolean removeGroupPermissions(Node node, String groupName) throws NoSuchAclException,NoSuchAclEntryException{
		Group group = null;
		try {
			group = getGroup(groupName);
		} catch(NoSuchGroupException e) {
			return false;
		}
		String resourcePath = node.getAbsolutePath();
		int versionNumber = -1;
		if(node.getNodeType() == Node.VERSION)
			versionNumber = ((VersionImpl)node).getVersionNumber();
		return aclManager.removeAclEntry(resourcePath, versionNumber, group);
	}

	/**
	 * Returns true whatever the ACL manager does with the permissions.
	 */
	public boolean addAcl(String owner, String resourcePath, int versionNumber, Hashtable [] perms) {
		aclManager.setPermissions(resourcePath, versionNumber, perms);
		return true;
	}
	
	public JAcl getAclByID(int aclID) {
		return null;
	}
	
	public JAcl getAcl(String resourcePath, int versionNumber) throws NoSuchAclException, NotOwnerException {
		return aclManager.getAcl(resourcePath, versionNumber);
	}
	
	/**
	 * Changes the target user's password on behalf of the access user.
	 * 
	 * @return String errcode
	 * @throws NoSuchUserException 
	 * 
	 **/
	public String changePassword(boolean adminMode, String accessUser, String accessPwd, 
			String targetUser, String newPwd) throws NoSuchUserException {
		// In admin mode, an access user who is not a global admin may only act on a target in the
		// same organization. For example, "acme\ann" may not change a password for "other\bob",
		// while the two null organization parts of global users compare as equal here.
		if(adminMode && !isAdminUser(accessUser)
				&& !StringUtils.equals(CSUtil.parsePrincipalDisplayName(accessUser)[0], CSUtil.parsePrincipalDisplayName(targetUser)[0]))
			return "SVR_125";
		// In self-service mode, guest may never change a password, the caller's own credentials
		// must validate, and changing someone else's password also requires global admin. In admin
		// mode, the caller must be a global or organization admin and must still present valid
		// credentials.
		if(!adminMode) {
			if(accessUser.equals("guest")) {
				return "SECURITY_ERR_26_GUEST_NO_POWER_CHANGE_PS";
			}else if(!isValidUser(accessUser,accessPwd)) {
				return "SECURITY_ERR_USER_PASSWORD_CHANGE";
			}else if(!accessUser.equals(targetUser))
				if(!isAdminUser(accessUser))
					return "SECURITY_ERR_27_USER_NO_POWER_CHANGE_PS";
		} else {
			if(!isAdminUser(accessUser) && !isOrganizationAdminUser(accessUser))
				return "SVR_125";
			
			if(!isValidUser(accessUser,accessPwd)) {
				return "SECURITY_ERR_USER_PASSWORD_CHANGE";
			}
		}
		
		String ret=null;
		// Throws NoSuchUserException for an unknown target. LDAP-backed targets (auth type 1)
		// cannot have their password changed here.
		User target=userManager.getUser(targetUser);
		if(target.getAuthType()==1)
			return "SECURITY_ERR_NOT_CHANGE_LDAP_USER_PASSWORD";
		
		// The result is discarded; the call exists to throw NoSuchUserException when the access
		// user is unknown.
		userManager.getUser(accessUser);
		
		// Space or colon characters reject the password at once. When empty passwords are not
		// allowed, blank input gives SVR_27 and input shorter than the target's minimum length
		// gives SVR_32. For example, with a minimum of 6, "abc" yields SVR_32.
		if(MiscTools.containChar(newPwd," :")){
			return "SVR_26";
		}else if(!target.isEnableNullPS() && (newPwd==null || newPwd.trim().length()==0))
			ret="SVR_27";
		else if(!target.isEnableNullPS() && newPwd.length()<target.getMinPSLength())
			ret="SVR_32";
		
		// The provider is only called when no local check failed; its own return value, which is
		// null on success, becomes the result.
		if(ret==null){
			ret=authProvider.changePassword(securityName, accessUser, targetUser, accessPwd, newPwd);
		}
		
		// The management success event is logged only when the provider reported no error code.
		if(ret==null){
			ServiceLogger.logManageSuccessEvent(securityName, targetUser, 
					6630079, targetUser, 6);
		}
		
		return ret;
	}
	
	/**
	 * Changes the target user's password on behalf of the access user,
	 * validating the new password against the advanced password rule.
	 * 
	 * @return String errcode
	 * @throws NoSuchUserException 
	 * 
	 **/
	public String changePasswordEx(boolean adminMode, String accessUser,
			String accessPwd, String targetUser, String newPwd)
			throws NoSuchUserException, InvalidPasswordException {
		// Same checks as changePassword, except that there is no cross-organization check before
		// the mode branches and an extra advanced password rule is applied.
		if(!adminMode) {
			if(accessUser.equals("guest")) {
				return "SECURITY_ERR_26_GUEST_NO_POWER_CHANGE_PS";
			}else if(!isValidUser(accessUser,accessPwd)) {
				return "SECURITY_ERR_USER_PASSWORD_CHANGE";
			}else if(!accessUser.equals(targetUser))
				if(!isAdminUser(accessUser))
					return "SECURITY_ERR_27_USER_NO_POWER_CHANGE_PS";
		} else {
			if(!isAdminUser(accessUser) && !isOrganizationAdminUser(accessUser))
				return "SVR_125";
			
			if(!isValidUser(accessUser,accessPwd)) {
				return "SECURITY_ERR_USER_PASSWORD_CHANGE";
			}
		}
		
		String ret=null;
		User target=userManager.getUser(targetUser);
		if(target.getAuthType()==1)
			return "SECURITY_ERR_NOT_CHANGE_LDAP_USER_PASSWORD";
		
		userManager.getUser(accessUser);
		
		if(MiscTools.containChar(newPwd," :")){
			return "SVR_26";
		} else if(!target.isEnableNullPS() && (newPwd==null || newPwd.trim().length()==0)) {
			ret="SVR_27";
		} else if(!target.isEnableNullPS() && newPwd.length()<target.getMinPSLength()) {
			ret="SVR_32";
		}
		// The rule comes from userManager, which receives it at construction, so all calls
		// validate against the same rule object.
		AdvancedPasswordRule apw = userManager.getPasswordRule();
		
		String domain = null;
		String username = targetUser;
		{
			int index = targetUser.indexOf("\\");
			if(index>0){
				domain = targetUser.substring(0,index);
				username = targetUser.substring(index + 1);
			}
		}
		
		// The rule runs even when ret already holds SVR_27 or SVR_32, and it receives the access
		// user's current password together with the new one.
		apw.validate(domain,username,accessPwd,newPwd);
		
		if(ret==null){
			ret=authProvider.changePassword(securityName, accessUser, targetUser, accessPwd, newPwd);
		}
		
		if(ret==null){
			ServiceLogger.logManageSuccessEvent(securityName, targetUser, 
					6630079, targetUser, 6);
		}
		
		return ret;
	}

	/**
	 * Updates the non-event attributes of a user.
	 * 
	 * @return String errcode
	 * @throws NoSuchUserException 
	 * 
	 **/
	public String updateAttributes(String userName, String fullName, String description, String email,
			boolean enable, int type, Date lastModifyTime, boolean neverExpired,
			int pwdExpire, boolean allowNullPwd) throws NoSuchUserException {
		return userManager.updataAttributes(userName, fullName, description, email,
				enable, type, lastModifyTime, neverExpired, pwdExpire, allowNullPwd);
	}

	/**
	 * The organization is taken from the access user, not from the new user's name. Blank names
	 * give SVR_21, and an unknown organization gives SVR_105.
	 */
	public String addNewUser(String accessUserName, String userName, 
			String fullName, String description, String email,
			Date lastModifyTime, String ldapDn,
			boolean enable,
			int type,
			Date createTime,
			boolean neverExpired,
			int pwdExpire,
			boolean allowNullPwd
			) throws UserExistsException {
		if(userName == null || userName.trim().length() == 0)
			return "SVR_21";
		
		String orgPart[] = CSUtil.parsePrincipalDisplayName(accessUserName);
		JOrganizationImpl org = null;
		String userName2 = userName;
		if(orgPart[0] != null) {
			String orgName = orgPart[0];
			try {
				org = (JOrganizationImpl)getOrganization(orgName);
				int maxUsers = org.getMaxUserNumber();
				// A maximum of 0 or less means no limit. For example, with a maximum of 10 and 10
				// users already registered, the add is refused.
				if(maxUsers > 0 && maxUsers <= org.getUserAmount())
					return "SECURITY_ERR_104_FAIL_TO_ADD_USER";
			} catch (NoSuchOrganizationException e) {
				return "SECURITY_ERR_105_ORG_NOT_EXIST";
			}
			
			// "acme\ann" is stored as "ann" under organization acme, so names given with or
			// without the organization prefix end up the same. A name carrying a different
			// organization's prefix is kept as it is.
			if(userName.startsWith(orgName + "\\")) {
				userName2 = userName.substring(orgName.length() + 1);
			}
		}
		
		// The final false marks a locally created account; addLDAPUser passes true for imported
		// accounts.
		String errCode = userManager.addNewUser(
				(org == null) ? null : org.getName(), userName2, fullName, description,
				email, lastModifyTime, ldapDn,
				enable,
				type,
				createTime,
				neverExpired,
				pwdExpire,
				allowNullPwd,
				false);
		
		// This registers the name with the organization only when userManager returned no error
		// code.
		if(org != null && errCode == null) {
			org.addUser(userName2);
		}
		
		return errCode;
	}
	
	public String updataEvent(String accessUserName,boolean accessSuc,boolean accessFail,
			boolean mgmtSuc,boolean mgmtFail,boolean noAudit) throws NoSuchUserException {
		return userManager.updataEvent(accessUserName,accessSuc,accessFail,mgmtSuc,mgmtFail,noAudit);
	}
	
	/**
	 * Event type 0 means access events and 1 means management events; mSuccess selects the success
	 * or failure flag. A user marked noAudit is never audited, and any other event type is audited
	 * (true).
	 */
	public boolean getAuditState(String userName,int eventType,boolean mSuccess) throws NoSuchUserException {
		int ACCESS=0,MANAGE=1;
		User user=getUser(userName);
		if(user.isNoAudit())
			return false;
		boolean ok=true;
		if(eventType==ACCESS){
			if(mSuccess){
				ok=user.isAccessEventSuc();
			}else{
				ok=user.isAccessEventFail();
			}
		}else if(eventType==MANAGE){
			if(mSuccess){
				ok=user.isManagementEventSuc();
			}else{
				ok=user.isManagementEventFail();
			}
		}
		return ok;
	}
	
	public int getUserParentRolesCount(String userName) throws NoSuchUserException {
		return getUser(userName).getParentRoleNames().size();
	}
	
	public String addUserToParentRole(String userName, String roleName) 
		throws NoSuchRoleException, NoSuchUserException {
		return userManager.addUserToParentRole(userName, roleName);
	}
	
	/**
	 * Counts every direct member of the role: sub-roles, sub-users and referring groups. Indirect
	 * members reached through those are not counted.
	 */
	public int getRoleSubMembersCount(String roleName) throws NoSuchRoleException {
		Role role = getRole(roleName);
		int subUsersCount = role.getSubRoleNames().size();
		subUsersCount += role.getSubUserNames().size();
		return subUsersCount + role.getGroupNames().size();
	}
	
	/**
	 * Unlike getSubUsersByRole, a sub-role name that no longer resolves makes getRole throw, and
	 * that exception ends the whole call.
	 */
	public Vector getSubRolesByRole(String parentRoleName) throws NoSuchRoleException {
		Vector roles = new Vector();
		Vector subRoleNames = roleManager.getSubRoleNames(parentRoleName);
		Enumeration subRolesEnum = subRoleNames.elements();
		while(subRolesEnum.hasMoreElements()) {
			roles.add(getRole((String)subRolesEnum.nextElement()));
		}
		
		return roles;
	}
	
	/**
	 * Missing users are skipped silently, without logging.
	 */
	public Vector getSubUsersByRole(String parentRoleName) throws NoSuchRoleException {
		Vector users = new Vector();
		Vector subUserNames = roleManager.getSubUserNames(parentRoleName);
		
		Enumeration subUserEnum = subUserNames.elements();
		while(subUserEnum.hasMoreElements()) {
			User sub=null;
			try{
				sub=getUser((String)subUserEnum.nextElement());
			}catch(NoSuchUserException e){
				continue;
			}
			users.add(sub);
		}
		
		return users;
	}
	
	public Vector getSubUsersNameByRole(String parentRoleName) throws NoSuchRoleException {
		return roleManager.getSubUserNames(parentRoleName);
	}
    
	public Vector getAllUsersName() {
		Vector usersName = new Vector();
		Enumeration uVector = userManager.getAllUserNames();
		while(uVector.hasMoreElements())
			usersName.add(uVector.nextElement());
		
		return usersName;
	}

	public String addSubUserToRole(String userName, String roleName) 
		throws NoSuchRoleException, NoSuchUserException {
		return userManager.addUserToParentRole(userName, roleName);
	}

	public String addSubRoleToRole(String subRoleName, String roleName) 
		throws NoSuchRoleException {
		return roleManager.addRoleToParentRole(subRoleName, roleName);
	}

	/**
	 * Follows the same organization rules as addNewUser, without the user limit. Type 0 marks a
	 * locally created role; addLDAPGroup creates roles with type 1.
	 */
	public String addNewRole(String roleName, String description, String accessName) throws RoleExistsException {
		if(roleName == null || roleName.length() == 0)
			return "SECURITY_ERR_20_ROLE_NAME_NULL";
		
		String orgPart[] = CSUtil.parsePrincipalDisplayName(accessName);
		JOrganizationImpl org = null;
		String roleName2 = roleName;
		if(orgPart[0] != null) {
			String orgName = orgPart[0];
			try {
				org = (JOrganizationImpl)getOrganization(orgName);
			} catch (NoSuchOrganizationException e) {
				return "SECURITY_ERR_105_ORG_NOT_EXIST";
			}
			
			if(roleName.startsWith(orgName + "\\")) {
				roleName2 = roleName.substring(orgName.length() + 1);
			}
		}
		return roleManager.addNewRole((org == null) ? null : org.getName(), roleName2, description, 0);
	}

	public String removeRoleFromParentRole(String roleName, String parentRoleName) 
		throws NoSuchRoleException {
		return roleManager.removeRoleFromParentRole(roleName, parentRoleName);
	}

	public String removeUserFromParentRole(String userName, String parentRoleName) 
		throws NoSuchRoleException, NoSuchUserException {
		return userManager.removeUserFromParentRole(userName, parentRoleName);
	}

	/**
	 * The organization comes from the prefix of the deleted name. An unknown organization is
	 * logged, and the user is still removed.
	 */
	public String removeUser(String delUserName, String accessUserName) throws 
		NoSuchUserException, InUseException {
		if(delUserName == null || delUserName.trim().length() == 0)
			return "SVR_21";
		
		int index = delUserName.indexOf("\\");
		JOrganizationImpl org = null;
		if(index > 0) {
			String orgName = delUserName.substring(0, index);
			try {
				org = (JOrganizationImpl)getOrganization(orgName);
			} catch (NoSuchOrganizationException e) {
				ServiceLogger.logError(e, 3);
			}
		}
		
		// The organization's member list is updated once removeUser returns, whatever error code
		// it gives; only an exception from removeUser skips that update.
		String errcode = userManager.removeUser(delUserName);
		
		if(org != null) {
			org.removeUser(delUserName.substring(index + 1));
		}
		
		return errcode;
	}

	public String removeRole(String roleName) throws NoSuchRoleException, 
		InUseException {
		return roleManager.removeRole(roleName);
	}

	public Vector getAllRolesName() {
		Vector rolesName = new Vector();
		Enumeration rVector = roleManager.getAllRoleNames();
		while(rVector.hasMoreElements())
			rolesName.add(rVector.nextElement());
		
		return rolesName;
	}

	/**
	 * Unlike getAllRolesName and getAllUsersName, this list of names is sorted.
	 */
	public Vector getAllGroupsName() {
		Vector groupsName = new Vector();
		Enumeration uVector = groupManager.getAllGroupNames();
		while(uVector.hasMoreElements()){
			groupsName.add(uVector.nextElement());
		}
		Sorter.sort(groupsName, new NameComparator());
		return groupsName;
	}
	
	/**
	 * Roles named by the user that no longer resolve are skipped silently.
	 */
	public Vector getParentRolesByUser(String userName) throws NoSuchUserException {
		Vector parentRoles = new Vector();
		Vector parentRoleNames = getUser(userName).getParentRoleNames();
		
		Enumeration pRolesEnum = parentRoleNames.elements();
		while(pRolesEnum.hasMoreElements()) {
			Role role=null;
			try{
				role=roleManager.getRole((String)pRolesEnum.nextElement());
			}catch(NoSuchRoleException e){
				continue;
			}
			parentRoles.add(role);
		}
		
		return parentRoles;
	}

	public AclManager getAclManager() {return aclManager;}
	public RoleManager getRoleManager() {return roleManager;}
	public UserManager getUserManager() {return userManager;}
	
	public JAcl getDefaultAcl() throws NoSuchAclException{
		return aclManager.getDefaultAcl();
	}
	
	public void addPrincipalListener(PrincipalListener pl){
		secData.addPrincipalListener(pl);
	}
	
	/**
	 * Removes the ACL stored for the node's path and version number; version nodes carry their own
	 * number, all other nodes use -1.
	 */
	public void clearPermissions(Node node){
		String resourcePath = node.getAbsolutePath();
		int versionNumber = -1;
		if(node.getNodeType() == Node.VERSION)
			versionNumber = ((VersionImpl)node).getVersionNumber();
		aclManager.removeAcl(resourcePath, versionNumber);
	}
	
	/**
	 * LDAP users and users flagged never-expire do not expire. Otherwise the account expires once
	 * the current time passes the last modification time plus the expire count in days. For
	 * example, modified at noon with a count of 30, it expires just after noon 30 days later.
	 */
	private boolean isUserExpired(User user){
		boolean neverExpire=user.isNeverExpire();
		if(user.getAuthType() == 1)
			return false;
		if(neverExpire)
			return false;
		long lastTime=user.getLastModifyTime().getTime();
		int expireCount=user.getExpireTime();
		Calendar today= new GregorianCalendar();
		today.setTimeInMillis(System.currentTimeMillis());
		Calendar lastModify=new GregorianCalendar();
		lastModify.setTimeInMillis(lastTime);
		lastModify.add(Calendar.DATE,expireCount);

		if(today.after(lastModify))
			return true;
		return false;
	}
	
	/**
	 * An unknown user counts as expired, so validateUser would throw for it.
	 */
	public boolean isExpired(String userName) {
		User user=null;
		try{
			user=getIntegrityUser(userName);
		}catch(NoSuchUserException e){
			return true;
		}
		return isUserExpired(user);
	}
	
	public boolean isEditing(int category){
		if(securityWebUIController!=null){
			return securityWebUIController.isEditing(category);
		}else{
			return false;
		}
	}
	
	/**
	 * Collects every role the user inherits: each direct parent role with all of its ancestors,
	 * then each role of a direct group with its ancestors. Parent groups of the user's groups are
	 * not followed here. Duplicates are kept when two paths reach the same role.
	 */
	public String[] getAllInheritRoleNames(String userName) throws NoSuchUserException {
		LinkedList allRoleNames = new LinkedList();
		User user = getUser(userName);
		Vector parentRoleNames = user.getParentRoleNames();
		String parentRoleName;
		for(int i = 0; i < parentRoleNames.size(); i++) {
			parentRoleName = (String)parentRoleNames.elementAt(i);
			allRoleNames.add(parentRoleName);
			addParentRoleNames(parentRoleName, allRoleNames);
		}
		
		Vector groupNames = user.getGroupNames();
		String groupName;
		for(int i = 0; i < groupNames.size(); i++) {
			groupName = (String)groupNames.elementAt(i);
			addGroupRoleNames(groupName, allRoleNames);
		}
		
		String [] roleNamesArray = new String [allRoleNames.size()];
		allRoleNames.toArray(roleNamesArray);
		
		return roleNamesArray; 
	}
	
	/**
	 * Adds every ancestor of roleName depth-first. An unresolvable role is logged and its branch
	 * ends there.
	 */
	private void addParentRoleNames(String roleName, LinkedList allRoleNames) {
		Role role = null;
		
		try {
			role = getRole(roleName);
		} catch (NoSuchRoleException e) {
			ServiceLogger.logError(e);
			return;
		}
		
		if(role != null) {
			Vector parentRoleNames = role.getParentRoleNames();
			String parentRoleName;
			for(int i = 0; i < parentRoleNames.size(); i++) {
				parentRoleName = (String)parentRoleNames.elementAt(i);
				allRoleNames.add(parentRoleName);
				addParentRoleNames(parentRoleName, allRoleNames);
			}
		}
	}
	
	/**
	 * Adds the group's own roles and their ancestors; missing groups are logged and skipped.
	 */
	private void addGroupRoleNames(String groupName, LinkedList allRoleNames) {
		Group group = null;
		
		try {
			group = getGroup(groupName);
		} catch (NoSuchGroupException e) {
			ServiceLogger.logError(e);
			return;
		}
		
		if(group != null) {
			Vector roleNames = group.getRoleNames();
			String roleName;
			for(int i = 0; i < roleNames.size(); i++) {
				roleName = (String)roleNames.elementAt(i);
				allRoleNames.add(roleName);
				addParentRoleNames(roleName, allRoleNames);
			}
		}
	}
	
	/**
	 * Walks upward from each of the user's direct groups and returns the parent groups reached,
	 * depth-first. The direct groups themselves are added only when they are also the parent of
	 * another group in the walk.
	 */
	public String[] getAllInheritGroupNames(String userName) throws NoSuchUserException {
		LinkedList allGroupNames = new LinkedList();
		User user = getUser(userName);
		Vector parentGroupNames = user.getGroupNames();
		String parentGroupName;
		for(int i = 0; i < parentGroupNames.size(); i++) {
			parentGroupName = (String)parentGroupNames.elementAt(i);
			addParentGroupNames(parentGroupName, allGroupNames);
		}
		
		String [] groupNamesArray = new String [allGroupNames.size()];
		allGroupNames.toArray(groupNamesArray);
		
		return groupNamesArray; 
	}
	
	private void addParentGroupNames(String groupName, LinkedList allGroupNames) {
		Group group = null;
		
		try {
			group = getGroup(groupName);
		} catch (NoSuchGroupException e) {
			ServiceLogger.logError(e);
			return;
		}
		
		if(group != null) {
			Vector parentGroupNames = group.getParentGroupNames();
			String parentGroupName;
			for(int i = 0; i < parentGroupNames.size(); i++) {
				parentGroupName = (String)parentGroupNames.elementAt(i);
				allGroupNames.add(parentGroupName);
				addParentGroupNames(parentGroupName, allGroupNames);
			}
		}
	}
	
	/**
	 * Returns users referable from specific user's perspective.
	 * @param userName 
	 * @return Vector
	 * @throws NoSuchUserException
	 */
	
	public Vector getReferUsers(String userName) throws NoSuchUserException {
		Vector usersName = new Vector();
		NameComparator comparator = new NameComparator();
		boolean orgAdmin = isOrganizationAdminUser(userName);
		if(orgAdmin || isAdminUser(userName)) {
			Vector allUsersName = getAllUsersName();
			String currentOrg = "";
			// currentOrg holds "org\" for organization admins and stays "" otherwise, so the
			// removal below drops "org\admin" or the global "admin".
			if(orgAdmin) {
				currentOrg = CSUtil.parsePrincipalDisplayName(userName)[0] + "\\";
				// Iterates backwards so that removing by index does not shift entries that are
				// still to be checked.
				for(int j = (allUsersName.size() - 1); j >= 0; j--) {
					String userName1 = (String)allUsersName.get(j);
					if(!CSUtil.isBelongOrganization(userName1))
						allUsersName.remove(j);
				}
			}
			
			Enumeration userNames = allUsersName.elements();
			
			while(userNames.hasMoreElements()){
				usersName.addElement(userNames.nextElement());
			}
			usersName.remove(currentOrg + "admin");
			usersName.remove(userName);
			Sorter.sort(usersName, comparator);
			return filterByOrganization(usersName, userName, "admin");
		}else{
			// Iterates a copy of the user's group names. Groups that no longer resolve are
			// skipped, and the contains check keeps each member name only once.
			Vector tmpGroupVector=(Vector)getUser(userName).getGroupNames().clone();
			Enumeration groupNames=tmpGroupVector.elements();
			while(groupNames.hasMoreElements()){
				String groupName=(String)groupNames.nextElement();
				Group group=null;
				try {
					group=groupManager.getGroup(groupName);
				} catch (NoSuchGroupException e) {
					ServiceLogger.logDebug(6630066, 6);
					continue;
				}
				Enumeration userNames=group.getUserNames().elements();
				while(userNames.hasMoreElements()){
					String outName=(String)userNames.nextElement();
					if(!usersName.contains(outName) && !outName.equals(userName))
						usersName.add(outName);
				}
			}
			Sorter.sort(usersName, comparator);
			return filterByOrganization(usersName, userName, "admin");
		}
	}
	
	/**
	 * Returns roles referable from specific user's perspective
	 * @param userName
	 * @return Vector
	 * @throws NoSuchUserException
	 */
	public Vector getReferRoles(String userName) throws NoSuchUserException {
		userManager.getUser(userName);
		Vector rolesName = new Vector();
		NameComparator comparator = new NameComparator();
		
		rolesName = getAllRolesName();
		Enumeration roleNames = rolesName.elements();
		rolesName = new Vector();
		while(roleNames.hasMoreElements()){
			String tRoleName = (String)roleNames.nextElement();
			if(!tRoleName.equals("administrators"))
				rolesName.add(tRoleName);
		}
		Sorter.sort(rolesName, comparator);
		return filterByOrganization(rolesName, userName, "administrators");
	}
	
	/**
	 * Returns groups referable from specific user's perspective
	 * @param userName
	 * @return Vector
	 * @throws NoSuchUserException
	 */
	public Vector getReferGroups(String userName) throws NoSuchUserException {
		userManager.getUser(userName);
		Vector groupsName = new Vector();
		NameComparator comparator = new NameComparator();
		groupsName = getAllGroupsName();
		Enumeration groupNames = groupsName.elements();
		groupsName = new Vector();
		while(groupNames.hasMoreElements()) {
			String tGroupName = (String)groupNames.nextElement();
			groupsName.add(tGroupName);
		}
		Sorter.sort(groupsName, comparator);
		return filterByOrganization(groupsName, userName, "");
	}
	
	/**
	 * With multiple organizations disabled, the input Vector itself is returned unchanged;
	 * otherwise a new Vector is built.
	 */
	private Vector filterByOrganization(Vector elements, String userName, String owner){
		if(!ServerEnv.isEnableMultipleOrganization())
			return elements;

		Vector result = new Vector();
		String params[] = CSUtil.parsePrincipalDisplayName(userName);
		boolean noOrg = true;
		String org = null;
		boolean isAdminUser = false;
		// A user with an organization gets "org\" as the prefix to match. The admin check is only
		// evaluated for users without one.
		if(params[0] != null) {
			noOrg = false;
			org = params[0] + "\\";
		} else {
			isAdminUser = isAdminUser(userName);
		}
		
		String element = null;
		// Global users see only global elements, except global admins, who see everything.
		if(noOrg) {
			Enumeration enum1 = elements.elements();
			while(enum1.hasMoreElements()) {
				element = (String)enum1.nextElement();
				/* don't add organization user except administrator */
				if(isAdminUser || (!CSUtil.isBelongOrganization(element))) {
					result.add(element);
				}
			}
		} else {
			// For example, user "acme\bob" with owner "admin" keeps "acme\ann", drops
			// "acme\admin", and drops the global "ann".
			Enumeration enum1 = elements.elements();
			while(enum1.hasMoreElements()) {
				element = (String)enum1.nextElement();
				if(element.startsWith(org) && !element.equals(org + owner))
					result.add(element);
			}
		}
		
		return result;
	}
	
	/**
	 * Selects users with auth type 1, the type that isValidUserEx sends to LDAP validation.
	 */
	public Vector getImportedLDAPUsers(){
		Enumeration users=userManager.getAllUsers();
		Vector result=new Vector();
		User user=null;
		while(users.hasMoreElements()){
			user=(User)users.nextElement();
			if(user.getAuthType()==1)
				result.add(user);
		}
		return result;
	}
	
	public Vector getImportedLDAPUserNames(){
		Enumeration users=userManager.getAllUsers();
		Vector result=new Vector();
		User user=null;
		while(users.hasMoreElements()){
			user=(User)users.nextElement();
			if(user.getAuthType()==1)
				result.add(user.getName());
		}
		return result;
	}
	
	/**
	 * Selects roles of type 1, the type addLDAPGroup gives the roles it creates.
	 */
	public Vector getImportedLDAPRoles(){
		Enumeration roles=roleManager.getAllRoles();
		Vector result=new Vector();
		Role role=null;
		while(roles.hasMoreElements()){
			role=(Role)roles.nextElement();
			if(role.getType()==1)
				result.add(role);
		}
		return result;
	}
	
	public Vector getImportedLDAPRoleNames(){
		Enumeration roles=roleManager.getAllRoles();
		Vector result=new Vector();
		Role role=null;
		while(roles.hasMoreElements()){
			role=(Role)roles.nextElement();
			if(role.getType()==1)
				result.add(role.getName());
		}
		return result;
	}

	/**
	 * Selects groups of type 1, the type addLDAPGroup gives the groups it creates.
	 */
	public Vector getImportedLDAPGroups(){
		Enumeration groups=groupManager.getAllGroups();
		Vector result=new Vector();
		Group group=null;
		while(groups.hasMoreElements()){
			group=(Group)groups.nextElement();
			if(group.getType()==1)
				result.add(group);
		}
		return result;
	}

	public Vector getImportedLDAPGroupNames(){
		Enumeration groups=groupManager.getAllGroups();
		Vector result=new Vector();
		Group group=null;
		while(groups.hasMoreElements()){
			group=(Group)groups.nextElement();
			if(group.getType()==1)
				result.add(group.getName());
		}
		return result;
	}
	
	/**
	 * Returns null on success or when the user is already imported, and a localized message
	 * otherwise. The names admin and guest are reserved and can never be imported.
	 */
	public String addLDAPUser(LDAPUser ldapUser, boolean canCover){
		String userName=ldapUser.getName();
		if(userName==null){
			return JSvrResource.getMessage("SECURITY_ERR_30_LDAP_NULL_NAME");
		}else if(userName.equals("admin") || userName.equals("guest")){//user name equals admin or guest
			return JSvrResource.getMessage("SECURITY_ERR_31_IMPORTED_BUILDED_USER",
					new String[]{"admin","guest"});
		}else{
			try {
				// An existing user with auth type 1 counts as already imported and is left as it
				// is.
				User add=getIntegrityUser(userName);
				if(add.getAuthType()==1)
					return null;
				// An existing local account with the same name is replaced only when canCover is
				// true, by removing it first. If that account is still in use, InUseException
				// turns into a cannot-cover message.
				if(!canCover){//can not cover existed ldap user or non-ldap user with samename
					return JSvrResource.getMessage("SECURITY_ERR_32_LDAP_USER_EXIST");
				}else{//if exists any user account with samename, remove it at first...
					userManager.removeUser(userName);
				}
			} catch (InUseException e) {
				ServiceLogger.logDebug(6630067,userName, 6);
				return JSvrResource.getMessage("SECURITY_ERR_33_CAN_NOT_COVER",(Object)userName);
			} catch (NoSuchUserException e) {
				// The expected path for a new name: the lookup fails, the failure is logged, and
				// the import continues.
				ServiceLogger.logError(e, 3);
			}
			
			// Missing LDAP properties become empty strings, so the stored attributes are never
			// null.
			String full_name=ldapUser.getProperty("full_name");
			if(full_name==null)
				full_name="";
			String description=ldapUser.getProperty("description");
			if(description==null)
				description="";
			String email=ldapUser.getProperty("email");
			if(email==null)
				email="";
			Date lastModifyTime=new Date(System.currentTimeMillis());
			String ldapDn=ldapUser.getProperty("ldapuser_dn");
			if(ldapDn==null || ldapDn.trim().length()==0){
				ldapDn="";
			}
			// Imported accounts are enabled and never expire, so the 30-day expiry value has no
			// effect. The final true argument of addNewUser marks the account as imported.
			boolean enable=true;
			int type=0;
			Date createTime=new Date(System.currentTimeMillis());
			boolean neverExpired=true;
			int pwdExpire=30;
			boolean allowNullPwd=false;
			
			String addResult = null;
			try {
				addResult = userManager.addNewUser(null, userName, full_name, description, email, lastModifyTime, 
						ldapDn, enable, type, createTime, neverExpired, pwdExpire, allowNullPwd,true);
			} catch (UserExistsException e) {
				addResult=JSvrResource.getMessage("SECURITY_ERR_32_LDAP_USER_EXIST");
			}
			// The user is read back from the cache; if it is not there, the exception message is
			// returned as the error.
			User user = null;
			try {
				user = getUser(userName);
			} catch (NoSuchUserException e) {
				return e.getMessage();
			}
			// A successful import starts with an empty privilege list; a failure logs the
			// manager's code and returns a generic failure message.
			if(addResult==null){
				ServiceLogger.logDebug(6630068,userName, 6);
				setPrincipalPrivileges(user, new Vector());
				return null;
			}else{
				ServiceLogger.logDebug(addResult);
				ServiceLogger.logDebug(6630069, 6);
				return JSvrResource.getMessage("SECURITY_ERR_34_LDAP_USER_ADD_FAILED");
			}
		}
	}
	
	/**
	 * asRole chooses whether the LDAP group becomes a role or a group. Both branches return null
	 * on success, reject empty names, and give the new principal an empty privilege list.
	 */
	public String addLDAPGroup(LDAPGroup ldapGroup, boolean asRole){
		if(asRole){
			String roleName=ldapGroup.getName();
			if(roleName==null || roleName.length()==0)
				return JSvrResource.getMessage("SVR_99");
			// Names of the built-in roles administrators and everyone cannot be imported. The
			// configured admin group name decides which imported principal gets administrator
			// rights.
			String groupAdminGroup=LDAPData.getProperty("groupAdminGroup");
			if(roleName.equals("administrators") || roleName.equals("everyone")){
				return JSvrResource.getMessage("SECURITY_ERR_35_IMPORTED_BUILDED_ROLE",
						new String[]{"admin","guest"});
			}else{
				ldapGroup.getProperty("description");
				String ldapDn=ldapGroup.getProperty("group_dn");
				String errcode = null;
				try {
					// The group DN goes in the description argument, and type 1 marks the role as
					// imported. If the role already exists, that is only logged, errcode stays
					// null, and the steps below run on the existing role.
					errcode=roleManager.addNewRole(null,roleName,ldapDn,1);
				} catch (RoleExistsException e) {
					ServiceLogger.logDebug(6630070, roleName, 6);
				}
				
				if(errcode!=null)
					return errcode;
				
				// A role whose name matches the configured admin group becomes a sub-role of
				// administrators and so inherits its rights.
				if(groupAdminGroup!=null && groupAdminGroup.length()!=0){
					if(roleName.equals(groupAdminGroup)){								
						try {
							roleManager.addRoleToParentRole(roleName,"administrators");
						} catch (NoSuchRoleException e) {
							return JSvrResource.getMessage("SECURITY_ERR_36_NO_LDAP_ROLE",(Object)roleName);
						}
					}
				}
				
				Vector uw=new Vector();
				
				Role role = null;
				try {
					role = getRole(roleName);
				} catch (NoSuchRoleException e) {
					return e.getMessage();
				}
				setPrincipalPrivileges(role, uw);
				return null;
			}
		}else{
			String groupName=ldapGroup.getName();
			if(groupName==null || groupName.length()==0)
				return JSvrResource.getMessage("SECURITY_ERR_73_GROUP_NAME_NULL");
			String groupAdminGroup=LDAPData.getProperty("groupAdminGroup");
			ldapGroup.getProperty("description");
			String ldapDn=ldapGroup.getProperty("group_dn");
			String errcode = null;
			try {
				// Same flow as the role branch: the DN goes in the description argument, type 1 is
				// used, and an existing group is only logged.
				errcode=groupManager.addNewGroup(null,groupName,ldapDn,1);
			} catch (GroupExistsException e) {
				ServiceLogger.logDebug(6630071, groupName, 6);
			}
			
			if(errcode!=null)
				return errcode;
			
			// The matching admin group is added into the administrators role, not made a
			// sub-group.
			if(groupAdminGroup!=null && groupAdminGroup.length()!=0){
				if(groupName.equals(groupAdminGroup)){								
					try {
						roleManager.addGroupIntoRole(groupName,"administrators");
					} catch (NoSuchRoleException e) {
						return JSvrResource.getMessage("SECURITY_ERR_36_NO_LDAP_ROLE",(Object)groupName);
					} catch (NoSuchGroupException e) {
						return JSvrResource.getMessage("SEUCRITY_ERR_63_GROUP_NOT_EXIST",(Object)groupName);
					}
				}
			}
			
			Vector uw=new Vector();
			
			Group group = null;
			try {
				group = getGroup(groupName);
			} catch (NoSuchGroupException e) {
				return e.getMessage();
			}
			setPrincipalPrivileges(group, uw);
			return null;
		}
	}
	
	public ExSecurityData getSecurityData(){
		return secData;
	}

	/**
	 * Always 1.
	 */
	public int getDefaultAclID() {
		return 1;
	}
	
	public String getPassword(String userName) throws NoSuchUserException{
		return userManager.getPassword(userName);
	}
	
	/**
	 * Detaches the user from all parent roles and groups. Returns false only when the user does
	 * not exist or disappears during role removal; missing roles and all group errors are ignored.
	 */
	public synchronized boolean removeUserInherRelation(String userName)
	{
		User user=null;
		try{
			user=getUser(userName);
		}catch (NoSuchUserException  e){
			return false;
		}
		// Copies are iterated so that removals, which may change the user's own lists, cannot make
		// the loops skip entries.
		Vector ua=(Vector)user.getParentRoleNames().clone();
		Vector ub=(Vector)user.getGroupNames().clone();
		for(int i=0;i<ua.size();i++){
			String roleName=(String)ua.elementAt(i);
			try{
				removeUserFromParentRole(userName,roleName);
			}catch (NoSuchRoleException e){
			}catch (NoSuchUserException e){
				return false;
			}
		}
		for(int i=0;i<ub.size();i++){
			String groupName=(String)ub.elementAt(i);
			try{
				removeUserFromGroup(userName,groupName);
			}catch (NoSuchGroupException e){
			}catch (NoSuchUserException e){
			}
		}
		return true;
	}
	
	/**
	 * Removes all four kinds of links: member users, referring groups, sub-roles and parent roles.
	 * Failures for individual names are ignored, so the result is false only when the role itself
	 * is missing.
	 */
	public synchronized boolean removeRoleInherRelation(String roleName)
	{
		Role role=null;
		try{
			role=getRole(roleName);
		}catch (NoSuchRoleException  e){
			return false;
		}
		Vector ua=(Vector)role.getSubUserNames().clone();
		Vector ub=(Vector)role.getGroupNames().clone();
		Vector uc=(Vector)role.getSubRoleNames().clone();
		Vector ud=(Vector)role.getParentRoleNames().clone();
		for(int i=0;i<ua.size();i++){
			String userName=(String)ua.elementAt(i);
			try{
				removeUserFromParentRole(userName,roleName);
			}catch (NoSuchUserException e){
			}catch (NoSuchRoleException e){
			}
		}
		for(int i=0;i<ub.size();i++){
			String groupName=(String)ub.elementAt(i);
			try{
				removeGroupFromRole(groupName,roleName);
			}catch (NoSuchGroupException e){
			}catch (NoSuchRoleException e){
			}
		}
		for(int i=0;i<uc.size();i++){
			String subRoleName=(String)uc.elementAt(i);
			try{
				removeRoleFromParentRole(subRoleName,roleName);
			}catch (NoSuchRoleException e){
			}
		}
		for(int i=0;i<ud.size();i++){
			String parentRoleName=(String)ud.elementAt(i);
			try{
				removeRoleFromParentRole(roleName,parentRoleName);
			}catch (NoSuchRoleException e){
			}
		}
		return true;
	}
	
	/**
	 * Same pattern as removeRoleInherRelation for members, sub-groups, parent groups and roles,
	 * but this method is not synchronized.
	 */
	public boolean removeGroupInherRelation(String groupName)
	{
		Group group=null;
		try{
			group=getGroup(groupName);
		}catch (NoSuchGroupException  e){
			return false;
		}
		Vector ua=(Vector)group.getUserNames().clone();
		Vector ub=(Vector)group.getSubGroupNames().clone();
		Vector uc=(Vector)group.getParentGroupNames().clone();
		Vector ud=(Vector)group.getRoleNames().clone();
		for(int i=0;i<ua.size();i++){
			String userName=(String)ua.elementAt(i);
			try{
				removeUserFromGroup(userName,groupName);
			}catch (NoSuchUserException e){
			}catch (NoSuchGroupException e){
			}
		}
		for(int i=0;i<ub.size();i++){
			String subGroupName=(String)ub.elementAt(i);
			try{
				removeSubGroupFromGroup(subGroupName,groupName);
			}catch (NoSuchGroupException e){
			}
		}
		for(int i=0;i<uc.size();i++){
			String parentGroupName=(String)uc.elementAt(i);
			try{
				removeSubGroupFromGroup(groupName,parentGroupName);
			}catch (NoSuchGroupException e){
			}
		}
		for(int i=0;i<ud.size();i++){
			String roleName=(String)ud.elementAt(i);
			try{
				removeGroupFromRole(groupName,roleName);
			}catch (NoSuchGroupException e){
			}catch(NoSuchRoleException e){
			}	
		}
		return true;
	}
	
	public JAcl getExtendAcl() throws NoSuchAclException {
		return aclManager.getExtendAcl();
	}
	
	/**
	 * Replaces the principal's path privileges with the given paths; an empty Vector is how the
	 * LDAP imports start principals with no privileges.
	 */
	public void setPrincipalPrivileges(Principal p, Vector paths){
		aclManager.setPrivileges(p, paths);
	}
	
	public Vector getPrincipalPrivileges(Principal p){
		return aclManager.getPrivileges(p);
	}
	
	/**
	 * type 1 means users, 2 roles and 3 groups. Any other value returns an empty Vector.
	 */
	public Vector getPrivilegedPrincipals(byte type, String path){
		if(type==1)
			return aclManager.getPrivilegedUsers(path);
		else if(type==2)
			return aclManager.getPrivilegedRoles(path);
		else if(type==3)
			return aclManager.getPrivilegedGroups(path);
		else{
			return new Vector();
		}
	}
	
	/**
	 * Uses the same type codes; any other type is ignored without notice.
	 */
	public void addPrivilegedPrincipal(String path,Vector list, byte type){
		if(type==1)
			aclManager.addPrivilegedUsers(path, list);
		else if(type==2)
			aclManager.addPrivilegedRoles(path, list);
		else if(type==3)
			aclManager.addPrivilegedGroups(path, list);
	}
	
	/**
	 * Uses the same type codes; any other type returns the no-such-principals code instead of
	 * calling the ACL manager.
	 */
	public String removePrivilegedPrincipals(String path,Vector list, byte type){
		if(type==1)
			return aclManager.removePrivilegedUsers(path, list);
		else if(type==2)
			return aclManager.removePrivilegedRoles(path, list);
		else if(type==3)
			return aclManager.removePrivilegedGroups(path, list);
		else
			return "SECURITY_ERR_NO_SUCH_PRINCIPALS";
	}
		
	/**
	 * Follows the same organization resolution and prefix stripping as addNewRole; type 0 marks a
	 * locally created group.
	 */
	public String addNewGroup(String groupName,String description,String accessName) throws GroupExistsException{
		if(groupName==null || groupName.length()==0)
			return "SECURITY_ERR_73_GROUP_NAME_NULL";
		String orgPart[] = CSUtil.parsePrincipalDisplayName(accessName);
		JOrganizationImpl org = null;
		String groupName2 = groupName;
		if(orgPart[0] != null) {
			String orgName = orgPart[0];
			try {
				org = (JOrganizationImpl)getOrganization(orgName);
			} catch (NoSuchOrganizationException e) {
				return "SECURITY_ERR_105_ORG_NOT_EXIST";
			}
			
			if(groupName.startsWith(orgName + "\\")) {
				groupName2 = groupName.substring(orgName.length() + 1);
			}
		}
		return groupManager.addNewGroup((org == null) ? null : org.getName(),groupName2, description, 0);
	}
	
	public String removeGroup(String groupName) throws InUseException,NoSuchGroupException {
		return groupManager.removeGroup(groupName);
	}

	public String addSubGroupToGroup(String subGroupName, String groupName)
			throws NoSuchGroupException {
		return groupManager.addGroupIntoParentGroup(subGroupName, groupName);
	}

	public String addUserToGroup(String userName, String groupName)
			throws NoSuchGroupException, NoSuchUserException {
		return userManager.addUserToGroup(userName, groupName);
	}

	public String addGroupToRole(String groupName, String roleName)
			throws NoSuchGroupException, NoSuchRoleException {
		return roleManager.addGroupIntoRole(groupName, roleName);
	}
	
	public String removeSubGroupFromGroup(String subGroupName, String groupName) throws
	NoSuchGroupException {
		return groupManager.removeGroupFromParentGroup(subGroupName, groupName);
	}
	
	public String removeUserFromGroup(String userName, String groupName) throws
	NoSuchGroupException,NoSuchUserException {
		return userManager.removeUserFromGroup(userName, groupName);
	}
	
	public String removeGroupFromRole(String groupName, String roleName) throws
	NoSuchGroupException,NoSuchRoleException {
		return roleManager.removeGroupFromRole(groupName, roleName);
	}
	
	/**
	 * A sub-group name that does not resolve makes getGroup throw, and that exception aborts the
	 * whole listing.
	 */
	public Vector getSubGroupsByGroup(String groupName) throws
	NoSuchGroupException {
		Vector subGroups = new Vector();
		Vector subGroupNames = getGroup(groupName).getSubGroupNames();
		Enumeration subGroupsEnum = subGroupNames.elements();
		while(subGroupsEnum.hasMoreElements()) {
			subGroups.add(getGroup((String)subGroupsEnum.nextElement()));
		}
		
		return subGroups;
	}
	
	/**
	 * Gathers the role's direct users, all users of each referring group including their
	 * sub-groups, and recursively the users of every sub-role. addUniqueNames removes duplicates,
	 * so a user reached both directly and through a group appears once.
	 */
	public Vector getAllUserNamesByReferedRole(String roleName) throws 
		NoSuchRoleException, NoSuchGroupException{
		Vector allUserNames = new Vector();
		
		Vector subUserNames = getUsersNameByRole(roleName);
		addUniqueNames(allUserNames, subUserNames);
		
		Vector referedGroups = getGroupsByRole(roleName);
		Group group;
		for(int i = 0; i < referedGroups.size(); i++) {
			group = (Group)referedGroups.get(i);
			addUniqueNames(allUserNames, getAllContainedUserNamesByGroup(group.getName()));
		}
		
		Vector referedSubRoles = roleManager.getSubRoleNames(roleName);
		for(int i = 0; i < referedSubRoles.size(); i++)
			addUniqueNames(allUserNames, getAllUserNamesByReferedRole((String)referedSubRoles.get(i)));
			
		return allUserNames;
	}
	
	/**
	 * Combines the direct members with those of every sub-group, recursively, without duplicates.
	 * A missing sub-group throws NoSuchGroupException.
	 */
	public Vector getAllContainedUserNamesByGroup(String groupName) throws
	NoSuchGroupException {
		Vector allUserNames = new Vector();
		
		Vector subUserNames = getUsersNameByGroup(groupName);
		addUniqueNames(allUserNames, subUserNames);
		
		Vector subGroups = getGroup(groupName).getSubGroupNames();
		for(int i = 0; i < subGroups.size(); i++)
			addUniqueNames(allUserNames, getAllContainedUserNamesByGroup((String)subGroups.get(i)));
		
		return allUserNames;
	}
	
	/**
	 * Keeps the existing order and appends only the names not already present. Each check scans
	 * the whole list, so the cost grows with the product of the two sizes.
	 */
	private void addUniqueNames(Vector allUserNames, Vector subUserNames) {
		int count = subUserNames.size();
		for(int i = 0; i < count; i++) {
			if(!allUserNames.contains(subUserNames.get(i)))
				allUserNames.add(subUserNames.get(i));
		}
	}

	/**
	 * Null or empty names and unknown names throw, each with its own code, so callers can treat a
	 * returned value as never null.
	 */
	public JOrganization getOrganization(String orgName) throws NoSuchOrganizationException {
		if(orgName == null || orgName.length() == 0)
			throw new NoSuchOrganizationException(630104);
		
		JOrganization org = secData.getOrganization(orgName);
		if(org == null)
			throw new NoSuchOrganizationException(
					630097, new Object[]{orgName}, null);
		
		return org;
	}

	public List getOrganizations() {
		List ret = new ArrayList();
		JOrganization orgs[] = secData.getAllOrganizations();
		for(JOrganization o : orgs)
			ret.add(o);
		return ret;
	}

	/**
	 * A new organization starts with "admin" in its user list, which registers "org\admin" as its
	 * first member and counts toward its user limit.
	 */
	public String addOrganization(String name, String description, int maxUsers, String accessName)
			throws OrganizationExistsException {
		String result = orgManager.addNewOrganization(name, description, maxUsers);
		
		if(result == null) {
			try {
				JOrganizationImpl org = (JOrganizationImpl)getOrganization(name);
				org.addUser("admin");
			} catch (NoSuchOrganizationException e) {
				ServiceLogger.logError(e);
			}
		}
		
		return result;
	}

	public String updateOrganization(String name, String newDescription, int newMaxUsers, String accessName)
			throws NoSuchOrganizationException {
		return orgManager.updateOrganization(name, newDescription, newMaxUsers);
	}

	public String removeOrganization(String name, String accessName)
			throws NoSuchOrganizationException {
		return orgManager.removeOrganization(name);
	}

	/**
	 * The organization stores short names, so each full name is rebuilt as "org\name" before
	 * lookup. Missing users are logged and skipped, and the result is sorted.
	 */
	public List getAllUsers(String orgName) throws NoSuchOrganizationException {
		JOrganizationImpl org = (JOrganizationImpl)getOrganization(orgName);
		List all = new ArrayList();
		String userName1;
		for(Iterator it = org.getUsers().iterator(); it.hasNext();) {
			userName1 = (String)it.next();
			try{
				all.add(getIntegrityUser(orgName + "\\" + userName1));
			}catch (NoSuchUserException e){
				ServiceLogger.logError(e, 3);
			}
		}
		
		Sorter.sort(all, new UserComparator());
		
		return all;
	}

	/**
	 * Role names are matched on the "org\" prefix. Because getAllRoles is sorted, the result keeps
	 * that order.
	 */
	public List getAllRoles(String orgName) throws NoSuchOrganizationException {
		getOrganization(orgName);//just check if the organization exist
		
		List all = new ArrayList();
		Role role1;
		for(Iterator it = getAllRoles().iterator(); it.hasNext();) {
			role1 = (Role)it.next();
			if(role1.getName().startsWith(orgName + "\\")) {
				all.add(role1);
			}
		}
		
		return all;
	}

	public List getAllGroups(String orgName) throws NoSuchOrganizationException {
		getOrganization(orgName);//just check if the organization exist
		
		List all = new ArrayList(); 
		Group group1;
		for(Iterator it = getAllGroups().iterator(); it.hasNext();) {
			group1 = (Group)it.next();
			if(group1.getName().startsWith(orgName + "\\")) {
				all.add(group1);
			}
		}
		
		return all;
	}

	/**
	 * Names without a backslash, or with one at index 0, are never organization admins, and the
	 * organization must exist. "org\admin" qualifies directly; any other user qualifies by
	 * inheriting "org\administrators" through roles or groups.
	 */
	public boolean isOrganizationAdminUser(String userName) {
		int index = userName.indexOf("\\");
		if(index <= 0)
			return false;
		
		String orgName = userName.substring(0, index);
		try {
			getOrganization(orgName);
		} catch (NoSuchOrganizationException e) {
			ServiceLogger.logError(e, 3);
			return false;
		}
		
		if(userName.equals(orgName + "\\" + "admin"))
			return true;
		
		List allTopRoles = getAllParentRolesNameByUser(userName);
		if(allTopRoles.contains(orgName + "\\" + "administrators"))
			return true;
		
		return false;
	}

	/**
	 * Reads the cache directly and returns an empty list for unknown users. Unlike
	 * getAllInheritRoleNames, it also follows the parent groups of the user's groups, and
	 * duplicates are kept.
	 */
	public List getAllParentRolesNameByUser(String userName) {
		List allTopRoleNames = new ArrayList();
		BaseUser user = secData.getUser(userName);
		if(user == null)
			return allTopRoleNames;
		
		String name;
		for(Iterator it = user.getParentRoleNames().iterator(); it.hasNext();) {
			name = (String)it.next();
			allTopRoleNames.add(name);
			addParentRolesOfRole(name, allTopRoleNames);
		}
		
		for(Iterator it = user.getGroupNames().iterator(); it.hasNext();) {
			name = (String)it.next();
			addRolesOfGroup(name, allTopRoleNames);
		}
		
		return allTopRoleNames;
	}
	
	/**
	 * Adds the group's roles with their ancestors, then repeats the same walk for each parent
	 * group.
	 */
	private void addRolesOfGroup(String groupName, List allTopRoleNames) {
		BaseGroup group = secData.getGroup(groupName);
		if(group == null)
			return;
		
		String name;
		for(Iterator it = group.getRoleNames().iterator(); it.hasNext();) {
			name = (String)it.next();
			allTopRoleNames.add(name);
			addParentRolesOfRole(name, allTopRoleNames);
		}
		
		for(Iterator it = group.getParentGroupNames().iterator(); it.hasNext();) {
			name = (String)it.next();
			addRolesOfGroup(name, allTopRoleNames);
		}
	}
	
	/**
	 * Appends every ancestor of the role depth-first; an unknown role ends its branch without
	 * logging.
	 */
	private void addParentRolesOfRole(String name, List allRolesNames) {
		BaseRole role = secData.getRole(name);
		if(role == null)
			return;
		
		String name2;
		for(Iterator it = role.getParentRoleNames().iterator(); it.hasNext();) {
			name2 = (String)it.next();
			allRolesNames.add(name2);
			addParentRolesOfRole(name2, allRolesNames);
		}
	}
	
	private void addParentGroupsOfGroup(String name, List allGroupsNames) {
		BaseGroup group = secData.getGroup(name);
		if(group == null)
			return;
		
		String name2;
		for(Iterator it = group.getParentGroupNames().iterator(); it.hasNext();) {
			name2 = (String)it.next();
			allGroupsNames.add(name2);
			addParentGroupsOfGroup(name2, allGroupsNames);
		}
	}
	
	/**
	 * Lists each direct group followed by its ancestors depth-first, reading the cache. An unknown
	 * user gives an empty list.
	 */
	public List getAllParentGroupsNameByUser(String userName) {
		List allGroupsNames = new ArrayList();
		BaseUser user = secData.getUser(userName);
		if(user == null)
			return allGroupsNames;
		
		String name;
		for(Iterator it = user.getGroupNames().iterator(); it.hasNext();) {
			name = (String)it.next();
			allGroupsNames.add(name);
			addParentGroupsOfGroup(name, allGroupsNames);
		}
		
		return allGroupsNames;
	}
}

/*
 * Keeps an in-memory view of one realm's users, roles, groups, organizations and ACLs, built from
 * provider objects taken from a SecurityProvidersManager. The constructor fills a SecurityCache in
 * a fixed order: organizations, then five relation tables loaded from the relation providers, then
 * roles, groups and users, each created with links to the related principals found in those
 * tables. Public lookups read the cache first and build and store a principal or ACL only on a
 * miss, while the getIntegrity methods also re-read a cached principal's attributes from its
 * provider. ACLs are assembled from the user, role and group permission or privilege providers,
 * resolving each named principal through the same cached lookups.
 */
package jet.server.jrc.security.cache;

import java.security.Principal;
import java.security.acl.NotOwnerException;
import java.security.acl.Permission;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import jet.JSRuntimeException;
import jet.cs.CSUtil;
import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.cs.jacl.JAcl;
import jet.cs.jacl.JAclEntry;
import jet.cs.jacl.JAclEntryImpl;
import jet.cs.jacl.JAclImpl;
import jet.server.ServerEnv;
import jet.server.api.admin.security.JOrganization;
import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.AuthenticationProvider;
import jet.server.api.custom.security.AuthorizationProvider;
import jet.server.api.custom.security.group.GroupPermissionProvider;
import jet.server.api.custom.security.group.GroupPrivilegeProvider;
import jet.server.api.custom.security.group.GroupProvider;
import jet.server.api.custom.security.organization.OrganizationProvider;
import jet.server.api.custom.security.relation.GroupUserRelationProvider;
import jet.server.api.custom.security.relation.RoleGroupRelationProvider;
import jet.server.api.custom.security.relation.RoleUserRelationProvider;
import jet.server.api.custom.security.role.RolePermissionProvider;
import jet.server.api.custom.security.role.RolePrivilegeProvider;
import jet.server.api.custom.security.role.RoleProvider;
import jet.server.api.custom.security.user.UserPermissionProvider;
import jet.server.api.custom.security.user.UserPrivilegeProvider;
import jet.server.api.custom.security.user.UserProvider;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchOrganizationException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.intf.security.ExSecurityData;
import jet.server.intf.security.Group;
import jet.server.intf.security.PrincipalListener;
import jet.server.intf.security.Role;
import jet.server.intf.security.User;
import jet.server.jrc.security.GroupImpl;
import jet.server.jrc.security.PermissionUtil;
import jet.server.jrc.security.RoleImpl;
import jet.server.jrc.security.UserImpl;
import jet.server.jrc.security.admin.JOrganizationImpl;
import jet.server.jrc.security.config.intf.SecurityProvidersManager;
import jet.server.jrc.security.custom.SecurityUtil;
import jet.server.jrc.security.custom.db.group.GroupProviderDBImpl;
import jet.server.jrc.security.custom.db.role.RoleProviderDBImpl;
import jet.server.log.ServiceLogger;

/**
 * Every provider call passes realmName, so one instance serves one realm; most provider errors are
 * logged and turned into null or empty results instead of being thrown, the exception being a
 * failed provider setup during construction.
 */
public class CachedSecurityDataImpl implements ExSecurityData {
	/**
	 * Created once by initSecurityCache and then read and written by every lookup; cached
	 * principals are the same objects later refreshed in place by the getIntegrity methods.
	 */
	protected SecurityCache securityCache;

	/**
	 * Passed as the first argument to every provider call, so all principals and ACLs held here
	 * belong to this realm.
	 */
	protected String realmName = null;

	protected SecurityProvidersManager securityProvidersManager = null;

	/**
	 * The provider fields are filled once by initProviders during construction and are not
	 * reassigned anywhere in this class.
	 */
	protected AuthenticationProvider authenticationProvider = null;

	protected AuthorizationProvider authorizationProvider = null;

	protected OrganizationProvider orgProvider = null;

	protected UserProvider userProvider = null;

	protected UserPermissionProvider userPermissionProvider = null;

	protected UserPrivilegeProvider userPrivilegeProvider = null;

	protected GroupProvider groupProvider = null;

	protected GroupPermissionProvider groupPermissionProvider = null;

	protected GroupPrivilegeProvider groupPrivilegeProvider = null;

	protected RoleProvider roleProvider = null;

	protected RolePermissionProvider rolePermissionProvider = null;

	protected RolePrivilegeProvider rolePrivilegeProvider = null;

	protected RoleGroupRelationProvider roleGroupRelationProvider = null;

	protected RoleUserRelationProvider roleUserRelationProvider = null;

	protected GroupUserRelationProvider groupUserRelationProvider = null;

	/**
	 * Listeners are appended in registration order with no duplicate check.
	 */
	protected ArrayList principalListeners = new ArrayList();

	/**
	 * Group name to a Vector of its sub-group names, filled by loadRelations; a group with no
	 * sub-groups has no key, so get returns null for it.
	 */
	protected Hashtable subGroupMap = new Hashtable();

	/**
	 * Group name to a Vector of member user names; read forward by createGroup for its members and
	 * scanned backward by createUser to find a user's groups.
	 */
	protected Hashtable groupUserMap = new Hashtable();

	/**
	 * Role name to a Vector of sub-role names; createRole reads it forward for sub-roles and scans
	 * it backward for parent roles.
	 */
	protected Hashtable subRoleMap = new Hashtable();

	/**
	 * Role name to a Vector of assigned user names; scanned backward by createUser to find a
	 * user's roles.
	 */
	protected Hashtable roleUserMap = new Hashtable();

	/**
	 * Role name to a Vector of group names; createRole reads it forward and createGroup scans it
	 * backward to find a group's roles.
	 */
	protected Hashtable roleGroupMap = new Hashtable();

	/**
	 * The call order matters: providers must exist before anything is loaded, the relation tables
	 * must be filled before any create method reads them, organizations must be cached before
	 * cacheUsers adds users to them, and roles then groups are cached before users so that
	 * related-name checks in later steps can hit the cache instead of the provider.
	 */
	public CachedSecurityDataImpl(String realmIdentify,
			SecurityProvidersManager manager) {
		this.realmName = realmIdentify;
		this.securityProvidersManager = manager;
		initSecurityCache();
		initProviders();
		cacheOrganizations();
		loadRelations();
		cacheRoles();
		cacheGroups();
		cacheUsers();
	}

	public SecurityProvidersManager getSecurityProvidersManager() {
		return securityProvidersManager;
	}

	/**
	 * Builds the user with createUser only on a cache miss and caches it; a cached user is
	 * returned as is, without re-reading its attributes. Returns null when the provider fails,
	 * does not know the name, or returns no properties.
	 */
	public BaseUser getUser(String userName) {
		User user = securityCache.getUser(userName);
		if (user == null) {
			user = createUser(userName);
			if (user != null) {
				securityCache.updateUser(user);
			}
		}
		return user;
	}

	public BaseRole getRole(String roleName) {
		Role role = securityCache.getRole(roleName);
		if (role == null) {
			role = createRole(roleName);
			if (role != null) {
				securityCache.updateRole(role);
			}
		}
		return role;
	}

	public BaseGroup getGroup(String groupName) {
		Group group = securityCache.getGroup(groupName);
		if (group == null) {
			group = createGroup(groupName);
			if (group != null) {
				securityCache.updateGroup(group);
			}
		}
		return group;
	}

	/**
	 * Asks the provider for the current name list on each call rather than trusting the cache, so
	 * users added at the provider appear here; each name goes through getIntegrityUser, which
	 * creates or refreshes it. A listing failure is logged and gives an empty array, and names
	 * that cannot be built are left out.
	 */
	public User[] getAllUsers() {
		Vector result = new Vector();
		Iterator iterator = null;
		try {
			iterator = userProvider.getAllUsers(realmName);
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e);
		}
		if (iterator != null) {
			while (iterator.hasNext()) {
				User user = getIntegrityUser((String) iterator.next());
				if (user != null) {
					result.add(user);
				}
			}
		}
		return (User[]) result.toArray(new User[result.size()]);
	}

	/**
	 * Same pattern as getAllUsers, through getIntegrityRole, so cached roles get their
	 * description, type and buildin re-read from the provider.
	 */
	public Role[] getAllRoles() {
		Vector result = new Vector();
		Iterator iterator = null;
		try {
			iterator = roleProvider.getAllRoles(realmName);
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e);
		}
		if (iterator != null) {
			while (iterator.hasNext()) {
				Role role = getIntegrityRole((String) iterator.next());
				if (role != null) {
					result.add(role);
				}
			}
		}
		return (Role[]) result.toArray(new Role[result.size()]);
	}

	/**
	 * Same pattern as getAllUsers, through getIntegrityGroup, so cached groups get their
	 * description and type re-read.
	 */
	public Group[] getAllGroups() {
		Vector result = new Vector();
		Iterator iterator = null;
		try {
			iterator = groupProvider.getAllGroups(realmName);
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e);
		}
		if (iterator != null) {
			while (iterator.hasNext()) {
				Group role = getIntegrityGroup((String) iterator.next());
				if (role != null) {
					result.add(role);
				}
			}
		}
		return (Group[]) result.toArray(new Group[result.size()]);
	}

	/**
	 * Unlike getUser, a cache hit here re-reads attributes through refreshUserAttributes; the
	 * group and role links set when the user was created stay as they were.
	 */
	public User getIntegrityUser(String userName) {
		// ensure get integrity user first will created the user if the user is
		// not have in user cache.
		User user = securityCache.getUser(userName);
		if (user == null) {
			user = createUser(userName);
			if (user != null) {
				securityCache.updateUser(user);
			}
		} else {
			refreshUserAttributes(user); // here ensure the user attributes is
			// integrity
		}
		return user;
	}

	/**
	 * A cache hit re-reads description, type and buildin through updateRoleAttributes; sub-role,
	 * parent, group and user links are left unchanged.
	 */
	public Role getIntegrityRole(String roleName) {
		Role role = securityCache.getRole(roleName);
		if (role == null) {
			role = createRole(roleName);
			if (role != null) {
				securityCache.updateRole(role);
			}
		} else {
			updateRoleAttributes(role);
		}
		return role;
	}

	/**
	 * A cache hit re-reads description and type through updateGroupAttributes; the group's links
	 * are left unchanged.
	 */
	public Group getIntegrityGroup(String groupName) {
		Group group = securityCache.getGroup(groupName);
		if (group == null) {
			group = createGroup(groupName);
			if (group != null) {
				securityCache.updateGroup(group);
			}
		} else {
			updateGroupAttributes(group);
		}
		return group;
	}

	/**
	 * The cache key is the name SecurityUtil.createAclName gives for this resource and type, the
	 * same name getPermissionAcl gives the ACL it builds. When buildAcl returns null nothing is
	 * cached, so the next call asks the providers again.
	 */
	public JAcl getAcl(String resource, int type) {
		String aclName = SecurityUtil.createAclName(resource, type);
		JAcl acl = securityCache.getAcl(aclName);
		if (acl == null) {
			acl = getPermissionAcl(resource, type);
			if (acl != null) {
				securityCache.updateAcl(acl);
			}
		}
		return acl;
	}

	/**
	 * A single realm-wide privilege ACL, built by getPrivilegeAcl on first use and then served
	 * from the cache.
	 */
	public JAcl getExtendAcl() {

		JAcl acl = securityCache.getExtendAcl();
		if (acl == null) {
			acl = getPrivilegeAcl();
			if (acl != null) {
				securityCache.updateExtendAcl(acl);
			}
		}
		return acl;
	}

	public Permission[] getUserPermissions(String resource, String class1,
			int i) {
		return new Permission[0];
	}

	/**
	 * Returns an empty Vector unless the authentication provider reports userName as an admin of
	 * this realm; otherwise it gathers users the same way as getAllUsers() but returns a Vector.
	 */
	public Vector getAllUsers(String userName) {

		Vector result = new Vector();
		int i = 0;
		if (!authenticationProvider.isAdminUser(realmName, userName)) {
			return result;
		}
		Iterator iterator = null;
		try {
			iterator = userProvider.getAllUsers(realmName);
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e);
		}
		if (iterator != null) {
			while (iterator.hasNext()) {
				User user = getIntegrityUser((String) iterator.next());
				if (user != null) {
					result.add(user);
				}
			}
		}
		return result;
	}

	/**
	 * Empty Vector for a non-admin userName; otherwise the roles as getAllRoles() builds them.
	 */
	public Vector getAllRoles(String userName) {
		Vector result = new Vector();
		int i = 0;
		if (!authenticationProvider.isAdminUser(realmName, userName)) {
			return result;
		}
		Iterator iterator = null;
		try {
			iterator = roleProvider.getAllRoles(realmName);
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e);
		}
		if (iterator != null) {
			while (iterator.hasNext()) {
				Role role = getIntegrityRole((String) iterator.next());
				if (role != null) {
					result.add(role);
				}
			}
		}
		return result;
	}

	/**
	 * Empty Vector for a non-admin userName; otherwise the groups as getAllGroups() builds them.
	 */
	public Vector getAllGroups(String userName) {
		Vector result = new Vector();
		int i = 0;
		if (!authenticationProvider.isAdminUser(realmName, userName)) {
			return result;
		}
		Iterator iterator = null;
		try {
			iterator = groupProvider.getAllGroups(realmName);
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e);
		}
		if (iterator != null) {
			while (iterator.hasNext()) {
				Group role = getIntegrityGroup((String) iterator.next());
				if (role != null) {
					result.add(role);
				}
			}
		}
		return result;
	}

	/**
	 * Sizes come from ServerEnv; if reading any of them or building the sized cache throws, the
	 * no-argument SecurityCache is used instead so construction continues.
	 */
	private void initSecurityCache() {

		try {
			int maxUserCacheSize = ServerEnv.getSecurityUserCacheSize();
			int maxRoleCacheSize = ServerEnv.getSecurityRoleCacheSize();
			int maxGroupCacheSize = ServerEnv.getSecurityGroupCacheSize();
			int maxProtectionCacheSize = ServerEnv
					.getSecurityProtectionCacheSize();
			securityCache = new SecurityCache(maxUserCacheSize,
					maxRoleCacheSize, maxGroupCacheSize,
					maxProtectionCacheSize);
		} catch (Exception e) {
			securityCache = new SecurityCache();
		}

	}

	/**
	 * A ClassCastException from the manager is logged and rethrown as JSRuntimeException, which
	 * aborts the constructor; other exceptions are not caught here and propagate unchanged.
	 */
	private void initProviders() {
		try {
			this.authenticationProvider = securityProvidersManager
					.getAuthenticationProvider();
			this.authorizationProvider = securityProvidersManager
					.getAuthorizationProvider();
			this.orgProvider = securityProvidersManager
					.getOrganizationProvider();
			this.userProvider = securityProvidersManager.getUserProvider();
			this.userPermissionProvider = securityProvidersManager
					.getUserPermissionProvider();
			this.userPrivilegeProvider = securityProvidersManager
					.getUserPrivilegeProvider();
			this.roleProvider = securityProvidersManager.getRoleProvider();
			this.rolePermissionProvider = securityProvidersManager
					.getRolePermissionProvider();
			this.rolePrivilegeProvider = securityProvidersManager
					.getRolePrivilegeProvider();
			this.groupProvider = securityProvidersManager.getGroupProvider();
			this.groupPermissionProvider = securityProvidersManager
					.getGroupPermissinProvider();
			this.groupPrivilegeProvider = securityProvidersManager
					.getGroupPrivilegeProvider();
			this.roleGroupRelationProvider = securityProvidersManager
					.getRoleGroupRelationProvider();
			this.roleUserRelationProvider = securityProvidersManager
					.getRoleUserRelationProvider();
			this.groupUserRelationProvider = securityProvidersManager
					.getGroupUserRelationProvider();
		} catch (ClassCastException e) {
			ServiceLogger.logError(e);
			throw new JSRuntimeException(e);
		}
	}

	/**
	 * A null iterator gives an empty Vector, and an element that is not a String throws
	 * ClassCastException.
	 */
	private Vector toStringVector(Iterator iter) {
		Vector result = new Vector();
		if (iter != null) {
			while (iter.hasNext()) {
				result.add((String) iter.next());
			}
		}
		return result;
	}

	/**
	 * Fills the five relation tables, each keyed by the parent name. Both full name lists are
	 * fetched before either loop starts, so a failure listing groups or roles ends the load with
	 * every table empty. A failure for one group or role is logged and skips only that entry.
	 */
	private void loadRelations() {
		try {
			Vector allGroups = toStringVector(groupProvider
					.getAllGroups(realmName));
			Vector allRoles = toStringVector(roleProvider
					.getAllRoles(realmName));

			/*
			 * for group relations
			 */
			for (Iterator iter = allGroups.iterator(); iter.hasNext();) {
				String group = (String) iter.next();
				try {
					Vector subGroups = toStringVector(groupProvider
							.getSubGroups(realmName, group));
					// Only non-empty lists are stored, so createGroup and createRole see null for
					// a principal without relations.
					if (subGroups.size() > 0) {
						subGroupMap.put(group, subGroups);
					}
					Vector subUsers = toStringVector(groupUserRelationProvider
							.getSubUsers(realmName, group));
					if (subUsers.size() > 0) {
						groupUserMap.put(group, subUsers);
					}
				} catch (NoSuchGroupException e) {
					ServiceLogger.logError(e, 3);
				} catch (JRCustomerException e) {
					ServiceLogger.logError(e, 3);
				}
			}

			/*
			 * for Role relations
			 */
			for (Iterator iter = allRoles.iterator(); iter.hasNext();) {
				String role = (String) iter.next();
				try {
					Vector subRoles = toStringVector(roleProvider.getSubRoles(
							realmName, role));
					if (subRoles.size() > 0) {
						subRoleMap.put(role, subRoles);
					}
					Vector subGroups = toStringVector(roleGroupRelationProvider
							.getGroupsByRole(realmName, role));
					if (subGroups.size() > 0) {
						roleGroupMap.put(role, subGroups);
					}
					Vector subUsers = toStringVector(roleUserRelationProvider
							.getUsersByRole(realmName, role));
					if (subUsers.size() > 0) {
						roleUserMap.put(role, subUsers);
					}
				} catch (NoSuchRoleException e) {
					ServiceLogger.logError(e, 3);
				} catch (JRCustomerException e) {
					ServiceLogger.logError(e, 3);
				}
			}
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Calls createRole directly rather than getRole, so every listed role is built fresh and
	 * handed to updateRole. Roles earlier in the list are already cached when later ones check
	 * their related roles.
	 */
	private void cacheRoles() {
		Iterator iterator = null;
		try {
			iterator = roleProvider.getAllRoles(realmName);
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e);
		}
		if (iterator != null) {
			while (iterator.hasNext()) {
				Role role = createRole((String) iterator.next());
				if (role != null) {
					securityCache.updateRole(role);
				}
			}
		}
	}

	/**
	 * Returns null when the provider fails, does not know the role, or returns no properties, and
	 * callers then cache nothing. Otherwise links come from the relation tables, and each related
	 * name is kept only if it is cached or the provider returns non-empty properties for it; a
	 * lookup error drops that name silently.
	 */
	private Role createRole(String roleName) {

		Properties properties = null;
		try {
			properties = roleProvider.getRoleProperties(realmName, roleName);
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e, 3);
			return null;
		} catch (NoSuchRoleException e) {
			ServiceLogger.logDebug(e.getMessage(), 6);
			return null;
		}

		if (properties == null || properties.size() == 0) {
			return null;
		}

		String roleDescription = properties.getProperty(
				"role_description", "");

		// roleType becomes 1 only when the DB-type property equals "true" ignoring case: "TRUE"
		// gives 1, while "yes" or no property gives 0. buildin is set by the same test on its own
		// property.
		boolean buildin = false;
		int roleType = 0;
		String dbRolesType = properties
				.getProperty((RoleProviderDBImpl.TAG_ROLE_DB_TYPE));
		boolean dbType = false;
		if (dbRolesType != null && dbRolesType.equalsIgnoreCase("true")) {
			dbType = true;
		}
		if (dbType == true) {
			roleType = 1;
		}
		String configRoleBuildin = properties
				.getProperty(RoleProviderDBImpl.TAG_ROLE_DB_BUILDIN);

		if (configRoleBuildin != null && configRoleBuildin.equalsIgnoreCase("true")) {
			buildin = true;
		}
		Role role = new RoleImpl(roleName, buildin, roleDescription, roleType);

		Iterator subRoles = null;
		Iterator parentRoles = null;
		Iterator groups = null;
		Iterator users = null;

		Vector tmp = (Vector) subRoleMap.get(roleName);
		if (tmp != null) {
			subRoles = tmp.iterator();
		}

		// Parent roles are the subRoleMap keys whose list contains this name: with {A=[B,C],
		// D=[B]}, role B gets parents A and D, in Hashtable key order.
		parentRoles = findKeysContaining(roleName, subRoleMap);

		Vector tmp2 = (Vector) roleGroupMap.get(roleName);
		if (tmp2 != null) {
			groups = tmp2.iterator();
		}

		Vector tmp3 = (Vector) roleUserMap.get(roleName);
		if (tmp3 != null) {

			users = tmp3.iterator();
		}

		if (subRoles != null) {
			while (subRoles.hasNext()) {
				String subRoleName = (String) subRoles.next();
				Properties rprop = null;
				Role cachedRole = null;
				try {
					// A cached sub-role counts as valid without a provider call; only uncached
					// names cost a getRoleProperties round trip.
					cachedRole = securityCache.getRole(subRoleName);
					if (cachedRole == null) {
						// if role not cached,we should check subRole
						// integrality
						rprop = roleProvider.getRoleProperties(realmName,
								subRoleName);
					}
				} catch (NoSuchRoleException e) {
					continue;
				} catch (JRCustomerException e) {
					continue;
				}
				// skip the role if it is not cached and its properties
				// can't be read
				if (cachedRole == null
						&& (rprop == null || rprop.size() == 0)) {
					continue;
				}
				role.addSubRole(subRoleName);
			}
		}

		if (parentRoles != null) {
			while (parentRoles.hasNext()) {
				String subRoleName = (String) parentRoles.next();
				Properties rprop = null;
				Role cachedRole = null;
				try {
					cachedRole = securityCache.getRole(subRoleName);
					if (cachedRole == null) {
						// if role not cached,we should check its
						// integrality
						rprop = roleProvider.getRoleProperties(realmName,
								subRoleName);
					}
				} catch (NoSuchRoleException e) {
					continue;
				} catch (JRCustomerException e) {
					continue;
				}
				// skip the role if it is not cached and its properties
				// can't be read
				if (cachedRole == null
						&& (rprop == null || rprop.size() == 0)) {
					continue;
				}
				role.addParentRole(subRoleName);
			}
		}

		if (groups != null) {
			while (groups.hasNext()) {
				String groupName = (String) groups.next();
				Properties gprop = null;
				Group group = null;
				try {
					group = securityCache.getGroup(groupName);
					if (group == null) {
						gprop = groupProvider.getGroupProperties(realmName,
								groupName);
					}
				} catch (NoSuchGroupException e) {
					continue;
				} catch (JRCustomerException e) {
					continue;
				}
				if (group == null
						&& (gprop == null || gprop.size() == 0)) {
					continue;
				}
				role.addGroup(groupName);
			}
		}

		if (users != null) {
			while (users.hasNext()) {
				String userName = (String) users.next();
				Properties uprop = null;
				User user = null;
				try {
					user = securityCache.getUser(userName);
					if (user == null) {
						uprop = userProvider.getUserProperties(realmName,
								userName);
					}
				} catch (NoSuchUserException e) {
					continue;
				} catch (JRCustomerException e) {
					continue;
				}
				if (user == null
						&& (uprop == null || uprop.size() == 0)) {
					continue;
				}
				role.addSubUser(userName);
			}
		}
		return role;
	}

	/**
	 * Overwrites description, type and buildin in place using the same rules as createRole; on a
	 * provider error the role keeps its old values. A missing description becomes an empty string.
	 */
	private void updateRoleAttributes(Role role) {
		Properties properties = null;
		try {
			properties = roleProvider.getRoleProperties(realmName, role
					.getName());
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e);
			return;
		} catch (NoSuchRoleException e) {
			ServiceLogger.logError(e);
			return;
		}
		String roleDescription = properties.getProperty(
				"role_description", "");

		boolean buildin = false;
		int roleType = 0;
		String dbRolesType = properties
				.getProperty((RoleProviderDBImpl.TAG_ROLE_DB_TYPE));
		boolean dbType = false;
		if (dbRolesType != null && dbRolesType.equalsIgnoreCase("true")) {
			dbType = true;
		}
		if (dbType == true) {
			roleType = 1;
		}
		String configRoleBuildin = properties
				.getProperty(RoleProviderDBImpl.TAG_ROLE_DB_BUILDIN);

		if (configRoleBuildin != null
				&& configRoleBuildin.equalsIgnoreCase("true")) {
			buildin = true;
		}
		role.setDescription(roleDescription);
		role.setType(roleType);
		role.setBuildin(buildin);
	}

	private Iterator findParentRoles(String roleName) throws NoSuchRoleException,
			JRCustomerException {
		Vector parentRoles = new Vector();
		Iterator iterator = this.roleProvider.getAllRoles(realmName);
		if (iterator != null) {
			while (iterator.hasNext()) {
				String currentRoleName = (String) iterator.next();
				Role cachedRole = this.securityCache.getRole(currentRoleName);
				if (cachedRole != null) {
					if (cachedRole.isHaveSubRole(roleName)) {
						parentRoles.add(currentRoleName);
					}
				} else {
					Iterator subRoles = this.roleProvider.getSubRoles(realmName,
							currentRoleName);
					if (subRoles != null) {
						while (subRoles.hasNext()) {
							String currentSubRoleName = (String) subRoles
									.next();
							if (currentSubRoleName.equals(roleName)) {
								parentRoles.add(currentRoleName);
							}
						}
					}
				}
			}
		}
		return parentRoles.iterator();
	}

	/**
	 * Runs first during construction so cacheUsers can find organizations in the cache;
	 * getAllOrganizations already caches each new one, and the update here stores the same objects
	 * again.
	 */
	private void cacheOrganizations() {
		JOrganization[] organizations = getAllOrganizations();
		for (int i = 0; i < organizations.length; i++) {
			securityCache.updateOrganization(organizations[i]);
		}
	}

	/**
	 * Each user is stored again after getAllUsers has cached it, then the name is split by
	 * CSUtil.parsePrincipalDisplayName to attach the user to an organization.
	 */
	private void cacheUsers() {
		User[] users = getAllUsers();
		for (int i = 0; i < users.length; i++) {
			securityCache.updateUser(users[i]);
			String[] principalInfo = CSUtil.parsePrincipalDisplayName(users[i]
					.getName());
			// When the first part is non-null and names a cached organization, the second part is
			// added to that organization's users; otherwise the user joins no organization.
			if (principalInfo[0] != null) {
				JOrganizationImpl org = securityCache
						.getOrganization(principalInfo[0]);
				if (org != null) {
					org.addUser(principalInfo[1]);
				}
			}
		}
	}

	/**
	 * Runs after cacheRoles, so a group's role links are checked against cached roles, and builds
	 * every listed group fresh through createGroup.
	 */
	private void cacheGroups() {

		Iterator iterator = null;
		try {
			iterator = groupProvider.getAllGroups(realmName);
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e);
		}
		if (iterator != null) {
			while (iterator.hasNext()) {
				Group group = createGroup((String) iterator.next());
				if (group != null) {
					securityCache.updateGroup(group);
				}
			}
		}

	}

	/**
	 * Mirrors createRole: null on provider failure, unknown group or empty properties, and each
	 * related name must be cached or have non-empty provider properties to be linked.
	 */
	private Group createGroup(String groupName) {

		Properties properties = null;
		try {
			properties = groupProvider.getGroupProperties(realmName, groupName);
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e);
			return null;
		} catch (NoSuchGroupException e) {
			ServiceLogger.logDebug(e.getMessage(), 6);
			return null;
		}

		if (properties == null || properties.size() == 0) {
			return null;
		}

		String groupDescription = properties.getProperty(
				"group_description", "");

		boolean buildin = false;
		// groupType becomes 1 only when the DB-type property equals "true" ignoring case,
		// otherwise it stays 0.
		int groupType = 0;
		String dbGroupsType = properties.getProperty(
				(GroupProviderDBImpl.TAG_GROUP_DB_TYPE));
		boolean dbType = false;
		if (dbGroupsType != null
				&& dbGroupsType.equalsIgnoreCase("true")) {
			dbType = true;
		}
		if (dbType == true) {
			groupType = 1;
		}

		Group group = new GroupImpl(groupName, buildin, groupDescription,
				groupType);
		Iterator subGroups = null;
		Iterator parentGroups = null;
		Iterator parentRoles = null;
		Iterator users = null;
		Vector tmp = (Vector) subGroupMap.get(groupName);
		if (tmp != null) {
			subGroups = tmp.iterator();
		}

		// Parent groups are subGroupMap keys listing this group, and parent roles are roleGroupMap
		// keys listing it, both found by reverse scans.
		parentGroups = findKeysContaining(groupName, subGroupMap);
		parentRoles = findKeysContaining(groupName, roleGroupMap);
		Vector tmp2 = (Vector) groupUserMap.get(groupName);
		if (tmp2 != null) {
			users = tmp2.iterator();
		}

		if (subGroups != null) {
			while (subGroups.hasNext()) {
				String subGroupName = (String) subGroups.next();
				Properties gprop = null;
				Group cachedGroup = null;
				try {
					cachedGroup = securityCache.getGroup(subGroupName);
					if (cachedGroup == null) {
						// if group not cached,we should check subGroup
						// integrality
						gprop = groupProvider.getGroupProperties(realmName,
								subGroupName);
					}
				} catch (NoSuchGroupException e) {
					continue;
				} catch (JRCustomerException e) {
					continue;
				}
				// skip the group if it is not cached and its properties
				// can't be read
				if (cachedGroup == null
						&& (gprop == null || gprop.size() == 0)) {
					continue;
				}
				group.addSubGroup(subGroupName);
			}
		}

		if (parentGroups != null) {
			while (parentGroups.hasNext()) {
				String parentGroupName = (String) parentGroups.next();
				Properties gprop = null;
				Group cachedGroup = null;
				try {
					cachedGroup = securityCache.getGroup(parentGroupName);
					if (cachedGroup == null) {
						// if group not cached,we should check its
						// integrality
						gprop = groupProvider.getGroupProperties(realmName,
								parentGroupName);
					}
				} catch (NoSuchGroupException e) {
					continue;
				} catch (JRCustomerException e) {
					continue;
				}
				// skip the group if it is not cached and its properties
				// can't be read
				if (cachedGroup == null
						&& (gprop == null || gprop.size() == 0)) {
					continue;
				}
				group.addParentGroup(parentGroupName);
			}
		}

		if (parentRoles != null) {
			while (parentRoles.hasNext()) {
				String roleName = (String) parentRoles.next();
				Properties rprop = null;
				Role cachedRole = null;
				try {
					cachedRole = securityCache.getRole(roleName);
					if (cachedRole == null) {
						// if role not cached,we should check its
						// integrality
						rprop = roleProvider.getRoleProperties(realmName,
								roleName);
					}
				} catch (NoSuchRoleException e) {
					continue;
				} catch (JRCustomerException e) {
					continue;
				}
				// skip the role if it is not cached and its properties
				// can't be read
				if (cachedRole == null
						&& (rprop == null || rprop.size() == 0)) {
					continue;
				}
				group.addRole(roleName);
			}
		}

		if (users != null) {
			while (users.hasNext()) {
				String userName = (String) users.next();
				Properties uprop = null;
				User user = null;
				try {
					user = securityCache.getUser(userName);
					if (user == null) {
						uprop = userProvider.getUserProperties(realmName,
								userName);
					}
				} catch (NoSuchUserException e) {
					continue;
				} catch (JRCustomerException e) {
					continue;
				}
				if (user == null
						&& (uprop == null || uprop.size() == 0)) {
					continue;
				}
				group.addUser(userName);
			}
		}
		return group;
	}

	private void updateGroupAttributes(Group group) {
		Properties properties = null;
		try {
			properties = groupProvider.getGroupProperties(realmName, group
					.getName());
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e);
			return;
		} catch (NoSuchGroupException e) {
			ServiceLogger.logError(e);
			return;
		}
		String groupDescription = properties.getProperty(
				"group_description", "");

		int groupType = 0;
		String dbGroupsType = properties.getProperty(
				(GroupProviderDBImpl.TAG_GROUP_DB_TYPE));
		boolean dbType = false;
		if (dbGroupsType != null
				&& dbGroupsType.equalsIgnoreCase("true")) {
			dbType = true;
		}
		if (dbType == true) {
			groupType = 1;
		}

		group.setDescription(groupDescription);
		group.setType(groupType);
	}

	private Iterator findParentGroups(String groupName) throws NoSuchGroupException,
			JRCustomerException {
		Vector parentGroups = new Vector();
		Iterator iterator = this.groupProvider.getAllGroups(realmName);
		if (iterator != null) {
			while (iterator.hasNext()) {
				String currentGroupName = (String) iterator.next();
				Group cachedGroup = securityCache.getGroup(currentGroupName);
				if (cachedGroup != null) {
					if (cachedGroup.isHaveSubGroup(groupName)) {
						parentGroups.add(currentGroupName);
					}
				} else {
					Iterator subGroups = this.groupProvider.getSubGroups(
							realmName, currentGroupName);
					while (subGroups.hasNext()) {
						String currentSubGroupName = (String) subGroups.next();
						if (currentSubGroupName.equals(groupName)) {
							parentGroups.add(currentGroupName);
						}
					}
				}
			}
		}
		return parentGroups.iterator();
	}

	/**
	 * Scans every key, so each call costs the total size of all lists in the table; nothing
	 * matching gives an empty iterator, not null. Keys are cast to String, which holds for tables
	 * filled by loadRelations and addRelation.
	 */
	private Iterator findKeysContaining(String element, Hashtable hashtable) {
		Vector results = new Vector();
		for (Object key : hashtable.keySet()) {
			Vector tmpTable = (Vector) hashtable.get((String) key);
			// A key whose list was emptied by removeRelation simply does not match.
			if (tmpTable.contains(element)) {
				results.add(key);
			}
		}
		return results.iterator();
	}

	private Iterator findRolesContainingGroup(String groupName)
			throws JRCustomerException, NoSuchRoleException {
		Vector parentRoles = new Vector();
		Iterator iterator = this.roleProvider.getAllRoles(realmName);
		if (iterator != null) {
			while (iterator.hasNext()) {
				String roleName = (String) iterator.next();
				Role cachedRole = null;
				cachedRole = securityCache.getRole(roleName);
				if (cachedRole != null) {
					if (cachedRole.isHaveGroup(groupName)) {
						parentRoles.add(roleName);
					}
				} else {
					Iterator groups = this.roleGroupRelationProvider
							.getGroupsByRole(realmName, roleName);
					if (groups != null) {
						while (groups.hasNext()) {
							String currentGroupName = (String) groups.next();
							if (currentGroupName.equals(groupName)) {
								parentRoles.add(roleName);
							}
						}
					}
				}
			}
		}
		return parentRoles.iterator();
	}

	/**
	 * Builds a user whose attributes come from applyUserProperties and whose links come from
	 * reverse scans: groups from groupUserMap keys and roles from roleUserMap keys that list this
	 * user. Returns null on provider failure, unknown user or empty properties.
	 */
	private User createUser(String userName) {
		Properties properties = null;
		try {
			properties = userProvider.getUserProperties(realmName, userName);
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e, 3);
			return null;
		} catch (NoSuchUserException e) {
			ServiceLogger.logDebug(e.getMessage(), 6);
			return null;
		}

		if (properties == null || properties.size() == 0) {
			return null;
		}
		// The name is set before applyUserProperties because that method passes user.getName()
		// into its parse warnings.
		User user = new UserImpl();
		user.setName(userName);
		applyUserProperties(user, properties);
		Iterator parentRoles = null;
		Iterator parentGroups = null;
		parentRoles = findKeysContaining(userName, roleUserMap);
		parentGroups = findKeysContaining(userName, groupUserMap);

		if (parentGroups != null) {
			while (parentGroups.hasNext()) {
				String groupName = (String) parentGroups.next();
				Properties gprop = null;
				Group cachedGroup = null;
				try {
					cachedGroup = securityCache.getGroup(groupName);
					if (cachedGroup == null) {
						// if group not cached,we should check its
						// integrality
						gprop = groupProvider.getGroupProperties(realmName,
								groupName);
					}
				} catch (NoSuchGroupException e) {
					continue;
				} catch (JRCustomerException e) {
					continue;
				}
				// skip the group if it is not cached and its properties
				// can't be read
				if (cachedGroup == null
						&& (gprop == null || gprop.size() == 0)) {
					continue;
				}
				user.addGroup(groupName);
			}
		}
		if (parentRoles != null) {
			while (parentRoles.hasNext()) {
				String mRoleName = (String) parentRoles.next();
				Properties rprop = null;
				Role cachedRole = null;
				try {
					cachedRole = securityCache.getRole(mRoleName);
					if (cachedRole == null) {
						// if role not cached,we should check its
						// integrality
						rprop = roleProvider.getRoleProperties(realmName,
								mRoleName);
					}
				} catch (NoSuchRoleException e) {
					continue;
				} catch (JRCustomerException e) {
					continue;
				}
				// skip the role if it is not cached and its properties
				// can't be read
				if (cachedRole == null
						&& (rprop == null || rprop.size() == 0)) {
					continue;
				}
				user.addParentRole(mRoleName);
			}
		}

		return user;
	}

	/**
	 * Null or empty text gives defaultValue; text Integer.parseInt rejects is logged at debug with
	 * the value and user name and also gives defaultValue. For example "8" gives 8, and "eight"
	 * gives the default.
	 */
	private int parseIntProperty(String valueStr, int defaultValue,
			String userName) {
		int intValue = defaultValue;
		if (valueStr != null && valueStr.length() > 0) {
			try {
				intValue = Integer.parseInt(valueStr);
			} catch (NumberFormatException e) {
				ServiceLogger.logDebug(3630091,
						new Object[] { valueStr, userName }, 3);
				intValue = defaultValue;
			}
		}
		return intValue;
	}

	/**
	 * Only "true" or "false" in any case change the result; anything else, including null or
	 * "yes", returns defaultValue.
	 */
	private boolean parseBooleanProperty(String boolStr, boolean defaultValue) {
		boolean boolValue = defaultValue;
		if (boolStr != null) {
			if (boolStr.equalsIgnoreCase("true")) {
				boolValue = true;
			} else if (boolStr.equalsIgnoreCase("false")) {
				boolValue = false;
			}
		}
		return boolValue;
	}

	/**
	 * Re-applies provider attributes to a cached user in place; on provider error, an unknown user
	 * or empty properties the user keeps its old values. Group and role links are not touched.
	 */
	private void refreshUserAttributes(User user) {

		Properties properties = null;
		try {
			properties = userProvider.getUserProperties(realmName, user
					.getName());
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e, 3);
			return;
		} catch (NoSuchUserException e) {
			ServiceLogger.logDebug(e.getMessage(), 6);
			return;
		}

		if (properties == null || properties.size() == 0) {
			return;
		}

		applyUserProperties(user, properties);
	}

	/**
	 * Every value is read before any setter runs, so an exception from one of the Date casts
	 * leaves the user unchanged.
	 */
	private void applyUserProperties(User user, Properties properties) {
		String userPassword = properties.getProperty("user_password");
		int authType = 0;
		int ldapType = 0;
		String dbType = properties.getProperty("user_db_ldapType");

		// authType and ldapType move together: no user_db_ldapType property gives -1, "true" in
		// any case gives 1, and any other value leaves 0.
		if (dbType == null) {
			authType = -1;
			ldapType = -1;
		} else if (dbType.equalsIgnoreCase("true")) {
			authType = 1;
			ldapType = 1;
		}

		boolean builtin = parseBooleanProperty(properties
				.getProperty("user_db_buildin"),
				false);
		String fullname = properties.getProperty("user_fullname");
		String description = properties
				.getProperty("user_description");
		String email = properties.getProperty("user_email");
		// Creation and last-modify times are read with get rather than getProperty, so they have
		// to be stored as Date objects or the cast throws ClassCastException; a missing creation
		// time becomes the current time, while a missing last-modify time stays null.
		Date createTime = (Date) properties.get("user_create_time");
		if (createTime == null) {
			createTime = new Date(System.currentTimeMillis());
		}
		boolean isEnableNullPS = parseBooleanProperty(properties
				.getProperty("user_enable_null_pwd"),
				false);
		// Minimum password length falls back to 6, and expiry time below to 30, when the property
		// is absent or not an integer.
		int minPSLength = parseIntProperty(properties
				.getProperty("user_min_pwd_length"),
				6, user.getName());

		Date lastModifyTime = (Date) properties.get("user_last_modify_time");

		boolean isNeverExpire = parseBooleanProperty(properties
				.getProperty("user_never_expire"), false);
		int pwdExpireTime = parseIntProperty(properties
				.getProperty("user_expire_time"),
				30, user.getName());
		boolean isAccountDisable = parseBooleanProperty(properties
				.getProperty("user_disabled_account"),
				false);
		boolean isAccessEventSuc = parseBooleanProperty(properties
				.getProperty("user_db_access_event_suc"),
				false);
		boolean isAccessEventFail = parseBooleanProperty(properties
				.getProperty("user_db_access_event_fail"),
				false);
		boolean isManaggentEventSuc = parseBooleanProperty(properties
				.getProperty("user_db_management_event_suc"),
				false);
		boolean isManaggentEventFail = parseBooleanProperty(
				properties
						.getProperty("user_db_management_event_fail"),
				false);
		boolean isNoaudit = parseBooleanProperty(properties
				.getProperty("user_db_noAudit"), false);

		user.setFullName(fullname);
		user.setDescription(description);
		user.setEmail(email);
		user.setPassword(userPassword);
		user.setCreateTime(createTime);
		user.setBuildin(builtin);
		user.setEnableNullPS(isEnableNullPS);
		user.setMinPSLength(minPSLength);
		user.setNeverExpire(isNeverExpire);
		user.setLastModifyTime(lastModifyTime);
		user.setExpireTime(pwdExpireTime);
		user.setAccountDisable(isAccountDisable);
		user.setAccessEventSuc(isAccessEventSuc);
		user.setAccessEventFail(isAccessEventFail);
		user.setManagementEventSuc(isManaggentEventSuc);
		user.setManagementEventFail(isManaggentEventFail);
		user.setNoAudit(isNoaudit);
		user.setAuthType(authType);
		user.setLdapType(ldapType);
	}

	private Iterator findUserGroups(String userName, String groups)
			throws JRCustomerException, NoSuchGroupException {

		Vector parentIncludeGroups = new Vector();
		if (null != groups && 0 != groups.length()) {
			String[] tmp = groups.split(";");
			for (int i = 0; i < tmp.length; i++) {
				parentIncludeGroups.add(tmp[i]);
			}
		}

		Vector parentGroups = new Vector();
		Iterator iterator = this.groupProvider.getAllGroups(realmName);
		if (iterator != null) {
			while (iterator.hasNext()) {
				String groupName = (String) iterator.next();
				Group cachedGroup = null;
				cachedGroup = securityCache.getGroup(groupName);
				if (cachedGroup != null) {
					if (cachedGroup.isHaveUser(userName)) {
						parentGroups.add(groupName);
					} else {
						for (int n = 0; n < parentIncludeGroups.size(); n++) {
							if (groupName.equals(parentIncludeGroups.get(n))) {
								parentGroups.add(groupName);
								parentIncludeGroups.remove(n);
								break;
							}
						}
					}
				} else {
					Iterator users = this.groupUserRelationProvider
							.getSubUsers(realmName, groupName);
					if (userName != null) {
						while (users.hasNext()) {
							String currentUserName = (String) users.next();
							if (currentUserName.equals(userName)) {
								parentGroups.add(groupName);
							}
						}
					}
				}
			}
		}
		return parentGroups.iterator();
	}

	private Iterator findRolesForUser(String userName)
			throws JRCustomerException, NoSuchRoleException {
		Vector parentRoles = new Vector();
		Iterator iterator = this.roleProvider.getAllRoles(realmName);
		if (iterator != null) {
			while (iterator.hasNext()) {
				String roleName = (String) iterator.next();
				Role cachedRole = null;
				cachedRole = securityCache.getRole(roleName);
				if (cachedRole != null) {
					if (cachedRole.isHaveSubUser(userName)) {
						parentRoles.add(roleName);
					}
				} else {
					Iterator users = this.roleUserRelationProvider
							.getUsersByRole(realmName, roleName);
					while (users.hasNext()) {
						String currentUserName = (String) users.next();
						if (currentUserName.equals(userName)) {
							parentRoles.add(roleName);
						}
					}
				}
			}
		}
		return parentRoles.iterator();
	}

	/**
	 * Names the ACL with the same createAclName call getAcl uses for its cache lookup.
	 */
	private JAcl getPermissionAcl(String resource, int type) {
		String aclName = SecurityUtil.createAclName(resource, type);
		return buildAcl(aclName, true, resource, type);
	}

	/**
	 * The privilege ACL has a fixed name; resource and type are not read on the privilege path of
	 * buildAcl.
	 */
	private JAcl getPrivilegeAcl() {
		String aclName = "JAcl{extendAcl}";
		return buildAcl(aclName, false, null, 0);
	}

	/**
	 * Each of the three providers is asked separately; one that fails is logged and treated as
	 * absent while the others are still used. Permission tables map a principal name to a String
	 * action code, and privilege tables map it to a String array of privilege names.
	 */
	private JAcl buildAcl(String aclName, boolean isPermission,
			String resource, int type) {

		JAcl acl = new JAclImpl(aclName, this);
		Hashtable userEntries = null;
		Hashtable roleEntries = null;
		Hashtable groupEntries = null;
		try {
			if (isPermission) {
				userEntries = userPermissionProvider.getUserPermissions(
						realmName, resource, type);
			} else {
				userEntries = userPrivilegeProvider.getUserPrivileges(realmName);
			}
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e);
			userEntries = null;
		}
		try {
			if (isPermission) {
				roleEntries = rolePermissionProvider.getRolePermissions(
						realmName, resource, type);
			} else {
				roleEntries = rolePrivilegeProvider.getRolePrivileges(realmName);
			}
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e);
			roleEntries = null;
		}
		try {
			if (isPermission) {
				groupEntries = groupPermissionProvider.getGroupPermissions(
						realmName, resource, type);
			} else {
				groupEntries = groupPrivilegeProvider.getGroupPrivileges(realmName);
			}
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e);
			groupEntries = null;
		}
		// If any provider answered, even with an empty table, an ACL object is returned and
		// cached; null, meaning no information, is returned only when all three are absent.
		if (userEntries == null && roleEntries == null && groupEntries == null) {
			return null;
		}

		if (userEntries != null) {
			Enumeration principals = userEntries.keys();
			while (principals.hasMoreElements()) {
				String principalName = (String) principals.nextElement();
				Object namedActions;
				if (isPermission) {
					namedActions = userEntries.get(principalName);
				} else {
					namedActions = userEntries.get(principalName);
				}
				// Resolving through getUser caches the user as a side effect; a name that cannot
				// be built is skipped, so no entry is added for it.
				Principal principal = getUser(principalName);
				if (principal == null) {
					continue;
				}
				addAclEntry(principalName, principal, namedActions, acl,
						isPermission);
			}
		}

		if (roleEntries != null) {
			Enumeration principals = roleEntries.keys();
			while (principals.hasMoreElements()) {
				String principalName = (String) principals.nextElement();
				Object namedActions;
				if (isPermission) {
					namedActions = roleEntries.get(principalName);
				} else {
					namedActions = roleEntries.get(principalName);
				}
				// Roles resolve through getRole the same way, caching them and skipping names that
				// cannot be built.
				Principal principal = getRole(principalName);
				if (principal == null) {
					continue;
				}
				addAclEntry(principalName, principal, namedActions, acl,
						isPermission);
			}
		}
		if (groupEntries != null) {
			Enumeration principals = groupEntries.keys();
			while (principals.hasMoreElements()) {
				String principalName = (String) principals.nextElement();
				Object namedActions;
				if (isPermission) {
					namedActions = groupEntries.get(principalName);
				} else {
					namedActions = groupEntries.get(principalName);
				}
				// Groups resolve through getGroup the same way, caching them and skipping names
				// that cannot be built.
				Principal principal = getGroup(principalName);
				if (principal == null) {
					continue;
				}
				addAclEntry(principalName, principal, namedActions, acl,
						isPermission);
			}
		}
		return acl;
	}

	/**
	 * An action code that makes SecurityUtil throw NumberFormatException is logged and the entry
	 * dropped; a NotOwnerException from addEntry is logged and that entry is likewise lost.
	 */
	private void addAclEntry(String principalName, Principal principal,
			Object namedActions, JAcl acl, boolean isPermission) {
		JAclEntry entry = new JAclEntryImpl(principalName, this);
		entry.setPrincipal(principal);
		if (isPermission) {
			int actionCode = 0;
			try {
				actionCode = SecurityUtil
						.getPermissionCodeFromString((String) namedActions);
			} catch (NumberFormatException e) {
				ServiceLogger.logError(e, 3);
				return;
			}
			entry = PermissionUtil.addPermissionToAclEntry(entry, actionCode);
		} else {

			entry = PermissionUtil.addPrivilegeToAclEntry(entry, PermissionUtil
					.getPrivilegesCodeFromPrivilegeNames((String[]) namedActions));
		}
		try {
			acl.addEntry(principal, entry);
		} catch (NotOwnerException e) {
			ServiceLogger.logError(e, 3);
		}

	}

	/**
	 * Locks the table so concurrent edits to one relation table do not interleave; the list is
	 * created on first use and a name already present is ignored, so {A=[B]} plus (A, B) stays
	 * unchanged and plus (A, C) gives {A=[B, C]}.
	 */
	protected void addRelation(Hashtable table, String principalName,
			String relatePrincipalName) {
		synchronized (table) {
			Vector elements = (Vector) table.get(principalName);
			if (elements == null) {
				elements = new Vector();
				table.put(principalName, elements);
			}
			if (!elements.contains(relatePrincipalName)) {
				elements.add(relatePrincipalName);
			}
		}
	}

	/**
	 * An emptied list stays in the table under its key, so later gets see an empty Vector rather
	 * than null, and reverse scans match nothing for it.
	 */
	protected void removeRelation(Hashtable table, String principalName,
			String relatePrincipalName) {
		synchronized (table) {
			Vector elements = (Vector) table.get(principalName);
			if (elements != null) {
				elements.remove(relatePrincipalName);
			}
		}

	}

	public AuthenticationProvider getAuthenticationProvider() {
		return authenticationProvider;
	}

	public AuthorizationProvider getAuthorizationProvider() {
		return authorizationProvider;
	}

	public OrganizationProvider getOrganizationProvider() {
		return orgProvider;
	}

	public UserProvider getUserProvider() {
		return userProvider;
	}

	public UserPermissionProvider getUserPermissionProvider() {
		return userPermissionProvider;
	}

	public UserPrivilegeProvider getUserPrivilegeProvider() {
		return userPrivilegeProvider;
	}

	public GroupProvider getGroupProvider() {
		return groupProvider;
	}

	public GroupPermissionProvider getGroupPermissionProvider() {
		return groupPermissionProvider;
	}

	public GroupPrivilegeProvider getGroupPrivilegeProvider() {
		return groupPrivilegeProvider;
	}

	public RoleProvider getRoleProvider() {
		return roleProvider;
	}

	public RolePermissionProvider getRolePermissionProvider() {
		return rolePermissionProvider;
	}

	public RolePrivilegeProvider getRolePrivilegeProvider() {
		return rolePrivilegeProvider;
	}

	public RoleGroupRelationProvider getRoleGroupRelationProvider() {
		return roleGroupRelationProvider;
	}

	public RoleUserRelationProvider getRoleUserRelationProvider() {
		return roleUserRelationProvider;
	}

	public GroupUserRelationProvider getGroupUserRelationProvider() {
		return groupUserRelationProvider;
	}

	public String getRealmName() {
		return realmName;
	}

	public void addPrincipalListener(PrincipalListener listener) {
		principalListeners.add(listener);
	}

	/**
	 * Lists names from the organization provider on each call and builds or refreshes each through
	 * getIntegrityOrganization; a listing failure is logged and gives an empty array.
	 */
	public JOrganization[] getAllOrganizations() {
		Vector result = new Vector();
		Iterator iterator = null;
		try {
			iterator = orgProvider.getAllOrganizations(realmName);
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e);
		}
		if (iterator != null) {
			while (iterator.hasNext()) {
				JOrganization organization = getIntegrityOrganization((String) iterator
						.next());
				if (organization != null) {
					result.add(organization);
				}
			}
		}
		return (JOrganization[]) result.toArray(new JOrganization[result
				.size()]);
	}

	/**
	 * Cache first, with createOrganization only on a miss; a cached organization is returned
	 * without re-reading its attributes.
	 */
	public JOrganization getOrganization(String organizationName) {
		JOrganizationImpl organization = securityCache
				.getOrganization(organizationName);

		if (organization == null) {
			organization = createOrganization(organizationName);
			if (organization != null) {
				securityCache.updateOrganization(organization);
			}
		}
		return organization;
	}

	private void updateOrganizationAttributes(JOrganization organization) {
		Properties properties = null;
		try {
			properties = orgProvider.getOrganizationProperties(realmName,
					organization.getName());
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e);
			return;
		} catch (NoSuchOrganizationException e) {
			ServiceLogger.logError(e);
			return;
		}
		String organizationDescription = properties.getProperty(
				"organization_desc", "");

		int maxUserAmount = CSUtil.parseInt(properties
				.getProperty("organization_maxuser"), 0);

		JOrganizationImpl orgImpl = (JOrganizationImpl) organization;
		orgImpl.setDescription(organizationDescription);
		orgImpl.setMaxUserNumber(maxUserAmount);
	}

	/**
	 * On a cache hit, description and maximum user count are re-read; a missing description sets
	 * null. A provider error is logged and the cached organization is returned with its old
	 * values.
	 */
	public JOrganization getIntegrityOrganization(String organizationName) {
		// ensure get integrity org first will created the org if the org is not
		// have in org cache.
		JOrganizationImpl organization = securityCache
				.getOrganization(organizationName);
		if (organization == null) {
			organization = createOrganization(organizationName);
			if (organization != null) {
				securityCache.updateOrganization(organization);
			}
		} else {
			Properties oprop = null;
			try {
				oprop = orgProvider.getOrganizationProperties(realmName,
						organizationName);
			} catch (NoSuchOrganizationException e) {
				ServiceLogger.logError(e);
			} catch (JRCustomerException e) {
				ServiceLogger.logError(e);
			}
			if (oprop != null) {
				organization.setDescription(oprop
						.getProperty("organization_desc"));
				organization.setMaxUserNumber(CSUtil.parseInt(oprop
						.getProperty("organization_maxuser"), 0));
			}
		}
		return organization;
	}

	/**
	 * Returns null on provider failure, unknown organization or empty properties; otherwise the
	 * description may be null and the maximum user count is parsed by CSUtil.parseInt with 0 as
	 * the second argument.
	 */
	private JOrganizationImpl createOrganization(String organizationName) {
		Properties properties = null;
		try {
			properties = orgProvider.getOrganizationProperties(realmName,
					organizationName);
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e, 3);
			return null;
		} catch (NoSuchOrganizationException e) {
			ServiceLogger.logDebug(e.getMessage(), 6);
			return null;
		}

		if (properties == null || properties.size() == 0) {
			return null;
		}

		String organizationDescription = properties
				.getProperty("organization_desc");

		int maxUserAmount = CSUtil.parseInt(properties
				.getProperty("organization_maxuser"), 0);

		return new JOrganizationImpl(organizationName, organizationDescription,
				maxUserAmount);
	}
}

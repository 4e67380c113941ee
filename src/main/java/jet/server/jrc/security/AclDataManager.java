/*
 * Manages permission ACLs and privilege assignments for users, roles and groups in one realm. It
 * reads ACLs and principals from a cached security data pack and writes changes through six
 * provider interfaces: one per principal kind for permissions, and one per kind for privileges.
 * Every provider call passes the realm name taken at construction. Successful changes are followed
 * by a call to the security listener: permission changes report the ACL name and type, and
 * privilege changes report the principal name and a kind code of 1, 2 or 3. Six edit flags read
 * from the web UI controller gate which provider kinds may be written, permission methods
 * synchronize on the instance while privilege methods do not, and a provider error on one
 * principal does not stop the rest of a batch.
 */
package jet.server.jrc.security;

import java.security.Principal;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JSvrResource;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.cs.jacl.JAcl;
import jet.cs.jacl.JAclEntry;
import jet.cs.jacl.JPrivilege;
import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.SecurityListener;
import jet.server.api.custom.security.group.GroupPermissionProvider;
import jet.server.api.custom.security.group.GroupPrivilegeProvider;
import jet.server.api.custom.security.role.RolePermissionProvider;
import jet.server.api.custom.security.role.RolePrivilegeProvider;
import jet.server.api.custom.security.user.UserPermissionProvider;
import jet.server.api.custom.security.user.UserPrivilegeProvider;
import jet.server.api.exception.NoSuchAclException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.intf.security.SecurityWebUIController;
import jet.server.jrc.security.cache.CachedSecurityDataImpl;
import jet.server.jrc.security.custom.SecurityListenerSynImpl;
import jet.server.log.ServiceLogger;

/**
 * Holds only references: ACL and principal lookups go to the cached data pack, and all writes go
 * to the providers captured at construction.
 */
public class AclDataManager {
	
	// ~ Instance fields ********************************************************

	private CachedSecurityDataImpl cachedSecurityData;
	
	/**
	 * Passed as the first argument to every provider read and write and to every listener
	 * notification; it is set once from the data pack.
	 */
	private String realmName;
	
	/**
	 * Built over the same data pack as the providers and called after each successful write so
	 * dependent data can be brought in line.
	 */
	private SecurityListener securityListener;
	
	/**
	 * Copied from the data pack once at construction and never reread, so this instance keeps
	 * using these provider references for its whole life.
	 */
	protected UserPermissionProvider userPermissionProvider;
	protected UserPrivilegeProvider userPrivilegeProvider;
	protected GroupPermissionProvider groupPermissionProvider;
	protected GroupPrivilegeProvider groupPrivilegeProvider;
	protected RolePermissionProvider rolePermissionProvider;
	protected RolePrivilegeProvider rolePrivilegeProvider;
	
	// is enable edit each
	boolean isEnableEditUserPermissions = true;
	/**
	 * Each flag defaults to true and is overwritten only by the two-argument constructor; a false
	 * flag stops writes through the provider branch it guards, while read-only queries such as
	 * getPrivilegedUsers do not consult the flags.
	 */
	boolean isEnableEditRolePermissions = true;
	boolean isEnableEditGroupPermissions = true;
	boolean isEnableEditUserPrivileges = true;
	boolean isEnableEditRolePrivileges = true;
	boolean isEnableEditGroupPrivileges = true;
	
	// ~ Constructors ***********************************************************

	public AclDataManager(ExCachedSecurityDataImpl dataPack, SecurityWebUIController securityController) {

		// Controller codes 11 to 16 are read in order into the user, role and group permission
		// flags and then into the user, role and group privilege flags.
		this.cachedSecurityData = dataPack;
		
		this.realmName = dataPack.getRealmName();
		
		// get each edit enable state
		isEnableEditUserPermissions		= securityController.isEditing(11);
		isEnableEditRolePermissions		= securityController.isEditing(12);
		isEnableEditGroupPermissions	= securityController.isEditing(13);
		isEnableEditUserPrivileges		= securityController.isEditing(14);
		isEnableEditRolePrivileges		= securityController.isEditing(15);
		isEnableEditGroupPrivileges		= securityController.isEditing(16);
		
		userPermissionProvider = dataPack.getUserPermissionProvider();
		userPrivilegeProvider = dataPack.getUserPrivilegeProvider();
		groupPermissionProvider = dataPack.getGroupPermissionProvider();
		groupPrivilegeProvider = dataPack.getGroupPrivilegeProvider();
		rolePermissionProvider = dataPack.getRolePermissionProvider();
		rolePrivilegeProvider = dataPack.getRolePrivilegeProvider();
		
		
		securityListener = new SecurityListenerSynImpl(dataPack);
	}
	
	/**
	 * Leaves all six edit flags at their default of true, so every provider kind can be written;
	 * otherwise it sets up the same fields as the constructor that consults the web UI controller.
	 */
	public AclDataManager(ExCachedSecurityDataImpl dataPack) {

		this.cachedSecurityData = dataPack;
		
		this.realmName = dataPack.getRealmName();
		
		userPermissionProvider = dataPack.getUserPermissionProvider();
		userPrivilegeProvider = dataPack.getUserPrivilegeProvider();
		groupPermissionProvider = dataPack.getGroupPermissionProvider();
		groupPrivilegeProvider = dataPack.getGroupPrivilegeProvider();
		rolePermissionProvider = dataPack.getRolePermissionProvider();
		rolePrivilegeProvider = dataPack.getRolePrivilegeProvider();
		
		
		securityListener = new SecurityListenerSynImpl(dataPack);
	}
	
	// ~ Methods ****************************************************************

	// Permission Acl
	public synchronized JAcl getDefaultAcl() throws NoSuchAclException {
		// Looks up the ACL stored under the name "/" with type -1 and turns a missing entry into
		// NoSuchAclException with code 630007 instead of returning null.
		JAcl acl = cachedSecurityData.getAcl("/", -1);
		if (acl == null) {
			throw new NoSuchAclException(630007);
		}
		return acl;
	}
	
	/**
	 * Callers can rely on a non-null result: a cache miss raises NoSuchAclException 630006, whose
	 * argument names the ACL as name[type], for example "reports[2]".
	 */
	public synchronized JAcl getAcl(String name,int type) throws NoSuchAclException{
		JAcl acl=cachedSecurityData.getAcl(name, type);
		if(acl==null){
		    throw new NoSuchAclException(630006,new String[]{name+"["+type+"]"},null);
		}
		return acl;
	}
	
	/**
	 * Writes permission codes for an ACL from ret, where ret[0] maps user names, ret[1] role names
	 * and ret[2] group names to permission code strings. ret must hold at least three slots, and
	 * any slot may be null to skip that kind. A name missing from the cache or mapped to a null
	 * code is skipped, a missing-principal error from the provider is dropped without logging, and
	 * other provider errors are logged. The listener is told about aclName and aclType once at the
	 * end, even if nothing was written.
	 */
	public synchronized void addAcl(String name,String aclName, int aclType, Hashtable[] ret) throws AclExistException{
		// set user Permissions
		if (ret[0] != null && isEnableEditUserPermissions) {
			// Only principals the cache already knows are passed to the provider, so a stale name
			// in ret is never written.
			for (Enumeration enume = ret[0].keys(); enume.hasMoreElements();) {
				String userName = (String) enume.nextElement();
				BaseUser user = cachedSecurityData.getUser(userName);
				if (user == null) {
					continue;
				}
				String permissionsCode = (String) ret[0].get(userName);
				if (permissionsCode == null) {
					continue;
				}
				try {
					userPermissionProvider.setUserPermissions(realmName, userName, aclName, aclType, permissionsCode);
				} catch (NoSuchUserException e) {
				} catch (JRCustomerException e) {
					ServiceLogger.logError(e);
				}
			}
		}
		// set role Permissions
		if (ret[1] != null && isEnableEditRolePermissions) {
			// Uses the same filtering as for users: the role must exist in the cache and carry a
			// non-null code before the provider is called.
			for (Enumeration enume = ret[1].keys(); enume.hasMoreElements();) {
				String roleName = (String) enume.nextElement();
				
				BaseRole role = cachedSecurityData.getRole(roleName);
				if (role == null) {
					continue;
				}
				String permissionsCode = (String) ret[1].get(roleName);
				if (permissionsCode == null) {
					continue;
				}
				try {
					rolePermissionProvider.setRolePermissions(realmName, roleName, aclName, aclType, permissionsCode);
				} catch (NoSuchRoleException e) {
				} catch (JRCustomerException e) {
					ServiceLogger.logError(e);
				}
			}
		}
		// set group Permissions
		if (ret[2] != null && isEnableEditGroupPermissions) {
			// Groups are checked only for presence in the cache; the group object itself is not
			// used afterwards.
			for (Enumeration enume = ret[2].keys(); enume.hasMoreElements();) {
				String groupName = (String) enume.nextElement();
				if (cachedSecurityData.getGroup(groupName) == null) {
					continue;
				}
				String permissionsCode = (String) ret[2].get(groupName);
				if (permissionsCode == null) {
					continue;
				}
				try {
					groupPermissionProvider.setGroupPermissions(realmName, groupName, aclName, aclType, permissionsCode);
				} catch (NoSuchGroupException e) {
				} catch (JRCustomerException e) {
					ServiceLogger.logError(e);
				}
			}
		}
		
		// Update listeners that rely on permission data.
		securityListener.updatePermissons(realmName, aclName, aclType);
		return;
	}
	
	/**
	 * Clears every principal's permissions on the ACL. It reads who holds permissions from each
	 * enabled provider and writes a null code for each of them, in the order users, groups, roles.
	 * Returns false without touching any provider when the ACL is not cached; otherwise it returns
	 * true even if some provider calls failed, since failures are only logged.
	 */
	public synchronized boolean removeAcl(String name,int type){
		// get the acl.
		try {
			// Used only as an existence check; the returned ACL object is not kept.
			getAcl(name, type);
		} catch (NoSuchAclException e) {
			return false;
		}
		
		// Clear the permissions of users, groups and roles.
		Hashtable aclUserPermission = null;
		if (isEnableEditUserPermissions) {
			try {
				// A failed read leaves the table null, so the clearing loop below is skipped for
				// users while groups and roles are still processed.
				aclUserPermission = userPermissionProvider.getUserPermissions(realmName, name, type);
			} catch (JRCustomerException e) {
				ServiceLogger.logError(e);
			}
			if (aclUserPermission != null) {
				for (Enumeration enume = aclUserPermission.keys(); enume.hasMoreElements();) {
					String userName = (String) enume.nextElement();
					if (userName == null) continue;
					try {
						// Passing null as the code is the form this class uses wherever it removes
						// a principal's permissions on an ACL.
						userPermissionProvider.setUserPermissions(realmName, userName, name, type, null);
					} catch (NoSuchUserException e) {
					} catch (JRCustomerException e) {
						ServiceLogger.logError(e);
					}
				}
			}
		}
		
		Hashtable aclGroupPermission = null;
		if (isEnableEditGroupPermissions) {
			try {
				aclGroupPermission = groupPermissionProvider.getGroupPermissions(realmName, name, type);
			} catch (JRCustomerException e) {
				ServiceLogger.logError(e);
			}
			if (aclGroupPermission != null) {
				for (Enumeration enume = aclGroupPermission.keys(); enume.hasMoreElements();) {
					String groupName = (String) enume.nextElement();
					if (groupName == null) continue;
					try {
						groupPermissionProvider.setGroupPermissions(realmName, groupName, name, type, null);
					} catch (NoSuchGroupException e) {
					} catch (JRCustomerException e) {
						ServiceLogger.logError(e);
					}
				}
			}
		}
		
		if (isEnableEditRolePermissions) {
			Hashtable aclRolePermission = null;
			try {
				aclRolePermission = rolePermissionProvider.getRolePermissions(realmName, name, type);
			} catch (JRCustomerException e) {
				ServiceLogger.logError(e);
			}
			if (aclRolePermission != null) {
				for (Enumeration enume = aclRolePermission.keys(); enume.hasMoreElements();) {
					String roleName = (String) enume.nextElement();
					if (roleName == null) continue;
					try {
						rolePermissionProvider.setRolePermissions(realmName, roleName, name, type, null);
					} catch (NoSuchRoleException e) {
					} catch (JRCustomerException e) {
						ServiceLogger.logError(e);
					}
				}
			}
		}
		
		// One notification covers all three kinds, and it is sent only after every enabled
		// provider has been processed.
		securityListener.updatePermissons(realmName, name, type);
		
		return true;
	}
	
	/**
	 * Returns the entry that the cached ACL holds for principal, with isParents passed through to
	 * JAcl.getJAclEntry. A missing ACL raises NoSuchAclException from getAcl, and a missing entry
	 * raises NoSuchAclEntryException 630080 naming the principal.
	 */
	public synchronized JAclEntry getAclEntry(String name,	int type,	Principal principal, boolean isParents) throws NoSuchAclException,NoSuchAclEntryException{
		JAcl acl=getAcl(name, type);
		if(acl==null){			
			throw new NoSuchAclException(630006,new String[]{name+"["+type+"]"},null);
		}
		JAclEntry entry=acl.getJAclEntry(principal,isParents);
		if(entry==null){
			throw new NoSuchAclEntryException(630080,new String[]{principal.getName()},null);	
		}
		return entry;
	}
	
	/**
	 * Removes one principal's permissions on an ACL. The chosen provider is told to clear them,
	 * and only if that call does not fail are the principal's entries taken out of the cached JAcl
	 * and the listener notified. The branch is the first whose test holds: a BaseUser with user
	 * editing on, a BaseRole with role editing on, otherwise group editing on. When none holds, no
	 * provider is called, isDone stays true and only the cached entries are removed.
	 */
	public synchronized boolean remove(String name,	int type,	Principal principal) throws NoSuchAclEntryException,NoSuchAclException{
		// Fetched before any provider call, so a missing ACL throws NoSuchAclException and nothing
		// is written.
		JAcl acl=getAcl(name, type);
		boolean isDone = true;
		String principalName = principal.getName();
		if (principal instanceof BaseUser && isEnableEditUserPermissions) {
			try {
				userPermissionProvider.setUserPermissions(realmName, principalName, name, type, null);
			} catch (NoSuchUserException e) {
				ServiceLogger.logError(e);
				isDone = false;
			} catch (JRCustomerException e) {
				ServiceLogger.logError(e);
				isDone = false;
			}
		} else if(principal instanceof BaseRole && isEnableEditRolePermissions) {
			try {
				rolePermissionProvider.setRolePermissions(realmName, principalName, name, type, null);
			} catch (NoSuchRoleException e) {
				ServiceLogger.logError(e);
				isDone = false;
			} catch (JRCustomerException e) {
				ServiceLogger.logError(e);
				isDone = false;
			}
		} else if (isEnableEditGroupPermissions) {
			try {
				groupPermissionProvider.setGroupPermissions(realmName, principalName, name, type, null);
			} catch (NoSuchGroupException e) {
				ServiceLogger.logError(e);
				isDone = false;
			} catch (JRCustomerException e) {
				ServiceLogger.logError(e);
				isDone = false;
			}
		}
		if (isDone) {
			// Called with true and then with false so the principal's entry is removed under both
			// values of that flag.
			acl.removeJAclEntry(principal,true);
			acl.removeJAclEntry(principal,false);
			// Update listeners that rely on permission data.
			securityListener.updatePermissons(realmName, name, type);
			return true;
		}
		// Reached only after a provider error; the cached ACL and the listener are left untouched
		// and false is returned.
		ServiceLogger.logError(3630073, principalName, 3);
		return false;
	}
	
	/**
	 * Get acl of all privileges . 
	 *
	 * @throws NoSuchAclException
	 */
	public JAcl getExtendAcl() throws NoSuchAclException {
		// Unlike the permission lookups this method is not synchronized; it reads the privilege
		// ACL from the cache and raises NoSuchAclException 630007 when it is absent, the same code
		// getDefaultAcl uses.
		JAcl acl = cachedSecurityData.getExtendAcl();
		if (acl == null) {
			throw new NoSuchAclException(630007);
		}
		return acl;
	}
	
	/**
	 * Sets the principal's privileges to those the entry holds: the entry is turned into a
	 * privilege code and then back into privilege names, and that whole list is passed to the
	 * provider's set call. Returns null on success, or when no branch runs because the matching
	 * edit flag is off. When the provider fails it returns a localized message naming the
	 * principal, with different messages for a missing principal and for other provider errors.
	 */
	public String addExtendAclEntry(JAclEntry jAclEntry) {
		Principal principal = jAclEntry.getPrincipal();
		String principalName = principal.getName();
		// The round trip through a numeric code yields the String[] of privilege names that the
		// provider set calls take.
		String[] privileges = PermissionUtil.getPrivilegesFromPrivilegesCode(PermissionUtil.turnPrivilegesToCode(jAclEntry));
		String ret = null;
		
		if (principal instanceof BaseUser && isEnableEditUserPrivileges) {
			try {
				userPrivilegeProvider.setUserPrivileges(realmName, principalName, privileges);
				// Kind code 1 marks a user for the listener; the role and group branches use 2 and
				// 3, the same values removePrivilegedPrincipals takes as objType.
				securityListener.updatePrivileges(realmName, principalName, 1);
			} catch (NoSuchUserException e) {
				ServiceLogger.logError(e);
				return JSvrResource.getMessage("SVR_93", (Object) principalName);
			} catch (JRCustomerException e) {
				ServiceLogger.logError(e);
				return JSvrResource.getMessage("SECURITY_M_03001", (Object) principalName);
			}
		} else if (principal instanceof BaseRole && isEnableEditRolePrivileges) {
			try {
				rolePrivilegeProvider.setRolePrivileges(realmName, principalName, privileges);
				securityListener.updatePrivileges(realmName, principalName, 2);
			} catch (NoSuchRoleException e) {
				ServiceLogger.logError(e);
				return JSvrResource.getMessage("SECURITY_ERR_13_ROLE_NOT_EXIST", (Object) principalName);
			} catch (JRCustomerException e) {
				ServiceLogger.logError(e);
				return JSvrResource.getMessage("SECURITY_M_03002", (Object) principalName);
			}
		} else if (isEnableEditGroupPrivileges) {
			try {
				groupPrivilegeProvider.setGroupPrivileges(realmName, principalName, privileges);
				securityListener.updatePrivileges(realmName, principalName, 3);
			} catch (NoSuchGroupException e) {
				ServiceLogger.logError(e);
				return JSvrResource.getMessage("SEUCRITY_ERR_63_GROUP_NOT_EXIST", (Object) principalName);
			} catch (JRCustomerException e) {
				ServiceLogger.logError(e);
				return JSvrResource.getMessage("SECURITY_M_03003", (Object) principalName);
			}
		}
		return ret;
	}
	
	/**
	 * Get a users vector which has the privilege specified.
	 * 
	 * @param privilege
	 *            the target privilege
	 * @return a users vector
	 */
	public Vector getPrivilegedUsers(JPrivilege privilege) {
		// Scans every user's stored privilege names in the realm and collects the names whose
		// combined code passes checkPermissionCode for privilege. A provider failure or an empty
		// table gives an empty vector, never null, and the edit flags are not consulted since
		// nothing is written.
		Vector retVector = new Vector();
		
		String[] privsArr = null;
		Hashtable hash = null;
		try {
			hash = userPrivilegeProvider.getUserPrivileges(realmName);
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e);
			return retVector;
		}
		if (hash == null || hash.size() == 0) {
			return retVector;
		}

		String userName = null;

		for (Enumeration enume = hash.keys(); enume.hasMoreElements();) {

			userName = (String) enume.nextElement();
			privsArr = (String[]) hash.get(userName);
			// A null name array means no privileges are stored for this user, so it cannot match
			// and is skipped.
			if (privsArr == null) continue;
			
			// compute code from privilege names
			int privCode = PermissionUtil.getPrivilegesCodeFromPrivilegeNames(privsArr);
			if (PermissionUtil.checkPermissionCode(privCode, privilege)) {
				retVector.addElement(userName);
			}
		}
		return retVector;
	}
	
	/**
	 * Get a roles vector which has the privilege specified.
	 * 
	 * @param privilege
	 *            the target privilege
	 * @return a roles vector
	 */
	public Vector getPrivilegedRoles(JPrivilege privilege) {
		// Runs the same scan as getPrivilegedUsers over the role provider's table and returns role
		// names.
		Vector retVector = new Vector();
		
		String[] privsArr = null;
		
		
		Hashtable hash = null;
		try {
			hash = rolePrivilegeProvider.getRolePrivileges(realmName);
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e);
			return retVector;
		}
		if (hash == null || hash.size() == 0) {
			return retVector;
		}
	
		String roleName = null;

		for (Enumeration enume = hash.keys(); enume.hasMoreElements();) {

			roleName = (String) enume.nextElement();
			privsArr = (String[]) hash.get(roleName);
			if (privsArr == null) continue;
			
			// compute code from privilege names
			int privCode = PermissionUtil.getPrivilegesCodeFromPrivilegeNames(privsArr);
			if (PermissionUtil.checkPermissionCode(privCode, privilege)) {
				retVector.addElement(roleName);
			}
		}
		return retVector;
	}
	
	/**
	 * Get a groups vector which has the privilege specified.
	 * 
	 * @param privilege
	 *            the target privilege
	 * @return a groups vector
	 */
	public Vector getPrivilegedGroups(JPrivilege privilege) {
		// Runs the same scan as getPrivilegedUsers over the group provider's table and returns
		// group names.
		Vector retVector = new Vector();
		
		String[] privsArr = null;
		
		Hashtable hash = null;
		try {
			hash = groupPrivilegeProvider.getGroupPrivileges(realmName);
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e);
			return retVector;
		}
		if (hash == null || hash.size() == 0) {
			return retVector;
		}
		
		String groupName = null;

		for (Enumeration enume = hash.keys(); enume.hasMoreElements();) {

			groupName = (String) enume.nextElement();
			privsArr = (String[]) hash.get(groupName);
			if (privsArr == null) continue;
			
			// compute code from privilege names
			int privCode = PermissionUtil.getPrivilegesCodeFromPrivilegeNames(privsArr);
			if (PermissionUtil.checkPermissionCode(privCode, privilege)) {
				retVector.addElement(groupName);
			}
		}
		return retVector;
	}
	
	/**
	 * Grants privilege to every user named in vector while keeping the privileges each user
	 * already has. The stored names are turned into a code, the privilege is added, and the full
	 * name list is written back. A user with no stored entry, or every user when the provider
	 * returns no table, starts from mask 0 and ends up with only this privilege. Does nothing when
	 * user privilege editing is off or the table cannot be read, and reports no failure to the
	 * caller, since per-user errors are only logged.
	 */
	public void addPrivilegedUsers(JPrivilege privilege, Vector vector) {
		String[] privArr = null;
		int privCode = 0;
		int mask = 0;
		
		if (isEnableEditUserPrivileges == false) return;
		
		Hashtable aclUserpriv = null;
		try {
			aclUserpriv = userPrivilegeProvider.getUserPrivileges(realmName);
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e);
			return;
		}
		// With no table at all, each user is built from an empty mask, giving the same result as
		// the absent-entry path below.
		if (aclUserpriv == null) {
			Enumeration enum1 = vector.elements();
			while (enum1.hasMoreElements()) {
				String userName = (String) enum1.nextElement();
				mask = 0;
				privCode = PermissionUtil.addPrivilegeToCode(mask, privilege);
				privArr = PermissionUtil.getPrivilegesFromPrivilegesCode(privCode);
				try {
					userPrivilegeProvider.setUserPrivileges(realmName, userName, privArr);
					securityListener.updatePrivileges(realmName, userName, 1);
				}catch (NoSuchUserException e) {
					ServiceLogger.logError(e);
				} catch (JRCustomerException e) {
					ServiceLogger.logError(e);
				}
			}
		}
		else {
			Enumeration enum1 = vector.elements();
			while (enum1.hasMoreElements()) {
				String userName = (String) enum1.nextElement();
				privArr = (String[]) aclUserpriv.get(userName);
				mask = 0;
				if (privArr != null) {
					// Starting from the code of the stored names, rather than from 0, carries the
					// user's current privileges into the list written below.
					mask = PermissionUtil.getPrivilegesCodeFromPrivilegeNames(privArr);
					privCode = PermissionUtil.addPrivilegeToCode(mask, privilege);
				} else {
					privCode = PermissionUtil.addPrivilegeToCode(mask, privilege);
				}
				privArr = PermissionUtil.getPrivilegesFromPrivilegesCode(privCode);
				try {
					userPrivilegeProvider.setUserPrivileges(realmName, userName, privArr);
					// The listener is told only after the write succeeds; a failed write skips the
					// notification for that user and moves on to the next.
					securityListener.updatePrivileges(realmName, userName, 1);
				} catch (NoSuchUserException e) {
					ServiceLogger.logError(e);
				} catch (JRCustomerException e) {
					ServiceLogger.logError(e);
				}
			}
		}
	}
	
	/**
	 * Uses the same merge-and-write procedure as addPrivilegedUsers for roles, and notifies the
	 * listener with kind code 2.
	 */
	public void addPrivilegedRoles(JPrivilege privilege, Vector vector) {
		String[] privArr = null;
		int privCode = 0;
		int mask = 0;
		
		if (isEnableEditRolePrivileges == false) return;
		
		Hashtable aclRolePriv = null;
		try {
			aclRolePriv = rolePrivilegeProvider.getRolePrivileges(realmName);
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e);
			return;
		}
		if (aclRolePriv == null) {
			Enumeration enum1 = vector.elements();
			while (enum1.hasMoreElements()) {
				String roleName = (String) enum1.nextElement();
				mask = 0;
				privCode = PermissionUtil.addPrivilegeToCode(mask, privilege);
				privArr = PermissionUtil.getPrivilegesFromPrivilegesCode(privCode);
				try {
					rolePrivilegeProvider.setRolePrivileges(realmName, roleName, privArr);
					securityListener.updatePrivileges(realmName, roleName, 2);
				} catch (NoSuchRoleException e) {
					ServiceLogger.logError(e);
				} catch (JRCustomerException e) {
					ServiceLogger.logError(e);
				}
			}
		}
		else {
			Enumeration enum1 = vector.elements();
			while (enum1.hasMoreElements()) {
				String roleName = (String) enum1.nextElement();
				privArr = (String[]) aclRolePriv.get(roleName);
				mask = 0;
				if (privArr != null) {
					mask = PermissionUtil.getPrivilegesCodeFromPrivilegeNames(privArr);
					privCode = PermissionUtil.addPrivilegeToCode(mask, privilege);
				} else {
					privCode = PermissionUtil.addPrivilegeToCode(mask, privilege);
				}
				privArr = PermissionUtil.getPrivilegesFromPrivilegesCode(privCode);
				try {
					rolePrivilegeProvider.setRolePrivileges(realmName, roleName, privArr);
					securityListener.updatePrivileges(realmName, roleName, 2);
				} catch (NoSuchRoleException e) {
					ServiceLogger.logError(e);
				} catch (JRCustomerException e) {
					ServiceLogger.logError(e);
				}
			}
		}
	}
	
	/**
	 * Uses the same merge-and-write procedure as addPrivilegedUsers for groups, and notifies the
	 * listener with kind code 3.
	 */
	public void addPrivilegedGroups(JPrivilege privilege, Vector vector) {
		String[] privArr = null;
		int privCode = 0;
		int mask = 0;
		
		if (isEnableEditGroupPrivileges == false) return;
		
		Hashtable aclGroupPriv = null;
		try {
			aclGroupPriv = groupPrivilegeProvider.getGroupPrivileges(realmName);
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e);
			return;
		}
		if (aclGroupPriv == null) {
			Enumeration enum1 = vector.elements();
			while (enum1.hasMoreElements()) {
				String groupName = (String) enum1.nextElement();
				mask = 0;
				privCode = PermissionUtil.addPrivilegeToCode(mask, privilege);
				privArr = PermissionUtil.getPrivilegesFromPrivilegesCode(privCode);
				try {
					groupPrivilegeProvider.setGroupPrivileges(realmName, groupName, privArr);
					securityListener.updatePrivileges(realmName, groupName, 3);
				} catch (NoSuchGroupException e) {
					ServiceLogger.logError(e);
				} catch (JRCustomerException e) {
					ServiceLogger.logError(e);
				}
			}
		}
		else {
			Enumeration enum1 = vector.elements();
			while (enum1.hasMoreElements()) {
				String groupName = (String) enum1.nextElement();
				privArr = (String[]) aclGroupPriv.get(groupName);
				mask = 0;
				if (privArr != null) {
					mask = PermissionUtil.getPrivilegesCodeFromPrivilegeNames(privArr);
					privCode = PermissionUtil.addPrivilegeToCode(mask, privilege);
				} else {
					privCode = PermissionUtil.addPrivilegeToCode(mask, privilege);
				}
				privArr = PermissionUtil.getPrivilegesFromPrivilegesCode(privCode);
				try {
					groupPrivilegeProvider.setGroupPrivileges(realmName, groupName, privArr);
					securityListener.updatePrivileges(realmName, groupName, 3);
				} catch (NoSuchGroupException e) {
					ServiceLogger.logError(e);
				} catch (JRCustomerException e) {
					ServiceLogger.logError(e);
				}
			}
		}
	}
	
	/**
	 * Delegates with objType 1; the role and group variants below use 2 and 3.
	 */
	public String removePrivilegedUsers(JPrivilege privilege, Vector vector) {
		return removePrivilegedPrincipals(privilege, vector, (byte) 1);
	}
	
	public String removePrivilegedRoles(JPrivilege privilege, Vector vector) {
		return removePrivilegedPrincipals(privilege, vector, (byte) 2);
	}
	
	public String removePrivilegedGroups(JPrivilege privilege, Vector vector) {
		return removePrivilegedPrincipals(privilege, vector, (byte) 3);
	}
	
	/**
	 * Takes privilege away from each principal named in vector by filtering its stored privilege
	 * names and writing back the rest. objType 1, 2 or 3 picks users, roles or groups; any other
	 * value matches no case and returns null without reading anything. Returns null when the edit
	 * flag is off or every write succeeds, a localized message when the provider table cannot be
	 * read, and otherwise a summary naming the principals whose write failed.
	 */
	public String removePrivilegedPrincipals(JPrivilege privilege, Vector vector, byte objType) {
		String[] privsArr = null;
		String ret = null;
		StringBuffer sb = new StringBuffer();
		Enumeration enume = vector.elements();
		
		switch (objType) {
		case 1:
			if (isEnableEditUserPrivileges == false) return ret;
			
			Hashtable allUserPrivileges = null;
			try {
				allUserPrivileges = userPrivilegeProvider.getUserPrivileges(realmName);
			} catch (JRCustomerException e) {
				ServiceLogger.logError(e);
				return JSvrResource.getMessage("SECYRITY_M_03012");
			}
			
			while (enume.hasMoreElements()) {
				String userName = (String) enume.nextElement();
				
				// Starting from an empty array means that when the provider returns no table at
				// all, each listed user is written with an empty privilege list rather than
				// skipped.
				privsArr = new String[0];
				if (allUserPrivileges != null) {
					privsArr = (String[]) allUserPrivileges.get(userName);
				}
				Vector tempv = new Vector();
				
				String privName = null;
				// Names are compared with the privilege's string form, so every stored name equal
				// to it is removed, including duplicates, and the other names keep their order.
				String thisPriv = PermissionUtil.turnPrivilegeToString(privilege);
				// A principal with no stored entry holds nothing to remove and is skipped; the
				// remaining principals in the vector are still processed.
				if (privsArr == null) {
					continue;
				}
				else {
					for (int i = 0; i < privsArr.length; i++) {
						privName = privsArr[i];
						if (!privName.equals(thisPriv)) {
							tempv.add(privName);
						}
					}
				}
				// The filtered list is written even when the privilege was not present, so the
				// user is rewritten and the listener notified either way.
				privsArr = (String[]) tempv.toArray(new String[tempv.size()]);
				// set to user.
				try {
					userPrivilegeProvider.setUserPrivileges(realmName, userName, privsArr);
					securityListener.updatePrivileges(realmName, userName, 1);
				} catch (NoSuchUserException e) {
					ServiceLogger.logError(e);
					// Failed names are collected rather than returned at once, so one failure does
					// not stop processing of the remaining users.
					sb.append(userName).append(", ");
				} catch (JRCustomerException e) {
					ServiceLogger.logError(e);
					sb.append(userName).append(", ");
				}
			}
			break;
		case 2:
			if (isEnableEditRolePrivileges == false) return ret;
			
			Hashtable allRolePrivileges = null;
			try {
				allRolePrivileges = rolePrivilegeProvider.getRolePrivileges(realmName);
			} catch (JRCustomerException e) {
				ServiceLogger.logError(e);
				return JSvrResource.getMessage("SECYRITY_M_03012");
			}
			
			// Runs the same filter-and-write loop as the user case for roles, with kind code 2 for
			// the listener.
			while (enume.hasMoreElements()) {
				String roleName = (String) enume.nextElement();
				privsArr = new String[0];
				if (allRolePrivileges != null) {
					privsArr = (String[]) allRolePrivileges.get(roleName);
				}
				Vector tempv = new Vector();
				String privName = null;
				String thisPriv = PermissionUtil.turnPrivilegeToString(privilege);
				if (privsArr == null) {
					continue;
				}
				else {
					for (int i = 0; i < privsArr.length; i++) {
						privName = privsArr[i];
						if (!privName.equals(thisPriv)) {
							tempv.add(privName);
						}
					}
				}
				privsArr = (String[]) tempv.toArray(new String[tempv.size()]);
				// set to role.
				try {
					rolePrivilegeProvider.setRolePrivileges(realmName, roleName, privsArr);
					securityListener.updatePrivileges(realmName, roleName, 2);
				} catch (NoSuchRoleException e) {
					ServiceLogger.logError(e);
					sb.append(roleName).append(", ");
				} catch (JRCustomerException e) {
					ServiceLogger.logError(e);
					sb.append(roleName).append(", ");
				}
			}
			break;
		case 3:
			if (isEnableEditGroupPrivileges == false) return ret;
			
			Hashtable allGroupPrivileges = null;
			try {
				allGroupPrivileges = groupPrivilegeProvider.getGroupPrivileges(realmName);
			} catch (JRCustomerException e) {
				ServiceLogger.logError(e);
				return JSvrResource.getMessage("SECYRITY_M_03012");
			}
			
			// Runs the same filter-and-write loop as the user case for groups, with kind code 3
			// for the listener.
			while (enume.hasMoreElements()) {
				String groupName = (String) enume.nextElement();
				privsArr = new String[0];
				if (allGroupPrivileges != null) {
					privsArr = (String[]) allGroupPrivileges.get(groupName);
				}
				Vector tempv = new Vector();
				String privName = null;
				String thisPriv = PermissionUtil.turnPrivilegeToString(privilege);
				if (privsArr == null) {
					continue;
				}
				else {
					for (int i = 0; i < privsArr.length; i++) {
						privName = privsArr[i];
						if (!privName.equals(thisPriv)) {
							tempv.add(privName);
						}
					}
				}
				privsArr = (String[]) tempv.toArray(new String[tempv.size()]);
				// set to group.
				try {
					groupPrivilegeProvider.setGroupPrivileges(realmName, groupName, privsArr);
					securityListener.updatePrivileges(realmName, groupName, 3);
				} catch (NoSuchGroupException e) {
					ServiceLogger.logError(e);
					sb.append(groupName).append(", ");
				} catch (JRCustomerException e) {
					ServiceLogger.logError(e);
					sb.append(groupName).append(", ");
				}
			}
			break;
		}
		
		// Each failed name is followed by ", ", so failures for u1 and u2 give "Remote [u1, u2, ]
		// error!", including the trailing separator.
		if (sb.length() != 0) ret = "Remote [" + sb.toString() + "] error!";
		return ret;
	}
}

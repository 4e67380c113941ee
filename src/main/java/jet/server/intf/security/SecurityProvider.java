/*
 * Storage-level contract for creating, updating and removing users, roles and groups. It links
 * them as user to role, role to sub-role, group to sub-group, user to group and group to role, and
 * it counts and lists members. It also manages principal privileges, handles imported LDAP
 * principals and exposes the ACL, role and user managers. Most mutators return a String and report
 * a missing or duplicate principal through checked exceptions such as NoSuchUserException or
 * UserExistsException. The interface does not extend Remote, unlike SecurityAdapter.
 */
package jet.server.intf.security;

import java.security.Principal;
import java.security.acl.NotOwnerException;
import java.util.Date;
import java.util.Vector;

import jet.cs.jacl.JAcl;
import jet.server.api.exception.GroupExistsException;
import jet.server.api.exception.InUseException;
import jet.server.api.exception.NoSuchAclException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.RoleExistsException;
import jet.server.api.exception.UserExistsException;
import jet.server.jrc.security.AclManager;
import jet.server.jrc.security.RoleManager;
import jet.server.jrc.security.UserManager;
import jet.server.jrc.security.ldap.intf.LDAPGroup;
import jet.server.jrc.security.ldap.intf.LDAPUser;

public interface SecurityProvider {
	/**
	 * Fails with NoSuchAclException for an unknown id, or with
	 * java.security.acl.NotOwnerException, the standard ACL ownership error.
	 */
	public JAcl getAclByID(int id) throws NoSuchAclException,NotOwnerException;
	/**
	 * All arguments are positional and several adjacent ones share a type. For example,
	 * neverExpire is followed by the int expTime, and disable sits between modifyTime and lType.
	 * Swapping two of these still compiles, so callers must keep the order exactly.
	 */
	public String updateAttributes(String userName,
							  String password,
							  String fullName,
							  String email,
							  boolean neverExpire,
							  int  expTime,
                              Date modifyTime,
							  boolean disable,
                              int lType,
                              boolean noAudit) throws NoSuchUserException;
    /**
     * The order differs from updateAttributes: description and parent are present, crateTime comes
     * before parent, and neverExpire, expireTime and disable come last. Callers copying arguments
     * between the two methods must reorder them.
     */
    public String addNewUser(String userName,
							  String password,
							  String fullName,
							  String description,
                              String email,
                              Date crateTime,
                              String parent,
                              boolean buildin,
                              int lType,
                              Date  modifyTime,
                              boolean neverExpire,
                              int expireTime,
                              boolean disable) throws UserExistsException;
    /**
     * The four audit booleans and noAudit correspond by name to the access and management event
     * flags and isNoAudit on User.
     */
    public String updataEvent(String userName,
                              boolean accessFailAudit,
                              boolean accessSuccAudit,
                              boolean managementFailAudit,
                              boolean managementSuccAudit,
                              boolean noAudit) throws NoSuchUserException;
    public int getUserParentRolesCount(String userName) throws NoSuchUserException;
    public String addUserToParentRole(String userName,String parent) throws NoSuchRoleException,NoSuchUserException;
    public int getRoleSubMembersCount(String role) throws NoSuchRoleException;
    /**
     * These Vectors are raw. Only getSubUsersNameByRole says by its name that it returns names;
     * the other two leave the element type to the implementation.
     */
    public Vector getSubRolesByRole(String role) throws NoSuchRoleException; 
    public Vector getSubUsersByRole(String role) throws NoSuchRoleException;
    public Vector getSubUsersNameByRole(String role) throws NoSuchRoleException;
    public String addSubUserToRole(String userName,String role) throws NoSuchRoleException,NoSuchUserException;
    public String addSubRoleToRole(String subRole,String role) throws NoSuchRoleException;
    public String addNewRole(String name,String description,String parent) throws RoleExistsException;
    public String removeRoleFromParentRole(String roleName, String parent)throws NoSuchRoleException;
    /**
     * Declares both NoSuchRoleException and NoSuchUserException, so an unknown user and an unknown
     * parent role can be told apart.
     */
    public String removeUserFromParentRole(String userName,String parent) throws NoSuchRoleException,NoSuchUserException;
    /**
     * Unlike removeRole, this takes an operator name. Both can also fail with InUseException.
     */
    public String removeUser(String userName,String operator) throws NoSuchUserException,InUseException;
    public String removeRole(String roleName)throws NoSuchRoleException,InUseException;
    public Vector getParentRolesByUser(String userName)throws NoSuchUserException;
	/**
	 * These expose the underlying ACL, role and user managers directly.
	 */
	public AclManager getAclManager();
	
	public RoleManager getRoleManager();
	public UserManager getUserManager();
	public String getPassword(String name) throws NoSuchUserException;
	
	public JAcl getDefaultAcl() throws NoSuchAclException;
	public boolean isExpired(String userName);
	
	/**
	 * The imported LDAP principals come in pairs of getters: one returns the principals, the other
	 * their names.
	 */
	public Vector getImportedLDAPUsers();
	public Vector getImportedLDAPUserNames();
	public Vector getImportedLDAPRoles();
	public Vector getImportedLDAPRoleNames();
	public Vector getImportedLDAPGroups();
	public Vector getImportedLDAPGroupNames();
	/**
	 * Takes an updateRelation flag and declares no checked exception, unlike addNewUser and
	 * addNewGroup, so failures can only show in the returned String or as unchecked errors.
	 */
	public String addLDAPUser(LDAPUser user, boolean updateRelation);
	public String addLDAPGroup(LDAPGroup group, boolean updateRelation);
	/**
	 * These report their outcome as a boolean rather than a String.
	 */
	public boolean removeUserInherRelation(String userName);
	public boolean removeRoleInherRelation(String roleName);
	public boolean removeGroupInherRelation(String groupName);
	public JAcl getExtendAcl()throws NoSuchAclException;
	/**
	 * Privileges here are keyed by a java.security.Principal object. The privileged-principal
	 * methods below instead take a name or privilege plus a byte principalType.
	 */
	public void setPrincipalPrivileges(Principal principal, Vector privileges);
	
	public Vector getPrincipalPrivileges(Principal principal);
	public Vector getPrivilegedPrincipals(byte principalType, String priviledge);
	public void addPrivilegedPrincipal(String principalName, Vector privileges, byte principalType);
	public String removePrivilegedPrincipals(String principalName, Vector privileges, byte principalType);
	
	
	/**
	 * Unlike GroupManager.addNewGroup, this takes no type argument.
	 */
	public String addNewGroup(String name,
							  String description,
							  String parent) throws GroupExistsException;
	public String removeGroup(String name) throws InUseException,NoSuchGroupException;
	public String addSubGroupToGroup(String subGroup,String group) throws NoSuchGroupException;
	public String addUserToGroup(String userName,String group)throws NoSuchGroupException,NoSuchUserException;
	public String addGroupToRole(String group,String role)throws NoSuchGroupException,NoSuchRoleException;
	public String removeSubGroupFromGroup(String subGroup,String group) throws NoSuchGroupException;
	public String removeUserFromGroup(String userName,String group)throws NoSuchGroupException,NoSuchUserException;
	public String removeGroupFromRole(String group,String role) throws NoSuchGroupException,NoSuchRoleException;;
	public Vector getSubGroupsByGroup(String group) throws NoSuchGroupException;
	public Vector getGroupsByUser(String userName) throws NoSuchUserException;
	public Vector getUsersByGroup(String group) throws NoSuchGroupException;
	public Vector getRolesByGroup(String group) throws NoSuchGroupException;
	/**
	 * Relations can be queried from either side, for example getGroupsByUser and getUsersByGroup,
	 * so both directions must stay consistent after each add or remove.
	 */
	public Vector getGroupsByRole(String role) throws NoSuchRoleException;
}

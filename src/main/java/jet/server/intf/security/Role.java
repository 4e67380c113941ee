package jet.server.intf.security;

import jet.cs.jacl.BaseRole;

/**
 * This interface represents a role in JServer.
 * <br>A role can group users and roles.
 * <br>A role can belong to several roles as sub-roles.
 * @see User
 * @see UserManager
 */
public interface  Role extends BaseRole{
	
	/**
	 * Query if this role is a buildin role. If it is ,"true" is returned.
	 */
	public boolean isBuiltin();
	/**
	 * Set the name if this role.
	 */
	public void setName(String s);
	/**
	 * Description accessors carry no constraint in this interface.
	 */
	public String getDescription();
	public void setDescription(String s);
	/**
	 * Get the size of the role. It counts all the sub-users, sub-roles and sub-groups.
	 */
	public int getMembersCount();
	
	/**
	 * Role type; no allowed values are declared here, unlike Group.
	 */
	public int getType();
	public void setType(int i);
	/**
	 * Get the flag of sub-users which is used with {@link SubUserFeatureListener}.
	 * @see SubUserFeatureListener
	 */
	public int getSubUsersFlag();
	/**
	 * Get the flag of sub-roles which is used with {@link SubRoleFeatureListener}.
	 * @see SubRoleFeatureListener
	 */
	public int getSubRolesFlag();
	/**
	 * Get the flag of parent roles which is used with {@link ParentRoleFeatureListener}.
	 * @see ParentRoleFeatureListener
	 */
	public int getParentRolesFlag();

	/**
	 * Flag for the groups relation, alongside the sub-user, sub-role and parent-role flags above.
	 */
	public int getGroupsFlag();
	
	
	/**
	 * Add a parent role to this role.
	 * @param role The name of the parent role.
	 */
	public void addParentRole(String role);
	/**
	 * Remove a parent role from this role.
	 * @param role The name of the parent role.
	 */
	public void removeParentRole(String role);
	/**
	 * Add a sub role to this role.
	 * @param role The name of the sub role.
	 */
	public void addSubRole(String role);
	/**
	 * Remove a sub role from this role.
	 * @param role The name of the sub role.
	 */
	public void removeSubRole(String role);
	/**
	 * Add a sub user to this role.
	 * @param userName The name of the sub user.
	 */
	public void addSubUser(String userName);
	/**
	 * Remove a sub user from this role.
	 * @param userName The name of the sub user.
	 */
	public void removeSubUser(String userName);
	
	/**
	 * Query if the specified role is a parent role.
	 * @param role The name of the parent role.
	 */
	public boolean isHaveParentRole(String role);
	
	/**
	 * Query if the specified role is a sub-role of this role.
	 * @param role The name of the sub-role.
	 */
	public boolean isHaveSubRole(String role);
	
	
	/**
	 * Query if the specified user is a sub-user of this role.
	 * @param userName The name of the sub-user.
	 * @return <code>true</code> if it is.
	 */
	public boolean isHaveSubUser(String userName);
	
	/**
     * Add a group to this role.
     * @param groupName The name of the group that will be added.
     */
	public void addGroup(String groupName);
	/**
	 * Remove a group from this role.
	 * @param groupName The name of the group that will be removed.
	 */
	public void removeGroup(String groupName);
	/**
	 * Query if the specified group is contains in this role.
	 * @param groupName The name of the group.
	 * @return <code>true</code> if it is. 
	 */
	public boolean isHaveGroup(String groupName);
	
	/**
	 * Spelled setBuildin while the getter is isBuiltin; keep the name as it is, because
	 * implementations match on it.
	 */
	public void setBuildin(boolean buildin);
	
	
}

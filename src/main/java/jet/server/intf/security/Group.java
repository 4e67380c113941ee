package jet.server.intf.security;

import jet.cs.jacl.BaseGroup;

/**
 * This interface represents a group in JServer.
 *<br>A group contains users and roles.
 *<br>A group can be a sub-group of a group as well.
 *<br>A group could belong to many parent groups.
 * 1. Group belongs to a group, so group has relationship with group, 
 * 2. Group should be associated with roles
 * 3. Group should include users.
 */

public interface  Group extends BaseGroup{

    
    /**
     * Group type: Local
     */
    public final static int LOCAL_GROUP = 0;
    /**
     * Group type: LDAP
     */
    public final static int LDAP_GROUP = 1;
	/**
	 * Set the name of the group.
	 */
	public void setName(String name);
	
	/**
	 * The buildin flag, "true" means it is a buildin group.
	 */
	public boolean isBuiltin();
	/**
	 * Description accessors carry no constraint in this interface.
	 */
	public String getDescription();
	public void setDescription(String s);
	
	/**
	 * Return the members count of the group, it includes roles, users and sub-groups.
	 */
	public int getMembersCount();
	
	/**
	 * Return the type of the group, one of: <br>
	 * Group.LOCAL_GROUP, Group.LDAP_GROUP
	 */
	public int getType();
	
	/**
	 * Set the type of the group with one of:<br>
	 * Group.LOCAL_GROUP, Group.LDAP_GROUP
	 */
	public void setType(int i);
	
	/**
	 * Query if a specified role is belong to this group.
	 * @param role The name of the role.
	 * @return <code>true</code> if it is.
	 */
	public boolean isHaveRole(String role);
	
	/**
	 * Add a role to this group.
	 * @param role The name of the role that will be added.
	 */
	public void addRole(String role);
	
	/**
	 * Remove a role from this group.
	 * @param role The name of the role that will be removed.
	 */
	public void removeRole(String role);
	
	/**
	 * Query if a specified user is belong to this group.
	 * @param userName The name of the user.
	 * @return <code>true<code> if it is.
	 */
	public boolean isHaveUser(String userName);
	
	/**
	 * Add a user to this group.
	 * @param userName The name of the user that will be added.
	 */
	public void addUser(String userName);
	
	/**
	 * Remove a user from this group.
	 * @param userName The name of the user that will be removed.
	 */
	public void removeUser(String userName);
	
	/**
	 * Query if a specified group is a parent groups of this group.
	 * @param groupName The name of the group.
	 * @return <code>true</code> if it is.
	 */
	public boolean isHaveParentGroup(String groupName);
	
	/**
	 * Add a parent group to this group.
	 * @param groupName The name of the parent group tha will be added.
	 */
	public void addParentGroup(String groupName);
	
	/**
	 * Remove a parent group from this group.
	 * @param groupName The name of the parent group that will be removed.
	 */
	public void removeParentGroup(String groupName);
	
	/**
	 * Query if a specified group is a sub group of this group.
	 * @param groupName The name of the group.
	 * @return <code>true</code> if it is.
	 */
	public boolean isHaveSubGroup(String groupName);
	
	/**
	 * Add a sub group to this group.
	 * @param groupName The name of the sub group that will be added.
	 */
	public void addSubGroup(String groupName);
	
	/**
	 * Remove a sub group to this group.
	 * @param groupName The name of the sub group that will be removed.
	 */
	public void removeSubGroup(String groupName);
	
	/**
	 * Get the user flag.
	 * <br>Normally, the features of users need this flag.
	 * @see {@link UserFeatureListener} and {@link GroupFeatureChecker}
	 */
	public int getUsersFlag();
	
	/**
	 * Get the role flag.
	 * <br>Normally, the features of roles need this flag.
	 * @see {@link RoleFeatureListener} and {@link GroupFeatureChecker}
	 */
	public int getRolesFlag();
	
	/**
	 * Get the sub-group flag.
	 * <br>Normally, the features of sub-groups need this flag.
	 * @see {@link GroupFeatureListener} and {@link GroupFeatureChecker}
	 */
	public int getSubGroupsFlag();
	
	/**
	 * Get the parent group flag.
	 * <br> Normally, the features of parent groups need this flag.
	 * @see {@link GroupFeatureListener} and {@link GroupFeatureChecker}
	 */
	public int getParentGroupsFlag();
}

/*
 * In-process security service. It authenticates users; looks up users, roles, groups and
 * organizations; and resolves their direct and inherited relations. It also changes passwords and
 * reads or edits the permissions attached to a Node. Listeners added through addPrincipalListener
 * receive PrincipalListener callbacks. Lookups by name report unknown principals through
 * NoSuchUserException, NoSuchRoleException, NoSuchGroupException or NoSuchOrganizationException,
 * while the boolean checks declare no checked exception.
 */
package jet.server.intf.security;

import java.security.acl.NotOwnerException;
import java.security.acl.Permission;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.server.api.admin.security.JOrganization;
import jet.server.api.exception.InvalidPasswordException;
import jet.server.api.exception.InvalidUserException;
import jet.server.api.exception.NoSuchAclException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchOrganizationException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.OrganizationExistsException;
import jet.server.intf.resource.Node;
import jet.server.jrc.security.AclExistException;
import jet.server.jrc.security.NoSuchAclEntryException;

public interface SecurityService {
	public boolean isValidUser(String userName, String password);
	/**
	 * Same inputs as isValidUser, but a failure can arrive as InvalidUserException.
	 */
	public boolean isValidUserEx(String userName, String password)throws InvalidUserException;
	public boolean isAdminUser(String userName);
	public User getUser(String userName) throws NoSuchUserException;
	public User getIntegrityUser(String userName) throws NoSuchUserException;
	public Vector getAllUsers();

    public Vector getUsersNameByRole(String role) throws NoSuchRoleException;
	
	public Role getRole(String roleName) throws NoSuchRoleException;
	public Vector getAllRoles();
    public Vector getRolesNameByUser(String userName) throws NoSuchUserException;

    public Group getGroup(String roleName) throws NoSuchGroupException;
    public Vector getAllGroups();
    
    public Vector getGroupsNameByUser(String userName) throws NoSuchUserException;
    public Vector getUsersNameByGroup(String group) throws NoSuchGroupException;
    
	/**
	 * The new password and its confirmation are passed separately, along with the old one and the
	 * changedByMem flag; the outcome comes back as a String. changePasswordEx below adds
	 * InvalidPasswordException.
	 */
	public String changePassword(boolean changedByMem,String userName,
								 String newPwd, 
								 String confirmPwd,
								 String oldPwd) throws NoSuchUserException;
	public String changePasswordEx(boolean changedByMem,String userName,
			 							String newPwd, 
			 							String confirmPwd,
			 							String oldPwd) throws NoSuchUserException, InvalidPasswordException;
	public boolean getAuditState(String userName,int type,boolean operation) throws NoSuchUserException;
	
	public Vector getAllUsersName();
	public Vector getAllRolesName(); 
	public Vector getAllGroupsName(); 
	
	
	public void addPrincipalListener(PrincipalListener listener);
	public Vector getReferUsers(String principalName) throws NoSuchUserException;
	public Vector getReferRoles(String userName) throws NoSuchUserException;
	public Vector getReferGroups(String userName) throws NoSuchUserException;
	/**
	 * Permission is the java.security.acl type. This returns a plain boolean and declares no
	 * checked exception.
	 */
	public boolean checkPermission(Node node, String userName, Permission permission);
	public boolean checkPrivilege(String userName, String privilegeName);
	public void clearPermissions(Node node);
	/**
	 * getPermissions returns an array of Hashtables, and setPermissions takes the same shape plus
	 * an aclItem string and returns an int. Writing back what was read therefore keeps the format,
	 * but it can fail with AclExistException, NoSuchAclException or NotOwnerException.
	 */
	public Hashtable [] getPermissions(Node node);
	public int setPermissions(Node node,String aclItem,Hashtable [] permission)

	throws NoSuchAclException,NotOwnerException, AclExistException;

	/**
	 * One removal method exists for each principal kind. Each can fail when the node has no ACL or
	 * the principal has no entry in it.
	 */
	public boolean removeUserPermissions(Node node,String userName) 
		throws NoSuchAclException,NoSuchAclEntryException;
	public boolean removeRolePermissions(Node node,String roleName) 
		throws NoSuchAclException,NoSuchAclEntryException;
	public boolean removeGroupPermissions(Node node,String groupName) 
		throws NoSuchAclException,NoSuchAclEntryException;

	public int getDefaultAclID();
	/**
	 * Returns ExSecurityData, which gives access to the organization-scoped Vector queries and the
	 * typed bulk arrays.
	 */
	public ExSecurityData getSecurityData();
	public String getPassword(String userName) throws NoSuchUserException;
	
	public boolean isExpired(String userName);
	public boolean isEditing(int feature);
	
	
	/**
	 * Inherited role and group names are returned as arrays and throw for an unknown user.
	 * getAllParentRolesNameByUser and getAllParentGroupsNameByUser below return Lists and declare
	 * no exception.
	 */
	public String [] getAllInheritRoleNames(String userName) throws NoSuchUserException;
	public String [] getAllInheritGroupNames(String userName) throws NoSuchUserException;
	
	public Vector getAllUserNamesByReferedRole(String role)throws NoSuchRoleException,NoSuchGroupException;
	public Vector getAllContainedUserNamesByGroup(String group) throws NoSuchGroupException;
	
	/**
	 * Organization changes take an operator name. An unknown name raises
	 * NoSuchOrganizationException, and a duplicate name on add raises OrganizationExistsException.
	 */
	public JOrganization getOrganization(String orgName) throws NoSuchOrganizationException;
	public List getOrganizations();
	public String addOrganization(String name,String description,int type,String operator) throws OrganizationExistsException;
	public String updateOrganization(String name,String description,int type,String operator) throws NoSuchOrganizationException;
	public String removeOrganization(String name,String operator) throws NoSuchOrganizationException;
	
	/**
	 * These organization-scoped overloads return Lists and throw NoSuchOrganizationException,
	 * whereas the no-argument forms above return Vectors.
	 */
	public List getAllUsers(String orgName) throws NoSuchOrganizationException;
	public List getAllRoles(String orgName) throws NoSuchOrganizationException;
	public List getAllGroups(String orgName) throws NoSuchOrganizationException;
        
    public boolean isOrganizationAdminUser(String userName);
    /**
     * This overload adds a Node, so admin status can be checked against a specific resource rather
     * than only by user name.
     */
    public boolean isAdminUser(Node node,String userName);

    public List getAllParentRolesNameByUser(String userName);

    public List getAllParentGroupsNameByUser(String userName);
}

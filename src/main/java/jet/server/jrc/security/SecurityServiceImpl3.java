/*
 * Wraps a UserAuthenticator as a security service, passing the realm name fixed at construction as
 * the first argument of every authenticator call. Login checks, admin checks, password changes and
 * reads, audit state, user listing, and permission and privilege checks all go through the
 * authenticator. Users, roles and groups are built on demand from a name alone, without a lookup.
 * Role, group, ACL and organization queries return empty vectors or arrays, null, false or fixed
 * numbers, not stored data. The constructor builds the security data object with a reference back
 * to this service, and getSecurityData returns that one instance.
 */
package jet.server.jrc.security;

import java.security.acl.NotOwnerException;
import java.security.acl.Permission;
import java.util.Enumeration;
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
import jet.server.intf.resource.Version;
import jet.server.intf.security.ExSecurityData;
import jet.server.intf.security.Group;
import jet.server.intf.security.PrincipalListener;
import jet.server.intf.security.Role;
import jet.server.intf.security.SecurityService;
import jet.server.intf.security.User;
import jet.server.log.ServiceLogger;
import jet.server.userman.UserAuthenticator;

public class SecurityServiceImpl3 implements SecurityService {

    /**
     * Scopes every authenticator call; it is set once in the constructor and never changed.
     */
    private String realmName;

    private UserAuthenticator authenticator;

    private PrincipalListener principalListener;

    /**
     * Built once in the constructor and returned unchanged by each getSecurityData call.
     */
    private ExSecurityData securityData;

    public SecurityServiceImpl3(String realmName, UserAuthenticator authenticator) {
        this.realmName = realmName;
        this.authenticator = authenticator;

        // The security data object receives this service as its back-reference, so it can call
        // these methods later.
        securityData = new SecurityDataImplForAPI(this);
    }

    public boolean isValidUser(String userName, String password) {
        return authenticator.isValidUser(realmName, userName, password);
    }

    /**
     * Returns false for any input without consulting the authenticator, so it never throws
     * InvalidUserException, unlike isValidUser, which does the real check.
     */
    public boolean isValidUserEx(String userName, String password) throws InvalidUserException {
        return false;
    }

    /**
     * Admin status needs no password from the caller: the stored password is read first and then
     * handed back to the authenticator's admin check.
     */
    public boolean isAdminUser(String userName) {
        String password = authenticator.getPassword(realmName, userName);
        return authenticator.isValidAdminUser(realmName, userName, password);
    }

    /**
     * No lookup is done, so a UserImpl is returned for any name and NoSuchUserException is never
     * thrown here; getIntegrityUser behaves the same way.
     */
    public User getUser(String userName) throws NoSuchUserException {
        return new UserImpl(userName);
    }

    public User getIntegrityUser(String userName) throws NoSuchUserException {
        return new UserImpl(userName);
    }

    /**
     * Wraps each name from the authenticator's enumeration in a UserImpl, in enumeration order;
     * getAllUsersName returns the same names without wrapping.
     */
    public Vector getAllUsers() {
        Vector ret = new Vector();
        Enumeration enumeration = authenticator.getUserNames(realmName);
        while (enumeration.hasMoreElements()) {
            // The cast expects every element to be a String; any other type ends the loop with a
            // ClassCastException.
            String name = (String)enumeration.nextElement();
            ret.addElement(new UserImpl(name));
        }
        return ret;
    }

    /**
     * This and the other role and group queries below return a new empty vector on each call, so
     * callers may modify the result.
     */
    public Vector getUsersNameByRole(String roleName) throws NoSuchRoleException {
        return new Vector(0);
    }

    /**
     * Like getUser, builds a RoleImpl for any name without checking that the role exists.
     */
    public Role getRole(String roleName) throws NoSuchRoleException {
        return new RoleImpl(roleName);
    }

    public Vector getAllRoles() {
        return new Vector(0);
    }

    public Vector getRolesNameByUser(String userName) throws NoSuchUserException {
        return new Vector(0);
    }

    public Group getGroup(String groupName) throws NoSuchGroupException {
        return new GroupImpl(groupName);
    }

    public Vector getAllGroups() {
        return new Vector(0);
    }

    public Vector getGroupsNameByUser(String userName) throws NoSuchUserException {
        return new Vector(0);
    }

    public Vector getUsersNameByGroup(String groupName) throws NoSuchGroupException {
        return new Vector(0);
    }

    /**
     * The service's own realm goes first and the caller's realmName last, and the authenticator
     * receives the new password before the old one, the reverse of this method's parameter order;
     * tip is not passed on.
     */
    public String changePassword(boolean tip, String userName, String oldPassword, String password, String realmName)
            throws NoSuchUserException {
        return authenticator.changePassword(this.realmName, userName, password, oldPassword, realmName);
    }

    /**
     * Same argument order as changePassword, but goes to the authenticator's Ex variant.
     */
    public String changePasswordEx(boolean tip, String userName, String oldPassword, String password, String realmName)
            throws NoSuchUserException, InvalidPasswordException {
        return authenticator.changePasswordEx(this.realmName, userName, password, oldPassword, realmName);
    }

    public boolean getAuditState(String userName, int auditTarget, boolean flag) throws NoSuchUserException {
        return authenticator.getAuditState(realmName, userName, auditTarget, flag);
    }

    /**
     * Copies the elements as the enumeration returns them, with no cast, into a new vector.
     */
    public Vector getAllUsersName() {
        Vector v = new Vector();
        Enumeration enumeration = authenticator.getUserNames(realmName);
        while (enumeration.hasMoreElements()) {
            v.addElement(enumeration.nextElement());
        }
        return v;
    }

    public Vector getAllRolesName() {
        return new Vector(0);
    }

    public Vector getAllGroupsName() {
        return new Vector(0);
    }

    /**
     * Only one listener is kept: each call replaces the previous one, and passing null clears it.
     */
    public void addPrincipalListener(PrincipalListener listener) {
        principalListener = listener;
    }

    public Vector getReferUsers(String roleName) throws NoSuchUserException {
        return new Vector(0);
    }

    public Vector getReferRoles(String pathName) throws NoSuchUserException {
        return new Vector(0);
    }

    public Vector getReferGroups(String pathName) throws NoSuchUserException {
        return new Vector(0);
    }

    /**
     * Both branches make the same call, so the version number reaches the authenticator unchanged
     * whether it is positive, zero or -1; the permission is first turned into a command by
     * JSPermissionImpl.getCmd.
     */
    public boolean checkPermission(String uri, int versionNum, String userName, Permission perm) {

        boolean ret = false;
        if (versionNum > 0) {
            ret = authenticator.isPermissionOk(realmName, userName, uri, versionNum, JSPermissionImpl.getCmd(perm));
        } else {
            ret = authenticator.isPermissionOk(realmName, userName, uri, versionNum, JSPermissionImpl.getCmd(perm));

        }
        // Logs uri, version number as text, user, permission and the result at debug level before
        // returning.
        ServiceLogger.logDebug(6630001, new Object[]{uri, String.valueOf(versionNum), userName, perm, String.valueOf(ret)}, 6);
        return ret;
    }

    /**
     * Maps a node to a path and version: a version node with number 3 under a file checks that
     * file's path with version 3, while any other node checks its own path with -1, which takes
     * the non-positive branch above.
     */
    public boolean checkPermission(Node node, String userName, Permission perm) {
        String uri = "";
        int versionNum = -1;
        // a version node is checked against its parent file's path
        if (node.getNodeType() == Node.VERSION) {
            uri = node.getParent().getAbsolutePath();
            versionNum = ((Version)node).getVersionNumber();
        } else {
            uri = node.getAbsolutePath();
        }
        boolean ret = checkPermission(uri, versionNum, userName, perm);
        // Logs the checked uri, which for version nodes is the parent file's path.
        ServiceLogger.logDebug(6630002, new Object[]{uri, userName, perm, String.valueOf(ret)}, 6);
        return ret;
    }

    /**
     * Privileges use the same isPermissionOk check as resources, with a fixed URI constant in
     * place of a path and the privilege string as the command.
     */
    public boolean checkPrivilege(String userName, String privilege) {
        return authenticator.isPermissionOk(realmName, userName, "jrs.p_r_i_v_i_l_e_g_e_uri", privilege);
    }

    public void clearPermissions(Node node) {

    }

    /**
     * Returns null, unlike getAccessPermissions, which returns an empty array, so callers must
     * handle both.
     */
    public Hashtable[] getPermissions(Node node) {
        return null;
    }

    public Hashtable[] getAccessPermissions(Node node) throws NotOwnerException, NoSuchAclException {
        return new Hashtable[0];
    }

    /**
     * Returns -1 and stores nothing; the setters and removers below also change no state.
     */
    public int setPermissions(Node node, String userName, Hashtable permissions[])
            throws NoSuchAclException, NotOwnerException, AclExistException {
        return -1;
    }

    public void setAccessPermissions(Node node, String userName, Hashtable permissions[]) throws NoSuchAclException {
    }

    public boolean removeUserPermissions(Node node, String userName) throws NoSuchAclException, NoSuchAclEntryException {
        return false;
    }

    public boolean removeRolePermissions(Node node, String roleName) throws NoSuchAclException, NoSuchAclEntryException {
        return false;
    }

    public boolean removeGroupPermissions(Node node, String groupName) throws NoSuchAclException, NoSuchAclEntryException {
        return false;
    }

    /**
     * Always reports 0 as the default ACL id.
     */
    public int getDefaultAclID() {
        return 0;
    }

    public ExSecurityData getSecurityData() {
        return securityData;
    }

    /**
     * Reads the password straight from the authenticator for this realm.
     */
    public String getPassword(String userName) throws NoSuchUserException {
        return authenticator.getPassword(realmName, userName);
    }

    /**
     * No user is ever reported expired.
     */
    public boolean isExpired(String userName) {
        return false;
    }

    /**
     * Reports every object type as editable, whatever the code passed in.
     */
    public boolean isEditing(int objectType) {
        return true;
    }

    public String[] getAllInheritRoleNames(String userName)
            throws NoSuchUserException {
        return new String[0];
    }

    public String[] getAllInheritGroupNames(String userName)
            throws NoSuchUserException {
        return new String[0];
    }

    public Vector getAllUserNamesByReferedRole(String roleName)
            throws NoSuchRoleException, NoSuchGroupException {
        return new Vector();
    }

    public Vector getAllContainedUserNamesByGroup(String groupName)
            throws NoSuchGroupException {
        return new Vector();
    }

    /**
     * Organization methods here return null rather than an empty list or object, so callers must
     * check for null.
     */
    public JOrganization getOrganization(String name) {
        return null;
    }

    public List getOrganizations() {
        return null;
    }

    public String addOrganization(String name, String description,
                                   int max, String realmName) throws OrganizationExistsException {
        return null;
    }

    public String updateOrganization(String organizationName,
                                      String newName, int max, String realmName)
            throws NoSuchOrganizationException {
        return null;
    }

    public String removeOrganization(String organizationName,
                                      String realmName)
            throws NoSuchOrganizationException {
        return null;
    }

    public List getAllUsers(String organizationname)
            throws NoSuchOrganizationException {
        return null;
    }

    public List getAllRoles(String organizationame)
            throws NoSuchOrganizationException {
        return null;
    }

    public List getAllGroups(String organizationname)
            throws NoSuchOrganizationException {
        return null;
    }

    /**
     * No user is treated as an organization admin, and the node-based admin check below also
     * returns false.
     */
    public boolean isOrganizationAdminUser(String userName) {
        return false;
    }

	public boolean isAdminUser(Node node, String userName) {
		return false;
	}

	/**
	 * Returns null, not an empty list; the group variant below does the same.
	 */
	public List getAllParentRolesNameByUser(String userName) {
		return null;
	}

	public List getAllParentGroupsNameByUser(String userName) {
		return null;
	}


}

/*
 * Guards role creation, removal and hierarchy edits with name and structure checks, then hands
 * storage to the RoleDataManager given at construction. Every lookup goes through getRole.
 * Rejected input mostly comes back as a SECURITY_ERR code string rather than an exception, while
 * removing a role that is still in use throws InUseException. Role paths nest with a backslash.
 * isPosterity walks sub-role names recursively, which lets addRoleToParentRole refuse links that
 * would make a role its own ancestor.
 */
package jet.server.jrc.security;

import java.util.Enumeration;
import java.util.Vector;

import jet.server.api.exception.InUseException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.RoleExistsException;
import jet.server.intf.security.Role;
import jet.server.jrc.security.custom.db.user.UserProviderDBImpl;

public class RoleManager {

    private RoleDataManager dataManager = null;

    public RoleManager(RoleDataManager inDataManager) {
        this.dataManager = inDataManager;
    }

    public String addNewRole(String parent, String name, String desc, int type)
            throws RoleExistsException {
        // Null and empty names are caught here, before isValidName, which would throw on a null
        // name.
        if (name == null || name.length() == 0)
            return "SECURITY_ERR_20_ROLE_NAME_NULL";
        if (!isValidName(name)) {
            return "SECURITY_ERR_ROLE_NAME_INVALID";
        }
        // A null parent makes a top-level role; otherwise the path is extended, so parent "a" and
        // name "b" give "a\b".
        if (parent == null)
            parent = name;
        else
            parent += "\\" + name;
        return dataManager.addNewRole(parent, desc, type);
    }

    public String removeRole(String name) throws NoSuchRoleException,
            InUseException {
        // Protected names are tested before any lookup, so these codes are returned even when the
        // role does not exist. The suffix test also covers nested paths such as
        // "x\administrators".
        if (name.equals("administrators")
                || name.endsWith("\\administrators"))
            return "SECURITY_ERR_53_REMOVE_ADMIN_ROLE";
        if (name.equals("everyone") || name.endsWith("\\everyone"))
            return "SECURITY_ERR_54_REMOVE_ECERYONE_ROLE";
        Role pr = this.getRole(name);
        int subRole = pr.getSubRoleNames().size();
        int parentNum = pr.getParentRoleNames().size();
        int subuser = pr.getSubUserNames().size();
        int group = pr.getGroupNames().size();
        // The checks run in a fixed order and the first non-empty list decides the code: a role
        // with two parents and one group throws 630034, not 630036.
        if (parentNum > 0)
            throw new InUseException(630034, new String[] { name }, null);
        if (subRole > 0)
            throw new InUseException(630035, new String[] { name }, null);
        if (group > 0)
            throw new InUseException(630036, new String[] { name }, null);
        if (subuser > 0)
            throw new InUseException(630037, new String[] { name }, null);
        return dataManager.removeRole(name);
    }

    public Role getRole(String name) throws NoSuchRoleException {
        return dataManager.getRole(name);
    }

    public String removeRoleFromParentRole(String roleName, String parentName)
            throws NoSuchRoleException {
        return dataManager.removeRoleFromParentRole(roleName, parentName);
    }

    //adding role "roleName" to role "parentName"
    public String addRoleToParentRole(String roleName, String parentName)
            throws NoSuchRoleException {
        // only checks that the role exists
        this.getRole(roleName);
        Role role2 = this.getRole(parentName);
        // Both getRole calls come before this test, so an unknown name throws NoSuchRoleException
        // before any code string is returned.
        if (roleName.equals(parentName)) {
            return "SECURITY_ERR_23_SAME_PARENT_ROLE_NAME";
        }
        // Refuses a parent that already sits below roleName, since linking the two would create a
        // cycle.
        if (isPosterity(roleName, parentName)) {
            return "SECURITY_ERR_24_IN_ROLE_POSTERITY";
        }
        Vector subroleList = role2.getSubRoleNames();
        for (int i = 0; i < subroleList.size(); i++) {
            // This match is case-sensitive, unlike the case-insensitive compare in isPosterity.
            if (roleName.equals((String) subroleList.elementAt(i))) {
                return "SECURITY_ERR_25_IS_ROLE_SON";
            }
        }
        return dataManager.addRoleToParentRole(roleName, parentName);
    }

    //checks whether role n2 is a descendant of role n1
    public synchronized boolean isPosterity(String n1, String n2) {
        Role r1 = null;
        try {
            // An unknown starting role counts as having no descendants.
            r1 = this.getRole(n1);
        } catch (NoSuchRoleException e1) {
            return false;
        }
        Vector children = r1.getSubRoleNames();
        for (int i = 0; i < children.size(); i++) {
            String temp = (String) children.elementAt(i);
            // Direct children are compared ignoring case; on a miss the search descends into that
            // child, and children that cannot be looked up are skipped.
            if (n2.equalsIgnoreCase(temp))
                return true;
            else {
                try {
                    Role rl = this.getRole(temp);
                    if (this.isPosterity(rl.getName(), n2))
                        return true;
                } catch (NoSuchRoleException e) {
                }
            }
        }
        return false;
    }

    public String removeGroupFromRole(String groupName, String roleName)
            throws NoSuchGroupException, NoSuchRoleException {
        return dataManager.removeGroupFromRole(groupName, roleName);
    }

    //adding group "groupName" into role "roleName"
    public String addGroupIntoRole(String groupName, String roleName)
            throws NoSuchGroupException, NoSuchRoleException {
        return dataManager.addGroupIntoRole(groupName, roleName);
    }

    public Enumeration getAllRoles() {
        return dataManager.getAllRoles();
    }

    public Enumeration getAllRoleNames() {
        return dataManager.getAllRoleNames();
    }

    public Vector getSubUserNames(String roleName)
            throws NoSuchRoleException {
        Role role = this.getRole(roleName);
        return role.getSubUserNames();
    }

    public Vector getSubRoleNames(String roleName)
            throws NoSuchRoleException {
        Role role = this.getRole(roleName);
        return role.getSubRoleNames();
    }

    public Vector getParentRoleNames(String roleName)
            throws NoSuchRoleException {
        Role role = this.getRole(roleName);
        return role.getParentRoleNames();
    }

    //returns the number of direct members of role roleName
    public int getMembersCount(String roleName)
            throws NoSuchRoleException {
        Role role = this.getRole(roleName);
        return role.getMembersCount();
    }

    public boolean isValidName(String name) {
        // Accepts 1 to 32 characters, so a 33-character name fails here before the principal-name
        // rule is applied.
        if (name.length() <= 0 || name.length() > 32)
            return false;
        return UserProviderDBImpl.isValidPrincipalName(name);
    }
}

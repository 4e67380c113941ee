package jet.server.db.security;

import java.util.Vector;

import jet.server.api.exception.NoSuchRoleException;

/**
 * Persistence contract for roles, which are keyed by name. Roles form a hierarchy through parent
 * role names.
 */
public interface RoleTable {
    /**
     * add a new record to the Role table
     *
     * @param name the role name
     * @param parent parent role name
     * @param builtin boolean value indicated role is builtin or not
     * @param description the role description
     * @return the new record object or null if an error occurred
     */
    public RoleRecord addRecord(String name, String parent, boolean builtin,
                                String description);

    /**
     * delete a role by its name
     *
     * @param name the name of the Role to delete
     * @return true for success
     */
    public boolean deleteRole(String name);

    /**
     * get the parent role of a role
     *
     * @param roleName the name of Role to look for
     * @return the record object of the parent role
     */
    public RoleRecord getParentRole(String roleName) throws NoSuchRoleException;

    /**
     * get a record's all sub roles
     *
     * @param name the name of Role to look for
     * @return a vector containing all sub role records
     */
    public Vector getSubRoles(String name);

    /**
     * get parent role ,how many sub roles
     *
     * @param name the name of Role to look for
     * @return int count
     */
    public int getSubRoleCount(String name);

    /**
     * look up RoleRecord by RoleName
     *
     * @param roleName the name of Role to look for
     * @return RoleRecord object to find it,else to return null
     */
    public RoleRecord getRole(String roleName);

    /**
     * how many roles do you have
     *
     * @return int
     */
    public int getRoleCount();

    /**
     * list all RoleRecord that have in roleTable
     *
     * @return a vector to contain all RoleRecords,if no found to return null.
     */
    public Vector getAllRoles();

    /**
     * list all roleName that have in roleTable
     *
     * @return a vector to contain all roleNames,if no found to return null.
     */
    public Vector getAllRolesName();

    /**
     * update the parent role of a role
     *
     * @param name
     * @param parent
     *
     * @return boolean value
     */
    public boolean upDataParentRole(String name, String parent);

    /**
     * closes the role table in the server,
     *
     */
    public void close();
}

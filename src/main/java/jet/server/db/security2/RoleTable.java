package jet.server.db.security2;

/**
 * Role storage keyed by name. Methods that insert return null on failure rather than throwing.
 */
public interface RoleTable
{
   /**
    * Adds a role record into role table.
    *
    * @param name    java.lang.String. Name of the role to add
    * @param builtin boolean. The role is system builtin or administrator created
    * @param desc    java.lang.String. Description of this role
    * @return A <code>RoleRecord</code>.Return the <code>RoleRecord</code> instance This method
    * created, null when failed to insert into database.
    */
    public RoleRecord addRecord(String name,boolean builtin,String desc,int iType);

        /**
         * delete a role by name
         *
         * @param name    java.lang.String. Name of the role to be deleted
         */
    public boolean deleteRole(String name);

    /**
    * Retrieves a role by the name.
    *
    * @param name   java.lang.String. Name of the role to retrieve.
    * @return A <code>RoleRecord</code>.
    * */
    public RoleRecord getRole(String name);

    /**
         * Retrieves all index records and return all records in a vector.
         * The vector stored <code>RoleRecord</code> objects.
         *
         * @return java.util.Vector.
         */
    public java.util.Vector getAllRoles();

    /**
           * Retrieves all role names and return all in a vector. 
           *
           * @return Vector.A vector of all the role's name
           */
    public java.util.Vector getAllRolesName();

    /**
     * Removes every role whose name starts with org followed by a backslash.
     */
    boolean deleteRecordByOrganization(String org);

    public void close();
}

package jet.server.db.security2;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Stores direct user-to-role links. Lookups return only the roles a user belongs to directly, not
 * the roles those inherit.
 */
public interface UserProfileTable
{
   /**
    * Adds a single record into the userprofile table.
    *
    * @param userName    java.lang.String. User Name to be added
    * @param roleName    java.lang.String. The role this user belong to
    * @return A <code>UserProfileRecord</code>. Return the <code>UserProfileRecord</code> instance
    *  this method created.
    */
    public  UserProfileRecord addRecord(String userName,String roleName);

    /**
     * 删除用户的所有父角色
     */
    public boolean deleteRecord(String userName);
/**
     * 删除角色的所有下级用户
     */
    public boolean deleteRecordByRoleName(String roleName);
    /**
     * delete a single user from the role user profile
     *
     * @param userName     java.lang.String. Name of the user to deleted
     * @param roleName     java.lang.String. The role name to searched for the user's record
     * @return Return true, when succeeded.
     */
 public boolean deleteRecord(String userName,String roleName);
        
       /**
     * Retrieves all the direct parent roles for this user.
     *
     * @param userName   java.lang.String. The user name to searched for its parent roles
     * @return Vector. A vector of all the parent role's name of this user
     */
   public Vector getParentRolesName(String userName);
       
    /**
     * 获得某角色的所有users
     *
     * @param roleName String
     * @return Vector
     */
    public Vector getSubUsers(String roleName);
       
    
      /**
     * Retrieves the total number of direct parent roles for this user.
     *
     * @param userName   java.lang.String. The user name to searched for its parent roles count
     * @return int. The total number of the parent role count of this user name
     */
   public int getParentRolesCount(String userName);
       
        /**
     * Retrieves the total number of users in this role 
     *
     * @param roleName   java.lang.String. The role name to searched for its sub user name
     * @return int. The total number of the sub user count of this role name
     */
    
   public int getSubUsersCount(String roleName);
       
         /**
     * Retrieves the specified user's record of this role.
     *
     * @param userName   java.lang.String. Name of the user in this role
     * @param roleName   java.lang.String. The role name to searched for
     * @return UserProfileRecord.
     */
    public UserProfileRecord getRecord(String userName,String roleName);

        /**
         * Retrieves all the user profile records.
         * @return Hashtable[] array: 索引为0时:返回角色和用户的对应关系.(key-->角色名称 value-->用户Vector)
         * 索引为1时:返回用户和角色的对应关系.(key-->用户名称 value-->角色Vector)
         */
    public Hashtable[] getAllRecords();
    
    /**
     * Removes the links tied to the given organization.
     */
    boolean deleteRecordByOrganization(String org);

    /**
     * Releases the table; the table is not meant to be used afterwards.
     */
    public void close();
}

package jet.server.jrc.security.ldap.intf;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.naming.NamingException;

import jet.server.api.admin.cfg.SynchronizationResult;
import jet.server.jrc.security.ldap.NoSuchRoleMapException;
import jet.server.jrc.security.ldap.RoleMapExistException;

/**
 * This interface is how to operate the LDAP from the OUT processes
 * and only can be operated when the LDAP feature enables
 */
public interface LDAPManager
{
    /**
     * get all the properties of the LDAP from the configure file
     * 
     * @return Hashtable, which includes all the LDAP properties
     */
    public Hashtable getLDAPProperties();

	/**
     * get the LDAPManger Update To Role flag, the flag could be "true" or "false"
     * true - imports users to user role, false - 不导入到用户角色
     * @return true for enabled export, otherwise, false
     */
    public boolean isImportToRole();
    /**
     * get the LDAP enabled flag
     * 
     * @return true, if the LDAP enable flag is true, reverse false
     */
    public boolean isLDAPEnable();
    
    /**
     * this function is to config the LDAP properties
     * and flush them to the file
     * 
     * @param pros : the Hashtable of the LDAP properties
     * @return true, if success, reverse false - IO exception or some other failures
     */
    public boolean savePropertiese(Hashtable pros);
    
    /**
     * To judge if the user is valid on the ldap server
     * if the authentication based on LDAP is ebable
     * 
     * @param username
     * @param password - get from the browser
     * @return true only the two cases both happen:
     * authentication based on LDAP is ebable and the user is valid on the ldap server 
     *         false when catches all exception,etc network, config;
     */
    public boolean isValidLdapUser(String username, String password);
    
    /**
     * To judge whether the user is valid or not.
     * The process is similar to that for user authentication.
     * In the latter case, only userDn is allowed. 
     * In this method, both userDn and username are required
     * 
     * @param username
     * @param userDn
     * @param password - get from the browser
     * @return true only the two cases both happen:
     * authentication based on LDAP is ebable and the user is valid on the ldap server 
     *         false when catches all exception,etc network, config;
     */
    public boolean isValidLdapUserByDN(String username, String userDn, String password);
    
    /**
     * Returns the LDAP User 
     * @param  username the filter of search
     * @return the users flit out by the filter
     * 
     * @throws NamingException
     */
    public LDAPUser getLDAPUser(String username)throws NamingException;
    /**
     * Get the LDAP group infos in the Vector[]
     * Vector[0] is the group infos: groupname, description,DN{key:groupname,description}
     * Vector[1] is the sub groups ,it also is the Vector info as Vector[0]
     * Vector[2] is the constraint group's members infos(name and DN) Vector{key:name}
     * @return the infos of group
     */
    public Vector[] getLDAPGroup(String groupname)throws NamingException;
    
    /**
     * get all the users in the LDAP server
     * the cn will be as the user name to load to db
     * the value of the <user info, value> is the user full name
     * 
     *@return the Vector of the users, empty when catches all exception or there haven't any users or failed to get any one.
     * null - when the LDAP is disable
     * @throws NamingException 
     */
    public Vector getAllLDAPUsers() throws NamingException;
    
    /**
     * get all the groups in the LDAP server
     * the cn will be as the group name to load to db
     * the value of the <group info, value> is the group description
     * 
     *@return the Vector of the groups, empty when catches all exception or there haven't any users or failed to get any one.
     * null - when the LDAP is disable
     * @throws NamingException 
     */
    public Vector getAllLDAPGroups() throws NamingException;
    
    /**
     * get all the users in the LDAP server
     * the cn will be as the user name to load to db
     * the value of the <user info, value> is the user full name
     * 
     * @return the Hashtable of the users, empty when catches all exception or there haven't any users or failed to get any one.
     *  null - when the LDAP is disable
     * 
     * @throws NamingException
     */
    public Hashtable getAllLDAPUsersHT()throws NamingException;
    /**
     * get all the groups in the LDAP server
     * the cn will be as the group name to load to db
     * the value of the <group info, value> is the group description
     * 
     * @return the Hashtable of the groups, empty when catches all exception or there haven't any users or failed to get any one.
     * null - when the LDAP is disable
     * @throws NamingException 
     */
    public Hashtable getAllLDAPGroupsHT() throws NamingException;
    
    /**
     * edit some peroperty
     * 
     * @param key
     * @param value
     */
    public boolean editProperty(String key,String value);
    
    /**
     * To list the roles which have been imported from LDAP to Role table
     * 
     * @return  --null exception happen
     *          --empty List if no user role exists
     */
    public Vector getRoleMaps();
    
    /**
     * From the RoleMap table and return the RoleMap object with the role name
     * if the name is not rolemap entity in the table, exception will throw
     * 
     * @param name
     * @return the role map obejct
     * @exception NoSuchRoleMapException
     */
    public RoleMap getRoleMap(String name)throws NoSuchRoleMapException;
    /**
     * edit the role name and update the RoleMap table for the role_name exist in the table
     * if the role_name is not exist in the table, the exception will throw
     * 
     * @param role_name 
     * @param roleNewName role name to set, null will ignore the field
     * @param searchFilter the search value to set, null will ignore the field
     * @return true if success, exception if the role doesn't exist
     * @exception NoSuchRoleMapException
     */
    public boolean editRoleMap(String role_name, String roleNewName, String searchFilter)throws NoSuchRoleMapException;
    
    /**
     * To remove a role map entity from the RoleMap table
     * @param role_name the role name which indicates a RoleMap imported
     *                        from LDAP to RoleMap Table
     * @return true if the Role table exist and the record will be move from the list; conversely false
     * @exception NoSuchRoleMapException
     */
    public boolean removeRoleMap(String role_name)throws NoSuchRoleMapException;
    /**
     * add a map to the rolemap table.
     *  the rolename and searchfilter can be the same.
     *  
     * @param rolename -- the role name which can not exist in the rolemap table
     * @param searchfilter 
     * @return true if success, RoleMapExistException if the rolename exists
     * @exception RoleMapExistException if the rolemap exists
     */
    public boolean addRoleMap(String rolename, String searchfilter)throws RoleMapExistException;
    /**
     * add role table by the user name,
     *  if the name existed, the name will reset to a new name
     *  when the first parameter is null, will generate a new name for the new role.
     *  ex. NewRole1
     *
     * @param rolename -- role name
     * @param searchfilter
     * @return NewRole (1 or more when the name exist), or "" for failed adding
     * @exception RoleMapExistException if the rolemap exists
     */
    public String addNewRoleMap(String rolename, String searchfilter)throws RoleMapExistException;
    
    /**
     * output the role's name. The role is restricted by the filter
     * it is a "AND"  to the search topic of every role
     * @param filter
     */
    public Vector getRoleNamsByFilter(String filter);
    
    /**
     * Test the filter, The filter is based on giving conditions and operators.
     * 
     * currently output is the info of all the users in the filter.
     * @param filter the input filter
     */
    public String testFilter(String filter);
    
    /**
     * To judge whether the user supplies the condition defined by the search filter
     * 
     * @param username
     * @param filter
     * @return true if the role exist and in the filter. 
     *   false - exception happen or the role not exist.
     */
    public boolean isInFilter(String username, String filter);
    /**
     * get the LDAP schedule enable flag
     * @return the flag
     */
    public boolean isLDAPScheduleEnable();

    /**
     * submit the properties of the scheduler for importing from LDAP
     * @param properties of the scheduler which indicates
     *        such as cycle, export or not etc at present.
     *               --all the keys are indicated in the scheduler
     *                 if the key and the corresponding value is null,
     *                 the default setting will be adopted. etc cycle
     *                 
     * @param taskname the name of the task. if null, will get from the config file
     * @return false if the properties setten in the config file failed or
     *         exception happen.
     */
    public boolean submitSynchronizeSchedule(Properties properties, String taskname);
    /**
     * To get the schedule task
     * 
     * @return Properties - the task
     */
    public Properties getSynchronizeSchedule();
    /**
     *   disable change
     */
    public boolean disableSynSchedule();
    /**
     * 
     * enable syn 
     */
    public boolean enableSynSchedule();
    /**
     *   disable change and delete the task in schedule queue.
     */
    public boolean deleteSynSchedule();
    /**
     * To export the ProResult to configure files
     * @param path   -path of the target file
     * @param result -- result of the synchronization from the LDAP
     * @return true if only all exported successfully. conversely false
     */
    public boolean exportSynResultToXMLFile(String path, 
                                            SynchronizationResult result);
    /**
     * To get the last result of synchronizaiton of the LDAP
     * @return the result with the lists of modified and removed users, roles and groups
     */
    public SynchronizationResult getLastSynScheduleResult();

    /**
     * To get all the groups name which associate with the node
     *       
     * @param user
     * @return Vector Groups object, empty when catches all exception(etc network, config) 
     *        or there haven't any groups or failed to get any one.
     * Vector of String
     * @throws NamingException 
     */
    public Vector getLDAPGroupsNameByUser(String user) throws NamingException;
    
    /**
     * To get the socket time
     * @return the socket time
     */
    public String getSocketTimeStr();
    
    /** 
     *  works only when the LDAP enabled!
     * @return true if  --the LDAP feature enabled 
     *                  --the LDAP Manager succeeded to connect the LDAP server
     *                  --the task not exist]
     *         conversely false
     */
    public boolean isEnableNoneImportedLDAPSupport();
    
    /**
     * returns the imported adminstrator group name if imported
     * @return null or the group name imported in jet
     */
    public String getAdminGroupName();
    
    /**
     * Reloads the LDAP properties held by the manager.
     */
    public void refreshLDAPPro();
    
    /**
     * Sets taskId for the currently running thread, used for logging purpose only
     */
    public void setTaskId(String taskId);
}

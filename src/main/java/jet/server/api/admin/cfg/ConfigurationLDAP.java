package jet.server.api.admin.cfg;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * LDAP import and synchronization operations. Most methods use raw Vector or Enumeration; element
 * types are given only where the comments state them.
 */
public interface ConfigurationLDAP {
	
	public Enumeration getLdapSynchronization();
	
	public Enumeration getUserNames();
	
	public boolean importLDAPGroupsAndUsers();
	
	public boolean checkSynchronization();
	
	/**
	 * The second parameter, named UserGroup, is a group rather than a user.
	 */
	public void setEncryptedUserAuthInfo(String userName, String UserGroup);
	
	//---------------get information and import selecting LDAP user and group-----------

	/**
	 * List existing LDAP User in archived server.
	 */
	public Vector listExistedUsers();
	
	
	/**
	 * List existing LDAP group in archived server.
	 */
	public Vector listExistedGroups();
	
	
	
	/**
	 * list  the user name.
	 * @return User Names
	 */
	public Vector listExistedUserNames();
	/**
	 * list the user description.
	 * @param userName user name.
	 * @return full name.
	 */
	public String listExistedUserFullName(String userName);
	
	/**
	 * list group name
	 */
	public Vector listExistedGroupsName();
	
	/**
	 * list group name description;
	 * @param groupName
	 */
	public String listExistedGroupDescriptions(String groupName);

	/**
	 * import users with overwrite setting
	 * @param overwrite
	 * @return boolean
	 */
	public boolean importLDAPUsers(boolean overwrite);
	
	/**
	 * import Selected users with overwrite setting
	 * @param users
	 * @param overwrite
	 * @return Boolean
	 */
	public boolean importSpecifyLDAPUsers(Vector users , boolean overwrite);
	
	/**
	 * import roles with overwrite setting;
	 * @param overwrite
	 * @return boolean
	 */
	public boolean importLDAPRoles(boolean overwrite);

	/**
	 * import groups with overwrite setting;
	 * @param overwrite
	 * @return boolean
	 */
	public boolean importLDAPGroups(boolean overwrite);
	
	/**
	 * import existed role with overwrite setting;
	 * @param role
	 * @param overwrite
	 * @return boolean
	 */
	
	public boolean importSpecifyLDAPRoles(Vector role,boolean overwrite);
	
	/**
	 * import existed group with overwrite setting
	 * @param group
	 * @param overwrite
	 * @return boolean
	 */
	public boolean importSpecifyLDAPGroups(Vector group,boolean overwrite);
    
	/**
	 * import all users and groups with overwrite setting;
	 * @param overwrite
	 * @return boolean
	 */
	public boolean importAllLDAPUsersAndGroups(boolean overwrite);
	
	/**
	 * get exist users;
	 * @return Vector<String> users Name;
	 */
	public Vector getLDAPUsers();
	
	/**
	 * get existed Group;
	 * @return Vector<String> groups' name
	 */
	public Vector getLDAPGroups();
	
	
	public Vector getEncryptedUsers();
	
	/**
	 * Returns a String result, not a boolean.
	 */
	public String testRoleMap(String realmName,String invalidRolePattern);
	
	public String autoImportLDAPUser(String userName,String userGroup);
	
	/**
	 * isConfromFilter takes a filter as its second argument, while confirmFilter below takes a
	 * password.
	 */
	public boolean isConfromFilter(String userName,String filter);
	/**
	 * confirm filter;
	 * @param userName
	 * @param pass
	 * @return boolean
	 */
	public boolean confirmFilter(String userName, String pass);
	
	/**
	 * The ByDN form below adds a DN prefix to the same name and group check.
	 */
	public boolean isValidLDAPUser(String name,String group);
	
	public boolean isValidLDAPUserByDN( String dnPrefix, String name,String group);
	
	public SynchronizationResult synchronize() ;
	
	public boolean isLDAPScheduleEnable();
	
	/**
	 * A schedule is passed as Properties plus a trigger mode String; getSynchronizeSchedule
	 * returns the Properties form.
	 */
	public boolean submitSynchronizeSchedule(Properties properties,
            String triggerMode) ;
	
	public Properties getSynchronizeSchedule() ;
	
	/**
	 * Disable, enable and delete each report success as a boolean.
	 */
	public boolean disableSynSchedule() ;
	
	public boolean enableSynSchedule();
	
	public boolean deleteSynSchedule();
	
	/**
	 * Writes the given result to the named file and returns whether the export succeeded.
	 */
	public boolean exportSynResultToXMLFile(String file,SynchronizationResult SynResult);
	
	public SynchronizationResult getLastLDAPSynchronizeScheduleResult();
	
}

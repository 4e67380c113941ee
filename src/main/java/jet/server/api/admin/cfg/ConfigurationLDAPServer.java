package jet.server.api.admin.cfg;

import java.util.Hashtable;
import java.util.Vector;

import jet.server.jrc.security.ldap.NoSuchRoleMapException;
import jet.server.jrc.security.ldap.RoleMapExistException;

/**
 * LDAP server connection, user and group mapping, and role map settings. Some names must be kept
 * as they stand, such as setLADPServerPort and getDefauleSettingValue. createNewRoleMap returns a
 * boolean and createRoleMap returns a String; both throw RoleMapExistException.
 */
public interface ConfigurationLDAPServer {
	
	public void setLdapEnable(boolean ldapEnable);
	
	public boolean isLdapEnable();
	
	/**
	 * The version is a String, not an int.
	 */
	public String getLDAPVersion();
	
	public void setLDAPVersion(String version);
	
	
	/**
	 * The matching getter is isImportUserUponAuthentication below.
	 */
	public void setImportUserUponAuthentication(boolean importuser);
	
	/**
	 * is import user upon authentication
	 */
	public boolean isImportUserUponAuthentication();
	
	/**
	 * set the ldapURL;
	 * @param LDAPURL
	 */
	public void setLDAPURL(String LDAPURL);
	
	/**
	 * get the LDAP server url;
	 * @return String ldapServer
	 */
	public String getLDAPURL();
	
	/**
	 * set ldap server port;
	 * @param LDAPPort
	 */
	public void setLADPServerPort(int LDAPPort);
	
	/**
	 * get LDAP port;
	 * @return int
	 */
	public int getLADPServerPort();
	
	/**
	 * set LDAP ecrytion port;
	 * @param port encrytion port.
	 */
	
	public void setEncryptedPort(int port);

	/**
	 * get LDAP ecrytion port;
	 */
	public int getEncryptedPort();

    /**
     * to set Root
     */
    public void setRoot(String root);
	
	/**
	 * get Root type
	 * @return String root.
	 */
	public String getRoot();
	
	/**
	 * set Distinguished Name;
	 * @param DN
	 */
	public void setDirectoryManagerDN(String DN);
	
	/**
	 * get direcotry manager;
	 */
	public String getDirectoryManagerDN();

    /**
     * This password is a separate value from the one held by setUserPassword below.
     */
    public void setPassword(String password);

    public String getPassword();

    /**
     * set encrytion type;
     * @param encrytionType
     */
    public void setEncryptionType(String encrytionType);

    /**
     * get Encrytion type;
     */
    public String getEncryptionType();
	
	/**
	 * set isEncrytionLayler;
	 * @param islayler
	 */	
	public void setEncryptionInLayer(boolean islayler);
	
	/**
	 * is Encrytion layler;
	 * @return boolean;.
	 */
	public boolean isEncryptionInLayer();
    
    /**
     * set Import group type Options;
     * @param importGroupType
     */
    public void setImportGroupType(String importGroupType);
    
    /**
     * get im port group type;
     */
    public String getImportGroupType();
    
    /**
     * set first use local server;
     * @param isFirsetUseLocal
     */
    public void setFirstUseLocal(boolean isFirsetUseLocal);
	
    /**
     * is first use local server;
     * @return boolean
     */    
    public boolean isFirstUseLocal();
    
    /**
     * get authenticate server;
     */
    
    public String [] getUseServerList();
	
	/**
	 * test connection;
	 * @return boolean isSuccessConnection.
	 */
	public boolean isConnection();

    /**
     * Takes connection settings as a Hashtable; the no-argument isConnection above takes none.
     */
    public boolean isConnection(Hashtable settings);
	
    /**
     * get Root users
     */
    public Vector getRootUsers();
    
    /**
     * set Group commone name;
     * @param commoneName
     */
    public void setGroupCommonName(String commoneName);
    
    /**
     *get group commone name;
     *@return String.
     */   
    public String getGroupCommonName();
    
    /**
     *set group member type;
     *@param groupType 
     */
    public void setGroupMemberType(String  groupType);
    
    /**
     *get out group type;
     *@return Strings.
     */    
    public String getGroupMemberType();
	
	/**
	 * set group distinguish Name;
	 * @param DN
	 */
	public void setGroupDistinguishName(String DN);
	
	/**
	 * get group distinguished Name;
	 * @return String DN.
	 */
	public String getGroupDistinguishName();
	
	
	/**
	 * set group filter;
	 * @param filter
	 */	
	public void setGroupFilter(String filter);
	
	/**
	 * get group filter;
	 * @return Stirng filter.;
	 */
	public String getGroupFilter();
	
	/**
	 * set Admin Group;
	 * @param admingroup
	 */
	public void setAdminGroup(String admingroup);
	
	/**
	 * get admin group;
	 */
	public String getAdminGroup();
	
	/**
	 * get group Names;
	 * @return Vector;
	 */
	public Vector getGroupNames();
	
	
	
    /**
     * query groups with filter;
     * @param filter;
     */
    public Vector queryGroups(Hashtable filter);

    /**
     * @param groupName;
     * @return full description;
     */
    public String getGroupDescriptions(String groupName);
	
	
    /**
     * set user attribute Name;
     * @param attiName
     */
    public void setUserAttributeName(String attiName);
    
    /**
     * get user attribute Name;
     * @return String;
     */
    public String getUserAttributeName();
	
    /**
     * set user commone LDAPname;
     * @param attiName
     */
    public void setUserCommonName(String attiName);
    
    /**
     * get user commone name;
     * @return String;
     */
    public String getUserCommonName();
	
    /**
     * set user password;
     * @param password
     */
    public void setUserPassword(String  password);
    
    /**
     * get user password;
     * @return String password;
     */
    public String getUserPassword();
	
    /**
     * set user Distinguished Name;
     * @param DN
     */
	public void setUserDistinguishName(String DN);
	/**
	 * get user distinguish name;
	 * @return USERDN;
	 */
	public String getUserDistinguishName();
	
	
	/**
	 * set user filter;
	 *
	 */
	public void setUserFilter(String filter);
	
	/**
	 * get user filter;
	 * @return String.
	 */
	public String getUserFilter();
    /**
     * get user Names;
     * @return Vector;
     */
	public Vector getUserNames();
	
	/**
	 * query users with filter;
	 * @param filter
	 * @return Vector userNames.
	 */
	public Vector queryUsers(Hashtable filter);
	
	/**
	 * @param userName;
	 * @return full description;
	 */
	public String getUserFullNames(String userName);
	
	/**
	 * get default setting values;
	 * @param key
	 */
	public void getDefauleSettingValue(String  key);
	
	/**
	 * get ldap settings;
	 * @return Hashtable.
	 */
	public Hashtable getProperties();
	
	/**
	 * save properties;
	 */
	public void saveProperties();
	
	/**
	 * run at server start;
	 *
	 */
	public void runAtServerRestart();

	/**
	 * String overload of setEncryptedPort(int); the only getter returns an int.
	 */
	public void setEncryptedPort(String port);
	
	
	/**
	 * add new roleMap;
	 * @param roleRangeName
	 * @param roles
	 */
	public boolean createNewRoleMap(String roleRangeName,String roles) throws RoleMapExistException;
	
    /**
 	 * add new roleMap;
 	 * @param roleRangeName
 	 * @param roles
 	 */
     public String createRoleMap(String roleRangeName,String roles) throws RoleMapExistException;
	
	/**
	 *remove the roleMap;
	 *@param roleRageName
	 */
	public boolean removeRoleMap(String roleRageName) throws NoSuchRoleMapException;
	
	/**
	 * change roleMap;
	 * @param oldRoleRangeName
	 * @param newRoleRangeName
	 * @param newRoleSets
	 */
	public boolean editRoleMap(String oldRoleRangeName,String newRoleRangeName,String newRoleSets) throws NoSuchRoleMapException;
	
	/**
	 * get All Role Map;
	 */
	public Vector getAllRoleMaps();
	
	/**
	 * No setter shares this name; setEnableLDAPProviders below is a differently named flag.
	 */
	public boolean isEnableNoneImportedLDAPSupport();
	
	/**
	 * The parameter is named ldapEnable like setLdapEnable's, but this is a distinct method.
	 */
	public void setEnableLDAPProviders(boolean ldapEnable);
	
	
	/**
	 * User and group each have their own SAN flag and SAN String. The four getters come at the end
	 * of the interface.
	 */
	public void setUserEnableSAN( boolean enable );
	
	public void setUserSAN(String SAN);
	
	public void setGroupEnableSAN( boolean enable );
	
	public void setGroupSAN(String SAN);

	/**
	 * Returns the value of userEnableSAN
	 * @return the userEnableSAN
	 */
	public boolean isUserEnableSAN();

	/**
	 * Returns the value of userSAN
	 * @return the userSAN
	 */
	public String getUserSAN();

	/**
	 * Returns the value of groupEnableSAN
	 * @return the groupEnableSAN
	 */
	public boolean isGroupEnableSAN();

	/**
	 * Returns the value of groupSAN
	 * @return the groupSAN
	 */
	public String getGroupSAN();
}

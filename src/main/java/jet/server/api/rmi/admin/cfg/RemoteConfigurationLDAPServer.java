package jet.server.api.rmi.admin.cfg;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.jrc.security.ldap.NoSuchRoleMapException;
import jet.server.jrc.security.ldap.RoleMapExistException;

/**
 * Remote view of the LDAP server connection, the user and group mapping, and the role maps.
 */
public interface RemoteConfigurationLDAPServer extends Remote
{
	void setLdapEnable(boolean isLdapEnabled) throws RemoteException;

	boolean isLdapEnable() throws RemoteException;

	void setImportUserUponAuthentication(boolean importUsers) throws RemoteException;

	boolean isImportUserUponAuthentication() throws RemoteException;

	String getLDAPVersion() throws RemoteException;

	void setLDAPVersion(String LDAPVersion) throws RemoteException;

	void setLDAPURL(String url) throws RemoteException;

	String getLDAPURL() throws RemoteException;

	/**
	 * "LADP" is spelled this way in both the setter and the getter; both names are part of the
	 * contract.
	 */
	void setLADPServerPort(int port) throws RemoteException;

	int getLADPServerPort() throws RemoteException;

	void setRoot(String root) throws RemoteException;

	String getRoot() throws RemoteException;

	void setDirectoryManagerDN(String DN) throws RemoteException;

	String getDirectoryManagerDN() throws RemoteException;

	/**
	 * This is the directory manager password, paired with setDirectoryManagerDN. It is separate
	 * from setUserPassword, which sets a user attribute name.
	 */
	void setPassword(String password) throws RemoteException;

	String getPassword() throws RemoteException;

	void setEncryptionInLayer(boolean encryption) throws RemoteException;

	boolean isEncryptionInLayer() throws RemoteException;

	void setImportGroupType(String type) throws RemoteException;

	String getImportGroupType() throws RemoteException;

	//get the optionally ldap-url pool to be used
	String[] getUseServerList() throws RemoteException;

	/**
	 * Checks if device binds to LDAP root successufly using configured information.
	 * @return 
	 */
	boolean isConnection() throws RemoteException;

	/**
	 * Checks if device binds to LDAP root successufly using configured information.
	 * @param info hash table of connection information.
	 * @return  
	 */
	boolean isConnection(Hashtable info) throws RemoteException;

	/**
	 * Gets vector of users who in root.
	 * @return
	 * @throws RemoteException
	 */
	Vector getRootUsers() throws RemoteException;

	void setGroupCommonName(String groupCommonName) throws RemoteException;

	String getGroupCommonName() throws RemoteException;

	void setGroupMemberType(String groupMemberType) throws RemoteException;

	String getGroupMemberType() throws RemoteException;

	void setGroupDistinguishName(String groupDistinguishName) throws RemoteException;

	String getGroupDistinguishName() throws RemoteException;

	void setGroupFilter(String groupFilter) throws RemoteException;

	String getGroupFilter() throws RemoteException;

	void setAdminGroup(String adminGroup) throws RemoteException;

	String getAdminGroup() throws RemoteException;

	/**
	 * Gets vector of group names.
	 * @return 
	 */
	Vector getGroupNames() throws RemoteException;

	/**
	 * Queries with the define groups.
	 * @param info info hashtable.
	 * @return 
	 */
	Vector queryGroups(Hashtable info) throws RemoteException;;

	/**
	 * Query the description of group by substitution.
	 * @param groupCommonName The group name.
	 * @return
	 */
	String getGroupDescriptions(String groupCommonName) throws RemoteException;;

	void setUserAttributeName(String userAttributeName) throws RemoteException;

	String getUserAttributeName() throws RemoteException;

	void setUserCommonName(String userCommonName) throws RemoteException;

	String getUserCommonName() throws RemoteException;

	/**
	 * The value names the password attribute, not an actual password.
	 */
	void setUserPassword(String userPassword) throws RemoteException;

	String getUserPassword() throws RemoteException;

	void setUserDistinguishName(String userDistinguishName) throws RemoteException;

	String getUserDistinguishName() throws RemoteException;

	void setUserFilter(String userFilter) throws RemoteException;

	String getUserFilter() throws RemoteException;

	Vector getUserNames() throws RemoteException;

	/**
	 * Queries with user attribute.
	 * @param info hashtable list
	 * @return
	 */
	Vector queryUsers(Hashtable info) throws RemoteException;

	/**
	 * Queries the associated user full name.
	 * @param userName the given user name.
	 * @return the associated user full name.
	 */
	String getUserFullNames(String userName) throws RemoteException;

	/**
	 * maps value from JTextField to String.
	 * default data.
	 */
	void getDefauleSettingValue(String conUrl) throws RemoteException;

	/**
	 * Gets the current definition properties.
	 * @return table of properties information.
	 */
	Hashtable getProperties() throws RemoteException;

	/**
	 * Saves current definition properties.
	 */
	void saveProperties() throws RemoteException;

	/**
	 * Throws RoleMapExistException when a role map with that name already exists.
	 */
	String createRoleMap(String nameStr, String commonNameStr)throws RoleMapExistException, RemoteException;

	boolean removeRoleMap(String nameStr) throws NoSuchRoleMapException, RemoteException;

	/**
	 * oldName identifies the map; it throws NoSuchRoleMapException when no map has that name.
	 */
	boolean editRoleMap(String oldName, String nameStr, String valueStr) throws NoSuchRoleMapException, RemoteException;

	Vector getAllRoleMaps() throws RemoteException;
	
    boolean isEnableNoneImportedLDAPSupport() throws RemoteException;

	/**
	 * The SAN flags below control whether the SAN values are used, and are set separately from
	 * those values.
	 */
	void setEnableLDAPProviders(boolean enable) throws RemoteException;
	void setUserEnableSAN(boolean b) throws RemoteException;
	void setUserSAN(String v) throws RemoteException;
	void setGroupEnableSAN(boolean b) throws RemoteException;
	void setGroupSAN(String v) throws RemoteException; 
	boolean isUserEnableSAN() throws RemoteException;
	String getUserSAN() throws RemoteException;
	boolean isGroupEnableSAN() throws RemoteException;
	String getGroupSAN() throws RemoteException;
}

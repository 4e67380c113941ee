/*
 * Exposes a ConfigurationLDAPServer over RMI so an administrator can read and change the directory
 * connection (URL, port, version, manager DN and password, encryption), the user and group search
 * settings with their filters and SAN options, role maps and import flags. Each method forwards to
 * the wrapped instance and returns its result as is. Checked role-map exceptions thrown by the
 * delegate reach the remote caller unchanged. Vectors, Hashtables and arrays returned here reach a
 * remote caller as serialized copies, so changes on the client side never touch the delegate's
 * data.
 */
package jet.server.jrserver.rmi.admin.cfg;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationLDAPServer;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationLDAPServer;
import jet.server.jrc.security.ldap.NoSuchRoleMapException;
import jet.server.jrc.security.ldap.RoleMapExistException;

public class JRRemoteConfigurationLDAPServer extends UnicastRemoteObject implements RemoteConfigurationLDAPServer
{
	private static final long serialVersionUID = 4590539969337904250L;
	/**
	 * Holds all LDAP server settings; it is assigned once in the constructor, and the SAN methods
	 * reach it through this.delegate, which is the same field.
	 */
	private ConfigurationLDAPServer delegate;
	
	public JRRemoteConfigurationLDAPServer(ConfigurationLDAPServer server) throws RemoteException
	{
		// Exports on the fixed RMI port, or on one the runtime picks when the setting parses to 0;
		// a failed export throws RemoteException before the delegate is stored.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		delegate = server;
	}

	/**
	 * RoleMapExistException from the delegate is not caught or wrapped here, so RMI delivers it to
	 * the remote caller as the same checked type.
	 */
	public String createRoleMap(String roleDN, String roleName) throws RoleMapExistException
	{
		return delegate.createRoleMap(roleDN, roleName);
	}

	/**
	 * Arguments go on in the same order: new DN, old DN, then role name. NoSuchRoleMapException
	 * propagates as in createRoleMap.
	 */
	public boolean editRoleMap(String newRoleDN, String oldRoleDN, String roleName) throws NoSuchRoleMapException
	{
		return delegate.editRoleMap(newRoleDN, oldRoleDN, roleName);
	}

	public String getAdminGroup()
	{
		return delegate.getAdminGroup();
	}

	public Vector getAllRoleMaps()
	{
		return delegate.getAllRoleMaps();
	}

	/**
	 * Returns nothing despite its get prefix; it only runs the delegate's method for the given
	 * user name.
	 */
	public void getDefauleSettingValue(String userName)
	{
		delegate.getDefauleSettingValue(userName);
	}

	public String getDirectoryManagerDN()
	{
		return delegate.getDirectoryManagerDN();
	}

	public String getGroupCommonName()
	{
		return delegate.getGroupCommonName();
	}

	public String getGroupDescriptions(String groupName)
	{
		return delegate.getGroupDescriptions(groupName);
	}

	public String getGroupDistinguishName()
	{
		return delegate.getGroupDistinguishName();
	}

	public String getGroupFilter()
	{
		return delegate.getGroupFilter();
	}

	public String getGroupMemberType()
	{
		return delegate.getGroupMemberType();
	}

	public Vector getGroupNames()
	{
		return delegate.getGroupNames();
	}

	public String getImportGroupType()
	{
		return delegate.getImportGroupType();
	}

	/**
	 * Only this getter and the setter below declare RemoteException; the other methods omit it,
	 * which an implementing class may do.
	 */
	public String getLDAPVersion() throws RemoteException
	{
		return delegate.getLDAPVersion();
	}

	public void setLDAPVersion(String version) throws RemoteException
	{
		delegate.setLDAPVersion(version);
	}

	/**
	 * The LADP spelling matches setLADPServerPort and the interface and must stay as is for the
	 * override to bind.
	 */
	public int getLADPServerPort()
	{
		return delegate.getLADPServerPort();
	}

	public String getLDAPURL()
	{
		return delegate.getLDAPURL();
	}

	public String getPassword()
	{
		return delegate.getPassword();
	}

	/**
	 * The whole Hashtable is returned; a remote caller edits only its copy, not the delegate's
	 * properties.
	 */
	public Hashtable getProperties()
	{
		return delegate.getProperties();
	}

	public String getRoot()
	{
		return delegate.getRoot();
	}

	public Vector getRootUsers()
	{
		return delegate.getRootUsers();
	}

	public String getUserAttributeName()
	{
		return delegate.getUserAttributeName();
	}

	public String getUserCommonName()
	{
		return delegate.getUserCommonName();
	}
	
	public boolean isUserEnableSAN() {
		return this.delegate.isUserEnableSAN();
	}
	
	public String getUserSAN() {
		return this.delegate.getUserSAN();
	}
	
	public boolean isGroupEnableSAN() {
		return this.delegate.isGroupEnableSAN();
	}
	
	public String getGroupSAN() {
		return this.delegate.getGroupSAN();
	}

	public String getUserDistinguishName()
	{
		return delegate.getUserDistinguishName();
	}

	public String getUserFilter()
	{
		return delegate.getUserFilter();
	}

	public String getUserFullNames(String name)
	{
		return delegate.getUserFullNames(name);
	}

	/**
	 * Unlike getUserNames in JRRemoteConfigurationLDAP, this returns the delegate's Vector
	 * directly with no conversion step.
	 */
	public Vector getUserNames()
	{
		return delegate.getUserNames();
	}

	public String getUserPassword()
	{
		return delegate.getUserPassword();
	}

	public String[] getUseServerList()
	{
		return delegate.getUseServerList();
	}

	public boolean isConnection()
	{
		return delegate.isConnection();
	}

	/**
	 * The overload that takes a Hashtable passes the caller's table to the delegate unchanged; the
	 * no-argument form above leaves every input to the delegate.
	 */
	public boolean isConnection(Hashtable family)
	{
		return delegate.isConnection(family);
	}

	public boolean isEnableNoneImportedLDAPSupport()
	{
		return delegate.isEnableNoneImportedLDAPSupport();
	}

	public boolean isEncryptionInLayer()
	{
		return delegate.isEncryptionInLayer();
	}

	public boolean isImportUserUponAuthentication()
	{
		return delegate.isImportUserUponAuthentication();
	}

	public boolean isLdapEnable()
	{
		return delegate.isLdapEnable();
	}

	/**
	 * The conditions table goes to the delegate as sent, and the matching groups come back as a
	 * Vector; queryUsers below works the same way for users.
	 */
	public Vector queryGroups(Hashtable conditions)
	{
		return delegate.queryGroups(conditions);
	}

	public Vector queryUsers(Hashtable conditions)
	{
		return delegate.queryUsers(conditions);
	}

	/**
	 * NoSuchRoleMapException from the delegate propagates to the caller, as in editRoleMap.
	 */
	public boolean removeRoleMap(String roleDN) throws NoSuchRoleMapException
	{
		return delegate.removeRoleMap(roleDN);
	}

	public void saveProperties()
	{
		delegate.saveProperties();
	}

	public void setAdminGroup(String adminGroup)
	{
		delegate.setAdminGroup(adminGroup);
	}

	public void setDirectoryManagerDN(String directoryManagetDN)
	{
		delegate.setDirectoryManagerDN(directoryManagetDN);
	}

	public void setEnableLDAPProviders(boolean enable)
	{
		delegate.setEnableLDAPProviders(enable);
	}

	/**
	 * The encrypted port is taken as a String, while setLADPServerPort takes an int; each is
	 * forwarded unchanged.
	 */
	public void setEncryptedPort(String ssl)
	{
		delegate.setEncryptedPort(ssl);
	}

	public void setEncryptionInLayer(boolean encrypt)
	{
		delegate.setEncryptionInLayer(encrypt);
	}

	public void setGroupCommonName(String groupCN)
	{
		delegate.setGroupCommonName(groupCN);
	}

	public void setGroupDistinguishName(String groupDN)
	{
		delegate.setGroupDistinguishName(groupDN);
	}

	public void setGroupFilter(String groupFilter)
	{
		delegate.setGroupFilter(groupFilter);
	}

	public void setGroupMemberType(String memberType)
	{
		delegate.setGroupMemberType(memberType);
	}

	public void setImportGroupType(String impGroupFilter)
	{
		delegate.setImportGroupType(impGroupFilter);
	}

	public void setImportUserUponAuthentication(boolean importUser)
	{
		delegate.setImportUserUponAuthentication(importUser);
	}

	public void setLADPServerPort(int port)
	{
		delegate.setLADPServerPort(port);
	}

	public void setLdapEnable(boolean enable)
	{
		delegate.setLdapEnable(enable);
	}

	public void setLDAPURL(String ldapURL)
	{
		delegate.setLDAPURL(ldapURL);
	}

	public void setPassword(String password)
	{
		delegate.setPassword(password);
	}

	public void setRoot(String rootDN)
	{
		delegate.setRoot(rootDN);
	}

	/**
	 * The parameter named groupNames is the value passed to setUserAttributeName.
	 */
	public void setUserAttributeName(String groupNames)
	{
		delegate.setUserAttributeName(groupNames);
	}

	public void setUserCommonName(String commonName)
	{
		delegate.setUserCommonName(commonName);
	}
	
	/**
	 * The four SAN setters pair with the getters above, giving an enable flag and a value each for
	 * users and for groups.
	 */
	public void setUserEnableSAN(boolean san) {
		this.delegate.setUserEnableSAN(san);
	}
	
	public void setUserSAN(String san) {
		this.delegate.setUserSAN(san);
	}
	
	public void setGroupEnableSAN(boolean san) {
		this.delegate.setGroupEnableSAN(san);
	}
	
	public void setGroupSAN(String san) {
		this.delegate.setGroupSAN(san);
	}

	public void setUserDistinguishName(String usersDN)
	{
		delegate.setUserDistinguishName(usersDN);
	}

	public void setUserFilter(String userFilter)
	{
		delegate.setUserFilter(userFilter);
	}

	/**
	 * setUserPassword and setPassword are separate delegate calls, read back by getUserPassword
	 * and getPassword respectively.
	 */
	public void setUserPassword(String userPass)
	{
		delegate.setUserPassword(userPass);
	}
}

package jet.server.jrrmisvr.admin.cfg;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;
import jet.server.jrc.security.ldap.NoSuchRoleMapException;
import jet.server.jrc.security.ldap.RoleMapExistException;
import jet.server.api.admin.cfg.ConfigurationLDAPServer;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationLDAPServer;
import jet.server.jrrmisvr.ServiceLogger;

/**
 * Adapts the RMI LDAPServer configuration stub to the local ConfigurationLDAPServer interface; every call is forwarded and a
 * RemoteException is logged, never rethrown (the call then gives false, 0 or null).
 */
public class JRConfigurationLDAPServer implements ConfigurationLDAPServer {

	/**
	 * The LDAP server configuration stub that every supported call is forwarded to.
	 */
	private RemoteConfigurationLDAPServer remote;

	public JRConfigurationLDAPServer(RemoteConfigurationLDAPServer remote) throws Exception {
		this.remote = remote;
	}

	public void setLdapEnable(boolean ldapEnable) {
		try {
			// A failed set is only logged, so the caller cannot tell that the setting did not
			// change.
			remote.setLdapEnable(ldapEnable);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
	}

	public boolean isLdapEnable() {
		try {
			// A failed call reads as LDAP disabled.
			return remote.isLdapEnable();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return false;
	}

	public String getLDAPVersion() {
		try {
			return remote.getLDAPVersion();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public void setLDAPVersion(String version) {
		try {
			remote.setLDAPVersion(version);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
	}

	public void setImportUserUponAuthentication(boolean importuser) {
		try {
			remote.setImportUserUponAuthentication(importuser);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
	}

	public boolean isImportUserUponAuthentication() {
		try {
			return remote.isImportUserUponAuthentication();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return false;
	}

	public void setLDAPURL(String LDAPURL) {
		try {
			remote.setLDAPURL(LDAPURL);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
	}

	public String getLDAPURL() {
		try {
			return remote.getLDAPURL();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public void setLADPServerPort(int LDAPPort) {
		try {
			// The port is forwarded without a range check, and a failed read gives 0.
			remote.setLADPServerPort(LDAPPort);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
	}

	public int getLADPServerPort() {
		try {
			return remote.getLADPServerPort();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return 0;
	}

	public void setEncryptedPort(int port) {
		// Both setEncryptedPort overloads throw, the int one here and the String one below; so
		// does the getter.
		throw new UnsupportedOperationException("setEncryptedPort is not served over RMI.");
	}

	public int getEncryptedPort() {
		throw new UnsupportedOperationException("getEncryptedPort is not served over RMI.");
	}

	public void setRoot(String root) {
		try {
			remote.setRoot(root);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
	}

	public String getRoot() {
		try {
			return remote.getRoot();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public void setDirectoryManagerDN(String DN) {
		try {
			remote.setDirectoryManagerDN(DN);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
	}

	public String getDirectoryManagerDN() {
		try {
			return remote.getDirectoryManagerDN();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public void setPassword(String password) {
		try {
			// The password is forwarded as given, and a failed read of it gives null.
			remote.setPassword(password);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
	}

	public String getPassword() {
		try {
			return remote.getPassword();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public void setEncryptionType(String encrytionType) {
		// The encryption type is not served over RMI, while the in-layer flag below is forwarded.
		throw new UnsupportedOperationException("setEncryptionType is not served over RMI.");
	}

	public String getEncryptionType() {
		throw new UnsupportedOperationException("getEncryptionType is not served over RMI.");
	}

	public void setEncryptionInLayer(boolean islayler) {
		try {
			remote.setEncryptionInLayer(islayler);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
	}

	public boolean isEncryptionInLayer() {
		try {
			return remote.isEncryptionInLayer();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return false;
	}

	public void setImportGroupType(String importGroupType) {
		try {
			remote.setImportGroupType(importGroupType);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
	}

	public String getImportGroupType() {
		try {
			return remote.getImportGroupType();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public void setFirstUseLocal(boolean isFirsetUseLocal) {
		// The first-use-local flag is not served over RMI in either direction.
		throw new UnsupportedOperationException("setFirstUseLocal is not served over RMI.");
	}

	public boolean isFirstUseLocal() {
		throw new UnsupportedOperationException("isFirstUseLocal is not served over RMI.");
	}

	public String [] getUseServerList() {
		try {
			// Null on failure rather than an empty array.
			return remote.getUseServerList();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public boolean isConnection() {
		try {
			// A failed call reads as no connection, so an RMI outage and an unreachable LDAP
			// server look the same.
			return remote.isConnection();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return false;
	}

	public boolean isConnection(Hashtable settings) {
		try {
			// The settings Hashtable goes over RMI as an argument, so its keys and values have to
			// be serializable.
			return remote.isConnection(settings);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return false;
	}

	public Vector getRootUsers() {
		try {
			return remote.getRootUsers();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public void setGroupCommonName(String commoneName) {
		try {
			remote.setGroupCommonName(commoneName);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
	}

	public String getGroupCommonName() {
		try {
			return remote.getGroupCommonName();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public void setGroupMemberType(String groupType) {
		try {
			remote.setGroupMemberType(groupType);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
	}

	public String getGroupMemberType() {
		try {
			return remote.getGroupMemberType();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public void setGroupDistinguishName(String DN) {
		try {
			remote.setGroupDistinguishName(DN);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
	}

	public String getGroupDistinguishName() {
		try {
			return remote.getGroupDistinguishName();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public void setGroupFilter(String filter) {
		try {
			remote.setGroupFilter(filter);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
	}

	public String getGroupFilter() {
		try {
			return remote.getGroupFilter();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public void setAdminGroup(String admingroup) {
		try {
			remote.setAdminGroup(admingroup);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
	}

	public String getAdminGroup() {
		try {
			return remote.getAdminGroup();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public Vector getGroupNames() {
		try {
			return remote.getGroupNames();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public Vector queryGroups(Hashtable filter) {
		try {
			// The filter Hashtable is an RMI argument, so its entries have to be serializable. A
			// failure gives null.
			return remote.queryGroups(filter);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public String getGroupDescriptions(String groupName) {
		try {
			return remote.getGroupDescriptions(groupName);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public void setUserAttributeName(String attiName) {
		try {
			remote.setUserAttributeName(attiName);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
	}

	public String getUserAttributeName() {
		try {
			return remote.getUserAttributeName();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public void setUserCommonName(String attiName) {
		try {
			remote.setUserCommonName(attiName);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
	}

	public String getUserCommonName() {
		try {
			return remote.getUserCommonName();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public void setUserPassword(String password) {
		try {
			// The user password is forwarded as given, and a failed read gives null.
			remote.setUserPassword(password);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
	}

	public String getUserPassword() {
		try {
			return remote.getUserPassword();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public void setUserDistinguishName(String DN) {
		try {
			remote.setUserDistinguishName(DN);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
	}

	public String getUserDistinguishName() {
		try {
			return remote.getUserDistinguishName();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public void setUserFilter(String filter) {
		try {
			remote.setUserFilter(filter);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
	}

	public String getUserFilter() {
		try {
			return remote.getUserFilter();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public Vector getUserNames() {
		try {
			return remote.getUserNames();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public Vector queryUsers(Hashtable filter) {
		try {
			return remote.queryUsers(filter);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public String getUserFullNames(String userName) {
		try {
			return remote.getUserFullNames(userName);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public void getDefauleSettingValue(String key) {
		try {
			// The key is forwarded, and this method gives nothing back to the caller.
			remote.getDefauleSettingValue(key);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
	}

	public Hashtable getProperties() {
		try {
			// Null on failure rather than an empty table.
			return remote.getProperties();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public void saveProperties() {
		try {
			// A failed save is only logged, so the caller gets no sign that the settings were not
			// stored.
			remote.saveProperties();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
	}

	public void runAtServerRestart() {
		// Not served over RMI, like the other methods that throw UnsupportedOperationException.
		// The exception is unchecked and is not logged.
		throw new UnsupportedOperationException("runAtServerRestart is not served over RMI.");
	}

	public void setEncryptedPort(String port) {
		throw new UnsupportedOperationException("setEncryptedPort is not served over RMI.");
	}

	public boolean createNewRoleMap(String roleRangeName,String roles) throws RoleMapExistException {
		// createNewRoleMap is not served, while createRoleMap below is forwarded.
		throw new UnsupportedOperationException("createNewRoleMap is not served over RMI.");
	}

	public String createRoleMap(String roleRangeName,String roles) throws RoleMapExistException {
		try {
			// Only RemoteException is caught, so a RoleMapExistException from the stub reaches the
			// caller. Null means the call failed.
			return remote.createRoleMap(roleRangeName, roles);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public boolean removeRoleMap(String roleRageName) throws NoSuchRoleMapException {
		try {
			// A NoSuchRoleMapException from the stub reaches the caller. False here means either
			// that the call failed or that the server said false.
			return remote.removeRoleMap(roleRageName);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return false;
	}

	public boolean editRoleMap(String oldRoleRangeName,String newRoleRangeName,String newRoleSets) throws NoSuchRoleMapException {
		try {
			// As in removeRoleMap, the missing-map exception passes through and a remote failure
			// gives false.
			return remote.editRoleMap(oldRoleRangeName, newRoleRangeName, newRoleSets);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return false;
	}

	public Vector getAllRoleMaps() {
		try {
			// Null on failure, not an empty Vector.
			return remote.getAllRoleMaps();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public boolean isEnableNoneImportedLDAPSupport() {
		try {
			// A failed call reads as the support being off.
			return remote.isEnableNoneImportedLDAPSupport();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return false;
	}

	public void setEnableLDAPProviders(boolean ldapEnable) {
		try {
			// The flag is forwarded as given, and a failure is only logged.
			remote.setEnableLDAPProviders(ldapEnable);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
	}

	public void setUserEnableSAN(boolean enable) {
		try {
			// Each SAN enable flag and SAN value is set by its own remote call, so a failure can
			// leave one changed and the other not.
			remote.setUserEnableSAN(enable);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
	}

	public void setUserSAN(String SAN) {
		try {
			remote.setUserSAN(SAN);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
	}

	public void setGroupEnableSAN(boolean enable) {
		try {
			remote.setGroupEnableSAN(enable);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
	}

	public void setGroupSAN(String SAN) {
		try {
			remote.setGroupSAN(SAN);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
	}

	public boolean isUserEnableSAN() {
		try {
			// A failed call reads as SAN not enabled, and getUserSAN then gives null.
			return remote.isUserEnableSAN();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return false;
	}

	public String getUserSAN() {
		try {
			return remote.getUserSAN();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public boolean isGroupEnableSAN() {
		try {
			// The same holds for groups: false and null on failure.
			return remote.isGroupEnableSAN();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return false;
	}

	public String getGroupSAN() {
		try {
			return remote.getGroupSAN();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}
}

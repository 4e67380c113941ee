package jet.server.jrserver.cfg;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.api.admin.cfg.ConfigurationLDAPServer;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrc.security.ldap.LDAPData;
import jet.server.jrc.security.ldap.LDAPEnvironments;
import jet.server.jrc.security.ldap.LDAPManagerImpl;
import jet.server.jrc.security.ldap.NoSuchRoleMapException;
import jet.server.jrc.security.ldap.RoleMapExistException;
import jet.server.jrc.security.ldap.intf.LDAPGroup;
import jet.server.jrc.security.ldap.intf.LDAPManager;
import jet.server.jrc.security.ldap.intf.LDAPUser;
import jet.server.log.ServiceLogger;

/**
 * The LDAP server settings of the admin's configuration: the setters change a working copy of the
 * LDAP settings (the keys of LDAPData), saveProperties stores it through the LDAP manager. The
 * connection test, the user and group lists and the role maps go to the LDAP manager.
 */
public class JRConfigurationLDAPServer implements ConfigurationLDAPServer {
	/**
	 * The working copy; setter changes reach the stored settings only through saveProperties.
	 */
	private Hashtable props = new Hashtable();

	public JRConfigurationLDAPServer() {
		// Starts from the stored settings.
		getProperties();
	}

	private static LDAPManager manager() {
		return UserDataToolkit.getLdapManager();
	}

	private String get(String key) {
		Object v = props.get(key);
		// A missing key reads as an empty string, so the string getters never return null.
		return v == null ? "" : v.toString();
	}

	private void set(String key, String value) {
		// A null value is stored as an empty string, since a Hashtable cannot hold null.
		props.put(key, value == null ? "" : value);
	}

	private boolean is(String key) {
		// Only "true" in any case, with surrounding spaces, counts: " TRUE " is true; a missing
		// key or "yes" is false.
		return "true".equalsIgnoreCase(get(key).trim());
	}

	public void setLdapEnable(boolean ldapEnable) { set(LDAPData.ENV_ENABLE_SUPPORT, String.valueOf(ldapEnable)); }
	public boolean isLdapEnable() { return is(LDAPData.ENV_ENABLE_SUPPORT); }
	public String getLDAPVersion() { return get(LDAPData.ENV_LDAP_VERSION); }
	public void setLDAPVersion(String version) { set(LDAPData.ENV_LDAP_VERSION, version); }
	public void setImportUserUponAuthentication(boolean b) { set(LDAPData.ENV_ENABLE_AUTO_IMPORT_LDAP_USER, String.valueOf(b)); }
	public boolean isImportUserUponAuthentication() { return is(LDAPData.ENV_ENABLE_AUTO_IMPORT_LDAP_USER); }
	public void setLDAPURL(String url) { set(LDAPData.ENV_URL, url); }
	public String getLDAPURL() { return get(LDAPData.ENV_URL); }
	public void setLADPServerPort(int port) { set(LDAPData.ENV_PORT, String.valueOf(port)); }
	public int getLADPServerPort() { return CSUtil.parseInt(get(LDAPData.ENV_PORT), -1); }
	public void setEncryptedPort(int port) { set("encryptedPort", String.valueOf(port)); }
	public void setEncryptedPort(String port) { set("encryptedPort", port); }
	public int getEncryptedPort() { return CSUtil.parseInt(get("encryptedPort"), -1); }
	public void setRoot(String root) { set(LDAPData.ENV_ROOT, root); }
	public String getRoot() { return get(LDAPData.ENV_ROOT); }
	public void setDirectoryManagerDN(String dn) { set(LDAPData.ENV_DIRECTORY_MANAGER_DN, dn); }
	public String getDirectoryManagerDN() { return get(LDAPData.ENV_DIRECTORY_MANAGER_DN); }
	public void setPassword(String password) { set(LDAPData.ENV_PASSWORD, password); }
	public String getPassword() { return get(LDAPData.ENV_PASSWORD); }
	public void setEncryptionType(String type) { set("encryptionType", type); }
	public String getEncryptionType() { return get("encryptionType"); }
	public void setEncryptionInLayer(boolean ssl) { set(LDAPData.ENV_SSL, String.valueOf(ssl)); }
	public boolean isEncryptionInLayer() { return is(LDAPData.ENV_SSL); }
	public void setImportGroupType(String type) { set(LDAPData.ENV_IMPORT_GROUP_TYPE, type); }
	public String getImportGroupType() { return get(LDAPData.ENV_IMPORT_GROUP_TYPE); }
	public void setFirstUseLocal(boolean b) { set("firstUseLocal", String.valueOf(b)); }
	public boolean isFirstUseLocal() { return is("firstUseLocal"); }
	public void setGroupCommonName(String name) { set(LDAPData.ENV_GROUP_SCHEME_COMMONNAME, name); }
	public String getGroupCommonName() { return get(LDAPData.ENV_GROUP_SCHEME_COMMONNAME); }
	public void setGroupMemberType(String type) { set(LDAPData.ENV_GROUP_SCHEME_MEMBERTYPE, type); }
	public String getGroupMemberType() { return get(LDAPData.ENV_GROUP_SCHEME_MEMBERTYPE); }
	public void setGroupDistinguishName(String dn) { set(LDAPData.ENV_GROUP_SCHEME_DN, dn); }
	public String getGroupDistinguishName() { return get(LDAPData.ENV_GROUP_SCHEME_DN); }
	public void setGroupFilter(String filter) { set(LDAPData.ENV_GROUP_SCHEME_FILTER, filter); }
	public String getGroupFilter() { return get(LDAPData.ENV_GROUP_SCHEME_FILTER); }
	public void setAdminGroup(String group) { set(LDAPData.ENV_GROUP_SCHEME_ADMINGROUP, group); }
	public String getAdminGroup() { return get(LDAPData.ENV_GROUP_SCHEME_ADMINGROUP); }
	public void setUserAttributeName(String name) { set(LDAPData.ENV_USER_SCHEME_USERID, name); }
	public String getUserAttributeName() { return get(LDAPData.ENV_USER_SCHEME_USERID); }
	public void setUserCommonName(String name) { set(LDAPData.ENV_USER_SCHEME_COMMONNAME, name); }
	public String getUserCommonName() { return get(LDAPData.ENV_USER_SCHEME_COMMONNAME); }
	public void setUserPassword(String password) { set(LDAPData.ENV_USER_SCHEME_PASSWROD, password); }
	public String getUserPassword() { return get(LDAPData.ENV_USER_SCHEME_PASSWROD); }
	public void setUserDistinguishName(String dn) { set(LDAPData.ENV_USER_SCHEME_DN, dn); }
	public String getUserDistinguishName() { return get(LDAPData.ENV_USER_SCHEME_DN); }
	public void setUserFilter(String filter) { set(LDAPData.ENV_USER_SCHEME_FILTER, filter); }
	public String getUserFilter() { return get(LDAPData.ENV_USER_SCHEME_FILTER); }
	public void setUserEnableSAN(boolean enable) { set(LDAPData.ENV_USER_SCHEME_ENABLESPECIALATTRIBUTENAME, String.valueOf(enable)); }
	public boolean isUserEnableSAN() { return is(LDAPData.ENV_USER_SCHEME_ENABLESPECIALATTRIBUTENAME); }
	public void setUserSAN(String san) { set(LDAPData.ENV_USER_SCHEME_SPECIALATTRIBUTENAME, san); }
	public String getUserSAN() { return get(LDAPData.ENV_USER_SCHEME_SPECIALATTRIBUTENAME); }
	public void setGroupEnableSAN(boolean enable) { set(LDAPData.ENV_GROUP_SCHEME_ENABLESPECIALATTRIBUTENAME, String.valueOf(enable)); }
	public boolean isGroupEnableSAN() { return is(LDAPData.ENV_GROUP_SCHEME_ENABLESPECIALATTRIBUTENAME); }
	public void setGroupSAN(String san) { set(LDAPData.ENV_GROUP_SCHEME_SPECIALATTRIBUTENAME, san); }
	public String getGroupSAN() { return get(LDAPData.ENV_GROUP_SCHEME_SPECIALATTRIBUTENAME); }
	public void setEnableLDAPProviders(boolean enable) { set(LDAPData.ENV_ENABLE_NONE_IMPORTED_LDAP_SUPPORT, String.valueOf(enable)); }
	public boolean isEnableNoneImportedLDAPSupport() { return is(LDAPData.ENV_ENABLE_NONE_IMPORTED_LDAP_SUPPORT); }

	/**
	 * The servers a login is checked against, in order: the local one and, when LDAP is on, LDAP.
	 */
	public String[] getUseServerList() {
		// With LDAP off only the local server is used; firstUseLocal decides which of the two is
		// tried first.
		if (!isLdapEnable())
			return new String[] { "local" };
		return isFirstUseLocal() ? new String[] { "local", "ldap" } : new String[] { "ldap", "local" };
	}

	/** Names the preset the settings follow (LDAPData.OPT_*). */
	public void getDefauleSettingValue(String key) {
		set(LDAPData.OPT_USER_SETTING, key);
	}

	/** The stored settings, which become the working copy again. */
	public Hashtable getProperties() {
		// A new table replaces the working copy, so setter changes not yet saved are dropped.
		props = new Hashtable();
		// Without an LDAP manager the settings come from LDAPData directly.
		Hashtable stored = manager() == null ? LDAPData.getLDAPProperties() : manager().getLDAPProperties();
		if (stored != null)
			props.putAll(stored);
		return props;
	}

	public void saveProperties() {
		if (manager() != null)
			manager().savePropertiese(new Hashtable(props));
		else
			LDAPData.replaceProperties(new Hashtable(props));
	}

	public void runAtServerRestart() {
		if (manager() != null)
			manager().refreshLDAPPro();
	}

	public boolean isConnection() {
		// False when there is no manager or it is not an LDAPManagerImpl; instanceof is false for
		// null.
		return manager() instanceof LDAPManagerImpl && ((LDAPManagerImpl) manager()).isConnect();
	}

	/** Tries a connection with the given settings instead of the stored ones. */
	public boolean isConnection(Hashtable settings) {
		// A separate manager is built, so the stored settings and the active manager are left
		// alone.
		return new LDAPManagerImpl().isConnect(new LDAPEnvironments(settings));
	}

	private Vector users() {
		// The error is logged and an empty list returned.
		try {
			return manager().getAllLDAPUsers();
		} catch (Exception e) {
			ServiceLogger.logError(e);
			return new Vector();
		}
	}

	private Vector groups() {
		try {
			return manager().getAllLDAPGroups();
		} catch (Exception e) {
			ServiceLogger.logError(e);
			return new Vector();
		}
	}

	public Vector getRootUsers() {
		return getUserNames();
	}

	public Vector getUserNames() {
		Vector names = new Vector();
		for (Enumeration e = users().elements(); e.hasMoreElements();)
			names.addElement(((LDAPUser) e.nextElement()).getName());
		return names;
	}

	/** The names of the users whose properties have every value of the filter. */
	public Vector queryUsers(Hashtable filter) {
		Vector names = new Vector();
		for (Enumeration e = users().elements(); e.hasMoreElements();) {
			LDAPUser u = (LDAPUser) e.nextElement();
			if (matches(filter, u.getName(), u))
				names.addElement(u.getName());
		}
		return names;
	}

	public String getUserFullNames(String userName) {
		try {
			LDAPUser u = manager().getLDAPUser(userName);
			return u == null ? null : u.getProperty(LDAPUser.USER_FULL_NAME);
		} catch (Exception e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public Vector getGroupNames() {
		Vector names = new Vector();
		for (Enumeration e = groups().elements(); e.hasMoreElements();)
			names.addElement(((LDAPGroup) e.nextElement()).getName());
		return names;
	}

	/** The names of the groups whose properties have every value of the filter. */
	public Vector queryGroups(Hashtable filter) {
		Vector names = new Vector();
		for (Enumeration e = groups().elements(); e.hasMoreElements();) {
			LDAPGroup g = (LDAPGroup) e.nextElement();
			if (matches(filter, g.getName(), g))
				names.addElement(g.getName());
		}
		return names;
	}

	/**
	 * A null filter matches everything. A property the principal lacks is null and never matches.
	 */
	private static boolean matches(Hashtable filter, String name, Object principal) {
		if (filter == null)
			return true;
		for (Enumeration k = filter.keys(); k.hasMoreElements();) {
			String key = (String) k.nextElement();
			String v = principal instanceof LDAPUser ? ((LDAPUser) principal).getProperty(key)
					: ((LDAPGroup) principal).getProperty(key);
			// Filter values are compared as strings, so an Integer 5 matches a property "5".
			if (!String.valueOf(filter.get(key)).equals(v))
				return false;
		}
		return true;
	}

	public String getGroupDescriptions(String groupName) {
		for (Enumeration e = groups().elements(); e.hasMoreElements();) {
			LDAPGroup g = (LDAPGroup) e.nextElement();
			// The first group of that name is used; null when no group has it.
			if (g.getName().equals(groupName))
				return g.getProperty(LDAPGroup.DESCRIPTION);
		}
		return null;
	}

	public boolean createNewRoleMap(String roleRangeName, String roles) throws RoleMapExistException {
		return manager().addRoleMap(roleRangeName, roles);
	}

	public String createRoleMap(String roleRangeName, String roles) throws RoleMapExistException {
		return manager().addNewRoleMap(roleRangeName, roles);
	}

	public boolean removeRoleMap(String roleRangeName) throws NoSuchRoleMapException {
		return manager().removeRoleMap(roleRangeName);
	}

	public boolean editRoleMap(String oldRoleRangeName, String newRoleRangeName, String newRoleSets)
			throws NoSuchRoleMapException {
		return manager().editRoleMap(oldRoleRangeName, newRoleRangeName, newRoleSets);
	}

	public Vector getAllRoleMaps() {
		return manager().getRoleMaps();
	}
}

package jet.server.jrserver.cfg;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.admin.cfg.ConfigurationLDAP;
import jet.server.api.admin.cfg.SynchronizationResult;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrc.security.ldap.intf.LDAPGroup;
import jet.server.jrc.security.ldap.intf.LDAPManager;
import jet.server.jrc.security.ldap.intf.LDAPUser;
import jet.server.log.ServiceLogger;

/**
 * The LDAP operations of the admin's configuration: the directory's users and groups, the login
 * checks against it, the role filters and the synchronization schedule, through the LDAP manager.
 * Importing directory users, groups and roles into the realm is not written here (it needs the
 * realm's user administration): those calls throw UnsupportedOperationException, and
 * autoImportLDAPUser answers with an error text, which a login treats as a refusal.
 */
public class JRConfigurationLDAP implements ConfigurationLDAP {
	private static final String NO_IMPORT = "Importing LDAP users into the realm is not available.";

	private static LDAPManager manager() {
		return UserDataToolkit.getLdapManager();
	}

	private static UnsupportedOperationException noImport() {
		return new UnsupportedOperationException(NO_IMPORT);
	}

	public Vector getLDAPUsers() {
		try {
			return manager().getAllLDAPUsers();
		} catch (Exception e) {
			ServiceLogger.logError(e);
			return new Vector();
		}
	}

	public Vector getLDAPGroups() {
		try {
			return manager().getAllLDAPGroups();
		} catch (Exception e) {
			ServiceLogger.logError(e);
			return new Vector();
		}
	}

	/** The names of the directory's users. */
	public Enumeration getUserNames() {
		Vector names = new Vector();
		for (Enumeration e = getLDAPUsers().elements(); e.hasMoreElements();)
			names.addElement(((LDAPUser) e.nextElement()).getName());
		return names.elements();
	}

	public Vector listExistedUsers() {
		return getLDAPUsers();
	}

	public Vector listExistedGroups() {
		return getLDAPGroups();
	}

	public Vector listExistedUserNames() {
		Vector names = new Vector();
		for (Enumeration e = getUserNames(); e.hasMoreElements();)
			names.addElement(e.nextElement());
		return names;
	}

	public String listExistedUserFullName(String userName) {
		try {
			LDAPUser u = manager().getLDAPUser(userName);
			return u == null ? null : u.getProperty(LDAPUser.USER_FULL_NAME);
		} catch (Exception e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public Vector listExistedGroupsName() {
		Vector names = new Vector();
		for (Enumeration e = getLDAPGroups().elements(); e.hasMoreElements();)
			names.addElement(((LDAPGroup) e.nextElement()).getName());
		return names;
	}

	public String listExistedGroupDescriptions(String groupName) {
		for (Enumeration e = getLDAPGroups().elements(); e.hasMoreElements();) {
			LDAPGroup g = (LDAPGroup) e.nextElement();
			if (g.getName().equals(groupName))
				return g.getProperty(LDAPGroup.DESCRIPTION);
		}
		return null;
	}

	public boolean isValidLDAPUser(String userName, String password) {
		return manager() != null && manager().isValidLdapUser(userName, password);
	}

	/** Checks the password of a user found at a distinguished name. */
	public boolean isValidLDAPUserByDN(String userName, String dn, String password) {
		return manager() != null && manager().isValidLdapUserByDN(userName, password, dn);
	}

	/** The result of a role filter (a search filter) in the directory. */
	public String testRoleMap(String realmName, String filter) {
		return manager().testFilter(filter);
	}

	public boolean isConfromFilter(String userName, String filter) {
		return manager().isInFilter(userName, filter);
	}

	public boolean confirmFilter(String userName, String pass) {
		return isValidLDAPUser(userName, pass);
	}

	public boolean isLDAPScheduleEnable() {
		return manager().isLDAPScheduleEnable();
	}

	public boolean submitSynchronizeSchedule(Properties properties, String triggerMode) {
		return manager().submitSynchronizeSchedule(properties, triggerMode);
	}

	public Properties getSynchronizeSchedule() {
		return manager().getSynchronizeSchedule();
	}

	public boolean disableSynSchedule() {
		return manager().disableSynSchedule();
	}

	public boolean enableSynSchedule() {
		return manager().enableSynSchedule();
	}

	public boolean deleteSynSchedule() {
		return manager().deleteSynSchedule();
	}

	public boolean exportSynResultToXMLFile(String file, SynchronizationResult synResult) {
		return manager().exportSynResultToXMLFile(file, synResult);
	}

	public SynchronizationResult getLastLDAPSynchronizeScheduleResult() {
		return manager().getLastSynScheduleResult();
	}

	public String autoImportLDAPUser(String userName, String password) {
		return NO_IMPORT;
	}

	public Enumeration getLdapSynchronization() { throw noImport(); }
	public boolean importLDAPGroupsAndUsers() { throw noImport(); }
	public boolean checkSynchronization() { throw noImport(); }
	public void setEncryptedUserAuthInfo(String userName, String userGroup) { throw noImport(); }
	public boolean importLDAPUsers(boolean overwrite) { throw noImport(); }
	public boolean importSpecifyLDAPUsers(Vector users, boolean overwrite) { throw noImport(); }
	public boolean importLDAPRoles(boolean overwrite) { throw noImport(); }
	public boolean importLDAPGroups(boolean overwrite) { throw noImport(); }
	public boolean importSpecifyLDAPRoles(Vector roles, boolean overwrite) { throw noImport(); }
	public boolean importSpecifyLDAPGroups(Vector groups, boolean overwrite) { throw noImport(); }
	public boolean importAllLDAPUsersAndGroups(boolean overwrite) { throw noImport(); }
	public Vector getEncryptedUsers() { throw noImport(); }
	public SynchronizationResult synchronize() { throw noImport(); }
}

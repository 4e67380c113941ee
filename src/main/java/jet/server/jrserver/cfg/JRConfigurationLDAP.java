package jet.server.jrserver.cfg;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationLDAP;
import jet.server.api.admin.cfg.SynchronizationResult;
import jet.server.intf.security.SecurityProvider;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrc.security.ldap.SynchronizationResultImpl;
import jet.server.jrc.security.ldap.intf.LDAPGroup;
import jet.server.jrc.security.ldap.intf.LDAPManager;
import jet.server.jrc.security.ldap.intf.LDAPUser;
import jet.server.log.ServiceLogger;

/**
 * The LDAP operations of the admin's configuration: the directory's users and groups, the login
 * checks against it, the role filters and the synchronization schedule, through the LDAP manager.
 * Directory users, groups and roles are imported into the active realm through its security
 * provider (addLDAPUser, addLDAPGroup). The encrypted-user and synchronization-check members, which
 * nothing calls, throw UnsupportedOperationException.
 */
public class JRConfigurationLDAP implements ConfigurationLDAP {
	private static final String NOT_WRITTEN = "Not available for LDAP here.";
	private static final String INVALID_USER = "The LDAP user or password is not valid.";

	/**
	 * Looked up on every call rather than kept.
	 */
	private static LDAPManager manager() {
		return UserDataToolkit.getLdapManager();
	}

	private static SecurityProvider realm() {
		// Resolved on every call, so imports go to whichever realm is active at that moment.
		return UserDataToolkit.getSecurityProvider(ServerEnv.getActiveRealm());
	}

	private static UnsupportedOperationException notWritten() {
		return new UnsupportedOperationException(NOT_WRITTEN);
	}

	public Vector getLDAPUsers() {
		try {
			return manager().getAllLDAPUsers();
		} catch (Exception e) {
			ServiceLogger.logError(e);
			// The error is logged and an empty list returned, so callers cannot tell an
			// unreachable directory from an empty one.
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
		return manager() != null && manager().isValidLdapUserByDN(userName, dn, password);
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

	/**
	 * Imports a user not yet in the realm at its login: the password is checked in the directory,
	 * then the directory's user is added to the realm. Null when the user may log in, else why not.
	 */
	public String autoImportLDAPUser(String userName, String password) {
		// A wrong password and a user missing from the directory give the same message.
		if (manager() == null || !manager().isValidLdapUser(userName, password))
			return INVALID_USER;
		try {
			LDAPUser user = manager().getLDAPUser(userName);
			// overwrite is false, so a realm user of the same name is not replaced; addLDAPUser's
			// null result means the user may log in.
			return user == null ? INVALID_USER : realm().addLDAPUser(user, false);
		} catch (Exception e) {
			ServiceLogger.logError(e);
			// The exception's text is returned as the reason the login is refused.
			return e.toString();
		}
	}

	/** The directory's users (LDAPUser) or, by name, those of them that are given. */
	private static Vector named(Vector all, Vector names) {
		// Null names selects all. An element matches by its name or by itself, so names may hold
		// names or the directory's objects.
		if (names == null)
			return all;
		Vector v = new Vector();
		for (Enumeration e = all.elements(); e.hasMoreElements();) {
			Object p = e.nextElement();
			String name = p instanceof LDAPUser ? ((LDAPUser) p).getName() : ((LDAPGroup) p).getName();
			if (names.contains(name) || names.contains(p))
				v.addElement(p);
		}
		return v;
	}

	/**
	 * A null error means the add succeeded; an error is only logged at debug level.
	 */
	private static boolean added(String error) {
		if (error != null)
			ServiceLogger.logDebug(error);
		return error == null;
	}

	public boolean importLDAPUsers(boolean overwrite) {
		return importSpecifyLDAPUsers(null, overwrite);
	}

	public boolean importSpecifyLDAPUsers(Vector users, boolean overwrite) {
		boolean ok = true;
		for (Enumeration e = named(getLDAPUsers(), users).elements(); e.hasMoreElements();)
			ok &= added(realm().addLDAPUser((LDAPUser) e.nextElement(), overwrite));
		return ok;
	}

	/** Adds the directory's groups as roles or as groups; one already there is kept. */
	private boolean importGroups(Vector groups, boolean asRole) {
		boolean ok = true;
		for (Enumeration e = named(getLDAPGroups(), groups).elements(); e.hasMoreElements();)
			ok &= added(realm().addLDAPGroup((LDAPGroup) e.nextElement(), asRole));
		return ok;
	}

	public boolean importLDAPRoles(boolean overwrite) {
		return importGroups(null, true);
	}

	public boolean importLDAPGroups(boolean overwrite) {
		return importGroups(null, false);
	}

	public boolean importSpecifyLDAPRoles(Vector roles, boolean overwrite) {
		return importGroups(roles, true);
	}

	public boolean importSpecifyLDAPGroups(Vector groups, boolean overwrite) {
		return importGroups(groups, false);
	}

	/** The users, and the groups as roles or groups as the LDAP settings' import type says. */
	public boolean importAllLDAPUsersAndGroups(boolean overwrite) {
		// Users are imported in their own statement first, so the groups are imported even when a
		// user fails.
		boolean users = importLDAPUsers(overwrite);
		return importGroups(null, manager().isImportToRole()) && users;
	}

	public boolean importLDAPGroupsAndUsers() {
		return importAllLDAPUsersAndGroups(false);
	}

	public Enumeration getLdapSynchronization() { throw notWritten(); }
	public boolean checkSynchronization() { throw notWritten(); }
	public void setEncryptedUserAuthInfo(String userName, String userGroup) { throw notWritten(); }
	public Vector getEncryptedUsers() { throw notWritten(); }

	/**
	 * Brings the realm's imported LDAP users and roles (or groups) in line with the directory: the
	 * directory's new ones are added, imported users and roles that the directory no longer has are
	 * removed from the realm.
	 */
	public SynchronizationResult synchronize() {
		SynchronizationResultImpl result = new SynchronizationResultImpl();
		SecurityProvider realm = realm();
		Vector users;
		try {
			users = manager().getAllLDAPUsers();
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
			// When the directory cannot be read nothing is removed, so an outage does not delete
			// imported users.
			return result;
		}
		Vector names = new Vector(), imported = realm.getImportedLDAPUserNames();
		for (Enumeration e = users.elements(); e.hasMoreElements();) {
			LDAPUser u = (LDAPUser) e.nextElement();
			names.addElement(u.getName());
			// Only users not yet imported are added; users already imported are not updated from
			// the directory.
			if (!imported.contains(u.getName()) && added(realm.addLDAPUser(u, false)))
				result.addModifiedUser(u.getName());
		}
		for (Enumeration e = imported.elements(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			try {
				// The user's inheritance relations are removed first, and the user only if that
				// succeeds. Each name has its own try, so one failure does not stop the rest.
				if (!names.contains(name) && realm.removeUserInherRelation(name) && added(realm.removeUser(name, null)))
					result.addRemovedUser(name);
			} catch (Exception ex) {
				ServiceLogger.logError(ex);
			}
		}
		boolean asRole = manager().isImportToRole();
		Vector groups;
		try {
			groups = manager().getAllLDAPGroups();
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
			// The user changes already made stay in the result when the groups cannot be read.
			return result;
		}
		names = new Vector();
		imported = asRole ? realm.getImportedLDAPRoleNames() : realm.getImportedLDAPGroupNames();
		for (Enumeration e = groups.elements(); e.hasMoreElements();) {
			LDAPGroup g = (LDAPGroup) e.nextElement();
			names.addElement(g.getName());
			if (!imported.contains(g.getName()) && added(realm.addLDAPGroup(g, asRole))) {
				if (asRole)
					result.addModifiedRole(g.getName());
				else
					result.addModifiedGroup(g.getName());
			}
		}
		// asRole is part of the loop condition, so imported roles can be removed but imported
		// groups never are.
		for (Enumeration e = imported.elements(); asRole && e.hasMoreElements();) {
			String name = (String) e.nextElement();
			try {
				if (!names.contains(name) && realm.removeRoleInherRelation(name) && added(realm.removeRole(name)))
					result.addRemovedRole(name);
			} catch (Exception ex) {
				ServiceLogger.logError(ex);
			}
		}
		return result;
	}
}

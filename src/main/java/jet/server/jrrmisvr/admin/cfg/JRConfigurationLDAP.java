package jet.server.jrrmisvr.admin.cfg;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;
import jet.server.api.admin.cfg.ConfigurationLDAP;
import jet.server.api.admin.cfg.SynchronizationResult;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationLDAP;
import jet.server.jrrmisvr.ServiceLogger;

/**
 * Adapts the RMI LDAP configuration stub to the local ConfigurationLDAP interface; every call is forwarded and a
 * RemoteException is logged, never rethrown (the call then gives false, 0 or null).
 */
public class JRConfigurationLDAP implements ConfigurationLDAP {

	/**
	 * The LDAP configuration stub that every supported call is forwarded to.
	 */
	private RemoteConfigurationLDAP remote;

	public JRConfigurationLDAP(RemoteConfigurationLDAP remote) throws Exception {
		this.remote = remote;
	}

	public Enumeration getLdapSynchronization() {
		// Methods that throw UnsupportedOperationException have no remote counterpart here. The
		// exception is unchecked and is not logged.
		throw new UnsupportedOperationException("getLdapSynchronization is not served over RMI.");
	}

	public Enumeration getUserNames() {
		try {
			// The stub's Vector is handed out as an Enumeration over its elements.
			return remote.getUserNames().elements();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public boolean importLDAPGroupsAndUsers() {
		throw new UnsupportedOperationException("importLDAPGroupsAndUsers is not served over RMI.");
	}

	public boolean checkSynchronization() {
		throw new UnsupportedOperationException("checkSynchronization is not served over RMI.");
	}

	public void setEncryptedUserAuthInfo(String userName, String UserGroup) {
		throw new UnsupportedOperationException("setEncryptedUserAuthInfo is not served over RMI.");
	}

	public Vector listExistedUsers() {
		try {
			// listExistedUsers and listExistedGroups are forwarded, while the name and description
			// variants below throw.
			return remote.listExistedUsers();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public Vector listExistedGroups() {
		try {
			return remote.listExistedGroups();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public Vector listExistedUserNames() {
		throw new UnsupportedOperationException("listExistedUserNames is not served over RMI.");
	}

	public String listExistedUserFullName(String userName) {
		throw new UnsupportedOperationException("listExistedUserFullName is not served over RMI.");
	}

	public Vector listExistedGroupsName() {
		throw new UnsupportedOperationException("listExistedGroupsName is not served over RMI.");
	}

	public String listExistedGroupDescriptions(String groupName) {
		throw new UnsupportedOperationException("listExistedGroupDescriptions is not served over RMI.");
	}

	public boolean importLDAPUsers(boolean overwrite) {
		try {
			// A failed call gives false, the same as an import the server reports as failed.
			return remote.importLDAPUsers(overwrite);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return false;
	}

	public boolean importSpecifyLDAPUsers(Vector users , boolean overwrite) {
		try {
			// The users Vector goes over RMI as an argument, so its elements have to be
			// serializable.
			return remote.importSpecifyLDAPUsers(users, overwrite);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return false;
	}

	public boolean importLDAPRoles(boolean overwrite) {
		throw new UnsupportedOperationException("importLDAPRoles is not served over RMI.");
	}

	public boolean importLDAPGroups(boolean overwrite) {
		try {
			return remote.importLDAPGroups(overwrite);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return false;
	}

	public boolean importSpecifyLDAPRoles(Vector role,boolean overwrite) {
		throw new UnsupportedOperationException("importSpecifyLDAPRoles is not served over RMI.");
	}

	public boolean importSpecifyLDAPGroups(Vector group,boolean overwrite) {
		try {
			return remote.importSpecifyLDAPGroups(group, overwrite);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return false;
	}

	public boolean importAllLDAPUsersAndGroups(boolean overwrite) {
		try {
			return remote.importAllLDAPUsersAndGroups(overwrite);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return false;
	}

	public Vector getLDAPUsers() {
		try {
			return remote.getLDAPUsers();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public Vector getLDAPGroups() {
		try {
			return remote.getLDAPGroups();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public Vector getEncryptedUsers() {
		throw new UnsupportedOperationException("getEncryptedUsers is not served over RMI.");
	}

	public String testRoleMap(String realmName,String invalidRolePattern) {
		try {
			return remote.testRoleMap(realmName, invalidRolePattern);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public String autoImportLDAPUser(String userName,String userGroup) {
		try {
			// Null on failure, which a caller cannot tell from a null answer of the server.
			return remote.autoImportLDAPUser(userName, userGroup);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public boolean isConfromFilter(String userName,String filter) {
		throw new UnsupportedOperationException("isConfromFilter is not served over RMI.");
	}

	public boolean confirmFilter(String userName, String pass) {
		try {
			// confirmFilter is forwarded, while isConfromFilter above throws. The password goes to
			// the remote side as given.
			return remote.confirmFilter(userName, pass);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return false;
	}

	public boolean isValidLDAPUser(String name,String group) {
		try {
			// A failed call reads as an invalid LDAP user, so a remote outage looks like a
			// rejected user.
			return remote.isValidLDAPUser(name, group);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return false;
	}

	public boolean isValidLDAPUserByDN(String dnPrefix, String name,String group) {
		try {
			return remote.isValidLDAPUserByDN(dnPrefix, name, group);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return false;
	}

	public SynchronizationResult synchronize() {
		try {
			// Null on failure, so a caller must check before reading the result.
			return remote.synchronize();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public boolean isLDAPScheduleEnable() {
		try {
			return remote.isLDAPScheduleEnable();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return false;
	}

	public boolean submitSynchronizeSchedule(Properties properties, String triggerMode) {
		try {
			// The schedule properties and trigger mode are forwarded unchanged. False covers both
			// a false answer and a failed call.
			return remote.submitSynchronizeSchedule(properties, triggerMode);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return false;
	}

	public Properties getSynchronizeSchedule() {
		try {
			return remote.getSynchronizeSchedule();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public boolean disableSynSchedule() {
		try {
			// The enable, disable and delete schedule calls all read false when the call fails.
			return remote.disableSynSchedule();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return false;
	}

	public boolean enableSynSchedule() {
		try {
			return remote.enableSynSchedule();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return false;
	}

	public boolean deleteSynSchedule() {
		try {
			return remote.deleteSynSchedule();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return false;
	}

	public boolean exportSynResultToXMLFile(String file,SynchronizationResult SynResult) {
		try {
			return remote.exportSynResultToXMLFile(file, SynResult);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return false;
	}

	public SynchronizationResult getLastLDAPSynchronizeScheduleResult() {
		try {
			// Null on failure, the same as a null answer of the server.
			return remote.getLastLDAPSynchronizeScheduleResult();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}
}

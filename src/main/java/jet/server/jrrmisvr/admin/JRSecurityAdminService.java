package jet.server.jrrmisvr.admin;

import java.rmi.RemoteException;
import java.util.Vector;
import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.admin.SecurityAdminService;
import jet.server.api.rmi.admin.RemoteSecurityAdminService;
import jet.server.jrrmisvr.ServiceLogger;

/**
 * Adapts the RMI security admin service stub to the local SecurityAdminService interface; every call is forwarded and a
 * RemoteException is logged, never rethrown (the call then gives false, 0 or null).
 */
public class JRSecurityAdminService implements SecurityAdminService {

	/**
	 * The security admin stub that every call is forwarded to.
	 */
	private RemoteSecurityAdminService remote;

	public JRSecurityAdminService(RemoteSecurityAdminService remote) throws Exception {
		this.remote = remote;
	}

	public String getActiveRealm() {
		try {
			return remote.getActiveRealm();
		} catch (RemoteException re) {
			// After logging, control falls through to the null below.
			ServiceLogger.logError(re);
		}
		return null;
	}

	public String getCurRealm() {
		try {
			return remote.getCurRealm();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public boolean isAdminUser(String user) {
		try {
			// A failed call reads as not an admin user, the same as a real "no".
			return remote.isAdminUser(user);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return false;
	}

	public boolean isOrganizationAdminUser(String user) {
		try {
			return remote.isOrganizationAdminUser(user);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return false;
	}

	public Vector getAllUser(String realmName, String user) throws NoSuchRealmException, BadRealmException {
		try {
			// Only RemoteException is caught, so a realm exception from the stub reaches the
			// caller unchanged. Null means either that the call failed or that the server gave
			// null.
			return remote.getAllUser(realmName, user);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public Vector getAllRoles(String realmName, String user) throws NoSuchRealmException, BadRealmException {
		try {
			return remote.getAllRoles(realmName, user);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public Vector getAllGroups(String realmName, String user) throws NoSuchRealmException, BadRealmException {
		try {
			return remote.getAllGroups(realmName, user);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}
}

/*
 * Implements Authenticator by handing each check to the static UserDataToolkit.securityAdapter.
 * Every method catches only RemoteException, logs it at level 3, and returns false for checks or
 * null for password changes. Any other exception the adapter throws, such as the declared
 * InvalidUserException or InvalidPasswordException, reaches the caller unchanged.
 */
package jet.server.jrserver;

import java.rmi.RemoteException;

import jet.server.api.Authenticator;
import jet.server.api.exception.InvalidPasswordException;
import jet.server.api.exception.InvalidUserException;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;

public class JRAuthenticator implements Authenticator
{
	public boolean isValidUser(String account, String pd, String roleID)
	{		
		try {
			return UserDataToolkit.securityAdapter.isValidUser(account, pd, roleID);
		} catch (RemoteException e) {
			ServiceLogger.logError(e,3);
			// A communication failure gives the same false that an invalid user gives, so callers
			// deny access in both cases.
			return false;
		}
		
	}

	
	/**
	 * Unlike isValidUser, this variant declares InvalidUserException, which is not caught here and
	 * passes through to the caller.
	 */
	public boolean isValidUserEx(String account, String pd, String roleID) throws InvalidUserException
	{
		try {
			return UserDataToolkit.securityAdapter.isValidUserEx(account, pd, roleID);
		} catch (RemoteException e) {
			ServiceLogger.logError(e,3);
			return false;
		}
	}

	public boolean isValidAdminUser(String userID, String pd, String roleID) {
		try {
			return UserDataToolkit.securityAdapter.isValidAdminUser(userID, pd, roleID);
		} catch (RemoteException e) {
			ServiceLogger.logError(e,3);
			return false;
		}
	}

	
	public boolean isValidAdminUserEx(String userID, String pd, String roleID) throws InvalidUserException {
		try {
			return UserDataToolkit.securityAdapter.isValidAdminUserEx(userID, pd, roleID);
		} catch (RemoteException e) {
			ServiceLogger.logError(e,3);
			return false;
		}
	}

	public boolean isAdminUser(String userID, String roleID) {
		try {
			return UserDataToolkit.securityAdapter.isAdminUser(userID, roleID);
		} catch (RemoteException e) {
			ServiceLogger.logError(e,3);
			return false;
		}
	}

	public boolean isValidOrganizationAdminUser(String userID, String pd, String roleID) {
		try {
			return UserDataToolkit.securityAdapter.isValidOrganizationAdminUser(userID, pd, roleID);
		} catch (RemoteException e) {
			ServiceLogger.logError(e,3);
			return false;
		}
	}

	public boolean isOrganizationAdminUser(String userID, String roleID) {
		try {
			return UserDataToolkit.securityAdapter.isOrganizationAdminUser(userID, roleID);
		} catch (RemoteException e) {
			ServiceLogger.logError(e,3);
			return false;
		}
	}

	public boolean isPermissionOk(String userID, String roleID, String objID, String permission) {
		// Delegates with a type of -1 for callers that give no object type.
		return isPermissionOk(userID, roleID,objID,-1,permission);
	}

	public boolean isPermissionOk(String userID, String roleID, String objID, int type, String permission) {
		try {
			return UserDataToolkit.securityAdapter.isPermissionOk(userID, roleID, objID,type, permission);
		} catch (RemoteException e) {
			ServiceLogger.logError(e,3);
			return false;
		}
	}

	public String changePassword(String userID, String roleID, String oldPwd,
			String newPwd, String confirmNewPwd) {
		try {
			return UserDataToolkit.securityAdapter.changePassword(userID, roleID, oldPwd, newPwd, confirmNewPwd);
		} catch (RemoteException e) {
			ServiceLogger.logError(e,3);
			// Returns null instead of the adapter's string result when the adapter cannot be
			// reached, so callers must handle null.
			return null;
		}
	}


	public String changePasswordEx(String userID, String roleID, String oldPwd,
			String newPwd, String confirmNewPwd) throws InvalidPasswordException {
		try {
			return UserDataToolkit.securityAdapter.changePasswordEx(userID, roleID, oldPwd, newPwd, confirmNewPwd);
		} catch (RemoteException e) {
			ServiceLogger.logError(e,3);
			return null;
		}
	}
	
	/**
	 * Treats an unreachable adapter as "privilege not granted".
	 */
	public boolean checkPrivilege(String factoryId, String privilegeId, String key) {
		try {
			return UserDataToolkit.securityAdapter.checkPrivilege(factoryId, privilegeId, key);
		} catch (RemoteException e) {
			ServiceLogger.logError(e,3);
			return false;
		}
	}

}

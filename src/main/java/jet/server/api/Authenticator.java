package jet.server.api;

import jet.server.api.exception.InvalidPasswordException;
import jet.server.api.exception.InvalidUserException;

/**
 * Declares credential, role and permission checks, each scoped by a catalog file path. Three
 * operations come in pairs: a plain form and an Ex form that also declares InvalidUserException or
 * InvalidPasswordException, so an implementation can report why the check failed.
 */
public interface Authenticator {
	
	public boolean isValidUser(String userID, String password, String catalogFile);
	
	public boolean isValidUserEx(String userID, String password, String catalogFile) throws InvalidUserException;
	
	public boolean isValidAdminUser(String userID, String password, String catalogFile);
	
	public boolean isValidAdminUserEx(String userID, String password, String catalogFile) throws InvalidUserException;
	
	public boolean isAdminUser(String userID, String catalogFile);
	
	public boolean isValidOrganizationAdminUser(String userID, String password, String catalogFile);
	
	public boolean isOrganizationAdminUser(String userID, String catalogFile);
	
	public boolean isPermissionOk(String userID, String catalogFile, String resourcePath, String permission);
	
	/**
	 * Second permission overload, adding an int resource type alongside the resource path.
	 */
	public boolean isPermissionOk(String userID, String catalogFile, String resourcePath, int resourceType, String permission);
	
	public boolean checkPrivilege(String userID, String catalogFile, String privilege);
	
	/**
	 * Returns a String rather than a boolean, and takes the new password together with a
	 * confirmation copy.
	 */
	public String changePassword(String userId, String oldpassword, String newpassword, String newpasswordconf, String catalogFile);

	public String changePasswordEx(String userId, String oldpassword, String newpassword, String newpasswordconf, String catalogFile) throws InvalidPasswordException;

}

package jet.server.userman;

import java.util.Enumeration;

import jet.server.api.UserMailList;
import jet.server.api.exception.InvalidPasswordException;

/**
 * Checks users and their permissions for a realm: the built-in security or a custom one plugged
 * in through AuthenticationProviderCompImpl.
 */
public interface UserAuthenticator {

	public String changePassword(String realm, String operatorID, String userID, String oldPassword, String newPassword);

	/**
	 * Same arguments as changePassword, but may throw InvalidPasswordException.
	 */
	public String changePasswordEx(String realm, String operatorID, String userID, String oldPassword, String newPassword) throws InvalidPasswordException;

	public boolean isPermissionOk(String realm, String user, String resource, String cmd);

	/**
	 * Also takes the resource type, as Resource.getType holds it.
	 */
	public boolean isPermissionOk(String realm, String user, String resource, int type, String cmd);

	public boolean isValidUser(String realm, String user, String password);

	public boolean isValidAdminUser(String realm, String user, String password);

	public String getPassword(String realm, String user);

	public Enumeration getRealmNames();

	/**
	 * Names of the users in the given realm.
	 */
	public Enumeration getUserNames(String realm);

	public boolean getAuditState(String realm, String user, int id, boolean defState);

	public UserMailList getMailList();
}

package jet.server.jrc.security.custom;

import java.util.Iterator;
import java.util.Vector;

import jet.server.api.custom.security.AuthenticationProvider;
import jet.server.api.custom.security.SecurityListener;

/**
 * <p>
 * Default implementation of authentication service
 * </p>
 */
public class DefaultAuthenticationProvider implements
		AuthenticationProvider {

	/**
	 * @param name
	 *            the name to authenticate
	 * @param password
	 *            the password to authenticate
	 * @param realmName
	 *            the realm name which the specified user belongs to.
	 * @return whether the user is authenticated.
	 */
	public boolean isValidUser(String name, String password, String realmName) {
		// Every name, password and realm is accepted, including null values.
		return true;
	}

	/**
	 * @param name
	 *            the name to authorize
	 * @param realmName
	 *            the realm name which specified user belongs to.
	 * @return whether the user is administrator.
	 */
	public boolean isAdminUser(String name, String realmName) {
		// Every user in every realm is reported as an administrator.
		return true;
	}

	/**
	 * Change the password for the specified user.
	 * 
	 * @param realmName
	 *            the realm name which specified user belongs to.
	 * @param userName
	 *            the user to change the password
	 * @param oldPassword
	 *            the old password
	 * @param newPassword
	 *            the new password
	 * @param confirmPassword
	 *            the confirmed password
	 * @return Right,return null;otherwise return error message.
	 */
	public String changePassword(String realmName, String userName,
			String oldPassword, String newPassword, String confirmPassword) {

		// Null is the success result in this contract, so callers see a successful change although
		// nothing is stored or checked.
		return null;
	}

	/**
	 * Get valid realm names in system.
	 * 
	 * @return a iterator of realm names.
	 */
	public Iterator getRealmNames() {
		// A new Vector on each call, so callers get a fresh iterator with the one realm.
		Vector realms = new Vector();
		realms.addElement("defaultRealm");
		return realms.iterator();
	}

	/**
	 * Add an security listener.Security listeners will be informed security
	 * change notification.
	 * 
	 * @param listener
	 *            security listener to add.
	 */
	public void addSecurityListener(SecurityListener listener) {
	}

	
	/**
	* @return whether the provider supports setting password through CS Admin/Web Admin UI
	*/
	public boolean isEnableEdit() {
		// Reports that passwords cannot be set through the admin UIs.
		return false;
	}
}

package jet.server.jrc.security.custom;

import java.security.acl.Permission;

import jet.server.api.custom.security.AuthorizationProvider;

/**
 * <p>
 * Default implementation of authorization service
 * </p>
 */
public class DefaultAuthorizationProvider implements
		AuthorizationProvider {

	/**
	 * @param realm
	 *            the realm to authenticate.
	 * @param userId
	 *            the user to authenticate.
	 * @param aclName
	 *            the acl to be used to check.
	 * @param resourceVersionNumber
	 *            the resource version number.
	 * @param perm
	 *            the permission to be checked.
	 * @return whether the specified user can be granted with the specified
	 *         permission to access the specified acl.
	 */
	public boolean isPermissionOk(String realm, String userId, String aclName,
			int resourceVersionNumber, Permission perm) {
		// Every user is granted every permission on every acl and version.
		return true;
	}

	/**
	 * @param realm
	 *            the realm to authenticate.
	 * @param userId
	 *            the user to authenticate.
	 * @param privilege
	 *            the predefined permission to check.
	 * @return whether the specified user has the specified privilege.
	 */
	public boolean checkPrivilege(String realm, String userId, String privilege) {
		// Every user holds every privilege in every realm.
		return true;
	}

}

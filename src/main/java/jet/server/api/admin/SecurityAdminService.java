package jet.server.api.admin;

import java.util.Vector;

import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.NoSuchRealmException;

/**
 * Administration of the realms' users, roles and groups.
 */
public interface SecurityAdminService {

	public String getActiveRealm();

	public String getCurRealm();

	public boolean isAdminUser(String user);

	public boolean isOrganizationAdminUser(String user);

	/**
	 * Each of the three lists is read from the named realm, and each call can throw either realm
	 * exception.
	 */
	public Vector getAllUser(String realmName, String user) throws NoSuchRealmException, BadRealmException;

	public Vector getAllRoles(String realmName, String user) throws NoSuchRealmException, BadRealmException;

	public Vector getAllGroups(String realmName, String user) throws NoSuchRealmException, BadRealmException;
}

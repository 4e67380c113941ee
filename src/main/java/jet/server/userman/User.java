package jet.server.userman;

import java.security.Principal;

/**
 * A user of a legacy realm.
 */
public interface User extends Principal {

	/**
	 * The realm this user is kept in.
	 */
	public Realm getRealm();
}

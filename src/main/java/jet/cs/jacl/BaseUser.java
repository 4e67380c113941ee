package jet.cs.jacl;

import java.security.Principal;
import java.util.Vector;

/**
 * A user as the access control lists see it: a principal with its roles and groups, named.
 */
public interface BaseUser extends Principal
{
	/**
	 * May be null: BaseUserImpl leaves it unset until setEmail.
	 */
	public String getEmail();

	/** Names of the roles the user belongs to. */
	public Vector getParentRoleNames();

	/** Names of the groups the user belongs to. */
	public Vector getGroupNames();
}

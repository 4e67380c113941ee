package jet.cs.jacl;

import java.security.Principal;
import java.util.Vector;

/**
 * A role as the access control lists see it: a principal linked by name to its users, groups and
 * parent and sub roles.
 */
public interface BaseRole extends Principal
{
	/**
	 * JAclImpl follows these names upward through SecurityData.getRole and skips names it has
	 * already seen.
	 */
	public Vector getParentRoleNames();

	public Vector getSubRoleNames();

	public Vector getSubUserNames();

	public Vector getGroupNames();
}

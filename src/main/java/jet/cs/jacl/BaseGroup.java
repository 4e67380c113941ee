package jet.cs.jacl;

import java.security.Principal;
import java.util.Vector;

/**
 * A group as the access control lists see it: a principal linked by name to its users, roles and
 * parent and sub groups.
 */
public interface BaseGroup extends Principal
{
	/**
	 * Names only. JAclImpl looks each one up through SecurityData to walk the parents.
	 */
	public Vector getParentGroupNames();

	public Vector getSubGroupNames();

	public Vector getUserNames();

	public Vector getRoleNames();
}

package jet.cs.jacl;

import java.security.Principal;
import java.security.acl.Acl;

/**
 * An access control list whose entries are given to users, roles and groups. A user's permission
 * is worked out from its own entries, then those of its roles and groups.
 */
public interface JAcl extends Acl
{
	/**
	 * The entry of the principal among the positive (true) or negative (false) entries, or null.
	 */
	public JAclEntry getJAclEntry(Principal principal, boolean positive);

	/**
	 * Removes the principal's entry among the positive (true) or negative (false) entries.
	 */
	public boolean removeJAclEntry(Principal principal, boolean positive);

	/**
	 * Removes both entries of the principal of this name and type (1 user, 2 role, 3 group).
	 */
	public boolean removeJAclEntry(String principalName, int principalType);

	/**
	 * With role based checking only the permissions of the user's roles count.
	 */
	public void setRoleBased(boolean roleBased);

	/**
	 * The permission the principal, its roles or groups have on the named policy with the given
	 * mask.
	 */
	public JPermission getPolicyPermission(Principal p, String policyName, int permissionType)
		throws JPermissionLinkException, JPolicyLinkException;
}

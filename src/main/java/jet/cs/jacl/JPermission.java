package jet.cs.jacl;

import java.security.acl.Permission;

/**
 * A permission made of a privilege, a mask and an optional policy.
 */
public interface JPermission extends Permission
{
	public String getName();

	public JPrivilege getPrivilege();

	/**
	 * JAclImpl.getPolicyPermission matches this mask exactly, not bit by bit.
	 */
	public int getMask();

	public JPolicy getPolicy();
}

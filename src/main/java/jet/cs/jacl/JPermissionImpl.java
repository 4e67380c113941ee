package jet.cs.jacl;

import java.io.Serializable;

/**
 * A permission: a privilege with a mask and an optional policy. Two permissions are equal when
 * their privilege, mask and policy name are.
 */
public class JPermissionImpl implements JPermission, Serializable
{
	/**
	 * Shared constants with mask 1 and no policy. Each equals any permission with the same
	 * privilege, mask 1 and no policy.
	 */
	public static final JPermission VISIBLE = new JPermissionImpl(JPrivilege.VISIBLE, 1, null);
	public static final JPermission READ = new JPermissionImpl(JPrivilege.READ, 1, null);
	public static final JPermission WRITE = new JPermissionImpl(JPrivilege.WRITE, 1, null);
	public static final JPermission EXECUTE = new JPermissionImpl(JPrivilege.EXECUTE, 1, null);
	public static final JPermission SCHEDULE = new JPermissionImpl(JPrivilege.SCHEDULE, 1, null);
	public static final JPermission DELETE = new JPermissionImpl(JPrivilege.DELETE, 1, null);
	public static final JPermission GRANT = new JPermissionImpl(JPrivilege.GRANT, 1, null);
	public static final JPermission UPDATE_STATUS = new JPermissionImpl(JPrivilege.UPDATE_STATUS, 1, null);
	public static final JPermission EDIT = new JPermissionImpl(JPrivilege.EDIT, 1, null);
	public static final JPermission CREATE_ANALYSIS_REPORT = new JPermissionImpl(JPrivilege.CREATE_ANALYSIS_REPORT, 1, null);
	public static final JPermission DEPLOY_REPORT = new JPermissionImpl(JPrivilege.DEPLOY_REPORT, 1, null);
	public static final JPermission ACCESS_ADVANCED_PROPERTIES = new JPermissionImpl(JPrivilege.ACCESS_ADVANCED_PROPERTIES, 1, null);
	public static final JPermission MESSAGE_TABLE_MANIPULATION = new JPermissionImpl(JPrivilege.MESSAGE_TABLE_MANIPULATION, 1, null);

	private JPrivilege privilege;
	private int mask;
	private JPolicy policy;

	/**
	 * priv must not be null: getName, equals and hashCode all dereference it.
	 */
	public JPermissionImpl(JPrivilege priv, int mask, JPolicy pol)
	{
		this.privilege = priv;
		this.mask = mask;
		this.policy = pol;
	}

	public String getName()
	{
		return privilege.getName();
	}

	public JPrivilege getPrivilege()
	{
		return privilege;
	}

	public int getMask()
	{
		return mask;
	}

	public JPolicy getPolicy()
	{
		return policy;
	}

	public boolean equals(Object another)
	{
		// Any JPermission implementation can be equal to this one.
		if (!(another instanceof JPermission))
			return false;
		JPermission p = (JPermission)another;
		// Policies compare by name only, so two policy objects with one name count as the same. A
		// null policy matches only a null policy.
		String pol = policy == null ? null : policy.getName();
		String pol2 = p.getPolicy() == null ? null : p.getPolicy().getName();
		return privilege.equals(p.getPrivilege()) && mask == p.getMask()
			&& (pol == null ? pol2 == null : pol.equals(pol2));
	}

	public int hashCode()
	{
		// Leaves the policy out, so permissions differing only by policy share a hash, which still
		// agrees with equals.
		return privilege.hashCode() * 31 + mask;
	}

	public String toString()
	{
		return getName();
	}
}

package jet.cs.jacl;

import java.io.Serializable;

/**
 * A privilege: a name and the code whose bit stands for it in a permission code
 * (bit = 1 << code).
 */
public class JPrivilege implements Serializable
{
	/**
	 * Codes 0 to 8 are bit positions in a permission code: Execute, code 3, is bit 8.
	 */
	public static final JPrivilege VISIBLE = new JPrivilege("Visible", 0);
	public static final JPrivilege READ = new JPrivilege("Read", 1);
	public static final JPrivilege WRITE = new JPrivilege("Write", 2);
	public static final JPrivilege EXECUTE = new JPrivilege("Execute", 3);
	public static final JPrivilege SCHEDULE = new JPrivilege("Schedule", 4);
	public static final JPrivilege DELETE = new JPrivilege("Delete", 5);
	public static final JPrivilege GRANT = new JPrivilege("Grant", 6);
	public static final JPrivilege UPDATE_STATUS = new JPrivilege("Update Status", 7);
	public static final JPrivilege EDIT = new JPrivilege("Edit", 8);
	// the privileges have codes of their own (a privilege code, not a permission code): the built-in administrators
	// role is stored holding all four, 15
	public static final JPrivilege CREATE_ANALYSIS_REPORT = new JPrivilege("Create Analysis Report", 0);
	public static final JPrivilege DEPLOY_REPORT = new JPrivilege("Deploy Report", 1);
	public static final JPrivilege ACCESS_ADVANCED_PROPERTIES = new JPrivilege("Access Advanced Properties", 2);
	public static final JPrivilege MESSAGE_TABLE_MANIPULATION = new JPrivilege("Message Table Manipulation", 3);

	private String name;
	private int permissionCode;

	public JPrivilege(String name, int permissionCode)
	{
		this.name = name;
		this.permissionCode = permissionCode;
	}

	public String getName()
	{
		return name;
	}

	public int getPermissionCode()
	{
		return permissionCode;
	}

	public boolean equals(Object o)
	{
		// Both code and name must match. Create Analysis Report and Visible share code 0 yet are
		// not equal.
		return o instanceof JPrivilege && ((JPrivilege)o).permissionCode == permissionCode
			&& ((JPrivilege)o).name.equals(name);
	}

	public int hashCode()
	{
		// Uses the same two fields as equals, so equal privileges hash alike.
		return name.hashCode() + permissionCode;
	}

	public String toString()
	{
		return name;
	}
}

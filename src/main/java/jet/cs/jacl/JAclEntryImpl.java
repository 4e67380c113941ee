package jet.cs.jacl;

import java.io.Serializable;
import java.security.Principal;
import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Vector;

/**
 * An entry made for a principal name. Until a principal is set, the name is looked up in the
 * security data, as a user, then a role, then a group.
 */
public class JAclEntryImpl implements JAclEntry, Serializable
{
	private String name;
	/**
	 * Transient, so it is null after deserialization. getPrincipal() then gives only a principal
	 * set through setPrincipal.
	 */
	private transient SecurityData securityData;
	private Principal principal;
	private boolean negative = false;
	private Vector permissionSet = new Vector();

	public JAclEntryImpl(String name, SecurityData securityData)
	{
		this.name = name;
		this.securityData = securityData;
	}

	/**
	 * The principal can be set only once. Later calls return false and leave it as it is.
	 */
	public boolean setPrincipal(Principal user)
	{
		if (principal != null)
			return false;
		principal = user;
		return true;
	}

	public Principal getPrincipal()
	{
		// The looked-up principal is not stored, so each call looks it up again. A user wins over
		// a role or group of the same name.
		if (principal == null && securityData != null && name != null)
		{
			Principal p = securityData.getUser(name);
			if (p == null)
				p = securityData.getRole(name);
			if (p == null)
				p = securityData.getGroup(name);
			return p;
		}
		return principal;
	}

	public void setNegativePermissions()
	{
		negative = true;
	}

	public boolean isNegative()
	{
		return negative;
	}

	public boolean addPermission(Permission permission)
	{
		// Permissions equal by equals() are kept once.
		if (permissionSet.contains(permission))
			return false;
		permissionSet.addElement(permission);
		return true;
	}

	public boolean removePermission(Permission permission)
	{
		return permissionSet.removeElement(permission);
	}

	public boolean checkPermission(Permission permission)
	{
		return permissionSet.contains(permission);
	}

	public Enumeration<Permission> permissions()
	{
		return permissionSet.elements();
	}

	public String toString()
	{
		return (negative ? "-" : "+") + name + permissionSet;
	}

	public Object clone()
	{
		JAclEntryImpl e = new JAclEntryImpl(name, securityData);
		e.principal = principal;
		e.negative = negative;
		// Vector.clone is shallow: the permission objects are shared, but adding to or removing
		// from the clone leaves this entry's list alone.
		e.permissionSet = (Vector)permissionSet.clone();
		return e;
	}
}

package jet.cs.secinfo;

import java.io.Serializable;
import java.util.Vector;

import jet.cs.jacl.BaseUser;

/**
 * A plain BaseUser that RMI hands out: a name and the names it is linked to.
 */
public class BaseUserImpl implements BaseUser, Serializable
{
	/**
	 * Null until setName; toString then returns null.
	 */
	private String name;
	private String email;
	private Vector parentRoles = new Vector();
	private Vector groups = new Vector();

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public Vector getParentRoleNames()
	{
		// Returns the live Vector, so changes made through it bypass the duplicate check of
		// addParentRole.
		return parentRoles;
	}

	public void addParentRole(String name)
	{
		// Each name is kept once, in order of first addition.
		if (!parentRoles.contains(name))
			parentRoles.addElement(name);
	}

	public Vector getGroupNames()
	{
		return groups;
	}

	public void addGroup(String name)
	{
		if (!groups.contains(name))
			groups.addElement(name);
	}

	public String toString()
	{
		return name;
	}
}

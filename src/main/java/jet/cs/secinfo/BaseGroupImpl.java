package jet.cs.secinfo;

import java.io.Serializable;
import java.util.Vector;

import jet.cs.jacl.BaseGroup;

/**
 * A plain BaseGroup that RMI hands out: a name and the names it is linked to.
 */
public class BaseGroupImpl implements BaseGroup, Serializable
{
	/**
	 * Null until setName; toString then returns null.
	 */
	private String name;
	private Vector parentGroups = new Vector();
	private Vector subGroups = new Vector();
	private Vector users = new Vector();
	private Vector roles = new Vector();

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public Vector getParentGroupNames()
	{
		// Returns the live Vector, so changes made through it bypass the duplicate check of
		// addParentGroup.
		return parentGroups;
	}

	public void addParentGroup(String name)
	{
		// Each name is kept once, in order of first addition.
		if (!parentGroups.contains(name))
			parentGroups.addElement(name);
	}

	public Vector getSubGroupNames()
	{
		return subGroups;
	}

	public void addSubGroup(String name)
	{
		if (!subGroups.contains(name))
			subGroups.addElement(name);
	}

	public Vector getUserNames()
	{
		return users;
	}

	public void addUser(String name)
	{
		if (!users.contains(name))
			users.addElement(name);
	}

	public Vector getRoleNames()
	{
		return roles;
	}

	public void addRole(String name)
	{
		if (!roles.contains(name))
			roles.addElement(name);
	}

	public String toString()
	{
		return name;
	}
}

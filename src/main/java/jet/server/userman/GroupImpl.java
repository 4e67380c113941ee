/*
 * Keeps a named group of principals for one realm, storing members and parent groups only by name
 * and resolving those names to objects through the realm registry when needed. Adding or removing
 * a member updates both sides: the child name is recorded here, and the member records this group
 * as a parent. Nested groups are allowed, but a loop is refused by searching descendants before
 * insertion. A group is saved as key/value properties and rebuilt by load, which does not store
 * the realm name, so setRealmName must be called before names are resolved.
 */
package jet.server.userman;

import guitools.toolkit.JDebug;

import java.io.File;
import java.io.IOException;
import java.security.Principal;
import java.security.acl.Group;
import java.util.Enumeration;
import java.util.Vector;

import jet.cs.EncodeExProperties;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchUserException;

public class GroupImpl implements Group 
{
	protected String name;
	protected String description = "";
	protected long timeCreation;
	protected boolean bAdministrator = false;
	/**
	 * Every name lookup here (members, counts, descendant checks) goes through the realm with this
	 * name; neither the constructors nor load set it.
	 */
	protected String realmName;

	/**
	 * Names of the groups that contain this one. A parent's addMember and removeMember keep it in
	 * step through insertIntoGroup and removeFromGroup.
	 */
	protected Vector parentGroups = new Vector();
	/**
	 * Member names, with users and groups mixed in one list; isMember and removeMember compare
	 * them ignoring case.
	 */
	protected Vector children = new Vector();
	protected boolean ldapFlag = false; //是否从LDAP数据库增加的组

	public boolean getLdapFlag() {
		return this.ldapFlag;
	}

	public void setLdapFlag(boolean b) {
		this.ldapFlag = b;
	}

	public GroupImpl()
	{
		timeCreation = System.currentTimeMillis();
	}

	public GroupImpl(String sName)
	{
		name = sName;
		timeCreation = System.currentTimeMillis();
	}

	/**
	 * Returns false for a self-add, for a group that already has this group below it, or for a
	 * name already present. The casts expect the concrete UserImpl and GroupImpl classes.
	 */
	public synchronized boolean addMember(Principal p)
	{
		if(p instanceof Group)
		{
			if(name.equals(p.getName()))
				return false;
			// Example: this is A and p is B, where B holds A; B.isDescendant("A") is true, so
			// adding B to A would form a loop and is refused.
			if(((GroupImpl)p).isDescendant(name))
				return false;
		}

		if(isMember(p))
			return false;

		// A principal that is neither a User nor a Group is recorded here, but nothing is told
		// about its new parent.
		children.addElement(p.getName());
		if(p instanceof User)
			((UserImpl)p).insertIntoGroup(this);
		else if(p instanceof Group)
			((GroupImpl)p).insertIntoGroup(this);

		return true;
	}

	public synchronized boolean isMember(Principal p)
	{
		for(int i = 0; i < children.size(); i++)	{
			String str = (String)children.elementAt(i);
			if(str.equalsIgnoreCase(p.getName()))
				return true;
		}
		return false;
	}

	/**
	 * Lists member names that exist neither as a user nor as a group in the realm. If any lookup
	 * throws, including the cast to SharedPasswordRealm, that name is left out.
	 */
	public synchronized Enumeration listDisappearedPrincipal()
	{
		String str;
		Vector v = new Vector();
		boolean bMissingUser = false;
		boolean bMissingGroup = false;
		for(int i = 0; i < children.size(); i++)
		{
			str = (String)children.elementAt(i);
			bMissingUser = false;
			bMissingGroup = false;
			try {
				Realm r = Realm.get(realmName);
				if (!((SharedPasswordRealm) r).isUserExist(str))
					bMissingUser = true;

				if (!r.isGroupExist(str))
					bMissingGroup = true;

				if (bMissingUser && bMissingGroup) {
					v.addElement(str);
					bMissingUser = false;
					bMissingGroup = false;
				}

			} catch (Exception e) {
				/*Let it go, just  do not add it to list */
			}
		}
		return v.elements();
	}
	
	/**
	 * Resolves each name as a user first, and as a group only when the user lookup throws
	 * NoSuchUserException. Names found as neither are dropped, so the result can be shorter than
	 * children.
	 */
	public synchronized Enumeration members()
	{
		String str;
		Vector v = new Vector();
		for(int i = 0; i < children.size(); i++)
		{
			str = (String)children.elementAt(i);
			try	{
				Realm r = Realm.get(realmName);
				Principal p = null;
				try {
					p = (Principal)r.getUser(str);
				} catch(NoSuchUserException nue) {
					p = (Principal)r.getGroup(str);
				}
				
				v.addElement(p);
			} catch(Exception e) {
					/*Let it go, just  do not add it to list */
			}
		}
		return v.elements();
	}

	/**
	 * Removes only the first name that matches ignoring case, then tells the member to drop this
	 * group from its parent list.
	 */
	public synchronized boolean removeMember(Principal p)
	{
		if(!isMember(p))
			return false;

		for(int i = 0; i < children.size(); i++)
		{
			String str = (String)children.elementAt(i);
			if(str.equalsIgnoreCase(p.getName()))
			{
				children.removeElement(str);
				break;
			}
		}

		if(p instanceof User)
			((UserImpl)p).removeFromGroup(this);
		else if(p instanceof Group)
			((GroupImpl)p).removeFromGroup(this);

		return true;
	}

	public synchronized void setName(String sName)
	{
		name = sName;
	}

	public synchronized String getName()
	{
		return name;
	}

	public synchronized String getDescription()
	{
		// A null description reads as empty, so getProperties never writes null for it.
		return description==null ? "" : description;
	}

	public synchronized void setDescription(String sDesp)
	{
		description = sDesp;
	}

	public synchronized void setRealmName(Realm r)
	{
		realmName = r.getName();
	}

	public synchronized void setRealmName(String sRealmName)
	{
		realmName = sRealmName;
	}

	public synchronized String getRealmName()
	{
		return realmName;
	}

	public synchronized void setAdministrator(boolean bAdministrator)
	{
		this.bAdministrator = bAdministrator;
	}

	public synchronized boolean isAdministrator()
	{
		return bAdministrator;
	}

	/**
	 * Counts the names that resolve by the same user-then-group lookup as members(), without
	 * building the list.
	 */
	public synchronized int getMemberCount()
	{
		int iCount = 0;
		int iSize = children.size();
		for(int i = 0; i < iSize; i++)
		{
			String sName = (String)children.elementAt(i);
			try {
				Realm r = Realm.get(realmName);
				try{
					r.getUser(sName);
				} catch(NoSuchUserException nue) {
					r.getGroup(sName);
				}
				iCount++;
			} catch (Exception e) {
				/*Let it go, just  do not count it */
			}
		}
		return iCount;
	}
	
	public synchronized void insertIntoGroup(Group g)
	{
		parentGroups.addElement(g.getName());
	}

	public synchronized void removeFromGroup(Group g)
	{
		parentGroups.removeElement(g.getName());
	}

	/**
	 * Returns the internal vector, not a copy, so changes made through it alter this group.
	 */
	public synchronized Vector getParentGroups()
	{
		return parentGroups;
	}

	/**
	 * Depth-first search over child names and, for each child that is a group, over its own
	 * children. Example: A holds B and B holds C; A.isDescendant("c") misses on B, recurses into B
	 * and matches C, so it returns true. A child that is not a group makes getGroup throw
	 * NoSuchGroupException and is skipped; any other failure makes the whole answer false.
	 */
	public synchronized boolean isDescendant(String sName)
	{
		try
		{
			Realm r = Realm.get(realmName);
			for(int i = 0; i < children.size(); i++)
			{
				String sChild = (String)children.elementAt(i);
				if(sName.equalsIgnoreCase(sChild)) return true;

				try	{
					if(((GroupImpl)r.getGroup(sChild)).isDescendant(sName))
						return true;
				} catch(NoSuchGroupException nge) { }
			}
			return false;
		}catch(Exception e) {
			return false;
		}
	}

	public String toString()
	{
		return "Group@" + hashCode() + " " + name;
	}

	public void dump()
	{
		JDebug.INFO(this + "\n" +
					"    children:" + children);
	}

	// Persistency
	public synchronized EncodeExProperties getProperties() throws IOException
	{
		// Parents and children are written as the counts group.count and child.count plus the
		// indexed keys group.0 to group.(n-1) and child.0 to child.(n-1), the shape load reads
		// back.
		EncodeExProperties p = new EncodeExProperties();
		p.setProperty("class", getClass().getName());
		p.setProperty("name", name);

		p.setProperty("description", getDescription());

		p.setProperty("Administrator", bAdministrator);
		p.setProperty("Creation", timeCreation);

		p.setProperty("group.count", parentGroups.size());
		for(int i = 0; i < parentGroups.size(); i++)
			p.setProperty("group." + i, (String)parentGroups.elementAt(i));

		p.setProperty("child.count", children.size());
		for(int i = 0; i < children.size(); i++)	{
			p.setProperty("child." + i, (String)children.elementAt(i));
		}

		return p;
	}

	/**
	 * An IOException from writing is caught, and the method returns normally either way.
	 */
	public synchronized void save(String sURL)
	{
		try {
			getProperties().save(sURL, "");
		} catch(IOException ioe) { }
	}

	/**
	 * Returns null when the file is absent or when reading, class lookup or instantiation fails.
	 * The stored class name lets a subclass be rebuilt through its no-argument constructor, and
	 * the lock on GroupImpl.class lets only one load run at a time.
	 */
	static Group load(String sURL)
	{
		synchronized (GroupImpl.class)
		{
			File f = new File(sURL);
			if (!f.exists())
				return null;

			try
			{
				EncodeExProperties p = new EncodeExProperties();
				p.load(f);
				String sClass = p.getProperty("class", "jet.server.userman.GroupImpl");
				GroupImpl group = (GroupImpl) Class.forName(sClass).newInstance();

				group.name = p.getProperty("name", "");
				group.description = p.getProperty("description", "");

				// The key read here is "Administrator", the same key that getProperties() writes.
				group.bAdministrator = p.getProperty("Administrator", false);
				int iTemp = p.getProperty("group.count", 0);
				for (int i = 0; i < iTemp; i++) {
					String sName = p.getProperty("group." + i, "");
					// Empty names, including those whose key is missing, are skipped, so the lists
					// can hold fewer entries than the stored counts.
					if (sName.length() > 0)	{
						group.parentGroups.addElement(sName);
					}
				}

				iTemp = p.getProperty("child.count", 0);
				for (int i = 0; i < iTemp; i++)	{
					String sName = p.getProperty("child." + i, "");
					if (sName.length() > 0)
						group.children.addElement(sName);
				}
				return group;

			} catch (Exception ioe) {
				return null;
			}
		}
	}
}

package jet.cs.jacl;

import java.io.Serializable;
import java.security.Principal;
import java.security.acl.AclEntry;
import java.security.acl.LastOwnerException;
import java.security.acl.NotOwnerException;
import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An access control list held in memory. Entries are kept by principal type and name, one
 * positive and one negative entry for each principal. Owners are not checked.
 *
 * A user's permissions: its own positive permissions less its own negative ones; to these come the
 * permissions of its roles (with their parent roles) and groups (with their parent groups and
 * their roles), granted by a positive entry of any of them and not denied by a negative entry of
 * any of them; what the user's own entries say wins. With role based checking only the roles count.
 */
public class JAclImpl implements JAcl, Serializable
{
	private String name;
	private transient SecurityData securityData;
	/**
	 * Keys are "type:name" (1 user, 2 role, 3 group), so a user and a role of the same name keep
	 * separate entries.
	 */
	private Hashtable positive = new Hashtable();
	private Hashtable negative = new Hashtable();
	private boolean roleBased = false;

	public JAclImpl(String name, SecurityData securityData)
	{
		this.name = name;
		this.securityData = securityData;
	}

	private static int typeOf(Principal p)
	{
		if (p instanceof BaseUser)
			return 1;
		if (p instanceof BaseRole)
			return 2;
		// A principal that is neither a user nor a role counts as a group.
		return 3;
	}

	private static String key(String name, int type)
	{
		return type + ":" + name;
	}

	private static String key(Principal p)
	{
		return key(p.getName(), typeOf(p));
	}

	/**
	 * Owners are not checked, so caller is ignored and NotOwnerException is never thrown.
	 */
	public void setName(Principal caller, String name) throws NotOwnerException
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public boolean addEntry(Principal caller, AclEntry entry) throws NotOwnerException
	{
		Principal p = entry.getPrincipal();
		// An entry with no principal has no key and is refused.
		if (p == null)
			return false;
		// The entry's own sign picks the table, so one principal may hold both a positive and a
		// negative entry.
		Hashtable table = entry.isNegative() ? negative : positive;
		String k = key(p);
		// A second entry of the same sign is refused and the first is kept. Remove the first to
		// replace it.
		if (table.containsKey(k))
			return false;
		table.put(k, entry);
		return true;
	}

	public boolean removeEntry(Principal caller, AclEntry entry) throws NotOwnerException
	{
		Principal p = entry.getPrincipal();
		if (p == null)
			return false;
		Hashtable table = entry.isNegative() ? negative : positive;
		return table.remove(key(p)) != null;
	}

	public JAclEntry getJAclEntry(Principal principal, boolean positive)
	{
		if (principal == null)
			return null;
		return (JAclEntry)(positive ? this.positive : negative).get(key(principal));
	}

	public boolean removeJAclEntry(Principal principal, boolean positive)
	{
		if (principal == null)
			return false;
		return (positive ? this.positive : negative).remove(key(principal)) != null;
	}

	/**
	 * Both removals are done before the results are combined, so a || cannot skip the negative
	 * one.
	 */
	public boolean removeJAclEntry(String principalName, int principalType)
	{
		String k = key(principalName, principalType);
		boolean a = positive.remove(k) != null;
		boolean b = negative.remove(k) != null;
		return a || b;
	}

	public void setRoleBased(boolean roleBased)
	{
		this.roleBased = roleBased;
	}

	public Enumeration<AclEntry> entries()
	{
		// Positive entries come first, then negative ones, in no fixed order within each table.
		Vector v = new Vector(positive.values());
		v.addAll(negative.values());
		return v.elements();
	}

	public Enumeration<Permission> getPermissions(Principal user)
	{
		return allowed(user).elements();
	}

	public boolean checkPermission(Principal principal, Permission permission)
	{
		return allowed(principal).contains(permission);
	}

	/** The permissions the principal ends up with, as the class comment tells. */
	private Vector allowed(Principal p)
	{
		Vector own = new Vector();
		Vector ownDenied = new Vector();
		// With role based checking, the own entries of a user or group are skipped; a role's own
		// entries still count.
		if (!roleBased || p instanceof BaseRole)
		{
			addPermissions(own, getJAclEntry(p, true));
			addPermissions(ownDenied, getJAclEntry(p, false));
		}
		Vector inherited = new Vector();
		Vector denied = new Vector();
		// A single seen list is shared by every walk, so each role or group counts once and cycles
		// in the parent links end.
		Vector seen = new Vector();
		if (p instanceof BaseUser)
		{
			BaseUser u = (BaseUser)p;
			addRoles(u.getParentRoleNames(), inherited, denied, seen);
			if (!roleBased)
				addGroups(u.getGroupNames(), inherited, denied, seen);
		}
		else if (p instanceof BaseRole)
			addRoles(((BaseRole)p).getParentRoleNames(), inherited, denied, seen);
		else if (p instanceof BaseGroup)
		{
			BaseGroup g = (BaseGroup)p;
			addRoles(g.getRoleNames(), inherited, denied, seen);
			addGroups(g.getParentGroupNames(), inherited, denied, seen);
		}
		Vector result = new Vector();
		// Own grants less own denials come first.
		for (int i = 0; i < own.size(); i++)
			if (!ownDenied.contains(own.elementAt(i)))
				result.addElement(own.elementAt(i));
		for (int i = 0; i < inherited.size(); i++)
		{
			Object perm = inherited.elementAt(i);
			// An inherited permission is dropped if any role or group denies it or the principal's
			// own entry does. An own grant stays even against an inherited denial: a user granting
			// READ whose role denies READ still has READ.
			if (!denied.contains(perm) && !ownDenied.contains(perm) && !result.contains(perm))
				result.addElement(perm);
		}
		return result;
	}

	private static void addPermissions(Vector to, AclEntry entry)
	{
		if (entry == null)
			return;
		for (Enumeration e = entry.permissions(); e.hasMoreElements();)
			to.addElement(e.nextElement());
	}

	private void addRoles(Vector names, Vector granted, Vector denied, Vector seen)
	{
		// Without security data no role or group entry is read, so only the principal's own
		// entries count.
		if (names == null || securityData == null)
			return;
		for (int i = 0; i < names.size(); i++)
		{
			String n = (String)names.elementAt(i);
			// The seen keys carry the type, so a role and a group sharing a name are both visited.
			if (seen.contains(key(n, 2)))
				continue;
			seen.addElement(key(n, 2));
			addPermissions(granted, (AclEntry)positive.get(key(n, 2)));
			addPermissions(denied, (AclEntry)negative.get(key(n, 2)));
			// A role's entries count even when SecurityData does not know it; only its parents are
			// then missed.
			BaseRole role = securityData.getRole(n);
			if (role != null)
				addRoles(role.getParentRoleNames(), granted, denied, seen);
		}
	}

	private void addGroups(Vector names, Vector granted, Vector denied, Vector seen)
	{
		if (names == null || securityData == null)
			return;
		for (int i = 0; i < names.size(); i++)
		{
			String n = (String)names.elementAt(i);
			if (seen.contains(key(n, 3)))
				continue;
			seen.addElement(key(n, 3));
			addPermissions(granted, (AclEntry)positive.get(key(n, 3)));
			addPermissions(denied, (AclEntry)negative.get(key(n, 3)));
			BaseGroup group = securityData.getGroup(n);
			if (group != null)
			{
				addRoles(group.getRoleNames(), granted, denied, seen);
				addGroups(group.getParentGroupNames(), granted, denied, seen);
			}
		}
	}

	/**
	 * Returns the first allowed permission with this policy name and exactly this mask, or null. A
	 * permission that is not a JPermission, met before a match, throws JPermissionLinkException.
	 */
	public JPermission getPolicyPermission(Principal p, String policyName, int permissionType)
		throws JPermissionLinkException, JPolicyLinkException
	{
		// The exception carries this list's name, not the policy name.
		if (policyName == null)
			throw new JPolicyLinkException(name);
		Vector perms = allowed(p);
		for (int i = 0; i < perms.size(); i++)
		{
			Object o = perms.elementAt(i);
			if (!(o instanceof JPermission))
				throw new JPermissionLinkException(String.valueOf(o));
			JPermission perm = (JPermission)o;
			// The mask is compared with ==, not bitwise: a permission with mask 3 does not answer
			// a query for 1.
			if (perm.getPolicy() != null && policyName.equals(perm.getPolicy().getName())
				&& perm.getMask() == permissionType)
				return perm;
		}
		return null;
	}

	public boolean addOwner(Principal caller, Principal owner) throws NotOwnerException
	{
		return false;
	}

	public boolean deleteOwner(Principal caller, Principal owner) throws NotOwnerException, LastOwnerException
	{
		return false;
	}

	public boolean isOwner(Principal owner)
	{
		// Every principal counts as an owner.
		return true;
	}

	public String toString()
	{
		return name;
	}
}

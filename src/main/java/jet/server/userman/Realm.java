package jet.server.userman;

import java.security.Principal;
import java.security.acl.Acl;
import java.security.acl.Group;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.NoSuchAclException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.NoSuchUserException;

/**
 * A legacy realm: users, groups, ACLs and protected resources kept by name, and the registry of
 * realms (names compare ignoring case).
 */
public abstract class Realm {
	public static final int SCHEME_BASIC = 0;
	public static final int SCHEME_DIGEST = 1;

	/**
	 * One registry, static and shared by every subclass.
	 */
	protected static Vector realms = new Vector();

	protected String name;
	protected int scheme = SCHEME_BASIC;

	Hashtable users = new Hashtable();
	Hashtable groups = new Hashtable();
	Hashtable acls = new Hashtable();
	Hashtable resources = new Hashtable();

	public Realm(String name) {
		this.name = name;
	}

	/** names of the registered realms */
	public static synchronized Vector list() {
		// A snapshot of the names; later adds do not change it.
		Vector names = new Vector();
		for (int i = 0; i < realms.size(); i++)
			names.addElement(((Realm) realms.elementAt(i)).getName());
		return names;
	}

	public static Enumeration getRealmNames() {
		return list().elements();
	}

	public static synchronized void clearAll() {
		realms.removeAllElements();
	}

	public static synchronized Realm get(String name) throws NoSuchRealmException, BadRealmException {
		for (int i = 0; i < realms.size(); i++) {
			Realm realm = (Realm) realms.elementAt(i);
			if (realm.getName().equalsIgnoreCase(name))
				return realm;
		}
		// An unknown name throws; get never returns null.
		throw new NoSuchRealmException(620003, new Object[] {name}, null);
	}

	/** registers the realm unless one of its name is registered */
	public static synchronized void add(Realm realm) {
		// A second realm of the same name, in any case, is ignored silently; the first one
		// registered stays.
		for (int i = 0; i < realms.size(); i++) {
			if (((Realm) realms.elementAt(i)).getName().equalsIgnoreCase(realm.getName()))
				return;
		}
		realms.addElement(realm);
	}

	public String getName() {
		return name;
	}

	public int getScheme() {
		return scheme;
	}

	public void setScheme(int scheme) {
		// Any value other than SCHEME_DIGEST is stored as SCHEME_BASIC.
		this.scheme = scheme == SCHEME_DIGEST ? SCHEME_DIGEST : SCHEME_BASIC;
	}

	private static Object find(Hashtable table, String name) {
		// Users, groups and ACLs are keyed by lower-cased name, and a null name finds nothing.
		return name == null ? null : table.get(name.toLowerCase());
	}

	static void put(Hashtable table, String name, Object value) {
		// Only the key is lower-cased; the stored object keeps its own name. A null name throws
		// here.
		table.put(name.toLowerCase(), value);
	}

	static Object take(Hashtable table, String name) {
		return name == null ? null : table.remove(name.toLowerCase());
	}

	public User getUser(String userName) throws NoSuchUserException {
		User user = (User) find(users, userName);
		if (user == null)
			throw new NoSuchUserException(630003, new Object[] {userName}, null);
		return user;
	}

	public boolean isUserExist(String userName) {
		return find(users, userName) != null;
	}

	public Enumeration getUsers() {
		// Enumerates the values, so callers get the stored names with their case, not the
		// lower-cased keys.
		return users.elements();
	}

	public Enumeration getUserNames() {
		Vector names = new Vector();
		for (Enumeration e = users.elements(); e.hasMoreElements();)
			names.addElement(((Principal) e.nextElement()).getName());
		return names.elements();
	}

	public Group getGroup(String groupName) throws NoSuchGroupException {
		Group group = (Group) find(groups, groupName);
		if (group == null)
			throw new NoSuchGroupException(630001, new Object[] {groupName}, null);
		return group;
	}

	public boolean isGroupExist(String groupName) {
		return find(groups, groupName) != null;
	}

	public Enumeration getGroups() throws BadRealmException {
		return groups.elements();
	}

	public Enumeration getGroupNames() {
		Vector names = new Vector();
		for (Enumeration e = groups.elements(); e.hasMoreElements();)
			names.addElement(((Principal) e.nextElement()).getName());
		return names.elements();
	}

	public Acl getAcl(String aclName) throws NoSuchAclException {
		Acl acl = (Acl) find(acls, aclName);
		if (acl == null)
			throw new NoSuchAclException(0, new Object[] {aclName}, null);
		return acl;
	}

	public boolean isAclExist(String aclName) {
		return find(acls, aclName) != null;
	}

	public Enumeration getAclNames() {
		Vector names = new Vector();
		for (Enumeration e = acls.elements(); e.hasMoreElements();)
			names.addElement(((Acl) e.nextElement()).getName());
		return names.elements();
	}

	public abstract Acl makeAcl(String aclName, Principal owner);

	public abstract void deleteAcl(String aclName) throws NoSuchAclException;

	public boolean isResourceExist(String resourceName) {
		// Resources are keyed by their exact name, unlike users, groups and ACLs.
		return resources.containsKey(resourceName);
	}

	public void makeResource(String resourceName, int type) {
		// Replaces a resource of the same name.
		resources.put(resourceName, new Resource(resourceName, type));
	}

	public Resource getResource(String resourceName) {
		return (Resource) resources.get(resourceName);
	}

	public void deleteResource(String resourceName) {
		resources.remove(resourceName);
	}

	public Enumeration getResources() throws BadRealmException {
		return resources.elements();
	}

	public String toString() {
		return name;
	}
}

package jet.server.userman;

import java.io.File;
import java.io.IOException;
import java.security.Principal;
import java.security.acl.Acl;
import java.security.acl.AclEntry;
import java.security.acl.Group;
import java.security.acl.NotOwnerException;
import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.EncodeExProperties;
import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRealmException;

/**
 * Access control list made of AclEntryImpl entries; the owner argument of the Acl methods is
 * ignored throughout.
 */
public class AclImpl extends OwnerImpl implements Acl {
	protected String name;

	protected String realmName;

	protected Vector entrys = new Vector();

	/**
	 * recommended constructor, the realmName member should be explicitly
	 * set by using the set method.
	 */
	public AclImpl() {
	}

	/**
	 * it's not recommended to use this constructor, in case of setting the realmName
	 * as well.
	 */
	public AclImpl(String name) {
		super(null);
		this.name = name;
	}

	/**
	 * sets the realm name, not designate the realm
	 */
	public synchronized void setRealmName(String realmName) {
		this.realmName = realmName;
	}

	/**
	 * returns the realm name, which may differs from the realm when it was missing
	 */
	public synchronized String getRealmName() {
		return realmName;
	}

	/**
	 * get the realm designated by the realm name, it may be null if it was missing
	 */
	public synchronized Realm getRealm() {
		Realm realm = null;
		try {
			realm = Realm.get(realmName);
		} catch (Exception e) {
			return null;
		}
		return realm;
	}

	/**
	 * sets the name but not affected by the owner argument
	 * @param name re-set the name of this acl
	 */
	public synchronized void setName(Principal owner, String name) throws NotOwnerException {
		this.name = name;
	}

	/**
	 * @return the name of this acl
	 */
	public String getName() {
		return name;
	}

	/**
	 *
	 * @see java.security.acl.Acl#addEntry(Principal, AclEntry)
	 * add an entry, no matter who is the principal of the entry
	 * the entry should be a AclEntryImpl type object
	 */
	public synchronized boolean addEntry(Principal owner, AclEntry entry)
			throws NotOwnerException {
		if (entry == null)
			return false;

		boolean bCurNegative = entry.isNegative();

		Principal pCur = entry.getPrincipal();
		// Principals are compared by reference, so a duplicate is only caught when both lookups
		// return the same instance.
		for (int i = 0; i < entrys.size(); i++) {
			AclEntry entry1 = (AclEntry) entrys.elementAt(i);
			Principal p1 = entry1.getPrincipal();
			boolean bNegative1 = entry1.isNegative();
			if (p1 == pCur && bNegative1 == bCurNegative)
				return false;
		}
		//the entry takes the realm name of this acl
		((AclEntryImpl) entry).setRealmName(realmName);
		entrys.addElement(entry);
		return true;
	}

	/**
	 *
	 * @see java.security.acl.Acl#removeEntry(Principal, AclEntry)
	 */
	public synchronized boolean removeEntry(Principal owner, AclEntry entry)
			throws NotOwnerException {
		// Removal is by equality on the entry; the loop that follows returns true on every path.
		if (!entrys.contains(entry))
			return false;
		entrys.removeElement(entry);

		Principal p = entry.getPrincipal();
		for (int i = 0; i < entrys.size(); i++) {
			AclEntry entry1 = (AclEntry) entrys.elementAt(i);
			Principal p1 = entry1.getPrincipal();
			if (p1 == p)
				return true;
		}
		return true;
	}

	/**
	 * get user or group's permission except for negatives
	 * @see java.security.acl.Acl#getPermissions(Principal)
	 */
	public synchronized Enumeration getPermissions(Principal pGroupOrUser) {
		// Anything other than a Group or User gives null, not an empty enumeration, so
		// checkPermission then fails with a NullPointerException.
		if (!(pGroupOrUser instanceof Group) && !(pGroupOrUser instanceof User))
			return null;

		Vector vPermission = new Vector();
		Vector vNegative = new Vector();

		// get the permissions inherited from the group list (could be nested)
		collectGroupPermissions(pGroupOrUser, vPermission, vNegative);

		//put the own permissions and negative permissions into seperated caches
		Vector vPermission1 = new Vector();
		Vector vNegative1 = new Vector();
		collectOwnPermissions(pGroupOrUser, vPermission1, vNegative1);
		//remove any permissions in vNegative1 from vPermission
		for (int i = 0; i < vNegative1.size(); i++) {
			Object o = vNegative1.elementAt(i);
			if (vPermission.contains(o))
				vPermission.removeElement(o);
		}
		//put the remaining inherited permissions into the own permission vector
		for (int i = 0; i < vPermission.size(); i++) {
			vPermission1.addElement(vPermission.elementAt(i));
		}

		return vPermission1.elements();
	}

	/**
	 * collect the permissions of the parent groups, removing those that are also negative
	 */
	private void collectGroupPermissions(Principal pGroupOrUser, Vector vPermission, Vector vNegative) {
		vPermission.removeAllElements();
		vNegative.removeAllElements();

		Vector vGroup;
		try {
			// get group list (could be nested)...we must be a user or group
			if (pGroupOrUser instanceof Group)
				vGroup = ((GroupImpl) pGroupOrUser).getParentGroups();
			else
				vGroup = ((UserImpl) pGroupOrUser).getParentGroups();

			// If the realm or a parent group cannot be found, the catches below leave the vectors
			// empty or partly filled and only the principal's own entries count.
			Realm realm = Realm.get(realmName);

			Vector vTmpPermission = new Vector();
			Vector vTmpNegative = new Vector();
			for (int i = 0; i < vGroup.size(); i++) {
				Principal g = realm.getGroup((String) vGroup.elementAt(i));
				// addElement clears the temporary vectors on each call, so they hold one parent
				// group's entries at a time.
				collectOwnPermissions((GroupImpl) g, vTmpPermission, vTmpNegative);

				for (int j = 0; j < vTmpPermission.size(); j++) {
					Object element = vTmpPermission.elementAt(j);
					if (!vPermission.contains(element))
						vPermission.addElement(element);
				}
				for (int j = 0; j < vTmpNegative.size(); j++) {
					Object element = vTmpNegative.elementAt(j);
					if (!vNegative.contains(element))
						vNegative.addElement(element);
				}
			}

			// Walks backwards so removing an element does not shift the ones still to be visited.
			// Inherited grants that any parent also denies are dropped.
			for (int i = vPermission.size() - 1; i >= 0; i--) //in reverse order
			{
				Object element = vPermission.elementAt(i);
				if (vNegative.contains(element)) //remove those denied permissions from the vector
				{
					vPermission.removeElement(element);
					vNegative.removeElement(element);
				}
			}

		} catch (NoSuchRealmException e) {
			// get permissions just for that group/user
		} catch (BadRealmException e) {
			// get permissions just for that group/user
		} catch (NoSuchGroupException e) {
			// get permissions just for that group/user
		}
	}

	//collect valid permissions(which are not negative) and negative ones(for deciding to allow)
	private void collectOwnPermissions(Principal p, Vector vPermission, Vector vNegative) {
		vPermission.removeAllElements();
		vNegative.removeAllElements();

		for (Enumeration e = entries(); e.hasMoreElements(); ) {
			AclEntryImpl entry = (AclEntryImpl) e.nextElement();

			//take every acl entry whose user name equals the principal's name
			if (!entry.user.equals(p.getName()))
				continue;

			Vector vTmp;
			if (entry.isNegative())
				vTmp = vNegative;
			else
				vTmp = vPermission;

			for (Enumeration e1 = entry.permissions(); e1.hasMoreElements(); )
				vTmp.addElement(e1.nextElement());
		}
	}

	//checks the negative permissions: own negatives plus inherited negatives not granted directly
	protected synchronized boolean checkNegativePermission(Principal pGroupOrUser, Permission p) {
		// Yields true when p is among the denials: own denials plus inherited denials the
		// principal does not grant itself.
		Enumeration e = getNegativePermissions(pGroupOrUser);
		while (e.hasMoreElements()) {
			if (p.equals(e.nextElement()))
				return true;
		}
		return false;
	}

	private synchronized Enumeration getNegativePermissions(Principal pGroupOrUser) {
		if (!(pGroupOrUser instanceof Group) && !(pGroupOrUser instanceof User))
			return null;

		Vector vPermission = new Vector();
		Vector vNegative = new Vector();

		// get the permissions inherited from the group list (could be nested)
		collectGroupPermissions(pGroupOrUser, vPermission, vNegative);

		//put the own permissions and negative permissions into seperated caches
		Vector vPermission1 = new Vector();
		Vector vNegative1 = new Vector();
		collectOwnPermissions(pGroupOrUser, vPermission1, vNegative1);
		//remove any permissions in vPermission1 from vNegative
		for (int i = 0; i < vPermission1.size(); i++) {
			Object o = vPermission1.elementAt(i);
			if (vNegative.contains(o))
				vNegative.removeElement(o);
		}
		//put the remaining inherited negatives into the own negative vector
		for (int i = 0; i < vNegative.size(); i++) {
			vNegative1.addElement(vNegative.elementAt(i));
		}

		return vNegative1.elements();
	}

	/**
	 * @see java.security.acl.Acl#checkPermission(Principal, Permission)
	 */
	public synchronized boolean checkPermission(Principal p, Permission permission) {
		for (Enumeration e = getPermissions(p); e.hasMoreElements(); ) {
			if (permission.equals(e.nextElement()))
				return true;
		}
		return false;
	}

	/**
	 * return an enumeration of AclEntry objects
	 * @see java.security.acl.Acl#entries()
	 */
	public synchronized Enumeration entries() {
		// Enumerates a copy so entries can change during iteration.
		return ((Vector) entrys.clone()).elements();
	}

	public String toString() {
		return "AclImpl:" + hashCode() + " " + name;
	}

	/**
	 * builds the encoded properties holding the acl name and its entries
	 */
	public synchronized EncodeExProperties getProperties() throws IOException {
		EncodeExProperties p = new EncodeExProperties();
		p.setProperty("name", name);
		p.setProperty("entry.count", entrys.size());
		for (int i = 0; i < entrys.size(); i++)
			((AclEntryImpl) entrys.elementAt(i)).save(p, "entry." + i + ".");
		return p;
	}

	public synchronized void save(String strFile) {
		try {
			// Write failures are passed to the caller as an unchecked exception.
			getProperties().save(strFile, "");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public synchronized boolean load(String strFile) {
		File f = new File(strFile);
		if (!f.exists())
			return false;

		try {
			EncodeExProperties p = new EncodeExProperties();
			p.load(f);

			name = p.getProperty("name", "");
			int entryCount = p.getProperty("entry.count", 0);
			for (int i = 0; i < entryCount; i++) {
				AclEntryImpl entry = new AclEntryImpl();
				// The realm name must be set before load so loaded entries can resolve their
				// principals; entries are appended to any already present.
				entry.setRealmName(realmName);
				entry.load(p, "entry." + i + ".");
				entrys.addElement(entry);
			}

			return true;

		} catch (IOException e) {
			//skip the error
			return false;
		}
	}

	/**
	 * @return the permissions in the acl file information
	 */
	public String listPermissions() {
		Hashtable hashTrusteePermission = new Hashtable();

		Enumeration e = entries();
		while (e.hasMoreElements()) {
			AclEntryImpl entry = (AclEntryImpl) e.nextElement();
			Principal p1 = entry.getPrincipal();

			//if it was null, just ignore: failed to get the instance of Principal form configuring acl entry
			if (p1 == null)
				continue;

			String strKey = "";
			if (p1 instanceof User)
				strKey = p1.getName();
			else
				strKey = "[" + p1.getName() + "]";

			if (!hashTrusteePermission.containsKey(strKey))
				hashTrusteePermission.put(strKey, new String(strKey + ":  "));

			String strValue = (String) hashTrusteePermission.get(strKey);

			Enumeration e1 = entry.permissions();
			while (e1.hasMoreElements()) {
				PermissionImpl permission = (PermissionImpl) e1.nextElement();

				if (entry.isNegative())
					strValue += "-";

				strValue += permission.getName() + ";";
			}
			hashTrusteePermission.put(strKey, strValue);
		}

		String strRet = "";
		// Hashtable order is not defined, so the line order of the listing can vary.
		e = hashTrusteePermission.elements();
		while (e.hasMoreElements())
			strRet += ((String) e.nextElement()) + System.getProperty("line.separator");

		return strRet;
	}
}

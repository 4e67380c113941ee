package jet.server.userman;

import guitools.toolkit.JDebug;

import java.io.IOException;
import java.security.Principal;
import java.security.acl.AclEntry;
import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Vector;

import jet.cs.EncodeExProperties;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.log.ServiceLogger;

/**
 * One ACL entry: a single user or group name with a list of permissions that is either granting
 * or, once marked negative, denying.
 */
public class AclEntryImpl implements AclEntry {
	protected boolean bNegative = false;
	protected String user = null;
	protected Vector vPermission = new Vector();

	protected String realmName;

	public AclEntryImpl() {
	}

	public AclEntryImpl(String user) {
		this.user = user;
	}

	/**
	 *
	 * here realmName only used for deciding whether a user is in a specified realm,
	 * however, the acl already has a realmName field, they are duplicated.
	 */
	public synchronized void setRealmName(String name) {
		realmName = name;
	}

	/**
	 * The principal can be set only once; later calls return false and keep the first name.
	 */
	public synchronized boolean setPrincipal(Principal p) {
		if (user != null)
			return false;

		user = p.getName();
		return true;
	}

	/**
	 *
	 * Notes: the principal has distinct name;
	 */
	public synchronized Principal getPrincipal() {
		Principal p = null;
		Realm realm = null;
		try {
			realm = Realm.get(realmName);
			p = realm.getUser(user);
		} catch (NoSuchUserException ex) {
			//not a user, so it may be a group
			try {
				p = realm.getGroup(user);
			} catch (NoSuchGroupException gx) {
				ServiceLogger.logError(gx);
				return null;
			} catch (Exception e) {
				ServiceLogger.logError(e);
				return null;
			}
		} catch (Exception e) {
			ServiceLogger.logError(e);
			return null;
		}
		return p;
	}

	/**
	 * for clearing the acl entries which is not in the specified realm
	 * @return the name of the acl entry, if the user is not in the target realm
	 */
	public synchronized String getNotExistInRealmPrincipalName() {
		Principal p = getPrincipal();
		if (p == null) {
			// A null principal with a stored name means the name no longer resolves in the realm,
			// so the name is returned for clean-up.
			if (user != null)
				return user;
		}

		return null;
	}

	public synchronized void setNegativePermissions() {
		bNegative = true;
	}

	public synchronized boolean isNegative() {
		return bNegative;
	}

	/**
	 * Permissions are kept unique by equals; adding a duplicate returns false and changes nothing.
	 */
	public synchronized boolean addPermission(Permission p) {
		for (int i = 0; i < vPermission.size(); i++) {
			Permission p1 = (Permission) vPermission.elementAt(i);
			if (p1.equals(p))
				return false;
		}
		vPermission.addElement(p);
		return true;
	}

	public synchronized boolean removePermission(Permission p) {
		for (int i = 0; i < vPermission.size(); i++) {
			Permission p1 = (Permission) vPermission.elementAt(i);
			if (p1.equals(p)) {
				vPermission.removeElement(p1);
				return true;
			}
		}
		return false;
	}

	public synchronized boolean checkPermission(Permission p) {
		for (int i = 0; i < vPermission.size(); i++) {
			Permission p1 = (Permission) vPermission.elementAt(i);
			if (p1.equals(p))
				return true;
		}
		return false;
	}

	public synchronized Enumeration permissions() {
		// Enumerates a copy, so callers may add or remove permissions while iterating.
		return ((Vector) vPermission.clone()).elements();
	}

	/**
	 * creates a new copy of acl entry such that changes to the new one
	 * does not impact on the copied one.
	 */
	public synchronized Object clone() {
		// realmName is not carried over, so the copy resolves its principal against a null realm
		// name until one is set.
		AclEntryImpl clonedObj = new AclEntryImpl(user);
		if (bNegative)
			clonedObj.setNegativePermissions();

		for (int i = 0; i < vPermission.size(); i++)
			clonedObj.addPermission((Permission) vPermission.elementAt(i));

		return clonedObj;
	}

	public String toString() {
		return "AclEntryImpl:" + hashCode() + " " + user + "," + bNegative;
	}

	public void dump() {
		String strRet = "" + this;
		strRet += "\n  user:" + user;
		strRet += "\n  permissions:" + vPermission;
		JDebug.INFO(strRet);
	}

	public synchronized void save(EncodeExProperties p, String strPrefix) throws IOException {
		p.setProperty(strPrefix + "negative", bNegative);
		p.setProperty(strPrefix + "user", user);
		// Writes the count first so load knows how many indexed permission keys to read, e.g.
		// count 2 means permission.0 and permission.1.
		p.setProperty(strPrefix + "permission.count", vPermission.size());
		for (int i = 0; i < vPermission.size(); i++)
			p.setProperty(strPrefix + "permission." + i,
					((PermissionImpl) vPermission.elementAt(i)).getName());
	}

	public synchronized void load(EncodeExProperties p, String strPrefix) throws IOException {
		bNegative = p.getProperty(strPrefix + "negative", false);
		// A missing user key loads as the empty name, not null.
		user = p.getProperty(strPrefix + "user", "");
		int permissionCount = p.getProperty(strPrefix + "permission.count", 0);
		for (int i = 0; i < permissionCount; i++) {
			String strPermissionName = p.getProperty(strPrefix + "permission." + i, "");
			// Empty or unknown permission names are skipped, so the loaded list can be shorter
			// than the stored count.
			if (strPermissionName.length() > 0) {
				PermissionImpl permission = Permissions.getPermission(strPermissionName);
				if (permission != null)
					vPermission.addElement(permission);
			}
		}
	}
}

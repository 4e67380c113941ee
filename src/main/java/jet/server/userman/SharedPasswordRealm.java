package jet.server.userman;

import java.io.File;
import java.io.IOException;
import java.security.Principal;
import java.security.acl.Acl;
import java.security.acl.Group;
import java.util.Enumeration;

import jet.cs.EncodeExProperties;
import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.exception.NoSuchAclException;
import jet.server.log.ServiceLogger;

/**
 * A legacy realm kept in files under ServerEnv.realmsPath/&lt;realm&gt;: realm.properties,
 * &lt;group&gt;.grp, &lt;acl&gt;.acl, protection.properties (resource = ACL name) and a folder per user
 * holding account.properties.
 */
public class SharedPasswordRealm extends Realm {

	public SharedPasswordRealm(String name) {
		super(name);
	}

	public void createUser(String userName, String password) {
		UserImpl user = new UserImpl(userName, password);
		user.setRealmName(name);
		// realmsPath is joined without a separator, so it must end in one. The folder is the
		// lower-cased user name, e.g. user Bob gets <realm>/bob.
		user.setHomePath(ServerEnv.realmsPath + name + File.separator + userName.toLowerCase());
		put(users, userName, user);
	}

	/** the group named everyone is the world group, holding every user */
	public Group makeGroup(String groupName) {
		GroupImpl group = UserDataToolkit.worldGroup.equals(groupName) ? new WorldGroupImpl(groupName) : new GroupImpl(groupName);
		group.setRealmName(name);
		put(groups, groupName, group);
		return group;
	}

	public Acl makeAcl(String aclName, Principal owner) {
		AclImpl acl = new AclImpl(aclName);
		acl.setRealmName(name);
		// A null owner gives an ACL with no owners; owners are kept by name.
		if (owner != null)
			acl.owners.addElement(owner.getName());
		put(acls, aclName, acl);
		return acl;
	}

	public void deleteAcl(String aclName) throws NoSuchAclException {
		// The entry leaves the map before its files are deleted; an unknown name throws and
		// deletes no files.
		if (take(acls, aclName) == null)
			throw new NoSuchAclException(0, new Object[] {aclName}, null);
		UserDataToolkit.deleteAclData(name, aclName);
	}

	/** resource name = ACL name, as protection.properties holds them */
	public ExProperties getResourceProperties() {
		ExProperties props = new ExProperties();
		// A resource without an ACL is written with an empty value.
		for (Enumeration e = resources.elements(); e.hasMoreElements();) {
			Resource r = (Resource) e.nextElement();
			props.setProperty(r.getName(), r.getAclName());
		}
		return props;
	}

	public synchronized void save() {
		// Writes realm.properties, then each user, group and ACL, then the protections. The first
		// IOException skips the remaining writes and is only logged, so callers never learn that a
		// save failed.
		try {
			EncodeExProperties props = new EncodeExProperties();
			props.setProperty("name", name);
			props.setProperty("scheme", scheme);
			UserDataToolkit.saveRealmProperties(props, name);
			for (Enumeration e = users.elements(); e.hasMoreElements();)
				UserDataToolkit.saveUserProperties((UserImpl) e.nextElement());
			for (Enumeration e = groups.elements(); e.hasMoreElements();)
				UserDataToolkit.saveGroupProperties((GroupImpl) e.nextElement());
			for (Enumeration e = acls.elements(); e.hasMoreElements();)
				UserDataToolkit.saveAclProperties((AclImpl) e.nextElement());
			UserDataToolkit.saveResourceProperties(getResourceProperties(), name);
		} catch (IOException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Loads a realm saved in the old layout: realmFile is its realm.properties, and its folder
	 * holds the groups, ACLs, protections and user folders.
	 */
	public synchronized void loadOld(String baseDir, String realmFile) throws IOException {
		File file = new File(realmFile);
		EncodeExProperties props = new EncodeExProperties();
		props.load(file);
		File dir = file.getParentFile();
		// Without a name entry, the folder's name is the realm name.
		name = props.getProperty("name", dir.getName());
		setScheme(props.getProperty("scheme", SCHEME_BASIC));
		String[] list = dir.list();
		// dir.list() is null when the folder can't be listed; then nothing but the realm
		// properties loads.
		for (int i = 0; list != null && i < list.length; i++) {
			File f = new File(dir, list[i]);
			// Every subfolder is tried as a user account; one whose load fails is skipped.
			if (f.isDirectory()) {
				UserImpl user = new UserImpl();
				if (user.load(f.getPath())) {
					user.setRealmName(name);
					put(users, user.getName(), user);
				}
			} else if (list[i].endsWith(".grp")) {
				GroupImpl group = (GroupImpl) GroupImpl.load(f.getPath());
				if (group != null) {
					group.setRealmName(name);
					put(groups, group.getName(), group);
				}
			} else if (list[i].endsWith(".acl")) {
				AclImpl acl = new AclImpl();
				acl.setRealmName(name);
				if (acl.load(f.getPath()))
					put(acls, acl.getName(), acl);
			}
		}
		// Protections load last. Each one becomes a type 0 resource whose ACL name is the file's
		// value.
		File protection = new File(dir, "protection.properties");
		if (protection.isFile()) {
			ExProperties p = new ExProperties();
			p.load(protection);
			for (Enumeration e = p.propertyNames(); e.hasMoreElements();) {
				String res = (String) e.nextElement();
				makeResource(res, 0);
				getResource(res).setAcl(p.getProperty(res));
			}
		}
	}
}

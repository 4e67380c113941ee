package jet.server.tools.migration;

import java.io.File;
import java.security.Principal;
import java.security.acl.Group;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.jacl.JPermission;
import jet.server.db.security2.AclRecord;
import jet.server.db.security2.RoleTable;
import jet.server.db.security2.UserProfileTable;
import jet.server.db.security2.UserTable;
import jet.server.jrc.JRDataService;
import jet.server.jrc.security.JSPermissionImpl;
import jet.server.jrc.security.PermissionUtil;
import jet.server.jrc.security.SharedPasswordRealm2;
import jet.server.userman.AclEntryImpl;
import jet.server.userman.AclImpl;
import jet.server.userman.PasswordInfo;
import jet.server.userman.Permissions;
import jet.server.userman.Realm;
import jet.server.userman.Resource;
import jet.server.userman.SharedPasswordRealm;
import jet.server.userman.User;
import jet.server.userman.UserImpl;
import jet.server.util.ServerUtil;

/**
 * Moves the security of the original realms (files under the original realms folder, read by
 * userman.SharedPasswordRealm.loadOld) into the v6 realms: the realm's scheme into its v6 realm
 * file, users, groups as roles and their members in the realm's v6 tables, and each ACL as a
 * v6 ACL, whose id getProtections then gives per protected resource path.
 */
public class SecurityMigratorV6 {
	private String orgRealmsPath;
	private DataToolkitV6 dataToolkit = null;
	/** realm name -> (resource path -> Integer id of the v6 ACL) */
	private Hashtable protections = new Hashtable();

	/**
	 * Both paths end with a separator; the v6 realms are reached through the v6 server (ServerEnv,
	 * jrc.security.Realm), which holds the same folder.
	 */
	public SecurityMigratorV6(String orgRealmsPath, String v6RealmsPath) {
		this.orgRealmsPath = orgRealmsPath;
	}

	public void setDataToolkit(DataToolkitV6 dataToolkit) {
		this.dataToolkit = dataToolkit;
	}

	/** The folders of the original realms folder that hold a realm.properties. */
	public Enumeration getAllRealmNames() {
		Vector names = new Vector();
		// A missing folder lists as null, which gives no realm names.
		String[] list = new File(orgRealmsPath).list();
		for (int i = 0; list != null && i < list.length; i++) {
			// The folder path is joined by plain concatenation, so it must end with a separator.
			if (new File(orgRealmsPath + list[i], "realm.properties").isFile())
				names.addElement(list[i]);
		}
		return names.elements();
	}

	/** resource path -> Integer v6 ACL id, filled by loadSecurityData; empty before. */
	public Hashtable getProtections(String realmName) {
		Hashtable access = (Hashtable) protections.get(realmName);
		return access == null ? new Hashtable() : access;
	}

	/**
	 * Needs the v6 home to hold the realms (DataToolkitV6.addAllManager). With overwrite, a
	 * user that is in the v6 realm already is replaced by the original one; without, it is kept.
	 * Roles and members are added where missing.
	 */
	public void loadSecurityData(boolean overwrite) throws Exception {
		Enumeration realms = getAllRealmNames();
		while (realms.hasMoreElements()) {
			String realm = (String) realms.nextElement();
			SharedPasswordRealm r = new SharedPasswordRealm(realm);
			r.loadOld(orgRealmsPath, orgRealmsPath + realm + File.separator + "realm.properties");
			// Realm.add ignores a realm whose name is already registered. In that case the next
			// line takes the one registered earlier, not the one just loaded.
			Realm.add(r);
			// AclEntryImpl finds its principal through the registry, under the loaded name
			r = (SharedPasswordRealm) Realm.get(r.getName());

			SharedPasswordRealm2 v6Realm = (SharedPasswordRealm2) jet.server.jrc.security.Realm.get(realm);
			// Only the scheme of the realm itself is carried over to the v6 realm file.
			v6Realm.setScheme(r.getScheme());
			v6Realm.save();

			JRDataService ds = dataToolkit.getDataService(realm);
			UserTable users = ds.getUserTable();
			for (Enumeration e = r.getUsers(); e.hasMoreElements();) {
				UserImpl u = (UserImpl) e.nextElement();
				String name = u.getName();
				if (users.getUserRecordbyUN(name) != null) {
					if (!overwrite)
						continue;
					// The old record is deleted and a whole new one added, so no field of the v6
					// user survives an overwrite.
					users.deleteRecord(name);
				}
				PasswordInfo pi = u.passwordInfo;
				// The creation date is now, and the password change time is the original one. The
				// flag after the encoded password is true only for admin and guest.
				users.addRecord(name, u.getFullname(), u.getDescription(), u.getEmail(), new Date(),
						ServerUtil.encode((String) u.getAuthInfo()), name.equals("admin") || name.equals("guest"),
						pi.getPermitBlankFlag(), pi.getMinLength(), new Date(pi.getLastModifyTime()),
						pi.getNeverExpireFlag(), pi.getExpireTime(), u.isDisabled(),
						u.auditInfo.isAuditFileAccessSuccess(), u.auditInfo.isAuditFileAccessFail(),
						u.auditInfo.isAuditManageSuccess(), u.auditInfo.isAuditManageFail(), u.auditInfo.isNoAudit(),
						0, 0);
			}

			RoleTable roles = ds.getRoleTable();
			UserProfileTable members = ds.getUserProfileTable();
			for (Enumeration e = r.getGroups(); e.hasMoreElements();) {
				Group g = (Group) e.nextElement();
				String role = g.getName();
				// Only the roles named administrators and everyone get the flag true. An existing
				// role keeps its record.
				if (roles.getRole(role) == null)
					roles.addRecord(role, role.equals("administrators") || role.equals("everyone"), "", 0);
				for (Enumeration m = g.members(); m.hasMoreElements();) {
					Principal p = (Principal) m.nextElement();
					// Only users become members; groups nested in a group are dropped.
					if (p instanceof User && members.getRecord(p.getName(), role) == null)
						members.addRecord(p.getName(), role);
				}
			}

			// each ACL once, under a unique v6 name; entries keep the permissions v6 knows
			Hashtable aclIds = new Hashtable();
			for (Enumeration e = r.getAclNames(); e.hasMoreElements();) {
				AclImpl acl = (AclImpl) r.getAcl((String) e.nextElement());
				AclRecord record = ds.getAclTable().addRecord(acl.getName(), "System", new Date(), true);
				// An ACL the table does not add is skipped, and so are the resources it protects.
				if (record == null)
					continue;
				// Resources are later matched by their ACL name in exactly this case, since this
				// table does not ignore case.
				aclIds.put(acl.getName(), new Integer(record.getID()));
				for (Enumeration en = acl.entries(); en.hasMoreElements();) {
					AclEntryImpl entry = (AclEntryImpl) en.nextElement();
					Principal p = entry.getPrincipal();
					// Entries without a principal are dropped.
					if (p == null)
						continue;
					// The code holds only permissions v6 knows. Each is asked of the original
					// entry by name; permissions known only to the original realm are lost.
					int code = 0;
					for (Enumeration v6 = JSPermissionImpl.elements(); v6.hasMoreElements();) {
						JPermission perm = (JPermission) v6.nextElement();
						if (entry.checkPermission(Permissions.getPermission(perm.getName())))
							code = PermissionUtil.addPermissionToCode(code, PermissionUtil.toPrivilege(perm));
					}
					// Principals that are not users are stored with type 2. A negative entry is
					// stored as not allowed.
					ds.getAclEntryTable().addRecord(record.getID(), (byte) (p instanceof User ? 1 : 2), p.getName(),
							!entry.isNegative(), code);
				}
			}
			Hashtable access = new Hashtable();
			for (Enumeration e = r.getResources(); e.hasMoreElements();) {
				Resource res = (Resource) e.nextElement();
				// Resources whose ACL got no v6 id are left out of the map.
				Integer id = (Integer) aclIds.get(res.getAclName());
				if (id != null)
					access.put(res.getName(), id);
			}
			// Replaces what an earlier run stored for this realm.
			protections.put(realm, access);
		}
	}
}

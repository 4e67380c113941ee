package jet.server.jrc.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.security.acl.Permission;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.cs.jacl.JAclEntryImpl;
import jet.cs.jacl.JAclImpl;
import jet.cs.jacl.SecurityData;
import jet.cs.secinfo.BaseGroupImpl;
import jet.cs.secinfo.BaseRoleImpl;
import jet.cs.secinfo.BaseUserImpl;

import org.junit.Test;

/**
 * A command's permission, from the command map, granted to a role on an ACL and checked for the
 * role's users; a group's negative entry takes it away again.
 */
public class JSPermissionImplTest {
	/**
	 * users, roles and groups by name; the lookups below give null for an unknown name or one of
	 * another kind
	 */
	private final Hashtable principals = new Hashtable();

	private final SecurityData data = new SecurityData() {
		public BaseUser getUser(String name) {
			Object p = principals.get(name);
			return p instanceof BaseUser ? (BaseUser) p : null;
		}
		public BaseRole getRole(String name) {
			Object p = principals.get(name);
			return p instanceof BaseRole ? (BaseRole) p : null;
		}
		public BaseGroup getGroup(String name) {
			Object p = principals.get(name);
			return p instanceof BaseGroup ? (BaseGroup) p : null;
		}
	};

	/**
	 * a user with an optional parent role and an optional group, registered under its name
	 */
	private BaseUserImpl user(String name, String role, String group) {
		BaseUserImpl u = new BaseUserImpl();
		u.setName(name);
		if (role != null)
			u.addParentRole(role);
		if (group != null)
			u.addGroup(group);
		principals.put(name, u);
		return u;
	}

	@Test
	public void aCommandsPermissionGrantedToARoleReachesItsUsersUnlessTheirGroupDeniesIt() throws Exception {
		// one command gives one permission; a command the map does not know gives none
		Vector needed = JSPermissionImpl.parseCmds("jrs.exp_rst");
		assertEquals(1, needed.size());
		Permission execute = (Permission) needed.elementAt(0);
		assertEquals("jrs.exp_rst", JSPermissionImpl.getCmd(execute));
		assertTrue(JSPermissionImpl.parseCmds("jrs.no_such_command").isEmpty());

		BaseRoleImpl analysts = new BaseRoleImpl();
		analysts.setName("analysts");
		principals.put("analysts", analysts);
		BaseGroupImpl temps = new BaseGroupImpl();
		temps.setName("temps");
		principals.put("temps", temps);
		BaseUserImpl alice = user("alice", "analysts", null);
		BaseUserImpl bob = user("bob", null, null);
		BaseUserImpl carol = user("carol", "analysts", "temps");

		// the role's entry grants the permission, and the group's negative entry takes it away
		JAclImpl acl = new JAclImpl("reports", data);
		JAclEntryImpl grant = new JAclEntryImpl("analysts", data);
		grant.addPermission(execute);
		Entries.add(acl, grant);
		JAclEntryImpl deny = new JAclEntryImpl("temps", data);
		deny.setNegativePermissions();
		deny.addPermission(execute);
		Entries.add(acl, deny);

		// alice has it through her role, but not a command the ACL never granted
		assertTrue(acl.checkPermission(alice, execute));
		assertFalse(acl.checkPermission(alice, (Permission) JSPermissionImpl.parseCmds("jrs.del_rpt_ver").elementAt(0)));
		// bob has no role; carol has the role, but her group's negative entry outweighs it
		assertFalse(acl.checkPermission(bob, execute));
		assertFalse(acl.checkPermission(carol, execute));
	}

	/**
	 * Hands an entry to the ACL as a java.security.acl.AclEntry. Kept out of the test class, so that
	 * the build's own JVM, which lists the tests without the patched java.base, can link the class.
	 */
	static class Entries {
		static void add(JAclImpl acl, JAclEntryImpl entry) throws Exception {
			acl.addEntry(null, entry);
		}
	}
}

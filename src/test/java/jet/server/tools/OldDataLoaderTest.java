package jet.server.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import jet.server.BehindLicenceCheck;
import jet.server.ServerEnv;
import jet.server.userman.GroupImpl;
import jet.server.userman.OldDataLoader;
import jet.server.userman.Realm;
import jet.server.userman.SharedPasswordRealm;
import jet.server.userman.UserDataToolkit;
import jet.server.userman.UserImpl;

import org.junit.Test;

/**
 * Behind the licence check: the old realm files (users, groups, members) loaded into a new home's
 * per-realm HSQLDB tables, twice: the second run finds everything there and adds nothing.
 */
public class OldDataLoaderTest {

	/**
	 * Reads the first column of the first row. Closing the statement also closes its result set.
	 */
	private static int count(Connection c, String sql, String... values) throws Exception {
		PreparedStatement ps = c.prepareStatement(sql);
		for (int i = 0; i < values.length; i++)
			ps.setString(i + 1, values[i]);
		ResultSet rs = ps.executeQuery();
		rs.next();
		int n = rs.getInt(1);
		ps.close();
		return n;
	}

	@Test
	public void usersGroupsAndMembersGoIntoTheRealmTables() throws Exception {
		File old = Files.createTempDirectory("oldhome").toFile().getCanonicalFile();
		File home = Files.createTempDirectory("newhome").toFile().getCanonicalFile();
		new File(home, "bin").mkdirs();
		new File(home, "public_html").mkdirs();
		BehindLicenceCheck.setUp(home);
		ServerEnv.realmsPath = old.getPath() + "/realm/";
		Realm.clearAll();
		SharedPasswordRealm realm = new SharedPasswordRealm("defaultRealm");
		Realm.add(realm);
		UserDataToolkit.initRealm(realm);
		realm.createUser("bob", "secret");
		((GroupImpl) realm.makeGroup("sales")).addMember((UserImpl) realm.getUser("bob"));
		realm.save();
		// Switched to the new home before loading, so realm.properties is written there.
		ServerEnv.realmsPath = home.getPath() + "/realm/";

		new OldDataLoader(old.getPath(), home.getPath()).loadSecurityData();
		// A second load over the same data. Every count of 1 below shows that it added no
		// duplicates.
		new OldDataLoader(old.getPath(), home.getPath()).loadSecurityData();

		assertTrue(new File(home, "realm/defaultRealm/realm.properties").isFile());
		Connection c = DriverManager.getConnection("jdbc:hsqldb:" + home.getPath() + "/properties/systable.defaultRealm", "sa", "");
		assertEquals(1, count(c, "SELECT COUNT(*) FROM USERS_1 WHERE name=? AND builtin=FALSE", "bob"));
		// The builtin admin is present next to the loaded bob.
		assertEquals(1, count(c, "SELECT COUNT(*) FROM USERS_1 WHERE name=? AND builtin=TRUE", "admin"));
		assertEquals(1, count(c, "SELECT COUNT(*) FROM ROLES_1 WHERE name=? AND builtin=TRUE", "administrators"));
		assertEquals(1, count(c, "SELECT COUNT(*) FROM USERPROFILES_1 WHERE userName=? AND roleName=?", "bob", "sales"));
		// Three roles in all. A second copy of "sales" from the repeated load would make four.
		assertEquals(3, count(c, "SELECT COUNT(*) FROM ROLES_1"));
		// SHUTDOWN closes the HSQLDB file database, so its files are released.
		c.createStatement().execute("SHUTDOWN");
		c.close();
	}

	@Test
	public void anOldHomeWithoutRealmsLoadsNothingAndEndsWell() throws Exception {
		File old = Files.createTempDirectory("oldhome").toFile().getCanonicalFile();
		File home = Files.createTempDirectory("newhome").toFile().getCanonicalFile();

		new OldDataLoader(old.getPath(), home.getPath()).loadSecurityData();

		// No realm directory in the old home means no realm is registered.
		assertTrue(!Realm.getRealmNames().hasMoreElements());
	}
}

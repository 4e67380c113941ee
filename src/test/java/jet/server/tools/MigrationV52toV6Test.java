package jet.server.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.server.BehindLicenceCheck;
import jet.server.ServerEnv;
import jet.server.db.security2.AclEntryRecord;
import jet.server.jrc.JRDataService;
import jet.server.tools.migration.CompletedTableImpl2;
import jet.server.userman.GroupImpl;
import jet.server.userman.Realm;
import jet.server.userman.SharedPasswordRealm;
import jet.server.userman.UserDataToolkit;
import jet.server.userman.UserImpl;

import org.junit.Test;

/**
 * Job 5 behind the licence check: an old report home (realm files written by the old realm code,
 * its resource.alias, a completed task in its HSQLDB table, a schedule, a parameter file, a font)
 * is migrated into a v6
 * report home whose system database is the Derby network server of BehindLicenceCheck.
 */
public class MigrationV52toV6Test {

	/**
	 * Makes the parent folders, so files can be written deep inside an empty home.
	 */
	private static void write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
	}

	@Test
	public void oldDataAndRealmFilesGoIntoTheNewHome() throws Exception {
		File v6 = Files.createTempDirectory("v6home").toFile().getCanonicalFile();
		File bin = new File(v6, "bin");
		bin.mkdirs();
		for (File f : new File(System.getProperty("repo.dir"), "home/bin").listFiles())
			Files.copy(f.toPath(), new File(bin, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		for (String d : new String[] { "public_html", "font", "style", "history" })
			new File(v6, d).mkdirs();
		// the migration rewrites the realm's security and tree: a database of its own, not the shared one
		System.setProperty("behind.derby.dir", "derby-migration");
		// Must follow setting behind.derby.dir, so that the set-up opens the migration's own
		// database.
		BehindLicenceCheck.setUp(v6);

		// the old home, its realm saved by the old realm code
		File old = Files.createTempDirectory("oldhome").toFile().getCanonicalFile();
		// While realmsPath points at the old home, realm.save() writes the old realm files there.
		ServerEnv.realmsPath = old.getPath() + "/realm/";
		// Clears realms left by earlier tests, so they are not saved into the old home.
		Realm.clearAll();
		SharedPasswordRealm realm = new SharedPasswordRealm("defaultRealm");
		Realm.add(realm);
		UserDataToolkit.initRealm(realm);
		realm.createUser("bob", "secret");
		((GroupImpl) realm.makeGroup("sales")).addMember((UserImpl) realm.getUser("bob"));
		realm.save();
		// a realm the v6 home does not have
		SharedPasswordRealm east = new SharedPasswordRealm("east");
		Realm.add(east);
		east.createUser("carol", "secret");
		east.save();
		// Cleared again, so the migration knows the old realms only from their files.
		Realm.clearAll();

		File reports = new File(old, "reports/sales");
		write(new File(reports, "s.cat"), "catalog");
		ExProperties alias = new ExProperties();
		// The alias maps the folder name "sales" to the old reports directory. That mapping is why
		// the catalog ends up at /sales/s.cat.
		alias.setProperty("sales", reports.getPath());
		alias.save(old.getPath() + "/realm/defaultRealm/resource.alias", "");
		// The task names its report relative to the catalog's folder. After migration, jrs.report
		// holds the full path /sales/r1.cls.
		write(new File(old, "realm/defaultRealm/defaultRealm.1.tsk"),
				"jrs.catalog=/sales/s.cat&jrs.report=r1.cls\n");
		write(new File(old, "history/p1.param"), "a=1");
		write(new File(old, "font/f1.ttf"), "font");
		new File(old, "template").mkdirs();

		// a completed task in the old HSQLDB system table
		String url = "jdbc:hsqldb:" + old.getPath() + "/properties/systable";
		// newInstance makes the realm's completed table. Its name is read back rather than built
		// here, and the instance is closed before a plain JDBC connection inserts the row.
		CompletedTableImpl2 oldTable = CompletedTableImpl2.newInstance(url, "sa", "", "defaultRealm");
		String table = oldTable.getTableName();
		oldTable.close();
		Connection c = DriverManager.getConnection(url, "sa", "");
		// Only RecordId, TaskId, TaskClass, RptFile and CompletedTime are bound. The other columns
		// get the literal values in the statement.
		PreparedStatement ps = c.prepareStatement("INSERT INTO " + table + " (RecordId, TaskId, TaskClass, RptFile,"
				+ " CompletedTime, formatExists, formatSuccessful, VersionId, LaunchType, Successful)"
				+ " VALUES (?, ?, ?, ?, ?, 1, 1, -1, 0, TRUE)");
		ps.setString(1, "R1");
		ps.setString(2, "T1");
		ps.setString(3, "jet.server.schedule.jrtasks.RunRptTask");
		ps.setString(4, "/sales/r1.cls");
		ps.setLong(5, System.currentTimeMillis());
		ps.executeUpdate();
		c.close();

		MigrationV52toV6 m = new MigrationV52toV6(old.getPath(), v6.getPath());
		m.migrateResource();
		m.migrateSecurity(true);
		// The migration runs once for each realm in m.realms: result versions first, then the
		// version limit.
		for (int i = 0; i < m.realms.size(); i++) {
			String r = (String) m.realms.elementAt(i);
			m.migrateResultVersions(r, m.getResultVersionRecordVector(r));
			m.migrateVersionLimit(r, m.getVersionAmountRecord(r));
		}
		m.migrateCompletedTable();
		m.migrateProtections();
		m.migrateAlias();

		// resources, users, roles and members in the v6 realm
		assertEquals("s.cat", m.dataV6.getResourceManager("defaultRealm").getNodeByPath("/sales/s.cat").getName());
		JRDataService ds = m.dataV6.getDataService("defaultRealm");
		assertNotNull(ds.getUserTable().getUserRecordbyUN("bob"));
		assertNotNull(ds.getRoleTable().getRole("sales"));
		assertNotNull(ds.getUserProfileTable().getRecord("bob", "sales"));
		assertEquals(1, ds.getCompletedTable().getCompletedTaskRecordsByTaskID("T1").size());
		Hashtable access = m.securityMigrator.getProtections("defaultRealm");
		// The protections give the ACL id of "/". Its first entry must be for "everyone".
		Vector entries = ds.getAclEntryTable().getAclEntryRecords(((Integer) access.get("/")).intValue());
		assertEquals("everyone", ((AclEntryRecord) entries.elementAt(0)).getPrincipalName());
		// The ACL of "/" is attached to the realm's root node.
		assertEquals(m.dataV6.getResourceManager("defaultRealm").getRoot().getID(),
				((Integer) ds.getNodeTable().getAllNodeIDWithAclID().get(access.get("/"))).intValue());

		// "east" is absent from the v6 home. The migration creates it, together with its user and
		// a root node.
		assertNotNull(m.dataV6.getDataService("east").getUserTable().getUserRecordbyUN("carol"));
		assertNotNull(m.dataV6.getResourceManager("east").getRoot());

		// realm files and the other files of the home
		assertTrue(new File(v6, "realm/east/realm.properties").isFile());
		assertTrue(new File(v6, "realm/defaultRealm/realm.properties").isFile());
		// The task file is carried over, with its report path made absolute.
		String task = new String(Files.readAllBytes(new File(v6, "realm/defaultRealm/defaultRealm.1.tsk").toPath())).trim();
		assertEquals("/sales/r1.cls", CSUtil.parseQuery(task).get("jrs.report"));
		assertTrue(new File(v6, "history/p1.param").isFile());
		assertTrue(new File(v6, "font/f1.ttf").isFile());
		m.close();
	}
}

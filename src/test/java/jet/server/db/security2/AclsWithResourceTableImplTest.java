package jet.server.db.security2;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

import jet.server.BehindLicenceCheck;
import jet.server.ServerEnv;
import jet.server.jrc.security.UserDataToolkit;

/**
 * Behind the licence check: the realm's table of resource ACLs gives back the rows it keeps.
 */
public class AclsWithResourceTableImplTest {

	private static AclsWithResourceTable table;

	@BeforeClass
	public static void setUp() throws Exception {
		File home = java.nio.file.Files.createTempDirectory("home").toFile().getCanonicalFile();
		new File(home, "bin").mkdirs();
		new File(home, "public_html").mkdirs();
		BehindLicenceCheck.setUp(home);
		table = UserDataToolkit.getDataService(ServerEnv.getActiveRealm()).getAclsWithResourceTable();
	}

	@Test
	public void anAclRecordIsReadBackWithTheTimeItWasCreated() throws Exception {
		Date created = new Date();
		String path = "/Sales" + System.nanoTime() + "/a.cls";
		table.addRecord(path, 1, "", "admin", created);
		assertEquals(created, table.getRecord(path, 1).getCreateTime());
	}

	@Test
	public void anAclRecordIsFoundByItsId() throws Exception {
		String path = "/Sales" + System.nanoTime() + "/b.cls";
		AclsWithResourceRecord record = table.addRecord(path, 1, "", "admin", new Date());
		assertEquals(path, table.getRecordByID(record.getAclID()).getResourcePath());
	}
}

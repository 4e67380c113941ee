package jet.server.db.resource;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

import jet.server.BehindLicenceCheck;
import jet.server.ServerEnv;
import jet.server.jrc.security.UserDataToolkit;

/**
 * Behind the licence check: the realm's alias table counts the aliases that a principal owns and
 * follows a moved folder.
 */
public class AliasTableTest {

	private static AliasTable table;

	@BeforeClass
	public static void setUp() throws Exception {
		File home = java.nio.file.Files.createTempDirectory("home").toFile().getCanonicalFile();
		new File(home, "bin").mkdirs();
		new File(home, "public_html").mkdirs();
		BehindLicenceCheck.setUp(home);
		table = UserDataToolkit.getDataService(ServerEnv.getActiveRealm()).getAliasTable();
	}

	@Test
	public void theAliasCountOfAPrincipalCountsItsAliases() throws Exception {
		String user = "aliasUser" + System.nanoTime();
		assertEquals(0, table.getAliasCount(user, (byte) 0));
		assertTrue(table.addRecord(user, (byte) 0, "/first", "/", "/", false));
		assertTrue(table.addRecord(user, (byte) 0, "/second", "/", "/", false));
		assertEquals(2, table.getAliasCount(user, (byte) 0));
		assertEquals(0, table.getAliasCount(user, (byte) 1));
	}

	@Test
	public void movingAFolderLeavesTheAliasesOfAFolderWhoseNameOnlyBeginsTheSame() throws Exception {
		String user = "moveUser" + System.nanoTime();
		String folder = "/Sales" + System.nanoTime();
		assertTrue(table.addRecord(user, (byte) 0, "/inside", "/", folder + "/a.cls", false));
		assertTrue(table.addRecord(user, (byte) 0, "/beside", "/", folder + "Old/b.cls", false));
		assertTrue(table.updateResource(folder, folder + "New"));
		assertEquals(folder + "New/a.cls", table.getRecord(user, (byte) 0, "/inside").resourcePath());
		assertEquals(folder + "Old/b.cls", table.getRecord(user, (byte) 0, "/beside").resourcePath());
	}
}

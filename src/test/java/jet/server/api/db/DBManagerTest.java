package jet.server.api.db;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Set;

import org.junit.Test;

import jet.server.BehindLicenceCheck;
import jet.server.ServerEnv;
import jet.server.intf.resource.Node;
import jet.server.jrc.resource.ReportInfoImpl;
import jet.server.jrc.resource.ResourceToolkit;
import jet.server.jrc.resource.ResourceTreeManagerImpl;
import jet.server.jrc.security.UserDataToolkit;

/**
 * Behind the licence check: the integrity check of the realm tables against the history folder
 * cleans up a folder that no version names and keeps the folders of the versions.
 */
public class DBManagerTest {

	@Test
	public void checkIntegralityCleansUpHistoryFoldersNoVersionNames() throws Exception {
		File home = Files.createTempDirectory("home").toFile().getCanonicalFile();
		new File(home, "bin").mkdirs();
		new File(home, "public_html").mkdirs();
		// the check removes what this home doesn't hold: a database of its own, not the shared one
		System.setProperty("behind.derby.dir", "derby-dbmanager");
		BehindLicenceCheck.setUp(home);
		String realm = ServerEnv.getActiveRealm();
		ResourceTreeManagerImpl man = UserDataToolkit.getResourceManager(realm);
		String name = "Checked" + System.nanoTime();
		File dir = new File(home, "import/" + name);
		dir.mkdirs();
		FileWriter w = new FileWriter(new File(dir, "orders.cls"));
		w.write("report");
		w.close();
		ResourceToolkit.importResources(dir.getParentFile(), man.getRoot(), true, true, man, "admin");
		Node report = man.getNodeByPath("/" + name + "/orders.cls");
		File kept = new File(((ReportInfoImpl) UserDataToolkit.getVersionService(realm).getLatestVersion(report.getID(), 2))
				.getReportFile()).getParentFile();
		assertEquals(new File(home, "history"), kept.getParentFile().getParentFile());
		File orphan = new File(home, "history/orphan/r1");
		orphan.mkdirs();

		Set cleaned = DBManager.checkIntegrality("realmtables");
		assertTrue(cleaned.toString(), cleaned.contains(orphan.getAbsolutePath()));
		assertFalse(orphan.exists());
		assertFalse(cleaned.toString(), cleaned.contains(kept.getAbsolutePath()));
		assertTrue(new File(kept, "orders.cls").exists());
	}
}

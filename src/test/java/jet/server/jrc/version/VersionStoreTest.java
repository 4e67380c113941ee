package jet.server.jrc.version;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Test;

import jet.server.BehindLicenceCheck;
import jet.server.ServerEnv;
import jet.server.intf.resource.Node;
import jet.server.jrc.JRVersionService;
import jet.server.jrc.resource.ReportInfoImpl;
import jet.server.jrc.resource.ResourceToolkit;
import jet.server.jrc.resource.ResourceTreeManagerImpl;
import jet.server.jrc.security.UserDataToolkit;

/**
 * Behind the licence check: a report published twice into the realm's tree gets two versions in
 * the version store, each with its own copy of the report file under the history folder.
 */
public class VersionStoreTest {

	private static void write(File f, String text) throws Exception {
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
	}

	@Test
	public void eachPublishKeepsItsOwnVersionOfTheReport() throws Exception {
		File home = Files.createTempDirectory("home").toFile().getCanonicalFile();
		new File(home, "bin").mkdirs();
		new File(home, "public_html").mkdirs();
		BehindLicenceCheck.setUp(home);
		String realm = ServerEnv.getActiveRealm();
		ResourceTreeManagerImpl man = UserDataToolkit.getResourceManager(realm);

		String name = "Versions" + System.nanoTime();
		File dir = new File(home, "import/" + name);
		dir.mkdirs();
		File report = new File(dir, "orders.cls");
		write(report, "first");
		ResourceToolkit.importResources(dir.getParentFile(), man.getRoot(), true, true, man, "admin");
		write(report, "second one");
		ResourceToolkit.importResources(dir.getParentFile(), man.getRoot(), true, true, man, "admin");

		Node node = man.getNodeByPath("/" + name + "/orders.cls");
		JRVersionService versions = UserDataToolkit.getVersionService(realm);
		assertEquals(2, versions.getVersions(node.getID(), 2).size());
		ReportInfoImpl v1 = (ReportInfoImpl) versions.getVersion(node.getID(), 1, 2);
		ReportInfoImpl v2 = (ReportInfoImpl) versions.getLatestVersion(node.getID(), 2);
		assertEquals(2, v2.getVersionNumber());
		assertEquals("first", new String(Files.readAllBytes(new File(v1.getReportFile()).toPath())));
		assertEquals("second one", new String(Files.readAllBytes(new File(v2.getReportFile()).toPath())));
		assertTrue(v2.getReportFile().startsWith(home.getPath() + File.separator + "history"));
	}

	@Test
	public void trimmingToOneVersionKeepsTheLatest() throws Exception {
		File home = Files.createTempDirectory("home").toFile().getCanonicalFile();
		new File(home, "bin").mkdirs();
		new File(home, "public_html").mkdirs();
		BehindLicenceCheck.setUp(home);
		String realm = ServerEnv.getActiveRealm();
		ResourceTreeManagerImpl man = UserDataToolkit.getResourceManager(realm);

		String name = "Trim" + System.nanoTime();
		File dir = new File(home, "import/" + name);
		dir.mkdirs();
		File report = new File(dir, "orders.cls");
		write(report, "first");
		ResourceToolkit.importResources(dir.getParentFile(), man.getRoot(), true, true, man, "admin");
		write(report, "second one");
		ResourceToolkit.importResources(dir.getParentFile(), man.getRoot(), true, true, man, "admin");

		Node node = man.getNodeByPath("/" + name + "/orders.cls");
		JRVersionService versions = UserDataToolkit.getVersionService(realm);
		versions.adjustVersion(node.getID(), 2, 1);
		assertEquals(1, versions.getVersions(node.getID(), 2).size());
		assertEquals(2, ((ReportInfoImpl) versions.getLatestVersion(node.getID(), 2)).getVersionNumber());
	}

	@Test
	public void aResultVersionNotStoredIsNull() throws Exception {
		File home = Files.createTempDirectory("home").toFile().getCanonicalFile();
		new File(home, "bin").mkdirs();
		new File(home, "public_html").mkdirs();
		BehindLicenceCheck.setUp(home);
		JRVersionService versions = UserDataToolkit.getVersionService(ServerEnv.getActiveRealm());
		assertNull(versions.getVersion(1, 1, 3));
	}
}

package jet.server.jrc.resource;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;

import org.junit.BeforeClass;
import org.junit.Test;

import jet.server.BehindLicenceCheck;
import jet.server.ServerEnv;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.db.resource.ResourceNodeRecord;
import jet.server.intf.resource.Folder;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.Resource;
import jet.server.jrc.security.UserDataToolkit;

/**
 * Behind the licence check: the realm's resource tree takes a folder of catalog and report files
 * from disk, as the first start imports its resources.
 */
public class ResourceTreeManagerTest {
	private static ResourceTreeManagerImpl man;
	private static String name;

	@BeforeClass
	public static void setUp() throws Exception {
		// a fresh server home, with bin and public_html made before the server is set up in it
		File home = java.nio.file.Files.createTempDirectory("home").toFile().getCanonicalFile();
		new File(home, "bin").mkdirs();
		new File(home, "public_html").mkdirs();
		BehindLicenceCheck.setUp(home);
		man = UserDataToolkit.getResourceManager(ServerEnv.getActiveRealm());

		// the system database is shared by the tests of a run: a folder name of this run's own
		name = "Sales" + System.nanoTime();
		File dir = new File(home, "import/" + name);
		dir.mkdirs();
		new FileWriter(new File(dir, "sales.cat")).append("catalog").close();
		new FileWriter(new File(dir, "orders.cls")).append("report").close();
		// the children of the import folder are taken into the root, so the folder is found at "/"
		// plus its name
		ResourceToolkit.importResources(dir.getParentFile(), man.getRoot(), true, true, man, "admin");
	}

	/** the folder and the report are found by path and id; the report's row names its folder */
	@Test
	public void aFolderAndAReportAddedToTheTreeAreFoundAgain() throws Exception {
		Node folder = man.getNodeByPath("/" + name);
		assertEquals(1, folder.getNodeType());
		Node report = man.getNodeByPath("/" + name + "/orders.cls");
		assertTrue(report instanceof Resource);
		// the same node object comes from its path, its parent and its id
		assertSame(report, ((Folder) folder).getChild("orders.cls"));
		assertSame(report, man.getNodeByID(report.getID()));

		ResourceNodeRecord row = UserDataToolkit.getDataService(ServerEnv.getActiveRealm()).getResourceNodeTable()
				.getResourceByID(report.getID());
		assertEquals("orders.cls", row.getName());
		assertEquals(folder.getID(), row.getParentID());
	}

	/** the users' folder is a system folder: removing it is refused and it stays */
	@Test
	public void theUsersFolderIsNotRemoved() throws Exception {
		Node users = man.getNodeByPath("/USERFOLDERPATH");
		try {
			// refused even for admin, with NoPrivilegeException
			man.removeChild(man.getRoot(), users, "admin");
			fail("removed");
		} catch (NoPrivilegeException e) {
		}
		assertSame(users, man.getNodeByPath("/USERFOLDERPATH"));
	}
}

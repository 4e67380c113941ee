package jet.server.db.transfer;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Properties;

import jet.Env;
import jet.server.api.db.DBManager;
import jet.server.db.core.GlobalDataService;
import jet.server.db.core.WorkspaceManager;

import org.apache.derby.drda.NetworkServerControl;
import org.junit.After;
import org.junit.Test;

/**
 * Behind the licence check that DBMaintain's run passes first: the backup it then makes of the
 * system database, and the restore the next start makes of it (restore.systemtables) into an empty
 * database.
 */
public class SystemDBBackupTest {
	private NetworkServerControl derby;
	private File home;

	/** a Derby network server on a free port over an empty folder, and a report home naming it */
	private void start(String folder) throws Throwable {
		home = java.nio.file.Files.createTempDirectory("home").toFile().getCanonicalFile();
		new File(home, "derby").mkdirs();
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		FileWriter w = new FileWriter(new File(home, "derby/derby.properties"));
		w.write("derby.drda.portNumber=" + port + "\n");
		w.close();
		System.setProperty("derby.system.home", new File(home, folder).getPath());
		derby = new NetworkServerControl(InetAddress.getByName("localhost"), port);
		derby.start(null);
		for (int i = 0; i < 50; i++) {
			try {
				derby.ping();
				break;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
		Env.homePath = home.getPath() + File.separator;
		Properties p = new Properties();
		p.setProperty("system.workspace", "systemRealm");
		p.setProperty("work.mode", "2");
		p.setProperty("datasource.systemtables", "file://" + home.getPath() + "/bin/dbconfig.xml");
		WorkspaceManager.createInstance(p);
	}

	private void stop() throws Exception {
		GlobalDataService.shutdown();
		WorkspaceManager.destroy();
		if (derby != null) {
			derby.shutdown();
			try { // the engine too, so the next start reads its new folder
				java.sql.DriverManager.getConnection("jdbc:derby:;shutdown=true");
			} catch (java.sql.SQLException e) {
			}
		}
		derby = null;
	}

	@After
	public void tearDown() throws Exception {
		System.getProperties().remove("restore.systemtables");
		stop();
	}

	@Test
	public void aBackupIsRestoredIntoAnEmptyDatabaseByTheNextStart() throws Throwable {
		start("db1");
		GlobalDataService.init().getPropsTable().updateProp("server.properties", "a.key", "a value");
		File zip = new File(home, "system.zip");
		assertTrue(DBManager.backup(DBManager.getSystemWorkspace().databases("systemtables"), zip.getPath()));
		assertEquals("BAK", DBManager.getVolumeSummary(zip.getPath()).getProperty("type"));
		stop();

		start("db2");
		System.setProperty("restore.systemtables", zip.getPath());
		assertEquals("a value", GlobalDataService.init().getPropsTable().queryProp("server.properties", "a.key"));
		assertNull(System.getProperty("restore.systemtables"));
	}
}

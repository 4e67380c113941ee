package jet.server.db.core;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Properties;

import jet.Env;
import jet.server.db.cfg.PropsTable;

import org.apache.derby.drda.NetworkServerControl;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Behind the licence check: a report home, and the WorkspaceManager as the start builds it from the
 * home's bin/dbconfig.xml (file://) or from a jdbc:// setting.
 */
public class GlobalDataServiceTest {
	private NetworkServerControl derby;
	private int port;
	private File home;

	@Before
	public void setUp() throws Exception {
		home = java.nio.file.Files.createTempDirectory("home").toFile().getCanonicalFile();
		new File(home, "derby").mkdirs();
		Env.homePath = home.getPath() + File.separator;
	}

	@After
	public void tearDown() throws Exception {
		GlobalDataService.shutdown();
		WorkspaceManager.destroy();
		if (derby != null) {
			derby.shutdown();
			try { // the engine too, so a later start reads its own folder
				DriverManager.getConnection("jdbc:derby:;shutdown=true");
			} catch (java.sql.SQLException e) {
			}
		}
	}

	/** a Derby network server on a free port, named in the home's derby/derby.properties */
	private void startDerby() throws Exception {
		ServerSocket s = new ServerSocket(0);
		port = s.getLocalPort();
		s.close();
		FileWriter w = new FileWriter(new File(home, "derby/derby.properties"));
		w.write("derby.drda.portNumber=" + port + "\n");
		w.close();
		System.setProperty("derby.system.home", new File(home, "derby").getPath());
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
	}

	private void createWorkspaces(String mode, String datasource) throws Throwable {
		Properties p = new Properties();
		p.setProperty("system.workspace", "systemRealm");
		p.setProperty("work.mode", mode);
		p.setProperty("datasource.systemtables", datasource);
		WorkspaceManager.createInstance(p);
	}

	private void restart() throws Throwable {
		GlobalDataService.shutdown();
		WorkspaceManager.destroy();
		createWorkspaces("2", "file://" + home.getPath() + "/bin/dbconfig.xml");
	}

	@Test
	public void initCreatesTheSystemTablesOnDerbyAndWritesTheSettings() throws Throwable {
		startDerby();
		createWorkspaces("2", "file://" + home.getPath() + "/bin/dbconfig.xml");
		GlobalDataService gds = GlobalDataService.init();
		gds.getPropsTable().updateProp("server.properties", "a.key", "a value");
		assertEquals("a value", gds.getPropsTable().queryProp("server.properties", "a.key"));

		Connection c = DriverManager.getConnection("jdbc:derby://localhost:" + port + "/systemtables", "APP", "APP");
		ResultSet rs = c.getMetaData().getTables(null, null, PropsTable.TABLE_NAME, null);
		assertTrue(rs.next());
		c.close();

		File config = new File(home, "bin/dbconfig.xml");
		String xml = new String(java.nio.file.Files.readAllBytes(config.toPath()), "UTF-8");
		assertTrue(xml, xml.contains("jdbc:derby://localhost:" + port + "/systemtables"));

		// a second start reads the written settings and finds the rows again
		restart();
		assertEquals("a value", GlobalDataService.init().getPropsTable().queryProp("server.properties", "a.key"));
	}

	@Test
	public void aJdbcSettingOpensTheSystemTablesOnHsqldb() throws Throwable {
		createWorkspaces("1", "jdbc://SA:@jdbc:hsqldb:mem:systables#driver=org.hsqldb.jdbc.JDBCDriver");
		GlobalDataService gds = GlobalDataService.init();
		gds.getPropsTable().updateProp("server.properties", "b.key", "b value");
		assertEquals("b value", gds.getPropsTable().queryProp("server.properties", "b.key"));

		Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:systables", "SA", "");
		ResultSet rs = c.getMetaData().getTables(null, null, PropsTable.TABLE_NAME, null);
		assertTrue(rs.next());
		c.close();
	}
}

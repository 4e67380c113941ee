package jet.server.db.core;

import static org.junit.Assert.*;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import jet.server.BehindLicenceCheck;
import jet.server.ServerEnv;
import jet.server.db.cfg.PropsTable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Behind the licence check: the system database that loading the server properties opens, from the
 * home's bin/dbconfig.xml (file://, written on the first start) or from a jdbc:// setting.
 */
public class GlobalDataServiceTest {
	private static File home;

	@BeforeClass
	public static void setUp() throws Exception {
		home = java.nio.file.Files.createTempDirectory("home").toFile().getCanonicalFile();
		new File(home, "bin").mkdirs();
		new File(home, "public_html").mkdirs();
		BehindLicenceCheck.setUp(home);
	}

	/** the next start: the system database closed, the server properties loaded again */
	static void restart() throws Exception {
		GlobalDataService.shutdown();
		WorkspaceManager.destroy();
		ServerEnv.reloadServEnv();
	}

	@Test
	public void initCreatesTheSystemTablesOnDerbyAndWritesTheSettings() throws Exception {
		String value = home.getName();
		GlobalDataService.getInstance().getPropsTable().updateProp("server.properties", "a.key", value);

		int port = BehindLicenceCheck.derbyPort();
		Connection c = DriverManager.getConnection("jdbc:derby://localhost:" + port + "/systemtables", "APP", "APP");
		ResultSet rs = c.getMetaData().getTables(null, null, PropsTable.TABLE_NAME, null);
		assertTrue(rs.next());
		c.close();

		File config = new File(home, "bin/dbconfig.xml");
		String xml = new String(java.nio.file.Files.readAllBytes(config.toPath()), "UTF-8");
		assertTrue(xml, xml.contains("jdbc:derby://localhost:" + port + "/systemtables"));

		// a second start reads the written settings and finds the rows again
		restart();
		assertEquals(value, GlobalDataService.getInstance().getPropsTable().queryProp("server.properties", "a.key"));
	}

	@Test
	public void aJdbcSettingOpensTheSystemTablesOnHsqldb() throws Exception {
		System.setProperty("jreport.datasource.systemtables", "jdbc://SA:@jdbc:hsqldb:mem:systables#driver=org.hsqldb.jdbc.JDBCDriver");
		try {
			restart();
			GlobalDataService gds = GlobalDataService.getInstance();
			gds.getPropsTable().updateProp("server.properties", "b.key", "b value");
			assertEquals("b value", gds.getPropsTable().queryProp("server.properties", "b.key"));

			Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:systables", "SA", "");
			ResultSet rs = c.getMetaData().getTables(null, null, PropsTable.TABLE_NAME, null);
			assertTrue(rs.next());
			c.close();
		} finally {
			System.getProperties().remove("jreport.datasource.systemtables");
			restart();
		}
	}
}

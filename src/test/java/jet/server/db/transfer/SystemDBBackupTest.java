package jet.server.db.transfer;

import static org.junit.Assert.*;

import java.io.File;

import jet.server.BehindLicenceCheck;
import jet.server.ServerEnv;
import jet.server.api.db.DBManager;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.GlobalDataService;
import jet.server.db.core.WorkspaceManager;

import org.junit.Test;

/**
 * Behind the licence check: a backup of the system database, and the restore the next start makes
 * of it (restore.systemtables) into an empty database that a jdbc:// setting names.
 */
public class SystemDBBackupTest {

	private static void restart() throws Exception {
		GlobalDataService.shutdown();
		WorkspaceManager.destroy();
		ServerEnv.reloadServEnv();
	}

	@Test
	public void aBackupIsRestoredIntoAnEmptyDatabaseByTheNextStart() throws Exception {
		File home = java.nio.file.Files.createTempDirectory("home").toFile().getCanonicalFile();
		new File(home, "bin").mkdirs();
		new File(home, "public_html").mkdirs();
		BehindLicenceCheck.setUp(home);
		String value = home.getName();
		GlobalDataService.getInstance().getPropsTable().updateProp("server.properties", "a.key", value);
		File zip = new File(home, "system.zip");
		assertTrue(DBManager.backup(DBManager.getSystemWorkspace().databases("systemtables"), zip.getPath()));
		assertEquals("BAK", DBManager.getVolumeSummary(zip.getPath()).getProperty("type"));

		String empty = "restored" + System.nanoTime();
		System.setProperty("jreport.datasource.systemtables", "jdbc://APP:APP@jdbc:derby://localhost:"
				+ BehindLicenceCheck.derbyPort() + "/" + empty + ";create=true#driver=org.apache.derby.jdbc.ClientDriver");
		System.setProperty("restore.systemtables", zip.getPath());
		try {
			restart();
			assertEquals(value, GlobalDataService.getInstance().getPropsTable().queryProp("server.properties", "a.key"));
			assertTrue(DBManager.getSystemWorkspace().databases("systemtables").getProperty("datasource").contains(empty));
			assertNull(System.getProperty("restore.systemtables"));
		} finally {
			System.getProperties().remove("jreport.datasource.systemtables");
			System.getProperties().remove("restore.systemtables");
		}
	}

	@Test
	public void aTextWithTwoCommasInARowIsRestoredWhole() throws Exception {
		FieldImpl field = new FieldImpl("T", "V", JDBCType.VARCHAR, 20, 0, 0);
		FieldValue[] exported = { field.createFieldValue() };
		exported[0].setValue("a,,b");
		String line = AbstractTransferHelp.formatExport(new StringBuffer(), exported);
		FieldValue[] restored = { field.createFieldValue() };
		// the record without its ";\r\n" end, as the restore passes it
		AbstractTransferHelp.formatImport(restored, line.substring(0, line.length() - 3));
		assertEquals("a,,b", restored[0].getValue());
	}
}

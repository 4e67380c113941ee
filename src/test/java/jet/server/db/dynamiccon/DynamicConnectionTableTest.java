package jet.server.db.dynamiccon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import jet.server.BehindLicenceCheck;
import jet.server.ServerEnv;
import jet.server.api.admin.DynamicConnectionRecord;
import jet.server.api.db.Recordset;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.jrc.JRDataService;
import jet.server.jrc.security.UserDataToolkit;

import org.junit.Test;

/**
 * Behind the licence check: a dynamic connection stored in the realm's table and read back.
 */
public class DynamicConnectionTableTest {

	@Test
	public void theDatabasePasswordIsReadBackButNotStoredInClearText() throws Exception {
		File home = Files.createTempDirectory("home").toFile().getCanonicalFile();
		new File(home, "bin").mkdirs();
		new File(home, "public_html").mkdirs();
		BehindLicenceCheck.setUp(home);
		JRDataService ds = UserDataToolkit.getDataService(ServerEnv.getActiveRealm());
		DynamicConnectionTable table = ds.getDynamicConnectionTable();
		DynamicConnectionDAO dao = new DynamicConnectionDAO(table, ds.getDynamicDbUserMappingTable());

		String org = "org" + System.nanoTime();
		DynamicConnectionRecord record = new DynamicConnectionRecord();
		record.setOrgName(org);
		record.setCatalog("/sales.cat");
		record.setDatasource("orders");
		record.setConnectionName("sales");
		record.setDatabaseUser("reporter");
		record.setDatabasePassword("Winter2024");
		int id = dao.insertDynamicConnection(record);

		List read = dao.getDynamicConnections(org, null, null, null);
		assertEquals("Winter2024", ((DynamicConnectionRecord) read.get(0)).getDatabasePassword());
		Recordset rs = table.query(table.fields().toArray(), "WHERE CONN_ID=?", new ParameterMetaInfo().add("id", id), false);
		rs.next();
		String stored = new String(rs.getBytes(5), "ISO-8859-1");
		rs.close();
		assertFalse(stored, stored.contains("Winter2024"));
	}
}

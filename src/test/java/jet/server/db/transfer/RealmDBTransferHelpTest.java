package jet.server.db.transfer;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;

import org.junit.Test;

import jet.server.BehindLicenceCheck;
import jet.server.ServerEnv;
import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.Table;
import jet.server.db.core.Dbs;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.jrc.security.UserDataToolkit;

/**
 * Behind the licence check: a cutdown of the realm's result versions, which are archived before
 * they leave the database.
 */
public class RealmDBTransferHelpTest {

	@Test
	public void aCutdownWhoseArchiveCannotBeMadeKeepsTheResultVersions() throws Exception {
		File home = java.nio.file.Files.createTempDirectory("home").toFile().getCanonicalFile();
		new File(home, "bin").mkdirs();
		new File(home, "public_html").mkdirs();
		BehindLicenceCheck.setUp(home);
		Database db = UserDataToolkit.getDataService(ServerEnv.getActiveRealm()).getDatabase();
		Table rv = db.tables(Dbs.fullTableName(db.getProperty("schema"), "RESULTVERSION_3"));
		// a version made on a day long past, which only this cutdown reaches
		String day = "1970-01-02 00:00";
		long id = System.nanoTime();
		FieldValue[] row = new FieldValue[rv.fields().size()];
		for (int i = 0; i < row.length; i++)
			row[i] = rv.fields(i).createFieldValue();
		long made = AbstractTransferHelp.DF.parse(day).getTime();
		Object[] values = {id, 1, "v1", (int) id, "admin", made, "admin", made, 0, 0, 0, 0, null,
				"/html/rv_" + id + ".rst", 0L, 0, null, 0L, false};
		for (int i = 0; i < values.length; i++)
			row[i].setValue(values[i]);
		assertEquals(1, rv.insert(row));

		File notAFolder = new File(home, "notAFolder");
		assertTrue(notAFolder.createNewFile());
		try {
			db.cutdownTable(rv, new File(notAFolder, "cut.zip").getPath(), day);
			fail("no archive can be made below a file");
		} catch (IOException e) {
		}
		ParameterMetaInfo byId = new ParameterMetaInfo().add("id", id);
		assertEquals(1, rv.queryCountValue("ID", "WHERE ID=?", byId, false));
		// with an archive made they leave
		assertTrue(db.cutdownTable(rv, new File(home, "cut.zip").getPath(), day));
		assertEquals(0, rv.queryCountValue("ID", "WHERE ID=?", byId, false));
	}
}

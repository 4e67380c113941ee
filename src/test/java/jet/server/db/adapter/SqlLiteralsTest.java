package jet.server.db.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import jet.server.api.db.Field;

import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.TableImpl;

import org.junit.Test;

/**
 * Values as the adapters write them into SQL text.
 */
public class SqlLiteralsTest {

	private static FieldValue nullOf(JDBCType type) {
		return new FieldImpl("T", "V", type, 0, 0, 0).createFieldValue();
	}

	@Test
	public void aNullNumberIsWrittenAsNull() {
		assertEquals("NULL", new DBSybasedb().valueToString(new StringBuffer(), null, nullOf(JDBCType.DECIMAL)));
	}

	@Test
	public void aNullNumberIsWrittenAsNullByEachAdapter() {
		DB[] adapters = {new DBAccessdb(), new DBDB2db(), new DBInformixdb(), new DBMysqldb(), new DBOdbc(), new DBSQLServerdb()};
		for (DB db : adapters)
			assertEquals(db.getClass().getSimpleName(), "NULL", db.valueToString(new StringBuffer(), null, nullOf(JDBCType.INTEGER)));
	}

	@Test
	public void anIdentityWithNoIdToDrawIsNotWrittenAsZero() {
		FieldImpl id = new FieldImpl("T", "ID", JDBCType.INTEGER, 0, Field.Identity, 0);
		TableImpl table = new TableImpl("T", new Field[] {id});
		DB[] adapters = {new DBDB2db(), new DBInformixdb(), new DBSQLServerdb(), new DBSybasedb()};
		for (DB db : adapters)
			assertThrows(db.getClass().getSimpleName(), RuntimeException.class,
					() -> db.valueToString(new StringBuffer(), table, id.createFieldValue()));
	}

	@Test
	public void aNullOfAnUnlistedTypeIsWrittenAsNull() {
		DB[] adapters = {new DBAccessdb(), new DBDB2db(), new DBHsqldb(), new DBOracledb(), new DBSQLServerdb(),
				new DBSybasedb(), new DBInterbasedb()};
		for (DB db : adapters)
			assertEquals(db.getClass().getSimpleName(), "NULL", db.valueToString(new StringBuffer(), null, nullOf(JDBCType.OTHER)));
	}
}

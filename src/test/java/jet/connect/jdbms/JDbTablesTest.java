package jet.connect.jdbms;

import static org.junit.Assert.*;

import java.io.File;
import java.io.RandomAccessFile;
import java.sql.Types;

import jet.connect.DbChar;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.util.DbValueComparer;

import org.junit.Test;

public class JDbTablesTest {

	private File newTableFile(String name) throws Exception {
		File dir = new File("tables");
		dir.mkdirs();
		// an empty table file: begin offset and record count, as CompletedTableImpl writes it
		RandomAccessFile raf = new RandomAccessFile(new File(dir, name), "rw");
		raf.writeInt(0x08);
		raf.writeInt(0);
		raf.close();
		JDbTableDesc td = new JDbTableDesc(dir.getPath(), name, 3);
		td.setColumnDesc(1, "Name", Types.CHAR, 50, 0, 0, false);
		td.setColumnDesc(2, "Amount", Types.INTEGER, 0, 10, 1, false);
		JDbTables.createTable(td);
		return dir;
	}

	private static int insert(JResultSet rs, String name, int amount) throws Exception {
		((DbChar) rs.getValueArray()[1]).set(name);
		((DbInteger) rs.getValueArray()[2]).set(amount);
		return rs.insert();
	}

	@Test
	public void rowsWrittenToAFileTableAreReadBackAfterReconnect() throws Exception {
		File dir = newTableFile("orders");
		JDbConnection con = JDbConnection.connect(dir, "orders");
		JResultSet rs = con.select(null);
		insert(rs, "a", 1);
		insert(rs, "b", 2);
		insert(rs, "c", 3);
		con.disconnect();

		con = JDbConnection.connect(dir, "orders");
		assertEquals(3, con.select(null).getRecordCount());
		DbValueComparer cmp = new DbValueComparer();
		cmp.columnName = "Amount";
		cmp.value = new DbInteger(2);
		cmp.operator = DbValueComparer.GE;
		JDbWhere where = new JDbWhere();
		where.addExpr(cmp, JDbWhere.EXPR, null);
		rs = con.select(where);
		StringBuilder names = new StringBuilder();
		while (rs.nextRecord() != -1)
			names.append(((DbChar) rs.getValueArray()[1]).get());
		assertEquals("bc", names.toString());
		con.disconnect();
	}

	@Test
	public void deletedRowsAreSkippedButStillCounted() throws Exception {
		File dir = newTableFile("deleted");
		JDbConnection con = JDbConnection.connect(dir, "deleted");
		JResultSet rs = con.select(null);
		insert(rs, "a", 1);
		insert(rs, "b", 2);
		DbValueComparer cmp = new DbValueComparer();
		cmp.columnName = "Name";
		cmp.value = new DbChar("a");
		JDbWhere where = new JDbWhere();
		where.addExpr(cmp, JDbWhere.NOT, null);
		con.select(where).deleteAll();
		con.disconnect();

		con = JDbConnection.connect(dir, "deleted");
		rs = con.select(null);
		assertNotEquals(-1, rs.nextRecord());
		assertEquals("a", ((DbChar) rs.getValueArray()[1]).get());
		assertEquals(-1, rs.nextRecord());
		assertEquals(2, rs.getRecordCount());
		con.disconnect();
	}

	@Test
	public void deletingEachRowWhileIteratingDeletesThemAll() throws Exception {
		File dir = newTableFile("purged");
		JDbConnection con = JDbConnection.connect(dir, "purged");
		JResultSet rs = con.select(null);
		insert(rs, "a", 1);
		insert(rs, "b", 2);
		insert(rs, "c", 3);
		rs = con.select(null);
		while (rs.nextRecord() != -1)
			rs.delete();
		con.disconnect();

		con = JDbConnection.connect(dir, "purged");
		assertEquals(-1, con.select(null).nextRecord());
		con.disconnect();
	}

	@Test
	public void anUpgradedLayoutKeepsTheRowsAndAddsTheNewColumn() throws Exception {
		File dir = new File("upgrade").getAbsoluteFile();
		JDbTableDesc old = new JDbTableDesc(dir.getPath(), "tasks", 3);
		old.setColumnDesc(1, "Name", Types.CHAR, 50, 0, 0, false);
		old.setColumnDesc(2, "Amount", Types.INTEGER, 0, 10, 1, false);
		assertTrue("a new table file is created with the layout", old.isUpgraded());
		JDbTables.createTable(old);
		JDbConnection con = JDbConnection.connect(dir, "tasks");
		insert(con.select(null), "a", 1);
		insert(con.select(null), "b", 2);
		con.disconnect();

		JDbTableDesc td = new JDbTableDesc(dir.getPath(), "tasks", 3);
		td.setColumnDesc(1, "Name", Types.CHAR, 50, 0, 0, false);
		td.setColumnDesc(2, "Amount", Types.INTEGER, 0, 10, 1, false);
		td.setNewColDescs(4);
		td.setNewColumnDesc(1, "Name", Types.CHAR, 50, 0, 0, false);
		td.setNewColumnDesc(2, "Amount", Types.INTEGER, 0, 10, 1, false);
		td.setNewColumnDesc(3, "Note", Types.CHAR, 20, 0, 1, false);
		assertFalse(td.isUpgraded());
		td.upgrade();
		JDbTables.createTable(td);

		con = JDbConnection.connect(dir, "tasks");
		JResultSet rs = con.select(null);
		StringBuilder rows = new StringBuilder();
		while (rs.nextRecord() != -1) {
			DbValue[] v = rs.getValueArray();
			rows.append(((DbChar) v[1]).get()).append(((DbInteger) v[2]).get()).append('[').append(v[3]).append(']');
		}
		con.disconnect();
		assertEquals("a1[]b2[]", rows.toString());
		assertTrue("the old file is kept", new File(dir, "tasks.version1").exists());
		JDbTableDesc again = new JDbTableDesc(dir.getPath(), "tasks", 4);
		again.setColumnDesc(1, "Name", Types.CHAR, 50, 0, 0, false);
		again.setColumnDesc(2, "Amount", Types.INTEGER, 0, 10, 1, false);
		again.setColumnDesc(3, "Note", Types.CHAR, 20, 0, 1, false);
		assertTrue("the upgraded file matches the new layout", again.isUpgraded());
	}
}

package jet.server.db.adapter;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import jet.server.api.db.Field;
import jet.server.api.db.JDBCType;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.TableImpl;

import org.junit.Test;

/**
 * Tables as the adapters write their CREATE TABLE, run on Derby, whose SQL is DB2's, or on HSQLDB,
 * which also takes the column forms of SQL Server and Sybase.
 */
public class TableDdlTest {

	private static BigDecimal storedDecimal(DB db, String name) throws Exception {
		return storedDecimal("jdbc:derby:memory:ddl;create=true", db, name);
	}

	private static BigDecimal storedDecimal(String url, DB db, String name) throws Exception {
		Connection c = DriverManager.getConnection(url);
		c.createStatement().execute(db.getDdlSQL(new TableImpl(name, new Field[] {
				new FieldImpl(name, "V", JDBCType.DECIMAL, 0, 0, 0)})));
		PreparedStatement ps = c.prepareStatement("INSERT INTO " + name + " VALUES (?)");
		ps.setBigDecimal(1, new BigDecimal("1234567.89"));
		ps.executeUpdate();
		ResultSet rs = c.createStatement().executeQuery("SELECT V FROM " + name);
		rs.next();
		BigDecimal v = rs.getBigDecimal(1);
		c.close();
		return v.stripTrailingZeros();
	}

	@Test
	public void aDecimalColumnOfDB2KeepsLargeValuesAndFractions() throws Exception {
		assertEquals(new BigDecimal("1234567.89"), storedDecimal(new DBDB2db(), "DDL_DB2"));
	}

	@Test
	public void aDecimalColumnOfDerbyKeepsLargeValuesAndFractions() throws Exception {
		assertEquals(new BigDecimal("1234567.89"), storedDecimal(new DBDerbydb(), "DDL_DERBY"));
	}

	@Test
	public void aDecimalColumnOfInterBaseKeepsFractions() throws Exception {
		assertEquals(new BigDecimal("1234567.89"), storedDecimal(new DBInterbasedb(), "DDL_IB"));
	}

	@Test
	public void aDecimalColumnOfHSQLDBMySQLSQLServerAndSybaseKeepsFractions() throws Exception {
		assertEquals(new BigDecimal("1234567.89"), storedDecimal("jdbc:hsqldb:mem:ddl", new DBHsqldb(), "DDL_HSQL"));
		assertEquals(new BigDecimal("1234567.89"), storedDecimal(new DBMysqldb(), "DDL_MYSQL"));
		assertEquals(new BigDecimal("1234567.89"), storedDecimal("jdbc:hsqldb:mem:ddl", new DBSQLServerdb(), "DDL_MSSQL"));
		assertEquals(new BigDecimal("1234567.89"), storedDecimal("jdbc:hsqldb:mem:ddl", new DBSybasedb(), "DDL_SYBASE"));
	}

	@Test
	public void aTableWithKeysIntoTwoTablesIsCreated() throws Exception {
		Connection c = DriverManager.getConnection("jdbc:derby:memory:ddl;create=true");
		c.createStatement().execute("CREATE TABLE FK_P1 (A INTEGER NOT NULL PRIMARY KEY)");
		c.createStatement().execute("CREATE TABLE FK_P2 (B INTEGER NOT NULL PRIMARY KEY)");
		c.createStatement().execute(new DBDerbydb().getDdlSQL(new TableImpl("FK_C", new Field[] {
				new FieldImpl("FK_C", "A", JDBCType.INTEGER, 0, 32, 0, "FK_P1"),
				new FieldImpl("FK_C", "B", JDBCType.INTEGER, 0, 32, 0, "FK_P2")})));
		c.close();
	}
}

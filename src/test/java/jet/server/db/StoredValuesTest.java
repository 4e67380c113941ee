package jet.server.db;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.SequenceInputStream;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Properties;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbInteger;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.server.api.CompletedTaskRecord;
import jet.server.api.db.Field;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.db.adapter.DB;
import jet.server.db.adapter.DBOdbc;
import jet.server.db.core.ConnectorManager;
import jet.server.db.core.Dbs;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;

import org.junit.Test;

/**
 * Values of the system tables as they are kept, sent and bound.
 */
public class StoredValuesTest {

	@Test
	public void aCompletedRecordKeepsItsTriggerAndReportNamesThroughSerialization() throws Exception {
		DbValue[] v = new DbValue[22];
		for (int i = 0; i < v.length; i++)
			v[i] = new DbChar("c" + i);
		v[0] = new DbBit(false);
		v[6] = new DbTimestamp(new Timestamp(1000L));
		v[8] = new DbBit(true);
		v[18] = new DbBit(true);
		v[11] = new DbInteger(1);
		v[13] = new DbInteger(0);
		v[15] = new DbBigInt(1L);
		v[16] = new DbBigInt(1L);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(new ROCompletedTaskRecord(v));
		out.close();
		CompletedTaskRecord copy = (CompletedTaskRecord) new ObjectInputStream(
				new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertTrue(copy.isMissed());
		assertEquals("c19", copy.getTrigger());
		assertEquals("c20", copy.getLogicOfConditions());
		assertEquals("c21", copy.getReportNames());
		assertEquals("c7", copy.getSubmitter());
	}

	@Test
	public void theCurrentTimestampKeepsItsMilliseconds() throws Exception {
		long before = System.currentTimeMillis();
		long now = new DBOdbc().getCurrentTimestamp().getTime();
		assertTrue(before + " <= " + now, before <= now && now <= System.currentTimeMillis());
	}

	/** the ODBC adapter on an HSQLDB database */
	private static DB odbc(String url) throws Exception {
		Properties p = new Properties();
		p.setProperty("driver", "org.hsqldb.jdbc.JDBCDriver");
		p.setProperty("url", url);
		p.setProperty("user", "SA");
		p.setProperty("password", "");
		DB db = new DBOdbc();
		db.setConnector(ConnectorManager.getInstance().getConnector(p));
		return db;
	}

	private static double stored(Connection c) throws Exception {
		ResultSet rs = c.createStatement().executeQuery("SELECT V FROM F");
		rs.next();
		double v = rs.getDouble(1);
		c.createStatement().execute("DELETE FROM F");
		return v;
	}

	@Test
	public void aFloatParameterIsStoredWithAllItsDigits() throws Exception {
		Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:floats", "SA", "");
		c.createStatement().execute("CREATE TABLE F (V FLOAT)");
		ParameterMetaInfo value = new ParameterMetaInfo().add("v", "0.1234567890123", Types.FLOAT);
		PreparedStatement ps = c.prepareStatement("INSERT INTO F VALUES (?)");
		Dbs.setParameterMetaInfo(ps, value);
		ps.executeUpdate();
		assertEquals(0.1234567890123, stored(c), 0);

		DB db = odbc("jdbc:hsqldb:mem:floats");
		db.executeUpdate("INSERT INTO F VALUES (?)", value);
		assertEquals(0.1234567890123, stored(c), 0);
		c.close();
	}

	@Test
	public void aBlobParameterStreamIsStoredWhole() throws Exception {
		Connection c = DriverManager.getConnection("jdbc:derby:memory:blobs;create=true");
		c.createStatement().execute("CREATE TABLE B (V BLOB)");
		ParameterMetaInfo value = new ParameterMetaInfo().add("v", new SequenceInputStream(
				new ByteArrayInputStream(new byte[] {1, 2}), new ByteArrayInputStream(new byte[] {3, 4})), Types.BLOB);
		PreparedStatement ps = c.prepareStatement("INSERT INTO B VALUES (?)");
		Dbs.setParameterMetaInfo(ps, value);
		ps.executeUpdate();
		ResultSet rs = c.createStatement().executeQuery("SELECT V FROM B");
		rs.next();
		assertArrayEquals(new byte[] {1, 2, 3, 4}, rs.getBytes(1));
		c.close();
	}

	@Test
	public void aColumnReadAsAStreamIsKeptWhole() throws Throwable {
		Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:streams", "SA", "");
		ResultSet real = c.createStatement().executeQuery("SELECT CAST(NULL AS VARBINARY(4)) V FROM (VALUES(0))");
		// The driver hands the column over as a stream that reports only its first part as available.
		ResultSet rs = (ResultSet) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {ResultSet.class},
				(proxy, m, args) -> m.getName().equals("getObject") ? new SequenceInputStream(new ByteArrayInputStream(
						new byte[] {1, 2}), new ByteArrayInputStream(new byte[] {3, 4})) : m.invoke(real, args));
		Recordset r = new DB.CachedRecordset(new Field[] {new FieldImpl("T", "V", JDBCType.VARBINARY, 4, 0, 0)}, rs);
		assertTrue(r.next());
		assertArrayEquals(new byte[] {1, 2, 3, 4}, r.getBytes(0));
		c.close();
	}

	@Test
	public void aClobParameterReaderIsStoredWhole() throws Exception {
		Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:clobs", "SA", "");
		c.createStatement().execute("CREATE TABLE C (K INT, V CLOB)");
		PreparedStatement ps = c.prepareStatement("INSERT INTO C VALUES (1, ?)");
		Dbs.setParameterMetaInfo(ps, new ParameterMetaInfo().add("v", new StringReader("text"), Types.CLOB));
		ps.executeUpdate();

		DB db = odbc("jdbc:hsqldb:mem:clobs");
		db.executeUpdate("INSERT INTO C VALUES (2, ?)", new ParameterMetaInfo().add("v", new StringReader("more"), Types.CLOB));
		ResultSet rs = c.createStatement().executeQuery("SELECT V FROM C ORDER BY K");
		assertTrue(rs.next());
		assertEquals("text", rs.getString(1));
		assertTrue(rs.next());
		assertEquals("more", rs.getString(1));
		c.close();
	}
}

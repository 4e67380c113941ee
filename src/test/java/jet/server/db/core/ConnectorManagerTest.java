package jet.server.db.core;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import jet.server.api.db.DBManager;
import jet.server.db.Connector;

import org.junit.Test;

public class ConnectorManagerTest {
	private static Properties hsqldb(String name) {
		Properties p = new Properties();
		p.setProperty("driver", "org.hsqldb.jdbc.JDBCDriver");
		p.setProperty("url", "jdbc:hsqldb:mem:" + name);
		p.setProperty("user", "SA");
		p.setProperty("password", "");
		return p;
	}

	@Test
	public void testConnectingTellsAReachableDatabaseFromAnUnreachableOne() {
		assertTrue(DBManager.testConnecting(hsqldb("reachable")));
		Properties p = new Properties();
		p.setProperty("datasource", "jdbc://APP:APP@jdbc:derby://localhost:1/nothing#driver=org.apache.derby.jdbc.ClientDriver");
		assertFalse(DBManager.testConnecting(p));
	}

	@Test
	public void aFullPoolMakesTheNextCallerWaitUntilAConnectionIsGivenBack() throws Exception {
		Properties p = hsqldb("pooled");
		p.setProperty("max-pooled", "1");
		Connector pool = ConnectorManager.getInstance().getConnector(p);
		assertSame(pool, ConnectorManager.getInstance().getConnector(hsqldbWith(p)));

		Connection first = pool.getConnection();
		try {
			pool.getConnection(300);
			fail("the pool holds one connection only");
		} catch (SQLException e) {
		}
		first.close();
		Connection second = pool.getConnection(300);
		assertFalse(second.isClosed());
		second.close();
		pool.destroy();
	}

	@Test
	public void aTestedPoolStillHandsOutAllItsConnections() throws Exception {
		Properties p = hsqldb("tested");
		p.setProperty("max-pooled", "2");
		Connector pool = ConnectorManager.getInstance().getConnector(p);
		assertTrue(pool.testConnecting());

		Connection first = pool.getConnection(300);
		Connection second = pool.getConnection(300);
		assertFalse(second.isClosed());
		second.close();
		first.close();
		pool.destroy();
	}

	private static Properties hsqldbWith(Properties p) {
		Properties copy = new Properties();
		copy.putAll(p);
		return copy;
	}
}

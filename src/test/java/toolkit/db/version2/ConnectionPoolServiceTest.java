package toolkit.db.version2;

import static org.junit.Assert.*;

import java.sql.Connection;

import org.junit.After;
import org.junit.Test;

import toolkit.db.gui.ConnectionsBroker;

public class ConnectionPoolServiceTest {
	/**
	 * An in-memory Derby database, created on first connect and held only in this JVM.
	 */
	private static final String URL = "jdbc:derby:memory:pooltest;create=true";
	private static final String DRIVER = "org.apache.derby.jdbc.EmbeddedDriver";

	@After
	public void closeAll() {
		// The broker's cache is reached through static calls and outlives the test, so every
		// cached connection is closed or the next test sees it.
		ConnectionsBroker.closeAllCachedConnections();
	}

	@Test
	public void pooledConnectionsAreListedReusedAfterCloseAndDisconnected() throws Exception {
		Connection a = ConnectionsBroker.getConnection(URL, "app", "pw", DRIVER);
		Connection b = ConnectionsBroker.getConnection(URL, "app", "pw", DRIVER);
		ConnectionPoolService service = new ConnectionPoolService();
		ConnectionInfo[] infos = service.getConnectionInfos();
		assertEquals(2, infos.length);
		assertEquals(1, infos[0].getLockNumber());
		assertEquals(URL, infos[0].getJdbcPool().getConfig().getURL());

		a.close();
		assertTrue(a.isClosed());
		// The connection that a released is handed out again, so the count stays at 2 rather than
		// 3.
		Connection c = ConnectionsBroker.getConnection(URL, "app", "pw", DRIVER);
		assertEquals("a closed connection is handed out again", 2, service.getConnectionInfos().length);
		assertTrue(c.createStatement().executeQuery("VALUES 1").next());

		// Disconnecting one entry drops it from the list, so 2 becomes 1.
		service.disconnect(service.getConnectionInfos()[0]);
		assertEquals(1, service.getConnectionInfos().length);
		b.close();
		c.close();
	}
}

package toolkit.db.gui;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import toolkit.db.version2.PoolService;

/**
 * Hands out JDBC connections: pooled ones by url and user, and ones from a JNDI data source.
 */
public class ConnectionsBroker {
	/**
	 * One pool service is shared by every caller of this class.
	 */
	private static final PoolService poolService = new PoolService();

	public static PoolService getPoolService() {
		return poolService;
	}

	public static Connection getConnection(String url, String user, String password, String driver)
			throws SQLException, ClassNotFoundException {
		return poolService.getJdbcDataSource().getPool(url, driver, user, password).getConnection();
	}

	public static Connection getJNDIConnection(String jndiName, String user, String password)
			throws SQLException, NamingException {
		DataSource ds = (DataSource) new InitialContext().lookup(jndiName);
		// A null or empty user takes the data source's own credentials, and the password is then
		// ignored.
		return user == null || user.length() == 0 ? ds.getConnection() : ds.getConnection(user, password);
	}

	public static void closeAllCachedConnections() {
		poolService.closeAll();
	}
}

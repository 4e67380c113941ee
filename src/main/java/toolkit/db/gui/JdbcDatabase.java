package toolkit.db.gui;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A JDBC database that queries run against: either an open connection handed in, or the url,
 * user, password and driver of one that is taken from the pool when first needed.
 */
public class JdbcDatabase {
	private Connection connection;
	private String url, user, password, driver;

	public JdbcDatabase(Connection connection) {
		this.connection = connection;
	}

	public JdbcDatabase(String url, String user, String password, String driver) {
		this.url = url;
		this.user = user;
		this.password = password;
		this.driver = driver;
	}

	/**
	 * Synchronized so that two threads asking first get one pooled connection, not two. Every
	 * later call returns that same object.
	 */
	public synchronized Connection getConnection() throws SQLException, ClassNotFoundException {
		if (connection == null)
			connection = ConnectionsBroker.getConnection(url, user, password, driver);
		return connection;
	}
}

package jet.server.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.log.ServiceLogger;

/**
 * 数据库连接池
 */
public class ConnectionPool implements jet.server.db.Pool {

	private String driver = null;
	private String url = null;
	private String user = null;
	private String password = null;
	/**
	 * minSize connections are opened eagerly, maxHold caps the total, and maxUsed caps reuse of
	 * one connection.
	 */
	private int minSize = 10;
	private int maxHold;
	
	/** 当connection被使用了maxUsed次以上, 则将该connection close掉 */
	private int maxUsed = 50;
	/** 缺省的Connection最长生命期:默认一个小时 */
	private int defaultMaxLife = 3600;
	private long maxLife;

	private int unusedIndex = -1;


	private Vector idle = null;
	private Vector busy = null;


	private int connectionCount;

	/**
	 * constructor: 指定JDBC驱动类、连接url、用户名、口令
	 * 最大的连接数目
	 * @param props java.util.Properties
	 */
	public ConnectionPool(Properties props)
									throws SQLException, ClassNotFoundException{
		this.driver = props.getProperty("Driver", "");
		this.url = props.getProperty("URL", "");
		this.user = props.getProperty("User", "");
		this.password = props.getProperty("Password", "");

		this.minSize = CSUtil.parseInt(props.getProperty("MIN_SIZE", ""), 10);
		this.maxHold = CSUtil.parseInt(props.getProperty("MAX_HOLD", ""), 100);
		this.maxUsed = CSUtil.parseInt(props.getProperty("MAX_USED", ""), 50);
		// Defaults to 3600 seconds.
		this.maxLife = CSUtil.parseLong(props.getProperty("MAX_LIFE", ""), 60*60);

		// Loads the driver class before the first DriverManager call.
		Class.forName(driver);
		idle = new Vector(this.minSize);
		// Any failure while opening the first connections aborts construction.
		for ( int index = 0; index < minSize; index++ ) {
			Connection conn = DriverManager.getConnection(url, user, password);
			idle.addElement(ConnectionImpl.getConnection(conn, this));
		}

		connectionCount = idle.size();
		busy = new Vector();
	}
	/**
	 * get Connection 从池中获得连接
	 */
	public synchronized ConnectionImpl getConnection() throws SQLException {
		ConnectionImpl connPool = null;
		// If there is a Connection available in the pool
		if (!idle.isEmpty()) {
			// Get the first Connection in the Vector
			connPool = (ConnectionImpl) idle.elementAt(0);
			// Remove it from the Vector of available Connections
			idle.removeElementAt(0);
			busy.addElement(connPool);
			return connPool;
		} else {
			// Idle list empty: open one more while under maxHold, otherwise wait for a return and
			// try again.
			if (connectionCount < maxHold) {
				connPool = ConnectionImpl.getConnection(DriverManager.getConnection(url, user, password), this);
				connPool.incrCount();
				this.connectionCount++;
				busy.addElement(connPool);
				return connPool;
			} else {
				try {
					// Woken by notifyAll in returnConnection; the retry is recursive.
					this.wait();
				} catch (Exception ex) {
					ServiceLogger.logError(ex, 3);
				}
				return getConnection();
			}
		}
	}

	/**
	 * Returns a Connection to the Pool of available database connections.
	 *
	 * @param connection - The Connection
	 */
	public synchronized void returnConnection(ConnectionImpl connection) throws SQLException {
		// Ignores a connection that is already idle, so a double close does not add it twice.
		if(idle.indexOf(connection) != -1){
			return;
		}
		if(connection instanceof ConnectionImpl){
			ConnectionImpl conn = connection;
			// Add the Connection back to the Vector of available Connections
			if (conn.getUsedCount() > maxUsed) {
				busy.removeElement(conn);
				conn.getConnection().close();
				connectionCount--;
				//此处检验Pool中连接的保留数,如果小于最小连接数,则新增加一个
				if (connectionCount < minSize) {
					conn = ConnectionImpl.getConnection(DriverManager.getConnection(url, user, password), this);
					idle.addElement(conn);
					connectionCount++;
				}
			}else{
				idle.addElement(connection);

				if(busy.indexOf(conn) != -1) {
					busy.removeElement(conn);
				}
			}
			// Our notification that a connection is available
			notifyAll();
		}//if-instanceof
	}


	/**
	 * Close out all connections in the Pool.
	 */
	public void emptyPool() throws SQLException {
		// Closes idle and busy connections alike and resets the count; not synchronized.
		ConnectionImpl c = null;

		while (!idle.isEmpty()) {
			c = (ConnectionImpl) idle.elementAt(0);
			idle.removeElementAt(0);
			c.getConnection().close();
			c = null;
		}

		while (!busy.isEmpty()) {
			c = (ConnectionImpl) busy.elementAt(0);
			busy.removeElementAt(0);
			c.getConnection().close();
			c = null;
		}
		this.connectionCount = 0;
	}

	/**
	 * Return the size of the pool of available database connections.
	 *
	 * @return int - Size of the pool.
	 */
	public int getPoolSize() {
		return this.idle.size();
	}

	/**
	 * Return the connectionCount of connections created by the pool.
	 *
	 * @return int - connectionCount of connections created by the pool.
	 */
	public int getConnectionCount() {
		return this.connectionCount;
	}

	public void finalize() {
		try {
			this.emptyPool();
		} catch (Exception ex) {
			ServiceLogger.logError(ex, 3);
		}
	}
}

package jet.server.db.core;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.sql.DataSource;

import jet.server.ServerEnvBuilder;
import jet.server.db.Connector;
import jet.server.log.ServiceLogger;
import jet.server.util.WebSecurityUtil;

/**
 * 连接管理器，用以管理所有的连接池，提供获得连接池的入口
 * @see jet.server.db.Connector
 * JNDI数据源参考配置
 * 字符串如下：<br>
 * <code>&quot;datasource=jndi://[username:password@]jndi-name[#option1=value1,...]&quot;</code><p>
 * <dt>其中username、password和option均为可选项。<br>
 * <dt>如果不存在username:password，则使用jndi的login-config；<br>
 * <dt>如果存在，则使用该用户名和密码获取连接<br>
 * <dt>option取值：<br>
 * <dt>清单如下：<br>
 * <dt>&nbsp;&nbsp;schema=somedbschema
 * <dt>&nbsp;&nbsp;tablespace=sometablespacename
 * <dt>JDBC连接池参考配置：<br>
 * <code>&quot;jdbc://[username:password@]URLsuffix[#option1=value1,...]&quot;</code>
 */
public final class ConnectorManager {
	/**
	 * 获得连接管理器实例
	 * @return 单一实例
	 */
	public static ConnectorManager getInstance() {
		// Delegates to newInstance, so both methods return the same shared instance until destroy
		// clears it.
		return newInstance();
	}

	public static ConnectorManager newInstance() {
		// Creation happens under the class lock that destroy also takes, so the constructor, and
		// the cleaner thread it starts, run once per instance.
		synchronized(ConnectorManager.class) {
			if (instance == null) {
				instance = new ConnectorManager();
			}
		}
		return instance;
	}

	/**
	 * 销毁连接管理器实例，并且关闭所有的连接池
	 */
	public static void destroy() {
		synchronized(ConnectorManager.class) {
			if (instance == null)
				return;

			if (instance.cleaner != null) {
				// Interrupting only while the cleaner sleeps makes Thread.sleep throw, and run
				// breaks out at once instead of waiting up to three minutes; if it is mid-sweep,
				// stop clears the loop flag and run exits at its next inLoop test.
				if (instance.cleaner.inSleep()) {
					instance.cleanerThread.interrupt();
				}
				instance.cleaner.stop();
				// Polls every 250 ms until run sets exit, so pools are not disconnected while a
				// sweep may still be working on them.
				while (!instance.cleaner.isExit()) {
					try {
						Thread.sleep(250);
					} catch (InterruptedException e) {
						ServiceLogger.logError(e, 3);
					}
				}
			}

			ConnectionPool pool = null;

			// A failure while disconnecting one pool is logged and the remaining pools are still
			// disconnected.
			for (Iterator it = instance.pools.iterator(); it.hasNext();) {
				pool = (ConnectionPool) it.next();

				try {
					pool.disconnect();
				} catch (SQLException e) {
					ServiceLogger.logError(e, 3);
				}
			}

			instance.pools.clear();
			// driverCache is static and outlives the instance, so it is cleared here too and the
			// next instance loads drivers again.
			driverCache.clear();
			instance = null;

			try {
				// The class lock is still held during this pause, so a newInstance call made
				// during it waits until the pause ends.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				ServiceLogger.logError(e, 3);
			}
		}
	}

	/**
	 * 获得新的连接池，返回连接池对象
	 * @param props JDBC连接所提供的必要参数
	 * @return 连接池对象
	 */
	public synchronized Connector getConnector(Properties props) {
		ConnectionPool pool = null;
		String key = null;
		Properties properties = null;
		// The "datasource" property decides how the rest of the settings are derived; without it
		// the caller's properties are used as given.
		String ds = props.getProperty("datasource");

		if (ds != null) {
			// A JNDI source is built fresh on each call and never stored in pools. If its
			// constructor throws, the error is logged and properties keep the parsed jndi values
			// for the pool lookup below.
			if (ds.startsWith("jndi://")) {
				properties = this.parseDataSourceUrl(ds, props);
				try {
					return new JNDIDataSource(properties);
				} catch (Exception ex) {
					ex.printStackTrace();
					ServiceLogger.logError(ex);
				}
			}
			if (ds.startsWith("jdbc://"))
				properties = this.parseDataSourceUrl(ds, props);
			else if (ds.startsWith("file://"))
				properties = (Properties) props.clone();
		} else
			properties = (Properties) props.clone();

		// Example: url "jdbc:x" and user "a" with nothing else set give the key
		// "jdbc:x#user=a,password=,driver=,schema=,tablespace=". Limits such as max-pooled are not
		// part of the key, so a later request with the same six settings gets the existing pool
		// with the first request's limits.
		key = buildPoolKey(properties);
		if (pools.contains(key)) {
			pool = (ConnectionPool) pools.get(key);
		} else {
			// The ConnectionPool constructor computes this same key as its name.
			pool = new ConnectionPool(properties);
			pools.append(pool);
		}
		return pool;
	}
	
	/**
	 * Properties is a Hashtable and rejects null values, so all four arguments must be non-null.
	 */
	public Connector getConnector(String driver, String url, String user, String password) {
		Properties props = new Properties();
		props.setProperty("driver", driver);
		props.setProperty("url", url);
		props.setProperty("user", user);
		props.setProperty("password", password);
		return getConnector(props);
	}

	/**
	 * The cleaner thread starts here and sleeps a full interval before its first sweep.
	 */
	private ConnectorManager() {
		cleanerThread = new Thread(cleaner);
		cleanerThread.start();
	}

	/**
	 * Called from ConnectionPool.destroy after the pool has closed its connections.
	 */
	private synchronized void remove(ConnectionPool pool) {
		pools.remove(pool.name);
	}

	/**
	 * Runs under the manager lock, so a sweep never overlaps getConnector or remove; each pool's
	 * closeIdleConnections also takes that pool's own lock.
	 */
	private synchronized void checkIdleConnections() {
		for (Iterator it = pools.iterator(); it.hasNext();) {
			((ConnectionPool) it.next()).closeIdleConnections();
		}
	}

	/**
	 * One static buffer is reused for every key, so key building is serialized on it.
	 */
	private static StringBuffer keyBuffer = new StringBuffer();
	private static String buildPoolKey(Properties p) {
		String result = null;
		synchronized(keyBuffer) {
			keyBuffer.delete(0, keyBuffer.length());
			keyBuffer.append(p.getProperty("url", "")).append("#");
			keyBuffer.append("user=").append(p.getProperty("user", ""));
			keyBuffer.append(",password=").append(p.getProperty("password", ""));
			keyBuffer.append(",driver=").append(p.getProperty("driver", ""));
			keyBuffer.append(",schema=").append(p.getProperty("schema", ""));
			keyBuffer.append(",tablespace=").append(p.getProperty("tablespace",
					""));
			result = keyBuffer.toString();
		}
		return result;

	}

	/**
	 * Works on a clone, so the caller's Properties is left unchanged; values parsed from the URL
	 * replace same-named entries copied from p.
	 */
	private Properties parseDataSourceUrl(String dataSourceUrl, Properties p) {
		int type = 0;
		int index = -1;
		String propString = null;
		StringTokenizer tokens = null;
		Properties prop = p == null ? new Properties() : (Properties) p.clone();

		if (dataSourceUrl != null) {
			prop.setProperty("datasource", dataSourceUrl);

			if (dataSourceUrl.startsWith("jndi://")) {
				// jndi://[username:password@]jndi-name[#options]
				propString = dataSourceUrl.substring("jndi://".length());
				type = 1;
			} else if (dataSourceUrl.startsWith("jdbc://")) {
				// jdbc://[username:password@]URLsuffix[#options]
				propString = dataSourceUrl.substring("jdbc://".length());
				type = 2;
			}
			if ((index = propString.indexOf("@")) != -1) {
				String secureString = propString.substring(0, index);
				int colon = secureString.indexOf(":");
				if (colon != -1) {
					prop.setProperty("user", secureString.substring(0, colon));
					prop.setProperty("password", secureString
							.substring(colon + 1));
				}
				propString = propString.substring(index + 1);
			}
			if ((index = propString.indexOf("#")) != -1) {
				switch (type) {
				case 1: // jndi
					prop.setProperty("jndi-name", propString.substring(0, index));
					break;
				case 2: // jdbc
					prop.setProperty("url", propString.substring(0, index));
					break;
				}
				String subString = propString.substring(index + 1);
				if (subString != null && subString.trim().length() > 0) {
					// Options are comma-separated name=value pairs with both sides trimmed; a pair
					// without "=" is skipped, and a value cannot contain a comma.
					tokens = new StringTokenizer(subString, ",");
					while (tokens.hasMoreTokens()) {
						String subTemp = tokens.nextToken();
						index = subTemp.indexOf("=");
						if (index != -1) {
							prop.setProperty(subTemp.substring(0, index).trim(),
									subTemp.substring(index + 1).trim());
						}
					}
				}
			} else {
				switch (type) {
				case 1: // jndi
					prop.setProperty("jndi-name", propString);
					break;
				case 2: // jdbc
					prop.setProperty("url", propString);
					break;
				}
			}
		}
		return prop;
	}
	/**
	 * 连接池对象。<br>
	 * 负责连接的创建、销毁、连接请求的处理。<br>
	 */
	private final class ConnectionPool extends AbstractDBObject implements Connector {
		/**
		 * 构造连接池<br>
		 * @param props 连接数据库所需的属性，见{@link Dbs Dbs}
		 */
		public ConnectionPool(Properties props) {
			// The name is the pool key and hash is its hashCode, so equals and hashCode follow the
			// connection settings.
			super(buildPoolKey(props), props);
			hash = getName().hashCode();

			// Limits come from options or the static defaults: 128 connections, no reuse limit
			// (0), 10 minutes idle and 30 seconds wait. A non-numeric option makes the constructor
			// throw NumberFormatException.
			maxPooled = Integer.parseInt(getProperty("max-pooled", String
					.valueOf(ConnectorManager.MAX_HOLD)));
			maxUsing = Integer.parseInt(getProperty("max-using", String
					.valueOf(ConnectorManager.MAX_USES)));
			maxIdleTime = Long.parseLong(getProperty("max-idletime", String
					.valueOf(ConnectorManager.MAX_IDLE)));
			maxWaitTime = Long.parseLong(getProperty("max-waittime", String
					.valueOf(ConnectorManager.MAX_WAIT)));

			// Idle connections are taken from index 0 and added at the end. activeConnections maps
			// each real connection to the proxy handed out for it.
			idleConnections = new ArrayList(maxPooled);
			activeConnections = new HashMap(maxPooled);
		}

		/**
		 * 检测连接是否有效。是否可以创建jdbc连接。
		 * @return true为可连接，反之则不能连接
		 * @throws SQLException 如果无法加载连接所需的java Driver类、或者无法建立数据库连接则抛出SQLException
		 */
		public synchronized boolean testConnecting() throws SQLException {
			// The driver is loaded lazily and stays on the pool for connect and openConnection.
			if (driver == null) {
				driver = loadDriver(getClasspath(), getDriver(), getURL());
				if (driver == null)
					throw new SQLException("Cannot load " + getDriver());
			}
			// openConnection raises connectionCount and closeConnection lowers it, so the test
			// leaves the count where it was.
			Connection conn = openConnection();

			if (conn != null) {
				DatabaseMetaData dmd = conn.getMetaData();
				ServiceLogger.logDebug("Database:"
						+ dmd.getDatabaseProductName() + ", "
						+ dmd.getDatabaseProductVersion() + ", Driver:"
						+ dmd.getDriverName() + ", " + dmd.getDriverVersion(),
						4);
				// Commits before closing so that a driver without auto-commit is left with no open
				// transaction.
				if (!conn.getAutoCommit())
					conn.commit();
				closeConnection(conn);
				return true;
			}
			return false;
		}

		/**
		 * 连接，并创建一个idle connection
		 * @see jet.server.db.Connector#connect()
		 */
		public synchronized void connect() throws SQLException {
			if (driver == null) {
				driver = loadDriver(getClasspath(), getDriver(), getURL());
				if (driver == null)
					throw new SQLException("No suitable driver for "
							+ getDriver());
			}
			// Once connected, later calls only make sure the driver is loaded.
			if (connected)
				return;

			// Opens one connection to seed the idle list; connected turns true only if that open
			// raised connectionCount above zero, and an open failure propagates.
			Connection conn = openConnection();

			if (conn != null) {
				idleConnections.add(new LifeCycle(conn, 0));
			}

			connected = connectionCount > 0;
		}

		/**
		 * @see jet.server.db.Connector#disconnect()
		 */
		public synchronized void disconnect() throws SQLException {
			if (!connected)
				return;

			// Connections still held by callers are committed and closed as well.
			Iterator activeIt = activeConnections.keySet().iterator();
			Connection con = null;

			while (activeIt.hasNext()) {
				con = (Connection) activeIt.next();
				try {
					if (!con.getAutoCommit())
						con.commit();
					con.close();
				} catch (SQLException e) {
					ServiceLogger.logError(e, 3);
				} finally {
					activeIt.remove();
				}
			}

			Iterator idleIt = idleConnections.iterator();
			LifeCycle cycle;

			while (idleIt.hasNext()) {
				cycle = (LifeCycle) idleIt.next();
				con = cycle.conn;
				try {
					if (!con.getAutoCommit())
						con.commit();
					con.close();
				} catch (SQLException e) {
					ServiceLogger.logError(e, 3);
				} finally {
					idleIt.remove();
				}
			}

			// The count is reset after both lists are emptied, whether or not each close
			// succeeded.
			connectionCount = 0;
			connected = false;
		}

		/**
		 * @see jet.server.db.Connector#getConnection()
		 */
		public Connection getConnection() throws SQLException {
			// Uses the pool's max-waittime, 30 seconds unless set.
			return getConnection(maxWaitTime);
		}

		/**
		 * @see jet.server.db.Connector#getConnection(long)
		 */
		public synchronized Connection getConnection(long timeout)
				throws SQLException {
			LifeCycle cycle;
			Connection conn = null;
			int using = 0;
			// The first request connects lazily, and the seed connection is then taken from the
			// idle list just below.
			if (!connected)
				connect();

			// Reuses the oldest idle connection first and probes it before handing it out.
			if (!idleConnections.isEmpty()) {
				cycle = (LifeCycle) idleConnections.remove(0);
				conn = cycle.conn;
				using = cycle.using;
				if (!isConnectionValid(conn)) {
					ServiceLogger
							.logDebug(3640002, DateFormat.getDateTimeInstance()
									.format(new Date(cycle.lastAccessTime())),
									3);
					// The stale one is closed before the replacement is opened, so connectionCount
					// briefly falls by one and then rises back.
					Connection newCon = null;
					closeConnection(conn);
					newCon = openConnection();
					conn = newCon;
					using = 0;
				}
			} else {
				// The pool is full: wait, which releases the pool lock, until releaseConnection
				// calls notify or the timeout passes, then retry with the time left. Example:
				// timeout 30000, woken after 12000, so the retry gets 18000. A timeout of 0 waits
				// without limit and retries with 0.
				if (connectionCount >= maxPooled) {
					long begin = System.currentTimeMillis();
					try {
						wait(timeout);
					} catch (InterruptedException e) {
						throw new SQLException(e.getMessage());
					}
					long elapsed = System.currentTimeMillis() - begin;
					// Fails only if the whole budget was used up; a wake-up before that, even with
					// no connection free, goes round again.
					if (timeout <= elapsed && timeout > 0) {
						throw new SQLException("Connecting is overtime.");
					}

					return getConnection(timeout > 0 ? timeout - elapsed : 0);
				} else {
					conn = openConnection();
				}
			}

			// The proxy is stored under the real connection so releaseConnection can find and
			// detach it.
			Connection proxy = wrapConnection(conn, using);
			activeConnections.put(conn, proxy);

			return proxy;
		}

		// Probes the connection with an empty query on TBL_DUAL_MIREVO.
		private boolean isConnectionValid(Connection conn) {
			// The probe table name is built from the pool's schema option.
			String s = Dbs.fullTableName(getProperty("schema"),
					"TBL_DUAL_MIREVO");
			Statement stmt = null;
			boolean flag = false;
			try {
				stmt = conn.createStatement();
				// The WHERE 0=1 query returns no rows but still needs a working session and the
				// table to exist, so a missing TBL_DUAL_MIREVO table makes every idle connection
				// look invalid.
				stmt.executeQuery("SELECT * FROM " + s + " WHERE 0=1").close();
				flag = true;
			} catch (SQLException sqlexception) {
				ServiceLogger.logDebug("Invalid connection @"
						+ Integer.toHexString(conn.hashCode()) + ": "
						+ sqlexception.getMessage(), 3);
				flag = false;
			} finally {
				try {
					// If createStatement threw, stmt is null; the resulting error is absorbed here
					// and flag stays false.
					stmt.close();
				} catch (Throwable throwable1) {
					flag = false;
				}
			}
			return flag;
		}

		/**
		 * @see jet.server.db.core.AbstractDBObject#destroy()
		 */
		public void destroy() {
			try {
				disconnect();
			} catch (SQLException e) {
				ServiceLogger.logError(e, 3);
			}

			// Removes this pool from the manager's collection after its connections are closed.
			ConnectorManager.this.remove(this);
		}

		public String getClasspath() {
			return getProperty("classpath");
		}

		public String getDriver() {
			return getProperty("driver");
		}

		public String getURL() {
			return getProperty("url");
		}

		public String getUser() {
			return getProperty("user");
		}

		public String getPassword() {
			return getProperty("password");
		}

		/**
		 * 判断连接池hash值是否相同
		 * @param obj 比较对象
		 * @return true---hash相同；false---hash不同
		 */
		public boolean equals(Object obj) {
			// Equality is decided only by comparing hash codes.
			return obj == null ? false : hash == obj.hashCode();
		}

		/**
		 * 返回hash值
		 * @return ConnectionPool实例hash值
		 */
		public int hashCode() {
			return hash;
		}

		/**
		 * 获取name
		 * @return ConnectionPool实例name
		 */
		public String toString() {
			return getName();
		}

		private Driver loadDriver(String classpath, String driverClass, String url) {
			Driver d = null;
			// For hsqldb the classpath comes from the server environment's "hsqldb.classpath"
			// instead of the pool option, "shutdown" is set to false, and the cache is neither
			// read nor written.
			boolean hsql = "org.hsqldb.jdbcDriver".equals(driverClass);
			if (hsql) { // 对于hsqldb单独处理，并且不判断driverCache
				classpath = ServerEnvBuilder.servEnv.getProperty("hsqldb.classpath");
				setProperty("shutdown", "false");
			}

			// The cache key joins classpath and class name, so the same driver class loaded from
			// different jar paths is cached separately.
			String driverKeyIndex = classpath == null ? driverClass : classpath
					+ driverClass;
			if (driverCache.containsKey(driverKeyIndex) && !hsql) {
				d = (Driver) driverCache.get(driverKeyIndex);
			} else {
				// Try loading driver from specified classpath.
				if (classpath != null && classpath.trim().length() > 0) {
					// Classpath entries are separated by ";". Each entry passes through
					// WebSecurityUtil.validateFilePath and is skipped when that returns null.
					StringTokenizer st = new StringTokenizer(classpath, ";", false);
					List classpathList = new ArrayList();
					while (st.hasMoreElements()) {
						classpathList.add(st.nextElement());
					}
					try {
						Class driverClz = null;
						ArrayList al = new ArrayList();
						for (int i = 0; i < classpathList.size(); i++ ) {
							File f = new File((String)classpathList.get(i));
							f = WebSecurityUtil.validateFilePath(f);
							if (f != null)
								al.add(f.toURL());
						}
						URL[] cl = (URL[]) al.toArray(new URL[0]);

						// Parent class loader is null, so the driver is loaded
						// from the given urls instead of the application class path.
						ClassLoader loader = new URLClassLoader(cl, null);

						driverClz = loader.loadClass(driverClass);
						// The driver is instantiated directly and not registered with
						// DriverManager; the pool calls it only through driver.connect.
						d = (Driver) driverClz.newInstance();
					} catch (Exception e) {
						ServiceLogger.logError(e);
						d = null;
					}
				}

				// If driver not found, then find it from current class paths.
				if (d == null) {
					try {
						// Loading the class lets a JDBC driver register itself, and DriverManager
						// then returns the registered driver that accepts this URL.
						Class.forName(driverClass);
						d = DriverManager.getDriver(url);
					} catch (Exception e) {
						ServiceLogger.logError(e);
						d = null;
					}
				}
			}

			if (d != null) {
				// Only successful non-hsqldb loads are cached; a null result makes the callers
				// throw.
				if (!hsql && !driverCache.containsKey(driverKeyIndex)) {
					driverCache.put(driverKeyIndex, d);
				}
			}
			return d;
		}

		private Connection openConnection() throws SQLException {
			// Requires driver to be loaded already, which connect and testConnecting both do
			// first.
			if (!driver.acceptsURL(getURL()))
				throw new SQLException("Cannot accept URL: " + getURL());
			Connection conn = null;

			try {
				// Only user, password, url and driver are passed to the driver; other options stay
				// in the pool.
				Properties prop = new Properties();
				if (getUser() != null)
					prop.setProperty("user", getUser());
				if (getPassword() != null)
					prop.setProperty("password", getPassword());
				prop.setProperty("url", getURL());
				prop.setProperty("driver", getDriver());

				conn = driver.connect(getURL(), prop);
			} catch (SQLException e1) {
				ServiceLogger.logError(e1);
				// Masks secrets before logging, both "password=..." up to the next comma or brace
				// and the secret in "://user:secret@". Example: "password=abc," becomes
				// "password=******,".
				String s = this.getProperties().toString().replaceAll(
						"password=[^,}]*", "password=******").replaceAll(
						"(://[^:@/,]*:)[^@,]*@", "$1******@");
				ServiceLogger.logError("Connection URL:" + this.getURL()
						+ ",\tConnection Properties:" + s);

				String msg = e1.getMessage();
				// Only the message is rethrown; the cause and SQL state are not kept.
				throw new SQLException(msg);
			}
			if (conn != null) {
				// Each new hsqldb connection runs "SET WRITE_DELAY n MILLIS" from the
				// hsql-write-delay option, or "SET WRITE_DELAY FALSE" when that option is missing
				// or not a number. Example: 500 gives "SET WRITE_DELAY 500 MILLIS".
				if ("org.hsqldb.jdbcDriver".equals(getDriver())) {
					Statement stmt = null;
					String wdelay = getProperty("hsql-write-delay");
					StringBuffer buf = new StringBuffer();
					buf.append("SET WRITE_DELAY ");
					try {
						long delayTime = Long.parseLong(wdelay);
						buf.append(delayTime).append(" MILLIS");
					} catch (Throwable e) {
						buf.append("FALSE"); //默认false
					}

					try {
						stmt = conn.createStatement();
						stmt.execute(buf.toString()); //当前连接设置
					} catch (SQLException ex) {
						ServiceLogger.logError(ex);
					} finally {
						stmt.close();
						conn.clearWarnings();
					}
				}

				// Counted only when the driver returned a connection; a JDBC driver returns null
				// for a URL it does not accept.
				connectionCount++;
			}
			return conn;
		}

		private Connection wrapConnection(Connection conn, int using) {
			// The proxy implements only Connection, and every call goes to
			// ConnectionInvocationHandler.
			return (Connection) Proxy.newProxyInstance(Connection.class
					.getClassLoader(), connectionInterfaces,
					new ConnectionInvocationHandler(conn, using));
		}

		private synchronized void releaseConnection(Connection conn, int using) {

			try {
				// Clearing the handler's conn makes later calls on that proxy and its statements
				// throw "The connection is closed.", so an old proxy cannot reach a connection
				// that is back in the pool.
				Object proxy = activeConnections.remove(conn);
				if (null != proxy) {
					((ConnectionInvocationHandler) Proxy
							.getInvocationHandler(proxy)).conn = null;
				}

				// Pending work is committed and auto-commit restored so the next borrower starts
				// in the default state.
				if (!conn.getAutoCommit()) {
					conn.commit();
					conn.setAutoCommit(true);
				}

				// With max-using set, a connection checked out more times than that is closed
				// instead of pooled. Example with max-using 3: the handler raises using to 1, 2, 3
				// and 4 on successive checkouts, so the fourth release sees 4 > 3 and closes it.
				if (maxUsing > 0 && using > maxUsing) {
					try {
						conn.close();
					} catch (SQLException e) {
						ServiceLogger.logError(e, 3);
					} finally {
						connectionCount--;
					}
				} else {
					conn.clearWarnings();
					idleConnections.add(new LifeCycle(conn, using));
				}
			} catch (SQLException e) {
				// If resetting the connection fails, it is closed and replaced by a fresh idle
				// one; if that open also fails, the pool has one connection fewer.
				ServiceLogger.logError(e, 3);
				closeConnection(conn);
				try {
					Connection newConn = openConnection();
					idleConnections.add(new LifeCycle(newConn, 0));
				} catch (SQLException e1) {
					ServiceLogger.logError(e1);
				}
			}
			// Wakes one thread waiting in getConnection for a free connection.
			notify();
		}

		private synchronized void closeConnection(Connection conn) {
			try {
				conn.close();
			} catch (Throwable e) {
				ServiceLogger.logError("Invalid connection @"
						+ Integer.toHexString(conn.hashCode()) + ": " + e,
						3);
			}
			// Decremented even when close failed, because the connection is discarded either way.
			connectionCount--;
		}

		private synchronized void closeIdleConnections() {
			if (!connected)
				return;

			for (Iterator it = idleConnections.iterator(); it.hasNext();) {
				LifeCycle cycle = (LifeCycle) it.next();

				// A max-idletime of 0 disables the sweep. connectionCount also counts checked-out
				// connections, so the sweep stops closing once one connection remains in total.
				if ((System.currentTimeMillis() - cycle.lastAccessTime()) >= maxIdleTime
						&& maxIdleTime > 0) {
					if (connectionCount > 1) {
						try {
							if (!cycle.conn.getAutoCommit())
								cycle.conn.commit();
							cycle.conn.close();
						} catch (SQLException e) {
							ServiceLogger.logError(e, 3);
						} finally {
							it.remove();
							connectionCount--;
						}
					}
				}
			}
		}

		private int hash;

		private int maxPooled;
		private int maxUsing;
		private long maxIdleTime;
		private long maxWaitTime;
		private Driver driver;
		private boolean connected = false;

		private ArrayList idleConnections;
		private HashMap activeConnections;
		private int connectionCount;

		private final class ConnectionInvocationHandler implements
				InvocationHandler {
			ConnectionInvocationHandler(Connection conn, int using) {
				super();
				this.conn = conn;
				// using counts checkouts including this one, so a newly opened connection starts
				// at 1.
				this.using = using + 1;
			}

			public Object invoke(Object proxy, Method method, Object[] args)
					throws Throwable {
				if (conn == null)
					throw new SQLException("The connection is closed.");
				// close hands the connection back to the pool instead of closing it; after that,
				// conn is null and any further call, a second close included, throws.
				if ("close".equals(method.getName())) {
					releaseConnection(conn, using);
					return null;
				}
				try {
					// Statements are proxied too, so that each of their calls first checks whether
					// the connection proxy is still open.
					if ("createStatement".equals(method.getName())) {
						return Proxy.newProxyInstance(Statement.class
								.getClassLoader(), statementInterfaces,
								new StatementInvocationHandler(proxy, method
										.invoke(conn, args)));
					} else if ("prepareCall".equals(method.getName())) {
						return Proxy.newProxyInstance(CallableStatement.class
								.getClassLoader(), callableStatementInterfaces,
								new StatementInvocationHandler(proxy, method
										.invoke(conn, args)));
					} else if ("prepareStatement".equals(method.getName())) {
						return Proxy.newProxyInstance(
								PreparedStatement.class.getClassLoader(),
								preparedStatementInterfaces,
								new StatementInvocationHandler(proxy, method
										.invoke(conn, args)));
					} else {
						return method.invoke(conn, args);
					}
				} catch (InvocationTargetException e) {
					// Rethrows the driver's own exception instead of the reflection wrapper.
					throw e.getTargetException();
				}
			}

			protected void finalize() throws Throwable {
				if (conn != null) {
					// If the handler is collected while still holding its connection, the real
					// connection is closed and the count lowered.
					ConnectionPool.this.closeConnection(conn);
				}
				super.finalize();
			}

			Connection conn;
			int using;
		}

		private final class StatementInvocationHandler implements
				InvocationHandler {

			StatementInvocationHandler(Object connProxy, Object stmt) {
				this.connProxy = connProxy;
				this.stmt = stmt;
			}

			public Object invoke(Object proxy, Method method, Object[] args)
					throws Throwable {
				// Every statement call first checks that the owning connection proxy has not been
				// closed.
				if (((ConnectionInvocationHandler) Proxy
						.getInvocationHandler(connProxy)).conn == null)
					throw new SQLException("The connection is closed.");

				try {
					return method.invoke(stmt, args);
				} catch (InvocationTargetException ex) {
					throw ex.getTargetException();
				}
			}

			Object connProxy;
			Object stmt;
		}
	} // class ConnectionPool

	/**
	 * Entry on the idle list holding a connection, its checkout count and the time it was put
	 * there, which is the age the idle sweep measures.
	 */
	private final class LifeCycle {
		public LifeCycle(Connection conn, int using) {
			this.conn = conn;
			this.using = using;
			this.lastAccess = System.currentTimeMillis();
		}

		public long lastAccessTime() {
			return lastAccess;
		}

		Connection conn;
		int using;

		private long lastAccess;
	}

	private final class LifeCycleController implements Runnable {

		public void run() {
			loop = true;
			while (inLoop()) {
				synchronized (this) {
					// The flag is set under the lock so that destroy's inSleep check sees it
					// before interrupting.
					sleep = true;
				} // synchronized

				try {
					Thread.sleep(timeout);
				} catch (InterruptedException e) {
					break;
				}

				synchronized (this) {
					sleep = false;
				} // synchronized
				// loop is checked after the sleep and again after the sweep, so stop takes effect
				// at the next boundary.
				if (!inLoop())
					break;

				checkIdleConnections();

				if (!inLoop())
					break;
			} // while

			synchronized (this) {
				// Set last, so destroy's isExit poll knows the thread has left the loop.
				exit = true;
			}
		}

		synchronized void stop() {
			loop = false;
		}

		synchronized boolean inSleep() {
			return sleep;
		}

		synchronized boolean isExit() {
			return exit;
		}

		synchronized boolean inLoop() {
			return loop;
		}

		/**
		 * 180000 ms, so the idle sweep runs every three minutes.
		 */
		long timeout = 180000L;
		boolean loop = false;
		boolean exit = false;
		boolean sleep = false;
	} // class LifeCycleController

	/**
	 * Not pooled by the manager; it delegates to a container DataSource found through JNDI.
	 */
	private final class JNDIDataSource extends AbstractDBObject implements
			Connector {

		public JNDIDataSource(Properties props) throws Exception {
			super(props);
			this.jndiName = getProperty("jndi-name");
			if (jndiName != null) {
				context = new InitialContext();
				try {
					// The name is checked at construction. On failure, a name not starting with
					// "java:" is retried with "java:comp/env/", so "jdbc/App" becomes
					// "java:comp/env/jdbc/App". A failing name that already starts with "java:" is
					// not retried and does not fail construction.
					context.lookup(jndiName);
				} catch (NamingException e) {
					if (!jndiName.startsWith("java:")) {
						// 查找失败时加上java:comp/env/前缀重试
						jndiName = jndiPrefix + jndiName;
						try {
							context.lookup(jndiName);
						} catch (NameNotFoundException e1) {
							throw new Exception("Invalid jndi-name: "
									+ jndiName);
						}
					}
				}
			} else
				throw new Exception("jndi-name is null");
		}

		/**
		 * @see jet.server.db.Connector#testConnecting()
		 */
		public synchronized boolean testConnecting() throws SQLException {
			try {
				// Looks the name up again on each test, independently of the data source cached by
				// connect.
				DataSource src = (DataSource) context.lookup(jndiName);
				if (null == src)
					return false;

				Connection conn = src.getConnection();

				conn.getMetaData();

				conn.close();
			} catch (NamingException e) {
				throw new SQLException("Can not found DataSource " + jndiName);
			}
			return true;
		}

		/**
		 * @see jet.server.db.Connector#connect()
		 */
		public synchronized void connect() throws SQLException {
			// Caches the looked-up data source until disconnect clears it.
			if (dataSource == null) {
				try {
					dataSource = (DataSource) context.lookup(jndiName);
					ServiceLogger.logDebug(4640004, jndiName, 4);
				} catch (NamingException e) {
					throw new SQLException(e.getMessage());
				}
			}
		}

		/**
		 * @see jet.server.db.Connector#disconnect()
		 */
		public synchronized void disconnect() throws SQLException {
			dataSource = null;
		}

		/**
		 * @see jet.server.db.Connector#getConnection()
		 */
		public synchronized Connection getConnection() throws SQLException {
			String userName;
			String password;

			if (dataSource == null) {
				connect();
			}

			if (null != dataSource) {
				userName = getProperty("user");
				password = getProperty("password");
				// Configured credentials are used only when both user and password are set;
				// otherwise the container's own login is used.
				if (userName != null && password != null)
					return dataSource.getConnection(userName, password);
				else
					return dataSource.getConnection();
			} else
				return null;
		}

		/**
		 * @see jet.server.db.Connector#getConnection(long)
		 */
		public synchronized Connection getConnection(long timeout)
				throws SQLException {
			if (null != dataSource)
				dataSource.setLoginTimeout((int) timeout);
			return this.getConnection();
		}

		/**
		 * @see jet.server.db.core.AbstractDBObject#destroy()
		 */
		public void destroy() {
			try {
				disconnect();
			} catch (SQLException e) {
				ServiceLogger.logError(e, 3);
			}
		}

		private Context context = null;
		private DataSource dataSource;
		private final String jndiPrefix = "java:comp/env/";
		private String jndiName = null;
	}

	private static ConnectorManager instance = null;

	/**
	 * Public, mutable defaults read when each pool is constructed, so a change affects only pools
	 * created afterwards.
	 */
	public static int MAX_HOLD = 128;
	public static int MAX_USES = 0;
	public static long MAX_IDLE = 10 * 60 * 1000;
	public static long MAX_WAIT = 30 * 1000;

	/**
	 * Static driver cache shared by all pools, keyed by classpath plus driver class name.
	 */
	private static HashMap driverCache = new HashMap(2);
	private DBCollectionImpl pools = new DBCollectionImpl();
	private Thread cleanerThread;
	/**
	 * The cleaner runs on cleanerThread, and destroy stops it through stop, inSleep and isExit.
	 */
	private LifeCycleController cleaner = new LifeCycleController();

	/**
	 * Interface lists for the connection and statement proxies; each proxy implements exactly one
	 * JDBC interface.
	 */
	private static final Class[] connectionInterfaces = { Connection.class };
	private static final Class[] statementInterfaces = { Statement.class };
	private static final Class[] preparedStatementInterfaces = { PreparedStatement.class };
	private static final Class[] callableStatementInterfaces = { CallableStatement.class };
} // class ConnectorManager

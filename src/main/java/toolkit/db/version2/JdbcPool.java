package toolkit.db.version2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Vector;

/**
 * A pool of connections to one database for one user. A connection handed out goes back to the
 * pool when its user closes it; it is shared by up to share users and closed when it expires.
 */
public class JdbcPool {
	private final JdbcPoolConfig config;
	private final String user, password;
	private final Vector infos = new Vector();

	public JdbcPool(JdbcPoolConfig config, String user, String password) {
		this.config = config;
		this.user = user;
		this.password = password;
	}

	public JdbcPoolConfig getConfig() {
		return config;
	}

	public synchronized ConnectionInfo[] getConnectionInfos() {
		return (ConnectionInfo[]) infos.toArray(new ConnectionInfo[infos.size()]);
	}

	/**
	 * The whole lookup, opening and retries included, runs under the pool lock, so other callers
	 * wait meanwhile.
	 */
	public synchronized Connection getConnection() throws SQLException, ClassNotFoundException {
		// Expired idle connections are dropped first, so they are neither handed out nor counted
		// against maxCount.
		closeExpired();
		ConnectionInfo info = null;
		for (Iterator it = infos.iterator(); it.hasNext();) {
			ConnectionInfo ci = (ConnectionInfo) it.next();
			// Picks the least-held connection below the share limit. With share 1 only unheld
			// connections qualify.
			if (ci.getLockNumber() < config.getShare() && (info == null || ci.getLockNumber() < info.getLockNumber()))
				info = ci;
		}
		if (info == null) {
			if (infos.size() >= config.getMaxCount())
				throw new SQLException("The pool of " + config.getURL() + " is full (" + config.getMaxCount() + ")");
			info = new ConnectionInfo(this, user, open());
			infos.addElement(info);
		}
		// Locked before it is handed out, so a later closeExpired skips it.
		info.lock();
		return handOut(info);
	}

	private Connection open() throws SQLException, ClassNotFoundException {
		if (config.getDriver() != null && config.getDriver().length() > 0)
			Class.forName(config.getDriver());
		SQLException last = null;
		// At least one try even when attempt is 0 or less. With the defaults of 3 tries and 1
		// second, a dead database costs about 3 seconds, since each failure sleeps.
		for (int i = 0; i < Math.max(1, config.getAttempt()); i++) {
			try {
				return DriverManager.getConnection(config.getURL(), user, password);
			} catch (SQLException e) {
				last = e;
				try {
					Thread.sleep(config.getInterval() * 1000L);
				} catch (InterruptedException ie) {
					// An interrupt stops retrying, and the last failure is thrown.
					break;
				}
			}
		}
		throw last;
	}

	/** The user's view of a pooled connection: close() hands it back to the pool. */
	private Connection handOut(final ConnectionInfo info) {
		return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class[] { Connection.class },
				new InvocationHandler() {
					boolean closed;

					public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
						// Only the first close releases the connection. Later calls do nothing,
						// and the real connection stays open for the pool.
						if (m.getName().equals("close") && m.getParameterCount() == 0) {
							if (!closed) {
								closed = true;
								release(info);
							}
							return null;
						}
						// After close, the proxy reports closed although the pooled connection is
						// still open.
						if (m.getName().equals("isClosed") && m.getParameterCount() == 0 && closed)
							return Boolean.TRUE;
						try {
							return m.invoke(info.connection, args);
						} catch (InvocationTargetException e) {
							// Throws the exception the connection raised, e.g. SQLException,
							// instead of the reflection wrapper.
							throw e.getCause();
						}
					}
				});
	}

	synchronized void release(ConnectionInfo info) {
		info.unlock();
		closeExpired();
	}

	/** Closes the given connection and drops it from the pool, whoever holds it. */
	public synchronized boolean disconnect(ConnectionInfo info) throws SQLException {
		// False when the connection is no longer in this pool.
		if (!infos.removeElement(info))
			return false;
		info.connection.close();
		return true;
	}

	public synchronized void closeAll() {
		for (Iterator it = infos.iterator(); it.hasNext();) {
			try {
				((ConnectionInfo) it.next()).connection.close();
			} catch (SQLException e) {
				// already gone
			}
		}
		infos.removeAllElements();
	}

	private void closeExpired() {
		for (Iterator it = infos.iterator(); it.hasNext();) {
			ConnectionInfo ci = (ConnectionInfo) it.next();
			// Only unheld connections are closed. A held one past its expire time stays until it
			// is released.
			if (ci.getLockNumber() == 0 && ci.isExpired()) {
				it.remove();
				try {
					ci.connection.close();
				} catch (SQLException e) {
					// already gone
				}
			}
		}
	}
}

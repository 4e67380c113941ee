/*
 * Runs callbacks under a named lock and one JDBC transaction. createTransExecutor picks the lock
 * handler from cluster mode and the database adapter; execute drives the handler's pre, obtain and
 * post steps, runs the callback and commits, then in every case releases the in-process lock,
 * rolls back if the commit was not reached, and restores and closes the connection. When the
 * handler needs a connection it is opened before obtainLock, so the database lock and the
 * callback's work share one transaction and end together.
 */
package jet.server.db.core.trans;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import jet.server.ServerEnv;
import jet.server.db.adapter.DBAccessdb;
import jet.server.db.adapter.DBAdapter;
import jet.server.db.adapter.DBHsqldb;
import jet.server.db.adapter.DBOdbc;
import jet.server.db.adapter.DBSQLServerdb;
import jet.server.db.core.DatabaseImpl;
import jet.server.log.ServiceLogger;

public class TransExecutorImpl implements TransExecutor {
	private final DbLockHandler lockHandler;
	private final DatabaseImpl database;

	/**
	 * Cluster mode off, or a DBHsqldb, DBAccessdb or DBOdbc adapter, gives the in-process
	 * SimpleLockHandler, the latter with an error logged; a DBSQLServerdb adapter gives the hinted
	 * SQL Server handler; any other adapter gives the FOR UPDATE handler.
	 */
	public static TransExecutor createTransExecutor(DatabaseImpl db, DBAdapter adapter, LockTableIntf lockTable) {
		AbstractLockHandler lockHandler;
		if (!ServerEnv.isClusterEnabled()) {
			// if cluster mode is disabled
			lockHandler = new SimpleLockHandler(lockTable);
		} else if (adapter instanceof DBHsqldb || adapter instanceof DBAccessdb
				|| adapter instanceof DBOdbc) {
			// if database is not acceptable for cluster
			lockHandler = new SimpleLockHandler(lockTable);
			ServiceLogger.logError("TransExecutor:: the databse is not cluster-safe: "
							+ adapter, 3);
		} else if (adapter instanceof DBSQLServerdb) {
			// MS-SQL
			lockHandler = new MSSQLDbLockHandler(lockTable);
		} else {
			// other databases
			lockHandler = new StdLockHandler(lockTable);
		}
		return new TransExecutorImpl(lockHandler, db);
	}

	protected TransExecutorImpl(DbLockHandler al, DatabaseImpl db) {
		this.lockHandler = al;
		this.database = db;
		ServiceLogger.logDebug("TransExecutor:: " + this
						+ ", default handler: " + al.getHandlerDesc(),
				4);
	}

	/**
	 * Wraps any exception other than LockException or SQLException, such as a runtime exception
	 * from the callback, in an SQLException.
	 */
	public Object executeInLock(String lock_name, ExecuteCallback cb) throws SQLException, LockException {
		try {
			return execute(lock_name, lockHandler, cb, false);
		} catch (LockException ex) {
			throw ex;
		} catch (SQLException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new SQLException(ex);
		}
	}

	public Object executeInLock(String lock_name, DbLockHandler lockHandler2,
			ExecuteCallback callback) throws SQLException, LockException {
		try {
			return execute(lock_name, lockHandler2, callback, false);
		} catch (LockException ex) {
			throw ex;
		} catch (SQLException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new SQLException(ex);
		}
	}

	/**
	 * Lets every exception through unchanged; the callback gets no connection, and one is opened
	 * only if the handler needs it for the database lock.
	 */
	public Object executeInLockEx(String lock_name, ExecuteCallbackEx callback)
			throws LockException, Exception {
		return execute(lock_name, lockHandler, callback, true);
	}

	private Object execute(String lock_name, DbLockHandler lockHandler2,
			Object callback, boolean bounded) throws LockException, SQLException,
			Exception {
		Object o = null;
		boolean postObtainLock = false;
		boolean closed = false;
		Connection con = null;
		Map oldCon = null;

		// Checked before any lock step, so there is nothing to undo.
		if (lock_name == null) {
			throw new LockException("Lock name is null.");
		}

		try {
			// False means this thread already holds the lock, so no database lock is taken and no
			// connection is opened here.
			if (lockHandler2.preObtainLock(lock_name)) {
				if (lockHandler2.requiresConnection()) {
					con = getConnection();
					oldCon = applyTransactionSettings(con);
				}
				lockHandler2.obtainLock(con, lock_name);
			}
			// Runs for nested holds too, so the releaseLock in finally always pairs with it.
			lockHandler2.postObtainLock(lock_name);
			postObtainLock = true;
			if (bounded) {
				o = ((ExecuteCallbackEx) callback).execute();
			} else {
				// A nested call, or a handler that needs no connection, arrives here without one,
				// so a fresh connection is opened for the callback.
				if (con == null) {
					con = getConnection();
					oldCon = applyTransactionSettings(con);
				}
				o = ((ExecuteCallback) callback).execute(con);
			}
			// The commit also ends the database lock taken by the lock query, before the
			// in-process lock is released in finally.
			commitConnection(con);
			closed = true;
			return o;
		} finally {
			try {
				if (postObtainLock) {
					lockHandler2.releaseLock(lock_name);
				}
				// Reached without a commit when any step above threw; the rollback drops the
				// callback's work and the database lock.
				if (!closed) {
					rollbackConnection(con);
				}
			} finally {
				// Runs last even if release or rollback throws, so the connection is always
				// closed.
				restoreConnection(con, oldCon);
			}
		}
	}
	
	private Connection getConnection() throws SQLException {
		return database.getConnector().getConnection();
	}

	/**
	 * Records only the settings it changes, so restore touches nothing else; e.g. a connection in
	 * autocommit whose isolation already matches the database's yields only autoCommit=true, and
	 * only autocommit is switched off.
	 */
	private Map applyTransactionSettings(Connection con) throws SQLException {
		Map m = new HashMap();
		boolean ac = con.getAutoCommit();
		if (ac) {
			m.put("autoCommit", ac);
			con.setAutoCommit(false);
		}
		int old_ti = con.getTransactionIsolation();
		int ti = database.getTransactionIsolation();
		if (old_ti != ti) {
			m.put("transactionIsolation", old_ti);
			con.setTransactionIsolation(ti);
		}
		return m;
	}

	/**
	 * Restore errors are logged and do not stop the close, and close errors are only logged, so
	 * this never throws; a null connection is left alone.
	 */
	private void restoreConnection(Connection con, Map m) {
		if (con == null)
			return;
		try {
			if (m != null) {
				{
					Boolean b = (Boolean) m.get("autoCommit");
					if (b != null)
						con.setAutoCommit(b);
				}
				{
					Integer ti = (Integer) m.get("transactionIsolation");
					if (ti != null)
						con.setTransactionIsolation(ti);
				}
			}
		} catch (Throwable t) {
			ServiceLogger.logError(t);
		}

		try {
			con.close();
		} catch (Throwable t) {
			ServiceLogger.logError(t, 3);
		}
	}

	/**
	 * No-op without a connection, as when a bounded callback runs under a handler that needs none.
	 */
	private void commitConnection(Connection con) throws SQLException {
		if (con != null)
			con.commit();
	}

	private void rollbackConnection(Connection con) {
		if (con != null) {
			try {
				con.rollback();
			} catch (Throwable t) {
				ServiceLogger.logError(t, 3);
			}
		}
	}

}

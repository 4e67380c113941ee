/*
 * Takes the database-side lock with a parameterized SELECT ... FOR UPDATE on the lock row, held
 * until the caller's transaction commits or rolls back, and inserts the row when it is missing.
 */
package jet.server.db.core.trans;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import jet.server.log.ServiceLogger;

class StdLockHandler extends AbstractLockHandler {
	private String lockSql;
	private final LockTableIntf lockTable;

	protected StdLockHandler(LockTableIntf lockTable) {
		super(lockTable);
		this.lockTable = lockTable;
		lockSql = getLockSql(lockTable);
		ServiceLogger.logDebug(getHandlerDesc() + ": " + this
				+ ", lockSql: " + lockSql);
	}

	/**
	 * Called from the constructor, so an override runs before the subclass's own fields are set
	 * and must not rely on them.
	 */
	protected String getLockSql(LockTableIntf lockTable) {
		return String.format("SELECT * FROM %s WHERE %s=? FOR UPDATE", lockTable
				.getTableName(), lockTable.getColumnName());
	}

	protected void execObtainLock(Connection conn, String lockName)
			throws LockException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			int i = 0;
			// Up to four queries, with a rollback and a row insert after each miss, before failing
			// with a LockException that the catch below wraps again with the handler and lock
			// name.
			do {
				stmt = conn.prepareStatement(lockSql);
				stmt.setFetchSize(1);
				stmt.setString(1, lockName);
				rs = stmt.executeQuery();
				if (rs.next()) {
					return;
				}
				closeStatement(stmt);
				conn.rollback();
				super.addLock(conn, lockName, lockTable);
			} while (++i <= 3);
			throw new LockException("not exists such lock");
		} catch (Exception ex) {
			throw new LockException(getHandlerDesc() + " obtain lock '"
					+ lockName + "' failed: " + ex.getMessage(), ex);
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (Exception ex) {
					// ignore
				}
			closeStatement(stmt);
		}
	}

	public boolean requiresConnection() {
		return true;
	}

}

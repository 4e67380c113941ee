/*
 * Takes the database-side lock on SQL Server by selecting the lock row with ROWLOCK and UPDLOCK
 * hints in the caller's transaction, inserting the row when it is missing.
 */
package jet.server.db.core.trans;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import jet.server.db.core.TableImpl;

public class MSSQLDbLockHandler extends AbstractLockHandler {
	private String lockQuery;
	private LockTableIntf lockTable;
	
	protected MSSQLDbLockHandler(LockTableIntf lockTable) {
		super(lockTable);
		this.lockTable = lockTable;
		// The doubled %% survives this first format as %s, e.g. SELECT * FROM RESOURCE_LOCK
		// WITH(ROWLOCK,UPDLOCK) WHERE LOCK_NAME=%s, filled per call with the adapter-formatted
		// name.
		lockQuery = String.format(
				"SELECT * FROM %s WITH(ROWLOCK,UPDLOCK) WHERE %s=%%s ",
				lockTable.getTableName(), lockTable.getColumnName());
	}
	
	protected void execObtainLock(Connection conn, String lockName)
			throws LockException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sql = String.format(lockQuery, ((TableImpl) lockTable)
				.getDBAdapter().formatValue(lockName));
		try {
			int i = 0;
			// Queries at most four times (i = 0 to 3), rolling back and inserting the row after
			// each miss; the final exception is rewrapped by the catch below.
			do {
				stmt = conn.prepareStatement(sql);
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
			throw new LockException(getHandlerDesc() + " obtain lock '" + lockName
					+ "' failed: " + ex.getMessage(), ex);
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

/*
 * Sets up the table-lock variant of LockTableIntf. The constructor ensures the table exists,
 * registers it, reads the lock names already stored and inserts only the missing ones, so building
 * it again does not add duplicate rows and a lock query for a known table name normally finds its
 * row at once. Insert and delete go through the TableImpl helpers, with failures logged and turned
 * into false or 0.
 */
package jet.server.db.core.trans;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.log.ServiceLogger;

/**
 * Lock-row table named TBL_LOCK_MIREVO, with one 255-character column. Unlike LockResourceTable,
 * it pre-fills a row for each table known to the database.
 */
public class LockTable extends TableImpl implements LockTableIntf {
	
	public static final String TABLE_NAME = "TBL_LOCK_MIREVO";
	public static final String COL_LOCK_NAME = "LOCK_NAME";

	public LockTable(Database db) throws InstantiationException, SQLException {
		super(db, TABLE_NAME);
		super.append(new FieldImpl(getName(), COL_LOCK_NAME, JDBCType.VARCHAR, 255, 9, 0));
		if (!db.tables().contains(super.getName())) {
			adapter.createTable(this);
		}
		((DatabaseImpl) db).append(this);
		((DatabaseImpl) db).appendProfileTable(this);
		((DatabaseImpl) db).appendSystemTable(this);
		// Works on a new ArrayList so removing names below leaves the database's own table
		// collection untouched.
		List list = new ArrayList(((DatabaseImpl) db).getTables());
		Recordset rs = super.query(fields().toArray(), null, ParameterMetaInfo.EMPTY, true);
		try {
			// Strikes each name already stored as a row; e.g. tables [A, B, C] with stored rows
			// [A] leaves [B, C] to insert.
			while (rs.next()) {
				list.remove(rs.getString(0));
			}
		} finally {
			// Closes the recordset even if reading fails, before any insert starts.
			rs.close();
		}
		for (Iterator it = list.iterator(); it.hasNext(); ) {
			// Each result is ignored; a failed insert is only logged inside addLock.
			addLock((String) it.next());
		}
	}
	
	public String getTableName() {
		return super.getName();
	}
	
	@Override
	public String getTableDescName() {
		return "tableLock@" + getDatabase().getName();
	}

	public String getColumnName() {
		return fields(0).getName();
	}
	
	public boolean addLock(String lockName) {
		FieldValue fv[] = fields().values();
		fv[0].setValue(lockName);
		try {
			int i = super.insert(fv);
			return i > 0;
		} catch (SQLException ex) {
			// Logs only the message, whereas LockResourceTable logs the whole exception.
			ServiceLogger.logError(ex.getMessage(), 3);
			return false;
		}
	}

	/**
	 * Deletes rows matching a parameterized LOCK_NAME=? condition and returns the count, or 0
	 * after logging an SQLException.
	 */
	public int deleteLock(String lockName) {
		try {
			StringBuilder cond = new StringBuilder();
			cond.append("WHERE ").append(fields(0).getName()).append("=?");
			ParameterMetaInfo m = new ParameterMetaInfo();
			m.add(fields(0).getName(), lockName, fields(0).getJDBCType().dataType());
			return super.delete(cond.toString(), m);
		} catch (SQLException ex) {
			ServiceLogger.logError(ex);
		}
		return 0;
	}

	public int deleteLocks() {
		try {
			return super.delete(null, ParameterMetaInfo.EMPTY);
		} catch (SQLException ex) {
			ServiceLogger.logError(ex);
		}
		return 0;
	}
}

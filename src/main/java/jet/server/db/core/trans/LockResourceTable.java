/*
 * Defines and registers the RESOURCE_LOCK table, whose single VARCHAR(512) column holds lock
 * names, and inserts and deletes those names through the TableImpl helpers. It starts with no
 * rows; rows are added on demand by addLock or by the lock handlers when a queried lock row is
 * missing.
 */
package jet.server.db.core.trans;

import java.sql.SQLException;

import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.log.ServiceLogger;

public class LockResourceTable extends TableImpl implements LockTableIntf {
	
	public static final String TABLE_NAME = "RESOURCE_LOCK";
	public static final String COL_LOCK_NAME = "LOCK_NAME";

	public LockResourceTable(Database db) throws InstantiationException, SQLException {
		super(db, TABLE_NAME);
		super.append(new FieldImpl(getName(), COL_LOCK_NAME, JDBCType.VARCHAR, 512, 9, 0));
		// Creates the table only if the database does not list it yet, then registers it with the
		// database in three roles.
		if (!db.tables().contains(super.getName())) {
			adapter.createTable(this);
		}
		((DatabaseImpl) db).append(this);
		((DatabaseImpl) db).appendProfileTable(this);
		((DatabaseImpl) db).appendSystemTable(this);
	}
	
	public String getTableName() {
		return super.getName();
	}
	
	@Override
	public String getTableDescName() {
		return "resourceLock@" + getDatabase().getName();
	}

	public String getColumnName() {
		return fields(0).getName();
	}
	
	/**
	 * Returns true when insert reports at least one row; an SQLException is logged and reported as
	 * false, not thrown.
	 */
	public boolean addLock(String lockName) {
		FieldValue[] params = fields().values();
		params[0].setValue(lockName);
		try {
			int i = super.insert(params);
			return i > 0;
		} catch (SQLException ex) {
			ServiceLogger.logError(ex, 3);
			return false;
		}
	}

	/**
	 * Deletes through a parameterized WHERE LOCK_NAME=? condition and returns the count, or 0
	 * after logging an SQLException.
	 */
	public int deleteLock(String lockName) {
		try {
			StringBuilder cond = new StringBuilder();
			cond.append("WHERE ").append(fields(0).getName()).append("=?");
			ParameterMetaInfo m = new ParameterMetaInfo();
			m.add(fields(0).getName(), lockName, fields(0).getJDBCType()
					.dataType());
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

/*
 * Describes a lock-row table: its names for SQL and logs, plus inserting and deleting lock rows.
 */
package jet.server.db.core.trans;

public interface LockTableIntf {
	
	String getTableName();
	
	String getTableDescName();

	String getColumnName();

	boolean addLock(String lockName);

	int deleteLock(String lockName);

	int deleteLocks();

}

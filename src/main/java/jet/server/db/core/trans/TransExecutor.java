/*
 * Runs a callback while holding a named lock, either with a transaction connection or, in the Ex
 * form, without one.
 */
package jet.server.db.core.trans;

import java.sql.SQLException;

public interface TransExecutor {

	Object executeInLock(String lockName, ExecuteCallback cb) throws SQLException, LockException;
	
	Object executeInLock(String lockName, DbLockHandler lockHandler, ExecuteCallback cb) throws SQLException, LockException;

	Object executeInLockEx(String lock_name, ExecuteCallbackEx callback) throws LockException, Exception;

}

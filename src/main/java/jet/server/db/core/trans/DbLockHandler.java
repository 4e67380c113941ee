/*
 * Defines the lock contract TransExecutorImpl drives: preObtainLock, obtainLock only if that
 * returned true, postObtainLock, later releaseLock; requiresConnection says whether obtainLock
 * needs a JDBC connection.
 */
package jet.server.db.core.trans;

import java.sql.Connection;

public interface DbLockHandler {
	
	boolean preObtainLock(String lockName) throws LockException;

	void obtainLock( Connection connection, String lockName) throws LockException;

	void postObtainLock(String lockName) throws LockException;
	
	void releaseLock(String lockName) throws LockException;
	
	boolean isLockOwner(String lockName) throws LockException;
	
	boolean requiresConnection();
	
	String getHandlerDesc();

}

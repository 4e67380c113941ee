/*
 * Locks only in-process: execObtainLock does nothing and needs no connection, so only the base
 * class's owner map excludes other threads.
 */
package jet.server.db.core.trans;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

class SimpleLockHandler extends AbstractLockHandler {
	private List locks = new ArrayList();

	public SimpleLockHandler(LockTableIntf lockTable) {
		super(lockTable);
	}
	
	protected void execObtainLock(Connection conn, String lockName)
			throws LockException {
	}
	
	public boolean requiresConnection() {
		return false;
	}

}

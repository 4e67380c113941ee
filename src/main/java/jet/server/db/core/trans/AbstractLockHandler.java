/*
 * Provides the in-process half of named locking shared by the database lock handlers: a per-thread
 * list of held lock names plus a handler-wide map from lock name to a weak reference of the owning
 * thread. Callers run preObtainLock, then obtainLock only when it returned true, then
 * postObtainLock, and later releaseLock, as TransExecutorImpl does; subclasses supply
 * execObtainLock to take the database-side lock. Re-entry by the same thread is counted by
 * repeated entries in its list, and the shared map entry is dropped, with waiters woken, only when
 * the last entry goes.
 */
package jet.server.db.core.trans;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jet.server.log.ServiceLogger;

abstract class AbstractLockHandler implements DbLockHandler {
	/**
	 * Per-thread List of lock names with one entry per postObtainLock, so a name appears once for
	 * each nested hold by the same thread.
	 */
	private final ThreadLocal heldLocksByThread = new ThreadLocal();
	/**
	 * Maps lock name to a WeakReference of the owning Thread; guarded by synchronizing on the map
	 * itself, which is also the monitor waiters wait on. A collected referent is treated as a free
	 * lock.
	 */
	private final Map lockOwners = new HashMap();
	private final String handlerDesc;

	protected AbstractLockHandler(LockTableIntf lockTable) {
		handlerDesc = "LockHandler[" + lockTable.getTableDescName() + "]";
	}
	
	@Override
	public String getHandlerDesc() {
		return handlerDesc;
	}

	/**
	 * Lazily creates the calling thread's list, so it never returns null and each thread sees only
	 * its own names.
	 */
	private List heldLocks() {
		List l = (List) heldLocksByThread.get();
		if (l == null) {
			l = new ArrayList();
			heldLocksByThread.set(l);
		}
		return l;
	}

	protected abstract void execObtainLock(Connection conn, String lockName)
			throws LockException;

	/**
	 * Returns false when the calling thread already holds lockName, telling the caller to skip
	 * obtainLock; otherwise blocks until no live thread owns the name, records the caller as owner
	 * and returns true. Interruption while waiting becomes a LockException and leaves the map
	 * unchanged.
	 */
	public boolean preObtainLock(String lockName) throws LockException {
		ServiceLogger.logDebug(getHandlerDesc() + " to obtain: " + lockName, 7);

		if (isLockOwner(lockName)) {
			/*
			 * thread already owns the lock - served by synchronized block no
			 * one else can have this lock
			 */
			ServiceLogger.logDebug(getHandlerDesc() + " thread nested obtain same lock:"
					+ lockName + ", locks=" + lockName);
			return false;
		}

		if (heldLocks().size() > 0)
			ServiceLogger.logDebug(getHandlerDesc()
					+ " warn: thread attemp to obtian multi-locks, cur obtained locks: "
					+ heldLocks(), 4);

		/* if already owned by another thread, wait */
		synchronized (lockOwners) {
			// Rechecks after every wake-up, since notifyAll wakes all waiters and only one of them
			// can claim the name.
			while (lockOwners.containsKey(lockName)) {
				try {
					Thread t = (Thread) ((Reference) lockOwners.get(lockName))
							.get();
					// An owner that was collected or has ended will never call releaseLock, so its
					// entry is taken over instead of waited on forever.
					if (t == null || !t.isAlive()) {
						ServiceLogger.logDebug( getHandlerDesc() + " waiting lock:" + lockName
								+ "; locker thread death: " + t);
						break;
					}
					ServiceLogger.logDebug( getHandlerDesc() + " waiting lock:" + lockName
							+ "; locked by: " + t);
					// Bounded wait, so a dead owner is noticed within about three seconds even if
					// no one calls notifyAll.
					lockOwners.wait(3000); /* sleep till owner releases it */
				} catch (InterruptedException ex) {
					throw new LockException(getHandlerDesc() + " interrupted waiting lock:"
							+ lockName);
				}
			}
			WeakReference owner = new WeakReference(Thread.currentThread());
			lockOwners.put(lockName, owner);
			return true;
		} /* synchronized */
	}
	
	/**
	 * If execObtainLock throws, the ownership recorded by preObtainLock is removed and waiters
	 * woken before the exception propagates, because postObtainLock will not run and releaseLock
	 * would then find no held entry and skip this cleanup.
	 */
	public void obtainLock(Connection conn, String lockName) throws LockException {
		ServiceLogger.logDebug(getHandlerDesc() + " to obtain dblock: " + lockName, 7);
		boolean done = false;
		try {
			execObtainLock(conn, lockName);
			done = true;
		} finally {
			if (!done) {
				ServiceLogger.logDebug(getHandlerDesc() + " failed to lock: " + lockName);
				synchronized (lockOwners) {
					lockOwners.remove(lockName);
					lockOwners.notifyAll();
				}
			}
		}
	}

	/**
	 * Runs after preObtainLock whether or not it returned true, so a nested hold adds a second
	 * entry that a matching releaseLock must remove.
	 */
	public void postObtainLock(String lockName) throws LockException {
		heldLocks().add(lockName);
		ServiceLogger.logDebug(getHandlerDesc() + " obtained lock: " + lockName, 6);
	}

	public void releaseLock(String lockName) throws LockException {

		ServiceLogger.logDebug(getHandlerDesc() + " to release lock:" + lockName, 7);

		// A name missing from the calling thread's list is only logged, so a thread that never
		// obtained the lock cannot free another thread's hold.
		if (!isLockOwner(lockName)) {
			ServiceLogger.logDebug( getHandlerDesc()
					+ " stack-trace wrong, attempt to release not owned lock:"
					+ lockName);
			return;
		}

		/* we found entry in locks, so remove it */
		List h = heldLocks();
		// Removes only the latest entry; e.g. a list [a, b, a] becomes [a, b], the check below
		// still finds a, and ownership stays until the outer release.
		h.remove(h.lastIndexOf(lockName));

		// The shared entry is freed only when this thread has no nested entries left for the name.
		if (!isLockOwner(lockName)) {
			synchronized (lockOwners) {
				lockOwners.remove(lockName);
				lockOwners.notifyAll(); /*
										 * notify others that now free to
										 * acquire lock for this row/table
										 */
			}
		}

		ServiceLogger.logDebug( getHandlerDesc() + " released lock: " + lockName, 6);
	}
	
	/**
	 * Looks only at the calling thread's list, not at the shared owner map.
	 */
	public boolean isLockOwner(String name) throws LockException {
		return heldLocks().contains(name);
	}
	
	protected void closeStatement(Statement stmt) {
		if (stmt != null) {
			try {
				stmt.close();
			} catch (SQLException ex) {
				// ignore
			}
		}
	}

	/**
	 * Inserts one row holding lockName through plain SQL on conn and commits it, returning true
	 * when the insert reports at least one row. Any exception, including a failed commit, is
	 * logged, the statement closed, the transaction rolled back and false returned, so callers
	 * just query again instead of handling an error.
	 */
	protected boolean addLock(Connection c, String lockName,
			LockTableIntf lockTable) {
		PreparedStatement stmt = null;
		boolean b = false;
		int i = 0;
		try {
			// Example: table RESOURCE_LOCK with column LOCK_NAME gives INSERT INTO
			// RESOURCE_LOCK(LOCK_NAME) VALUES(?).
			String sql = String.format("INSERT INTO %s(%s) VALUES(?)", lockTable
					.getTableName(), lockTable.getColumnName());
			stmt = c.prepareStatement(sql);
			stmt.setString(1, lockName);
			i = stmt.executeUpdate();
			b = i > 0;
			closeStatement(stmt);
			c.commit();
			ServiceLogger.logDebug(getHandlerDesc()
					+ " added lock: " + lockName, 6);
		} catch (Exception e) {
			ServiceLogger.logDebug( getHandlerDesc() + " warn add lock failed: "
					+ lockName, 6);
			ServiceLogger.logError(e, 3);
			closeStatement(stmt);
			try {
				c.rollback();
			} catch (Exception e2) {
				// ignore
			}
			b = false;
		}
		return b;
	}
}

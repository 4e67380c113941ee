/*
 * Counts bytes against a maximum and can forward each charge to a parent allocator, so a child's
 * usage also counts toward the parent's limit. allocate refuses a request that does not fit.
 * allocateForce always records the charge and only reports whether a limit was passed. Updates
 * hold this allocator's ReentrantLock while calling the parent, whereas the getters read the
 * fields without locking.
 */
package jet.server.resstore.impl;

import java.util.concurrent.locks.ReentrantLock;

import jet.cache.CacheCeilingSpaceControler;
import jet.server.log.ServiceLogger;
import jet.server.resstore.SpaceAllocatorExt;

class JRServerSpaceAllocator implements SpaceAllocatorExt, CacheCeilingSpaceControler {
	private SpaceAllocatorExt parent;
	private String name;
	private ReentrantLock lock = new ReentrantLock();
	private boolean verbose;

	private long maxSpace;
	private volatile long usedSpace;

	public JRServerSpaceAllocator(String name, boolean verbose) {
		this(name, verbose, null);
	}

	public JRServerSpaceAllocator(String name, boolean verbose, SpaceAllocatorExt parent) {
		this.name = name;
		this.verbose = verbose;
		this.parent = parent;
	}

	public String toString() {
		return name + "[" + usedSpace + "/" + maxSpace + "]";
	}

	/**
	 * Lowering the limit below current usage releases nothing; free space just turns negative
	 * until usage drops.
	 */
	public void setMaxSpace(long maxSpace) {
		lock();
		try {
			if( maxSpace<0 )
				throw new IllegalArgumentException("the Max Space maust be equal or greater than zero.");

			this.maxSpace = maxSpace;
			ServiceLogger.logDebug("ResourceStore:: " + toString() + ": setMaxSpace to " + maxSpace, 4);
		} finally {
			unlock();
		}
	}

	private void lock() {
		lock.lock();
	}

	private void unlock() {
		lock.unlock();
	}

	public boolean allocate(long space) {
		if( space<0 )
			throw new IllegalArgumentException();

		else if( space==0 )
			return true;

		lock();
		try {
			boolean result = false;
			// The parent is asked only after the local check passes, and nothing is charged here
			// if it refuses. For example, with max 100 and used 80, allocate(30) sees free space
			// of 20 and returns false without touching the parent.
			if( getFreeSpace()>=space && (parent==null || parent.allocate(space)) ) {
				this.usedSpace += space;
				result = true;
			}

			if( verbose )
				ServiceLogger.logDebug("ResourceStore:: " + toString() + ": allocate " + space + ", " + result, 6);
			return result;
		} finally {
			unlock();
		}
	}

	public void deallocate(long space) {
		if( space<0 )
			throw new IllegalArgumentException();

		else if( space==0 )
			return;

		lock();
		try {
			// Usage is clamped at zero here, but the parent is still released by the full amount.
			// With used 10, deallocate(15) leaves 0 here and releases 15 from the parent.
			if( space>this.usedSpace )
				this.usedSpace = 0l;
			else
				this.usedSpace -= space;

			if( parent!=null )
				parent.deallocate(space);

			if( verbose )
				ServiceLogger.logDebug("ResourceStore:: " + toString() + ": deallocate " + space, 6);
		} finally {
			unlock();
		}
	}

	public boolean allocateForce(long space) {
		if( space==0 )
			return true;

		lock();
		try {
			usedSpace += space;
			if( this.usedSpace<0 )
				this.usedSpace = 0l;

			// Negative charges are releases and always count as success. With max 100 and used 90,
			// allocateForce(20) records 110 and returns false. Placing the parent call first in
			// the && keeps it from being skipped when this result is already false.
			boolean result = space < 0 || this.usedSpace<=maxSpace;

			// the parent is always charged, even if this allocator is over its limit
			if( parent!=null )
				result = parent.allocateForce(space) && result;

			ServiceLogger.logDebug("ResourceStore:: " + toString() + ": allocateForce " + space + ", " + result, 6);

			return result;
		} finally {
			unlock();
		}
	}

	public long getMaxSpace() {
		return maxSpace;
	}

	public long getUsedSpace() {
		return usedSpace;
	}

	/**
	 * This goes negative once forced charges push usage past the limit, and hasFreeSpace then
	 * returns false.
	 */
	public long getFreeSpace() {
		return maxSpace - usedSpace;
	}

	public boolean hasFreeSpace() {
		return getFreeSpace() > 0;
	}

}

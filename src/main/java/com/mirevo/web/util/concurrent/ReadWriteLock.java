package com.mirevo.web.util.concurrent;

import com.mirevo.web.util.ID;
import com.mirevo.web.util.Tools;

import java.util.HashMap;
import java.util.Map;

/**
 * 读写锁
 */
public final class ReadWriteLock {

	/**
	 * Also the key in the shared locks map; removal from the map relies on this same ID.
	 */
	private ID lockId; // 唯一标识符

	// 布尔值，写锁是否处于活动状态
	private boolean writing = false;

	// 读锁的数量，包括获得锁的线程
    private int readers = 0;

	// 等待获取写锁的线程的数量
    private int waitingWriters = 0;

	// Threads that fetched this lock and have not yet taken it; guarded by the locks map.
	private int fetchers = 0;

	/**
	 * 构造函数
	 *
	 * @param lockId ID
	 */
	private ReadWriteLock(final ID lockId) {
		this.lockId = lockId; // 初始化标识符
	}

	// 获得只读锁
	public synchronized void tryLockForReading() {
		// Per-thread nesting count: only the outermost acquire waits and increments readers, so a
		// thread may re-enter a read lock.
		Integer depth =(Integer)readDepths.get();
		if (depth == null)
			depth = 0;
		if (depth == 0) {
			while (true) {
				if (writing)
					//本线程或其他线程有写锁
					//等待，可能会偶醒
					try {
						wait();
					}
					//如被中断，忽略异常
					catch (InterruptedException ex) {
					}
				else if (waitingWriters != 0)
					//等待写锁的那个线程应该首先获得锁
					//等待，可能会偶醒
					try {
						wait();
					}
					//如被中断，忽略异常
					catch (InterruptedException ex) {
					}
				else
					//无写锁，且没有其他线程等待的写锁
					break;
			}
			//读锁数量加一
			readers++;
		}
		taken();
		depth ++;
		readDepths.set(depth);
	}

	// 获得只写锁
	public synchronized void tryLockForWriting() {
		// Only the first acquire by a thread waits; nested acquires by the holder just raise the
		// depth.
		Integer depth =(Integer)writeDepths.get();
		if (depth == null)
			depth = 0;
		if (depth == 0) {
			//这个线程没有写锁
			//等待写锁的线程数加一
			waitingWriters ++;
			do {
				if (writing || readers != 0) {
					//有和其他线程冲突的读锁或写锁
					//等待锁，忽略中断
					try {
						wait();
					}
					//如被中断，忽略异常
					catch (InterruptedException ex) {
					}
				} else
					//无写锁，且没有读锁
					break;
			} while (true);
			//可用写锁
			waitingWriters --;
			writing = true;
		}
		taken();
		depth ++;
		writeDepths.set(depth);
	}

	// 释放读锁
	public synchronized void unlockRead() {
		// A release with no recorded depth or at depth zero still falls through and drops readers,
		// so unmatched releases change the shared count.
		Integer depth = (Integer)readDepths.get();
		if (depth == null)
			//多余的释放
			depth = 0;
		else if (depth > 0){
			//释放
			depth --;
			readDepths.set(depth);
		}
		if (depth == 0) {
			//读锁定数量减少
			if (readers > 0)
				readers --;
			//唤醒写锁等待
			wakeWaiters();
		}
	}

	// 释放写锁
	public synchronized void unlockWrite() {
		Integer depth = (Integer)writeDepths.get();
		if (depth == null)
			//多余的释放
			depth = 0;
		else if (depth > 0){
			//释放
			depth --;
			writeDepths.set(depth);
		}
		if (depth == 0) {
			//写锁定结束
			writing = false;
			//唤醒读写锁等待
			wakeWaiters();
		}
	}

	//唤醒写锁等待
	private void wakeWaiters() {
		// 如果没有任何线程需要读或写锁，清除对读写锁对象的引用
		synchronized (locks) {
			if ((readers + waitingWriters + fetchers == 0) && !writing) {
				// Clear reference from the map.
				locks.remove(lockId); // 删除这一Lock的引用
			}
		}
		// 唤醒所有线程
		notifyAll();
	}

	// The fetch that preceded this acquire no longer keeps the lock in the map.
	private void taken() {
		synchronized (locks) {
			if (fetchers > 0)
				fetchers--;
		}
	}

	public String toString() {
		final StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("{");
		stringBuilder.append("lock:").append(lockId); // 标识符
		synchronized (this) {
			stringBuilder.append(", wait_read:").append(readers); // 读锁数量
			stringBuilder.append(", wait_write:").append(waitingWriters); // 等待写锁的数量
		}
		// Read without locking the map.
		stringBuilder.append(", total_locks:").append(locks.size()); // 所有read write lock的数量
		stringBuilder.append("}");
		return stringBuilder.toString();
	}

	public int hashCode() {
		return lockId.hashCode();
	}

	// The read-write lock depth of this lock. It tracks the depth of the current thread calling
    // tryLockForReading() or tryLockForWriting(). Indexed by thread.
    private final ThreadLocal readDepths = new ThreadLocal();
	private final ThreadLocal writeDepths = new ThreadLocal();

	// 映射，将多个线程读取的共享对象标识与多个ReadWriteLock 关联起来
    private static Map locks = new HashMap();

	/**
	 * 通过 resourceId 获取读写锁
	 *
	 * @param resourceId String
	 * @return ReadWriteLock
	 */
	public static ReadWriteLock getReadWriteLock(final String resourceId) {
		ReadWriteLock readWriteLock = null;

		// 唯一标识符
		final ID id = Tools.getUniqueID(new String[]{resourceId});
		// 获取已有的读写锁
		synchronized (locks) {
			readWriteLock = (ReadWriteLock) locks.get(id);
			// 没有读写锁，则创建新的读写锁
			if (readWriteLock == null) {
				readWriteLock = new ReadWriteLock(id);
				locks.put(id, readWriteLock);
			}
			readWriteLock.fetchers++;
		}

		return readWriteLock;
	}
}

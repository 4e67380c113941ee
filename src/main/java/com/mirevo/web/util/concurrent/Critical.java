package com.mirevo.web.util.concurrent;

import java.util.concurrent.locks.ReentrantLock;

/** A critical section: one thread at a time between enter() and exit(); a thread may enter again. */
public class Critical {
	private final ReentrantLock lock = new ReentrantLock();

	public void enter() {
		lock.lock();
	}

	public void exit() {
		// An exit without a matching enter in this thread does nothing.
		if (lock.isHeldByCurrentThread())
			lock.unlock();
	}
}

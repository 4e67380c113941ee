package com.mirevo.web.util.concurrent;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The read-write lock of a resource: a reader of one resource still keeps writers of another out. */
public class ReadWriteLockTest {

    @Test
    public void readLockOnASecondResourceKeepsItsWriterWaiting() throws Exception {
        ReadWriteLock first = ReadWriteLock.getReadWriteLock("first.cls");
        ReadWriteLock second = ReadWriteLock.getReadWriteLock("second.cls");
        first.tryLockForReading();
        second.tryLockForReading();
        Thread writer = new Thread(() -> { second.tryLockForWriting(); second.unlockWrite(); });
        writer.start();
        writer.join(500);
        assertTrue(writer.isAlive()); // waits for this thread's read lock on the second resource
        second.unlockRead();
        writer.join(5000);
        assertFalse(writer.isAlive());
        first.unlockRead();
    }

    @Test
    public void aLockFetchedButNotYetTakenStaysTheLockOfItsResource() {
        ReadWriteLock held = ReadWriteLock.getReadWriteLock("sales.cls");
        held.tryLockForReading();
        ReadWriteLock fetched = ReadWriteLock.getReadWriteLock("sales.cls"); // as a second loader does
        held.unlockRead();
        ReadWriteLock third = ReadWriteLock.getReadWriteLock("sales.cls");
        assertSame(fetched, third);
        fetched.tryLockForReading();
        fetched.unlockRead();
        third.tryLockForWriting();
        third.unlockWrite();
    }
}

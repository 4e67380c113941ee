package com.mirevo.web.util.concurrent;

import static org.junit.Assert.assertFalse;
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
}

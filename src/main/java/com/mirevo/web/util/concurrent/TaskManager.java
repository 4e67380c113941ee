package com.mirevo.web.util.concurrent;

import com.mirevo.web.service.Logger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/** Runs tasks again and again, each at a fixed delay after the last run, on daemon threads. */
public class TaskManager {

    private static TaskManager instance;

    private ScheduledExecutorService executor;

    private TaskManager() {
        // One thread serves all tasks, so a long run delays every other task.
        executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "TaskManager");
                // Daemon threads, so pending schedules do not keep the JVM from exiting.
                t.setDaemon(true);
                return t;
            }
        });
    }

    public static synchronized TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    /** runs task after delay ms, then every period ms after the end of the last run */
    public void scheduleTask(final GeneralTask task, long delay, long period) {
        // Fixed delay, so runs never overlap; period must be positive, or the call throws
        // IllegalArgumentException.
        executor.scheduleWithFixedDelay(new Runnable() {
            public void run() {
                try {
                    task.execute();
                } catch (Throwable t) {
                    // Everything is caught, because an exception that escapes would cancel all
                    // later runs of this task.
                    Logger.logW(t);
                }
            }
        }, delay, period, TimeUnit.MILLISECONDS);
    }

    /** stops every task; the next getInstance() makes a new manager */
    public void destroy() {
        synchronized (TaskManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
        // Running tasks are interrupted, and scheduleTask on this manager is rejected from then
        // on.
        executor.shutdownNow();
    }
}

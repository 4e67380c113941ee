package jet.server.cache.util;

/**
 * Runs tasks periodically on one worker thread made by its ThreadCreator. The tasks wait in a
 * heap ordered by their next run time; the worker runs the earliest once its time has come and
 * puts it back one period later. shutDown ends the worker.
 */
public class ThreadExecutor {
  private final ThreadCreator creator;

  private final Heap queue = new Heap(8);

  private Thread worker;

  private boolean shutDown = false;

  public ThreadExecutor(ThreadCreator creator) {
    this.creator = creator;
  }

  /**
   * Runs the mission every period ms: first right away when runNow is set, else after one period.
   */
  public synchronized void executePeriodically(long period, Runnable mission, boolean runNow) {
    long now = System.currentTimeMillis();
    queue.insert(new Task(runNow ? now : now + period, mission, period));
    // The worker is made on the first task and only once. After shutDown it ends and is not
    // remade, so tasks added later never run.
    if (worker == null) {
      worker = creator.create(new Runner());
      worker.start();
    }
    // Wakes the worker so it sees a task that is due earlier than the one it is waiting for.
    notifyAll();
  }

  public synchronized void shutDown() {
    shutDown = true;
    notifyAll();
  }

  private synchronized Task next() throws InterruptedException {
    while (!shutDown) {
      Task t = (Task) queue.peek();
      // With an empty queue, wait(0) sleeps until a task is added or shutDown notifies.
      long wait = t == null ? 0 : t.getTimeToRun() - System.currentTimeMillis();
      if (t != null && wait <= 0) {
        queue.extract();
        return t;
      }
      // The loop checks again after every wakeup, since a new earlier task may have arrived or the
      // time may not have come yet.
      wait(t == null ? 0 : wait);
    }
    return null;
  }

  private synchronized void reschedule(Task t) {
    // A period of 0 or less runs once. A task that was cancelled, or that ran while shutDown was
    // set, is dropped.
    if (t.period > 0 && !t.getCancelled() && !shutDown) {
      t.setTimeToRun(System.currentTimeMillis() + t.period);
      queue.insert(t);
    }
  }

  class Runner implements Runnable {
    public void run() {
      // An interrupt while waiting ends the worker; the queued tasks stay unrun.
      try {
        Task t;
        while ((t = next()) != null) {
          try {
            // The mission runs outside the lock, so executePeriodically and shutDown are not held
            // up while it runs.
            t.mission.run();
          } catch (RuntimeException e) {
            // a failing run must not end the worker; the task is kept for its next run
          } finally {
            // In finally, so a task that throws an Error is still put back, though the Error then
            // ends the worker.
            reschedule(t);
          }
        }
      } catch (InterruptedException e) {
      }
    }
  }
}

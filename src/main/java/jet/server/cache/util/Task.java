/*
 * Scheduled job record: a Runnable with its next run time, a period (-1 from the two-argument
 * constructor) and a cancel flag. compareTo orders tasks by run time, earliest first, which suits
 * a min-heap such as Heap.
 */
package jet.server.cache.util;

public class Task implements Comparable {
  final Runnable mission;
  final long period;
  private long timeToRun;

  Task(long timeToRun, Runnable mission, long period) {
    this.timeToRun = timeToRun;
    this.mission = mission;
    this.period = period;
  }

  Task(long timeToRun, Runnable mission) {
    this(timeToRun, mission, -1);
  }

  private boolean cancelled = false;

  synchronized void setCancelled() {
    cancelled = true;
  }

  synchronized boolean getCancelled() {
    return cancelled;
  }

  synchronized void setTimeToRun(long newTime) {
    timeToRun = newTime;
  }

  synchronized long getTimeToRun() {
    return timeToRun;
  }

  public int compareTo(Object obj) {
    Task two = (Task) obj;
    long thisVal = this.getTimeToRun();
    long anotherVal = two.getTimeToRun();
    return (thisVal < anotherVal ? -1 : (thisVal == anotherVal ? 0 : 1));
  }

}

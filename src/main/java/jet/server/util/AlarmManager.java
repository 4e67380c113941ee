package jet.server.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs on its own thread and calls the handler of each scheduled alarm once its time has come. An
 * alarm fires once; a handler that wants more schedules it again.
 */
public class AlarmManager implements Runnable {
    private final List<Alarm> alarms = new ArrayList<Alarm>();

    public synchronized void schedule(Alarm a) {
        alarms.add(a);
        notifyAll();
    }

    public void run() {
        while (true) {
            Alarm due = null;
            synchronized (this) {
                long now = System.currentTimeMillis();
                long next = Long.MAX_VALUE;
                for (Alarm a : alarms) {
                    // The first due alarm in list order fires, not the earliest; the loop then
                    // scans again.
                    if (a.getTime() <= now) {
                        due = a;
                        break;
                    }
                    next = Math.min(next, a.getTime());
                }
                if (due != null) {
                    alarms.remove(due);
                } else {
                    try {
                        // next - now is positive because no alarm was due. wait(0) sleeps until
                        // schedule notifies.
                        wait(next == Long.MAX_VALUE ? 0 : next - now);
                    } catch (InterruptedException e) {
                        // An interrupt ends the thread; alarms still scheduled never fire.
                        return;
                    }
                }
            }
            // Called outside the lock, so other threads can schedule while the handler runs.
            if (due != null)
                due.getHandler().handleAlarm(due);
        }
    }
}

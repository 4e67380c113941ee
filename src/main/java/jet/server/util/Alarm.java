package jet.server.util;

/**
 * A time at which its handler is to be called by an AlarmManager.
 */
public class Alarm {
    private final AlarmHandler handler;

    private long time;

    public Alarm(AlarmHandler handler) {
        this.handler = handler;
    }

    /**
     * The time is absolute wall-clock milliseconds. An alarm never given a time has time 0 and is
     * due as soon as it is scheduled.
     */
    public void setTimeFromNow(long millis) {
        time = System.currentTimeMillis() + millis;
    }

    public long getTime() {
        return time;
    }

    AlarmHandler getHandler() {
        return handler;
    }
}

package jet.server.util;

/**
 * Called on the alarm thread when an alarm it owns comes due.
 */
public interface AlarmHandler {

    /**
     * Runs on the manager's thread, so a slow handler delays every other alarm.
     */
    void handleAlarm(Alarm a);
}

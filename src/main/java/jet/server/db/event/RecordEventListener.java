/*
 * Receives change events from the tables it is added to.
 */
package jet.server.db.event;

public interface RecordEventListener {
    void onChanged(RecordEvent event);
}

/*
 * Base for change events, holding the event type that subclasses set.
 */
package jet.server.db.event;

public abstract class RecordEvent {
    protected RecordEventType type;
    
    /**
     * @return Returns the type.
     */
    public RecordEventType getType() {
        return type;
    }
}

/*
 * Kinds of record change; deletedAll clears the whole record map.
 */
package jet.server.db.event;

public enum RecordEventType {
    inserted, updated, deleted, deletedAll;
}

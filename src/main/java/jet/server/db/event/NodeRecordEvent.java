/*
 * Describes a node change: its type, the id of the record it replaces or removes, and the new
 * record. NodeEventListener uses the new record for inserts, the old id for deletes and both for
 * updates.
 */
package jet.server.db.event;

import jet.server.db.resource.NodeRecord;

public class NodeRecordEvent extends RecordEvent {
    protected Integer oldRecordId;
    protected NodeRecord newRecord;
    public NodeRecordEvent(RecordEventType type, Integer oldRecordId, NodeRecord newRecord) {
        this.type = type;
        this.oldRecordId = oldRecordId;
        this.newRecord = newRecord;
      
    }
    /**
     * @return Returns the oldRecordId.
     */
    public Integer getOldRecordId() {
        return oldRecordId;
    }
    /**
     * @return Returns the newRecord.
     */
    public NodeRecord getNewRecord() {
        return newRecord;
    }
}

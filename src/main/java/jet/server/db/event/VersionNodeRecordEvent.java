package jet.server.db.event;

import jet.server.db.resource.VersionNodeRecord;

/**
 * A change of a version node record.
 */
public class VersionNodeRecordEvent extends RecordEvent {
	protected VersionNodeRecord record;

	public VersionNodeRecordEvent(RecordEventType type, VersionNodeRecord record) {
		// type is the field inherited from RecordEvent; this class adds only the record.
		this.type = type;
		this.record = record;
	}

	public VersionNodeRecord getRecord() {
		return record;
	}
}

package jet.server.db.event;

import jet.server.db.version.AbstractVersionRecord;

/**
 * A change of a version record, with the catalog (or file) path the version belongs to.
 */
public class VersionRecordEvent extends RecordEvent {
	protected AbstractVersionRecord record;
	protected String catalog;

	/**
	 * record may be null for a deletedAll event, which the version listener still applies; catalog
	 * is kept as given.
	 */
	public VersionRecordEvent(RecordEventType type, AbstractVersionRecord record, String catalog) {
		this.type = type;
		this.record = record;
		this.catalog = catalog;
	}

	public AbstractVersionRecord getRecord() {
		return record;
	}

	public String getCatalog() {
		return catalog;
	}
}

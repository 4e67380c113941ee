package jet.server.db.event;

import java.util.Map;

import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapListenerAdapter;
import jet.server.db.resource.VersionNodeRecord;
import jet.server.intf.jrs.VersionService;

/**
 * Keeps the cluster map of version node records in step with local version node record changes.
 */
public class VersionNodeEventListener extends MapListenerAdapter implements RecordEventListener {
	private VersionService versionService;
	private Map nodeIdMap;
	private ClusterMap versionNodeRecordMap;

	VersionNodeEventListener() {
	}

	public void onChanged(RecordEvent event) {
		// Only a VersionNodeRecordEvent may reach this listener.
		VersionNodeRecord rec = ((VersionNodeRecordEvent) event).getRecord();
		// A null record ends here for every type, so a deletedAll event clears the map only if it
		// carries a record.
		if (versionNodeRecordMap == null || rec == null)
			return;
		RecordEventType type = event.getType();
		// Keyed by the record id boxed as Integer.
		if (type == RecordEventType.deleted)
			versionNodeRecordMap.remove(Integer.valueOf(rec.getID()));
		else if (type == RecordEventType.inserted || type == RecordEventType.updated)
			versionNodeRecordMap.put(Integer.valueOf(rec.getID()), rec);
		else if (type == RecordEventType.deletedAll)
			versionNodeRecordMap.clear();
	}

	public void setNodeIdMap(Map map) {
		nodeIdMap = map;
	}

	public void setVersionNodeRecordMap(ClusterMap map) {
		versionNodeRecordMap = map;
	}

	public void setVersionService(VersionService service) {
		versionService = service;
	}
}

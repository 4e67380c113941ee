package jet.server.db.event;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapListenerAdapter;
import jet.server.db.version.AbstractVersionRecord;
import jet.server.intf.jrs.VersionService;
import jet.server.storage.Storage;
import jet.server.storage.StorageEnv;
import jet.server.storage.StorageException;

/**
 * Keeps the cluster map of version records in step with local version record changes, and moves
 * history files (paths relative to the history folder) between this member and the storage.
 */
public class VersionEventListener extends MapListenerAdapter implements RecordEventListener {
	private VersionService versionService;
	private Map nodeIdMap;
	private ClusterMap versionRecordMap;

	VersionEventListener() {
	}

	public void onChanged(RecordEvent event) {
		// Only a VersionRecordEvent may reach this listener; any other event kind fails the cast.
		AbstractVersionRecord rec = ((VersionRecordEvent) event).getRecord();
		// A deletedAll event carries no record, so a null record is let through only for that
		// type. Events before setVersionRecordMap are dropped.
		if (versionRecordMap == null || (rec == null && event.getType() != RecordEventType.deletedAll))
			return;
		RecordEventType type = event.getType();
		// The map is keyed by the version id boxed as Integer, so put and remove must use that
		// same key.
		if (type == RecordEventType.deleted)
			versionRecordMap.remove(Integer.valueOf(rec.getVersionID()));
		else if (type == RecordEventType.inserted || type == RecordEventType.updated)
			versionRecordMap.put(Integer.valueOf(rec.getVersionID()), rec);
		else if (type == RecordEventType.deletedAll)
			versionRecordMap.clear();
	}

	/** fetches the history file into this member's history folder */
	public File get(String accessPath) throws IOException, StorageException {
		return StorageEnv.getStorage().get(Storage.StorageRoot.HISTORY, accessPath);
	}

	/** hands this member's history file to the storage */
	public void add(String accessPath) throws IOException, StorageException {
		// accessPath is resolved under this member's history folder, the same relative path the
		// storage keys the file by.
		File file = new File(StorageEnv.localEnv().getDiskDir(Storage.StorageRoot.HISTORY), accessPath);
		StorageEnv.getStorage().add(Storage.StorageRoot.HISTORY, accessPath, file);
	}

	public void setNodeIdMap(Map map) {
		nodeIdMap = map;
	}

	public void setVersionRecordMap(ClusterMap map) {
		versionRecordMap = map;
	}

	public void setVersionService(VersionService service) {
		versionService = service;
	}
}

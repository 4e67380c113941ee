package jet.server.db.storage;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A file or folder of the cluster storage: its id (-1 until it is stored), path, kind, last
 * modification time and the ids of the members holding a copy.
 */
public class StorageRecord implements Serializable {
	/**
	 * -1 means not yet stored; any check for that must use this value.
	 */
	private int id = -1;
	private String path;
	private boolean directory;
	private long lastModified;
	/**
	 * LinkedHashSet keeps the order ids were added and drops a duplicate id. The set is final and
	 * has no setter, so callers change it only through getMembers.
	 */
	private final Set members = new LinkedHashSet();

	public int getID() {
		return id;
	}

	public void setID(int id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isDirectory() {
		return directory;
	}

	public void setDirectory(boolean directory) {
		this.directory = directory;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	/** the ids (Integer) of the members holding the file */
	public Set getMembers() {
		// Returns the live set, not a copy.
		return members;
	}
}

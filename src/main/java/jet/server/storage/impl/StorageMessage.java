package jet.server.storage.impl;

import java.io.Serializable;

import jet.server.db.storage.StorageRecord;

/**
 * The body of a storage message between members: a copy of a file from member src to member dst
 * (-1: not chosen yet), or a listing of a folder.
 */
public class StorageMessage implements Serializable {
	private StorageRecord record;
	private String path;
	private int src = -1;
	private int dst = -1;
	private boolean recursive;

	public static StorageMessage forCopy(StorageRecord record, int src, int dst) {
		StorageMessage msg = new StorageMessage();
		msg.record = record;
		// The path is read from the record once, when the message is made.
		msg.path = record.getPath();
		msg.src = src;
		msg.dst = dst;
		return msg;
	}

	/**
	 * A listing has no record, so getStroageRecord gives null, and src and dst stay -1.
	 */
	public static StorageMessage forList(String path, boolean recursive) {
		StorageMessage msg = new StorageMessage();
		msg.path = path;
		msg.recursive = recursive;
		return msg;
	}

	public StorageRecord getStroageRecord() {
		return record;
	}

	public String getPath() {
		return path;
	}

	public int getSrc() {
		return src;
	}

	/**
	 * Lets a member be chosen later for a message made with -1.
	 */
	public void setSrc(int src) {
		this.src = src;
	}

	public int getDst() {
		return dst;
	}

	public void setDst(int dst) {
		this.dst = dst;
	}

	public boolean getRecursive() {
		return recursive;
	}
}

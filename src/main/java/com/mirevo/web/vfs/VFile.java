package com.mirevo.web.vfs;

import java.util.List;

import com.mirevo.web.util.Discardable;
import com.mirevo.web.util.json.JSONException;

/** A file or folder of the web server's virtual file system. */
public interface VFile extends Discardable {
	String getName();

	long createTime();

	long lastModified();

	void setLastModified(long lastModified);

	/**
	 * The root's parent is null.
	 */
	VFile getParent();

	/** the names from the root down, each after a '/'; "" for the root */
	String getPath();

	boolean addFile(VFile file);

	VFile delete(String name);

	/** a child, or with '/' a path (from the root when it starts with '/') */
	VFile getFile(String name);

	/**
	 * May return null, as a link without a target does, so check before iterating.
	 */
	List listFiles(VFileFilter filter);

	Object getAttribute(String name, Object... defval);

	void setAttribute(String name, Object value);

	boolean isDir();

	Object toJSONObject() throws JSONException;

	String getOwner();

	void setOwner(String owner);
}

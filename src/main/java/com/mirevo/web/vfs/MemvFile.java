/*
 * A node of the in-memory file system holding a name, parent link, timestamps, owner and an
 * attribute map. As a plain file it has no children, so the directory operations return false or
 * null; MemvDir overrides them and the type code.
 */
package com.mirevo.web.vfs;

import com.mirevo.web.util.Discardable;
import com.mirevo.web.util.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MemvFile implements VFile {
	private String name;
	private VFile parent;
	private long createdTime;
	private long lastModified;
	private HashMap attributes;
	private String owner;
	protected int type;

	public MemvFile(VFile parent, String name) {
		// Only a directory may be a parent. The new node registers itself with that parent, so
		// construction alone places it in the tree.
		if (parent != null && !parent.isDir()) {
			throw new IllegalArgumentException("The parent must be a dir");
		}
		this.parent = parent;
		this.name = name;
		this.owner = "root";
		// lastModified stays 0 until a change is recorded. Type 3 is the default code, which
		// MemvDir overwrites with 1.
		createdTime = System.currentTimeMillis();
		this.type = 3;
		attributes = new HashMap();
		if(parent != null){
			this.parent.addFile(this);
		}
	}
	
	public final int getType() {
		return this.type;
	}

	public String getName() {
		return name;
	}

	public long createTime() {
		return createdTime;
	}

	public long lastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public VFile getParent() {
		return parent;
	}

	public String getPath() {
		final List nameArray = new ArrayList();
		VFile child = this;
		VFile parent;
		// Walks up to a node with no parent, which adds no name. File b in directory a under the
		// root gives "/a/b", and the root itself gives an empty string.
		while ((parent = child.getParent()) != null) {
			nameArray.add(0, child.getName());
			child = parent;
		}
		final StringBuilder result = new StringBuilder(); 
		for (Iterator iterator = nameArray.iterator(); iterator.hasNext();) {
			final String name = (String) iterator.next();
			result.append("/").append(name);
		}
		return result.toString();
	}

	public boolean addFile(VFile file) {
		return false;
	}

	public VFile delete(String name) {
		return null;
	}

	public VFile getFile(String name) {
		return null;
	}

	public List listFiles(VFileFilter filter) {
		return null;
	}

	public Object getAttribute(final String name, Object... defval) {
		synchronized (attributes) {
			Object result = attributes.get(name);
			// The first vararg serves as a default only when no value is stored. Without one, a
			// missing key yields null.
			if (result == null && defval != null && defval.length > 0) {
				result = defval[0];
			}
			return result;
		}
	}

	public void setAttribute(final String name, final Object value) {
		synchronized (attributes) {
			// Storing null removes the key, so null and absent look the same to getAttribute.
			if (value == null) {
				attributes.remove(name);
			} else {
				attributes.put(name, value);
			}
		}
		setLastModified(System.currentTimeMillis());
	}

	public boolean isDir() {
		return false;
	}

	public Object toJSONObject() throws JSONException {
		return null;
	}

	public void destroy() {
		for (Iterator iterator = attributes.keySet().iterator(); iterator.hasNext();) {
			final String key = (String) iterator.next();
			final Object value = attributes.get(key);
			// Only Discardable values are destroyed and removed, and other attributes stay. The
			// parent link is then cut, but the parent's child map is left unchanged.
			if (value instanceof Discardable) {
				((Discardable) value).destroy();
				iterator.remove();
			}
		}
		parent = null;
	}

	public String getOwner() {
		return this.owner;
	}

	public void setOwner(final String owner) {
		this.owner = owner;
	}

	public String toString() {
		return getPath();
	}
}

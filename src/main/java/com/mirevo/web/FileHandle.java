package com.mirevo.web;

import com.mirevo.web.util.ID;

/** A file handle, named by an id. */
public class FileHandle implements FileService.Handle {
	private final ID id;

	public FileHandle(ID id) {
		this.id = id;
	}

	public String toString() {
		return id.toString();
	}

	/**
	 * Equal ids make equal handles, with a matching hashCode, so a handle rebuilt from the same id
	 * finds the same open file.
	 */
	public boolean equals(Object o) {
		return o instanceof FileHandle && id.equals(((FileHandle) o).id);
	}

	public int hashCode() {
		return id.hashCode();
	}
}

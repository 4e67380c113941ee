package com.mirevo.resstore.loader;

import java.io.File;

public class CatalogIDImpl implements CatalogID {
	private final File file;

	public CatalogIDImpl(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	public boolean equals(Object o) {
		// File.equals compares paths, so two spellings of one file make two keys.
		return o instanceof CatalogIDImpl && file.equals(((CatalogIDImpl) o).file);
	}

	public int hashCode() {
		return file.hashCode();
	}

	public String toString() {
		return file.toString();
	}
}

package com.mirevo.resstore.loader;

import java.io.File;

/**
 * The key of a cached catalog: its file.
 */
public interface CatalogID {
	/**
	 * The loader charges this file's length for the catalog.
	 */
	public File getFile();
}

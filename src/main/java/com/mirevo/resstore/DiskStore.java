package com.mirevo.resstore;

import java.io.File;
import java.io.IOException;

/**
 * The store of files on disk, charged to its space allocator.
 */
public interface DiskStore {
	/**
	 * The new folder is charged to the allocator; with no room it throws OutOfSpaceException.
	 */
	public File createTempFolder(String prefix) throws OutOfSpaceException, IOException;

	/** charges the new size of a tracked file */
	public void fileUpdated(File file) throws OutOfSpaceException, IOException;

	/** deletes the file and frees its space */
	public void delete(File file);

	public SpaceAllocator getSpaceAllocator();
}

package com.mirevo.api.objectmanager;

/**
 * Identifies a loaded catalog: its path, version number and last-modified time.
 */
public interface CatalogKey extends ResourceKey
{
	public String getPath();

	/**
	 * With the path, these tell apart loaded states of one catalog.
	 */
	public int getVersionNumber();

	public long getLastModified();
}

package com.mirevo.resstore;

/**
 * The stores of loaded resources: the memory store (cached catalogs, reports, images) and the disk
 * store (temporary and tracked files).
 */
public interface ResourceStore {
	/**
	 * Each store is charged to the allocator its own getSpaceAllocator returns.
	 */
	public DiskStore getDiskStore();

	public MemoryStore getMemoryStore();
}

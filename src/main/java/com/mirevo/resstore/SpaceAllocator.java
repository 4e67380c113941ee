package com.mirevo.resstore;

/**
 * Keeps the space used against a maximum.
 */
public interface SpaceAllocator {
	public void setMaxSpace(long maxSpace);

	/** takes the space if it is free; false otherwise */
	public boolean allocate(long space);

	/**
	 * Give back exactly what allocate took, or the used space drifts.
	 */
	public void deallocate(long space);

	public long getMaxSpace();

	public long getUsedSpace();

	public long getFreeSpace();

	public boolean hasFreeSpace();
}

package com.mirevo.web.vfs;

/** Chooses files of a folder listing. */
public interface VFileFilter {
	/**
	 * True keeps the file in the listing.
	 */
	boolean accept(VFile file);
}

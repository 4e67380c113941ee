package com.mirevo.resstore;

import java.io.File;
import java.util.Locale;

/**
 * The store of resources loaded into memory (catalogs, reports, images), charged to its space
 * allocator.
 */
public interface MemoryStore {
	/**
	 * A missing file gives ResourceNotFoundException. A file that exists but fails to load gives
	 * ResourceLoadException.
	 */
	public jet.universe.JetUUniverse loadCatalog(File catFile) throws ResourceNotFoundException, ResourceLoadException;

	public Object loadReport(File rptFile, String rptName, Locale locale) throws ResourceNotFoundException, ResourceLoadException;

	public Object loadImage(File catFile, String imageName) throws ResourceNotFoundException, ResourceLoadException;

	public SpaceAllocator getSpaceAllocator();
}

package com.mirevo.resstore.loader;

import java.io.File;

/**
 * The key of a cached image: the catalog file and the image's name beside it.
 */
public interface ImageID {
	public File getCatFile();

	/**
	 * Resolved against the catalog file's folder to find the image file.
	 */
	public String getImageName();
}

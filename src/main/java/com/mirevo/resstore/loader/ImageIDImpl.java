package com.mirevo.resstore.loader;

import java.io.File;
import java.util.Objects;

public class ImageIDImpl implements ImageID {
	private final File catFile;
	private final String imageName;

	public ImageIDImpl(File catFile, String imageName) {
		this.catFile = catFile;
		this.imageName = imageName;
	}

	public File getCatFile() {
		return catFile;
	}

	public String getImageName() {
		return imageName;
	}

	public boolean equals(Object o) {
		if (!(o instanceof ImageIDImpl))
			return false;
		ImageIDImpl id = (ImageIDImpl) o;
		// The image name may be null; catFile must not be, or equals throws.
		return catFile.equals(id.catFile) && Objects.equals(imageName, id.imageName);
	}

	public int hashCode() {
		// Hashes exactly the fields equals compares, so map lookups stay consistent.
		return Objects.hash(catFile, imageName);
	}

	public String toString() {
		return catFile + ":" + imageName;
	}
}

package com.mirevo.web.vfs;

import java.io.File;

/**
 * A virtual folder backed by a folder on the host. A temporary one (the default) deletes its host
 * folder when it is destroyed.
 */
public class HostDir extends MemvDir {
	private File realFile;
	private boolean temporary;

	public HostDir(VFile parent, String name, File realFile) {
		this(parent, name, realFile, true);
	}

	public HostDir(VFile parent, String name, File realFile, boolean temporary) {
		super(parent, name);
		this.realFile = realFile;
		this.temporary = temporary;
		// Creates the host folder and any missing parents. A failure is not reported here.
		if (!realFile.exists())
			realFile.mkdirs();
	}

	public File getRealFile() {
		return realFile;
	}

	public void destroy() {
		// The virtual children go first, then the host folder if it is temporary.
		super.destroy();
		if (temporary)
			delete(realFile);
	}

	private static void delete(File f) {
		// listFiles is null for a plain file, which ends the recursion. A folder must be emptied
		// before File.delete can remove it.
		File[] fs = f.listFiles();
		for (int i = 0; fs != null && i < fs.length; i++)
			delete(fs[i]);
		f.delete();
	}
}

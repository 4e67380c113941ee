package com.mirevo.web.vfs;

import java.io.File;

/**
 * The virtual file system of the web server, one per JVM: the root holds "proc" (a folder per
 * process), and the folders the contexts add ("temp", "svrhome", "usersession").
 */
public class VFileSystem {
	private static VFileSystem instance;

	private MemvDir root;

	private VFileSystem() {
		// The root is named "", so its path is "".
		root = new MemvDir(null, "");
		// The new folder adds itself to the root, which is how getProc finds it.
		new MemvDir(root, "proc");
	}

	/**
	 * Synchronized, so concurrent first calls still share one instance.
	 */
	public static synchronized VFileSystem getFileSystem() {
		if (instance == null)
			instance = new VFileSystem();
		return instance;
	}

	public VFile getRoot() {
		return root;
	}

	public VFile getProc() {
		return root.getFile("proc");
	}

	public VFile getTemp() {
		return root.getFile("temp");
	}

	public VFile getHome() {
		return root.getFile("svrhome");
	}

	/** the stream file named "stream://" + its path, or null */
	public StreamFile getStreamFile(String name) {
		String path = name.startsWith("stream://") ? name.substring("stream://".length()) : name;
		VFile f = root.getFile(path.startsWith("/") ? path : "/" + path);
		return f instanceof StreamFile ? (StreamFile) f : null;
	}

	/**
	 * The host path of a virtual path: the deepest host folder on the path (links followed) and the
	 * rest of the path under it; null when no host folder holds it.
	 */
	public String getRealPath(String vfsPath) {
		String[] names = vfsPath.split("/");
		VFile cur = root;
		File real = null;
		for (int i = 0; i < names.length; i++) {
			// split yields empty names for a leading or doubled '/'.
			if (names[i].length() == 0)
				continue;
			VFile next = cur == null ? null : cur.getFile(names[i]);
			// A chain of links is followed to its end.
			while (next instanceof LinkFile)
				next = ((LinkFile) next).getTarget();
			// Under a host folder each later name is appended even if no virtual file has it. For
			// example, with temp on /tmp/x, "/temp/a/b" gives /tmp/x/a/b.
			if (next instanceof HostDir)
				real = ((HostDir) next).getRealFile();
			else if (real != null)
				real = new File(real, names[i]);
			cur = next;
		}
		return real == null ? null : real.getPath();
	}

	public synchronized void destroy() {
		root.destroy();
		// A later getFileSystem builds a fresh system with a new root.
		if (instance == this)
			instance = null;
	}
}

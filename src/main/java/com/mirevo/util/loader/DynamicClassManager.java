package com.mirevo.util.loader;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Loads the classes a report home adds at run time (dynamicclasses, listener jars): loadClasses
 * takes folders (several separated by the path separator or ';') and adds each folder and the
 * jar and zip files in it to the classes it loads from; getClass finds a class there, or in the
 * server's own class path, or gives null.
 */
public class DynamicClassManager {
	private static final DynamicClassManager instance = new DynamicClassManager();

	/**
	 * Keeps insertion order and drops repeats, so loading the same path again adds nothing and
	 * builds no new loader.
	 */
	private final Set<URL> urls = new LinkedHashSet<URL>();

	/**
	 * Until some path adds a URL, classes come from the manager's own loader.
	 */
	private ClassLoader loader = DynamicClassManager.class.getClassLoader();

	public static DynamicClassManager getInstance() {
		return instance;
	}

	public synchronized void loadClasses(String paths) {
		if (paths == null)
			return;
		int before = urls.size();
		StringTokenizer st = new StringTokenizer(paths, File.pathSeparator + ";");
		while (st.hasMoreTokens()) {
			File f = new File(st.nextToken().trim());
			add(f);
			// Only the folder's top level is scanned, not its subfolders.
			File[] files = f.isDirectory() ? f.listFiles() : null;
			for (int i = 0; files != null && i < files.length; i++) {
				String name = files[i].getName().toLowerCase();
				if (files[i].isFile() && (name.endsWith(".jar") || name.endsWith(".zip")))
					add(files[i]);
			}
		}
		// A new loader over all URLs so far is built only when a URL was added; classes the old
		// loader gave stay with it.
		if (urls.size() != before)
			loader = new URLClassLoader(urls.toArray(new URL[urls.size()]), DynamicClassManager.class.getClassLoader());
	}

	private void add(File f) {
		// Paths that do not exist are skipped without notice.
		if (!f.exists())
			return;
		try {
			urls.add(f.toURI().toURL());
		} catch (MalformedURLException e) {
		}
	}

	public synchronized Class getClass(String className) {
		try {
			// Initializes the class. A LinkageError, like a missing class, answers null.
			return Class.forName(className, true, loader);
		} catch (ClassNotFoundException e) {
			return null;
		} catch (LinkageError e) {
			return null;
		}
	}
}

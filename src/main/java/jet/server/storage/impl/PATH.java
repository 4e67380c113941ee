/*
 * Parses slash-separated storage paths whose first segment names a Storage.StorageRoot constant,
 * checks every segment, and maps the result to a File under that root's disk directory from
 * StorageEnv. The static helpers only rewrite path strings; parse and parseEntry are the only ways
 * to build an instance.
 */
package jet.server.storage.impl;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.regex.Pattern;

import jet.server.storage.Storage;
import jet.server.storage.StorageEnv;

public class PATH {
	private static Pattern SLASH_PATTERN = Pattern.compile("/");
	private String fullPath;
	private Storage.StorageRoot root;
	private File file;//file to the entry
	private String[] segments;//all path segments, starting with the root name
	private int level;//number of path segments, including the root

	public static PATH parse(String path) throws FileNotFoundException {
		String normalized = normalizePath(path);
		// A normalized path always starts with "/", so segments[0] is empty: "/HISTORY/a/b" gives
		// ["", "HISTORY", "a", "b"], and pathList keeps everything after it.
		String[] segments = SLASH_PATTERN.split(normalized,-1);
		if (segments.length > 1) {
			String[] pathList = new String[segments.length - 1];
			System.arraycopy(segments, 1, pathList, 0, pathList.length);
			Storage.StorageRoot root = null;
			String disPath;
			for (int i = 0; i < pathList.length; i++) {
				validateName(pathList[i],path);
			}
			try {
				// valueOf needs the exact constant name, so the root segment is case-sensitive.
				root = Storage.StorageRoot.valueOf(pathList[0]);
			} catch (IllegalArgumentException e) {
				throw new FileNotFoundException("Invalid storage path: \"" + path + "\"");
			}
			disPath = StorageEnv.localEnv().getDiskDir(root);
			return new PATH(normalized, pathList, root, disPath);
		}
		throw new FileNotFoundException("Invalid storage path: \"" + path + "\"");
	}

	static PATH parseEntry(String path) throws FileNotFoundException {
		PATH entry = parse(path);
		// Level 1 is a bare root such as "/FONT", which names a directory rather than an entry.
		if (entry.getLevel() == 1) {
			throw new FileNotFoundException("Unknown path: " + path);
		}
		return entry;
	}
	
	static void validateName(String name,String fullpath) throws FileNotFoundException {
		// Rejects empty segments (from "//" or a bare "/"), names with surrounding whitespace, and
		// "..".
		if(name.length()==0 || name.trim().length()!=name.length() || "..".equals(name)) {
			throw new FileNotFoundException("Invalid storage path: \"" + fullpath + "\"");
		}
	}
	
	public static String normalizePath(String path) {
		String normalized = path.replace("\\", "/");
		if (!normalized.startsWith("/")) {
			normalized = "/" + normalized;
		}
		// The length check keeps "/" itself from becoming empty.
		if (normalized.endsWith("/") && normalized.length() > 1) {
			normalized = normalized.substring(0, normalized.length() - 1);
		}
		return normalized;
	}

	public static String trimPath(String path, int level) {
		String normalized = normalizePath(path);
		if (level <= 0) {
			return normalized;
		}
		String[] all = SLASH_PATTERN.split(normalized,-1);
		String[] pathList = new String[all.length - 1];
		System.arraycopy(all, 1, pathList, 0, pathList.length);
		// pathList still holds the root name, so level counts it: "/HISTORY/a/b" with level 2
		// gives "/HISTORY/a"; shorter paths come back unchanged.
		if (pathList.length > level) {
			StringBuilder ret=new StringBuilder();
			for(int i=0;i<level;i++){
				ret.append("/").append(pathList[i]);	
			}
			return ret.toString();
		}
		return normalized;
	}
	
	public static String replaceRootDiskPath(PATH path, String rootPath, String splitString)
	{
		// Removes one trailing character, then appends every segment after the root: rootPath
		// "/data/" with "/HISTORY/a/b" and "/" gives "/data/a/b".
		if(rootPath.endsWith(splitString))
		{
			rootPath = rootPath.substring(0, rootPath.length()-1);
		}
		return rootPath + path.joinSegments(1, splitString);
	}

	private PATH(String fullPath, String[] segments, Storage.StorageRoot root,String rootdirPath) {
		this.fullPath = fullPath;
		this.root = root;
		this.segments = segments;
		this.level = segments.length;
		// The root segment is skipped, so a bare root maps to the disk directory itself and
		// "/HISTORY/a/b" to "a/b" beneath it.
		StringBuilder fullPath2 = new StringBuilder();
		for (int i = 1; i < segments.length; ++i) {
			String name = segments[i];
			fullPath2.append(name).append(File.separator);
		}
		this.file = new File(rootdirPath, fullPath2.toString());
	}

	public String getPath() {
		return this.fullPath;
	}

	public String getParentPath(int levels) {
		StringBuilder fullPath = new StringBuilder();
		// With segments [HISTORY, a, b, c, d] and levels 2 this gives "/HISTORY/a/b"; levels at or
		// above the count give "".
		for (int i = 0; i < this.segments.length - levels; ++i) {
			fullPath.append("/").append(this.segments[i]);
		}
		return fullPath.toString();
	}

	private String joinSegments(int fromIndex, String splitString) {
		StringBuilder sb = new StringBuilder();
		for (int i = fromIndex; i < this.level; i++)
		{
			sb.append(splitString).append(this.segments[i]);
		}
		return sb.toString();
	}

	public Storage.StorageRoot getRoot() {
		return this.root;
	}

	public int getLevel() {
		return this.level;
	}

	public File getFile() {
		return this.file;
	}

	public String toString() {
		return this.fullPath;
	}

}

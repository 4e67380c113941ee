package com.mirevo.web.util;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.mirevo.web.FileService;
import com.mirevo.web.WebOSService;
import com.mirevo.web.util.json.JSONObject;

/** File names and paths ('/' or '\' as separator), and copying, zipping and deleting files. */
public class FileUtil {

	private static int lastSep(String path) {
		// -1 when there is no separator, so callers' +1 starts at index 0.
		return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
	}

	/** the folder of a path, with its separator at the end ("" when there is none) */
	public static String getFilePath(String path) {
		// "a/b/c.txt" gives "a/b/"; "c.txt" gives "".
		return path == null ? null : path.substring(0, lastSep(path) + 1);
	}

	/** the name of a path, without its folder */
	public static String getFileName(String path) {
		return path == null ? null : path.substring(lastSep(path) + 1);
	}

	/**
	 * The suffix of a file name, without its dot: the second group of the first pattern that
	 * matches the name (for suffixes with dots of their own), or else the text after the last dot.
	 */
	public static String getFileSuffix(String path, Pattern... patterns) {
		String name = getFileName(path);
		for (int i = 0; i < patterns.length; i++) {
			// A pattern must match the whole name, and its group 2 is taken as the suffix.
			Matcher m = patterns[i].matcher(name);
			if (m.matches())
				return m.group(2);
		}
		int dot = name.lastIndexOf('.');
		// Without patterns "x.tar.gz" gives "gz"; a name without a dot gives "".
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	/** the name of a file without its folder and its suffix (as getFileSuffix finds it) */
	public static String getFileNameWithoutSuffix(String path, Pattern... patterns) {
		String name = getFileName(path);
		String suffix = getFileSuffix(name, patterns);
		// With an empty suffix only a trailing dot is cut: "abc." gives "abc".
		return name.endsWith("." + suffix) ? name.substring(0, name.length() - suffix.length() - 1) : name;
	}

	/** the path with "." and ".." steps resolved, '/' as separator */
	public static String getCanonicalPath(String path) {
		if (path == null)
			return null;
		List parts = new ArrayList();
		String[] ss = path.replace('\\', '/').split("/");
		for (int i = 0; i < ss.length; i++) {
			// ".." above the first step is dropped, so "../x" gives "x".
			if (ss[i].equals("..")) {
				if (!parts.isEmpty())
					parts.remove(parts.size() - 1);
			} else if (!ss[i].equals(".") && ss[i].length() > 0)
				parts.add(ss[i]);
		}
		// Only a leading separator is kept; empty steps and a trailing separator go.
		// "/a/./b/../c/" gives "/a/c".
		StringBuffer sb = new StringBuffer(path.startsWith("/") || path.startsWith("\\") ? "/" : "");
		for (int i = 0; i < parts.size(); i++)
			sb.append(i > 0 ? "/" : "").append(parts.get(i));
		return sb.toString();
	}

	/** the usual file extension of a content (MIME) type: its subtype, "txt" for plain text */
	public static String getFileExtension(String contentType) {
		if (contentType == null)
			return "";
		// A type without '/' is taken whole as the subtype.
		String sub = contentType.substring(contentType.indexOf('/') + 1);
		int i = sub.indexOf(';');
		sub = (i < 0 ? sub : sub.substring(0, i)).trim().toLowerCase();
		if (sub.equals("plain"))
			return "txt";
		if (sub.equals("vnd.ms-excel"))
			return "xls";
		if (sub.equals("msword"))
			return "doc";
		// "text/plain; charset=UTF-8" gives "txt"; "application/x-zip" gives "zip".
		return sub.startsWith("x-") ? sub.substring(2) : sub;
	}

	public static boolean isValidFileName(String name) {
		if (name == null || name.trim().length() == 0)
			return false;
		for (int i = 0; i < name.length(); i++)
			if ("/\\:*?\"<>|".indexOf(name.charAt(i)) >= 0 || name.charAt(i) < ' ')
				return false;
		return true;
	}

	/** copies in to out and closes both */
	public static void copyFile(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buf = new byte[8192];
			// read gives -1 at the end. It gives 0 only for an empty buffer, which never happens
			// here.
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
		} finally {
			in.close();
			out.close();
		}
	}

	/** copies a file; a target that is a folder gets the file under its own name */
	public static void copyFile(String from, String to) throws IOException {
		File target = new File(to);
		if (target.isDirectory())
			target = new File(target, new File(from).getName());
		// Missing parent folders of the target are created first.
		if (target.getParentFile() != null)
			target.getParentFile().mkdirs();
		copyFile(new FileInputStream(from), new FileOutputStream(target));
	}

	/** copies the files of a folder that filter accepts (all when null), with its sub-folders */
	public static void copyPath(String from, String to, FileFilter filter) throws IOException {
		File[] fs = new File(from).listFiles();
		new File(to).mkdirs();
		for (int i = 0; fs != null && i < fs.length; i++) {
			File dest = new File(to, fs[i].getName());
			// Sub-folders are always copied through; the filter applies to files only.
			if (fs[i].isDirectory())
				copyPath(fs[i].getPath(), dest.getPath(), filter);
			else if (filter == null || filter.accept(fs[i]))
				copyFile(fs[i].getPath(), dest.getPath());
		}
	}

	/** deletes a file, or a folder with all it holds */
	public static void deleteFile(File f) {
		File[] fs = f.listFiles();
		// Children are deleted first because File.delete fails on a non-empty folder. Failures are
		// ignored.
		for (int i = 0; fs != null && i < fs.length; i++)
			deleteFile(fs[i]);
		f.delete();
	}

	public static void deletePath(String path) {
		deleteFile(new File(path));
	}

	/** the files of a folder that filter accepts, added to list (a new list when null) */
	public static List listFiles(File folder, FileFilter filter, List list) {
		if (list == null)
			list = new ArrayList();
		File[] fs = folder.listFiles(filter);
		// listFiles gives null for a non-folder or on an I/O error, and then the list is returned
		// unchanged.
		if (fs != null)
			list.addAll(Arrays.asList(fs));
		return list;
	}

	public static List sortFilesByName(List files) {
		// The sort is on a copy and ignores case; the given list is not reordered.
		List sorted = new ArrayList(files);
		Collections.sort(sorted, new Comparator() {
			public int compare(Object a, Object b) {
				return ((File) a).getName().compareToIgnoreCase(((File) b).getName());
			}
		});
		return sorted;
	}

	/** zips the files of the list (File objects) into zipName, each under its own name */
	public static void buildZipFile(String zipName, List files) throws IOException {
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipName));
		try {
			for (int i = 0; i < files.size(); i++) {
				File f = (File) files.get(i);
				// Entries carry the bare name. Two files of the same name in different folders
				// make ZipOutputStream throw a duplicate-entry ZipException.
				zip.putNextEntry(new ZipEntry(f.getName()));
				InputStream in = new FileInputStream(f);
				try {
					in.transferTo(zip);
				} finally {
					in.close();
				}
				zip.closeEntry();
			}
		} finally {
			zip.close();
		}
	}

	public static void writeJSON(JSONObject json, String path) throws IOException {
		File f = new File(path);
		if (f.getParentFile() != null)
			f.getParentFile().mkdirs();
		Writer w = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");
		try {
			w.write(json.toString());
		} finally {
			w.close();
		}
	}

	/** copies a file that the web service opens (a host path or "stream://...") to the output */
	public static void writeStream(OutputStream out, String path, WebOSService service, int bufferSize) throws IOException {
		FileService.Handle h = service.open(path, "r");
		try {
			byte[] data;
			// Reading stops at the first empty chunk. A buffer size of zero or less means 8192.
			while ((data = service.read(h, bufferSize > 0 ? bufferSize : 8192)).length > 0)
				out.write(data);
			out.flush();
		} finally {
			// The handle is closed even when writing fails; out stays open for the caller.
			service.close(h);
		}
	}
}

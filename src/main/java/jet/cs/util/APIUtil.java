package jet.cs.util;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;

/**
 * The helpers of jet.cs.CSUtil as the API's clients call them, with a few of their own: sorting,
 * dates, formats, and a table of values kept on the server under a key for a later request.
 */
public class APIUtil {

	/**
	 * Shared by all callers; in this class only removeTempValueInHt takes a value out.
	 * Hashtable.put throws NullPointerException on a null key or value, while get and remove below
	 * guard against a null key.
	 */
	private static final Hashtable tempValues = new Hashtable();

	public static boolean getBoolean(String s) {
		return CSUtil.getBoolean(s, false);
	}

	public static boolean getBoolean(String s, boolean def) {
		return CSUtil.getBoolean(s, def);
	}

	public static int parseInt(String s) {
		return CSUtil.parseInt(s);
	}

	public static int parseInt(String s, int def) {
		return CSUtil.parseInt(s, def);
	}

	public static long parseLong(String s) {
		return CSUtil.parseLong(s);
	}

	public static long parseLong(String s, long def) {
		return CSUtil.parseLong(s, def);
	}

	public static Properties parseQuery(String query) {
		return CSUtil.parseQuery(query);
	}

	public static String[] parsePrincipalDisplayName(String name) {
		return CSUtil.parsePrincipalDisplayName(name);
	}

	public static boolean isBelongToOrganization(String principal) {
		return CSUtil.isBelongOrganization(principal);
	}

	public static String getVirtualResourcePathPrefix(String org) {
		return CSUtil.getVirtualResourcePathPrefix(org);
	}

	public static String[] getPathAndName(String path) {
		return CSUtil.getPathAndName(path);
	}

	public static String[] getLogicalFolderAndName(String path) {
		return CSUtil.getLogicalFolderAndName(path);
	}

	public static String getNameWithoutExt(String name) {
		return CSUtil.getNameWithoutExt(name);
	}

	public static String getNameWithoutExt(String name, boolean nameOnly) {
		return CSUtil.getNameWithoutExt(name, nameOnly);
	}

	public static String removeExtName(String name) {
		return CSUtil.removeExtName(name);
	}

	public static String getFileNameWithoutDir(String path) {
		return CSUtil.getFileNameOnly(path);
	}

	public static boolean isReportFile(String name) {
		return CSUtil.isReportFile(name);
	}

	public static boolean isValidNodeName(String name) {
		return CSUtil.isValidNodeName(name);
	}

	/** a result file name, which may hold templates such as %date%: not blank, and valid as a node name */
	public static boolean checkFileNameWithTemplate(String name) {
		return CSUtil.isValidNodeName(name);
	}

	public static String getDefaultTimeZone() {
		return CSUtil.getDefaultTimeZone();
	}

	public static String getLaunchTypeString(int type) {
		return CSUtil.getLaunchTypeString(type);
	}

	public static String toWinDateString(Date d) {
		return CSUtil.getWinDate(d);
	}

	/** {year, month (1-12), day of month} */
	public static int[] getYearMonthDate(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		// Calendar months start at 0, hence + 1: January gives 1. The fields follow the JVM's
		// default time zone.
		return new int[] {c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
	}

	public static String getStackTraceString(Throwable t) {
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	public static String escapeHtmlSpecialChars(String s) {
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			// Single quotes are escaped too, so the result fits inside attributes quoted either
			// way.
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/** the URL-encoded elements of v joined by '&' */
	public static String VectorToURLEncodedString(Vector v) {
		StringBuffer sb = new StringBuffer();
		try {
			// A null v gives an empty string.
			for (int i = 0; v != null && i < v.size(); i++) {
				if (i > 0)
					sb.append('&');
				// String.valueOf turns a null element into "null". Example: ["a b", "x&y"] gives
				// "a+b&x%26y".
				sb.append(URLEncoder.encode(String.valueOf(v.get(i)), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// The Java platform always supports UTF-8, so this is not expected to happen.
			throw new IllegalStateException(e.toString());
		}
		return sb.toString();
	}

	/** the path of file within root, with '/' as its separator */
	public static String convertToAbsPath(String file, File root) {
		String f = new File(file).getAbsolutePath(), r = root.getAbsolutePath();
		// A file outside root keeps its whole absolute path. Example: root C:\r and file
		// C:\r\a\b.txt give /a/b.txt.
		if (f.startsWith(r))
			f = f.substring(r.length());
		f = f.replace('\\', '/');
		// The result always begins with '/'.
		return f.startsWith("/") ? f : "/" + f;
	}

	public static String convertToAbsPath(File file, File root) {
		return convertToAbsPath(file.getPath(), root);
	}

	public static void deleteDirectory(String dir) {
		CSUtil.deleteUploadedFiles(dir);
	}

	/** the task's class name without its package */
	public static String getDisplayNameOfTask(String taskClass) {
		// With no '.', lastIndexOf gives -1 and the whole name is returned. Example: a.b.Task
		// gives Task. A null taskClass throws NullPointerException.
		return taskClass.substring(taskClass.lastIndexOf('.') + 1);
	}

	/**
	 * A new Vector of the elements of v in the order of keys (v's own elements when keys is null),
	 * ascending or descending.
	 */
	public static Vector sortAsCol(Vector v, final Vector keys, boolean ascending) {
		// keys must have at least v.size() elements, indexed like v.
		final Vector k = keys == null ? v : keys;
		Vector idx = new Vector();
		for (int i = 0; i < v.size(); i++)
			idx.add(Integer.valueOf(i));
		final int sign = ascending ? 1 : -1;
		// Collections.sort is stable, and the sign leaves ties at 0, so equal keys keep v's order
		// in either direction.
		Collections.sort(idx, (a, b) -> sign * compare(k.get((Integer) a), k.get((Integer) b)));
		Vector out = new Vector(v.size());
		for (int i = 0; i < idx.size(); i++)
			out.add(v.get((Integer) idx.get(i)));
		return out;
	}

	private static int compare(Object a, Object b) {
		if (a == null || b == null)
			return a == null ? (b == null ? 0 : -1) : 1;
		return ((Comparable) a).compareTo(b);
	}

	/** {name, display name} of each encoding that the JVM supports */
	public static String[][] getSupportedEncodings() {
		// availableCharsets is sorted by canonical name, so the rows come in that order.
		java.util.SortedMap cs = Charset.availableCharsets();
		String[][] r = new String[cs.size()][];
		int i = 0;
		for (java.util.Iterator it = cs.values().iterator(); it.hasNext();) {
			Charset c = (Charset) it.next();
			r[i++] = new String[] {c.name(), c.displayName()};
		}
		return r;
	}

	public static String[] getServerDateFormats() {
		return new String[] {"yyyy-MM-dd", "MM/dd/yyyy", "dd/MM/yyyy", "yyyy/MM/dd", "MMM d, yyyy"};
	}

	public static String[] getServerTimeFormats() {
		return new String[] {"HH:mm:ss", "hh:mm:ss a", "HH:mm", "hh:mm a"};
	}

	public static String[] getTimestampFormats() {
		return new String[] {"yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy hh:mm:ss a", "yyyy-MM-dd HH:mm:ss.SSS"};
	}

	public static int getScreenResolution() {
		try {
			return java.awt.Toolkit.getDefaultToolkit().getScreenResolution();
		} catch (java.awt.HeadlessException e) {
			// A headless JVM has no display, so 96 dpi is returned instead.
			return 96;
		}
	}

	public static void putTempValueToHt(Object key, Object value) {
		tempValues.put(key, value);
	}

	public static Object getTempValueFromHt(Object key) {
		// A null key gives null, where Hashtable.get would throw.
		return key == null ? null : tempValues.get(key);
	}

	public static void removeTempValueInHt(Object key) {
		if (key != null)
			tempValues.remove(key);
	}
}

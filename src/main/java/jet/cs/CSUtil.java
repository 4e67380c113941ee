package jet.cs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Helpers shared by the client and the server: number and flag parsing, "key=value&..." queries,
 * task scripts, file names, and the names of principals and resources of organizations.
 * An organization's principal is shown as "org\name"; its resources lie under "/&lt;org&gt;".
 */
public class CSUtil {

	public static final String fileSep = File.separator;
	public static final String LINE = System.getProperty("line.separator", "\n");

	/** names under which the custom tasks register */
	public static final String P_TASK_UPDATE = "jrs.task_update";
	public static final String P_TASK_DISK = "jrs.task_disk";
	public static final String P_TASK_MAIL = "jrs.task_mail";
	public static final String P_TASK_PRINT = "jrs.task_print";

	/** launch type shown for a report run at once */
	public static final String TAG_INSTANT = "Immediately";
	/**
	 * The index is the launch type's number: 0 runs at once, 1 "At", 2 "Periodically".
	 */
	private static final String[] LAUNCH_TYPES = {TAG_INSTANT, "At", "Periodically"};

	/** result types, in the order of their numbers: rst 0, html 1, pdf 2, text 3, excel 4, ps 5, rtf 6, xml 7 */
	private static final String[][] RESULT_EXTS = {{"rst", "wst"}, {"html", "htm"}, {"pdf"}, {"txt", "text"},
			{"xls", "xlsx", "excel"}, {"ps"}, {"rtf"}, {"xml"}};

	private static final char ORG_SEP = '\\';
	private static final String ESCAPED = "%&=+#?\r\n";

	public static boolean getBoolean(String s) {
		return getBoolean(s, false);
	}

	/**
	 * Only "true" or "false" count, in any case, with surrounding spaces ignored. "yes" gives def.
	 */
	public static boolean getBoolean(String s, boolean def) {
		if (s == null)
			return def;
		s = s.trim();
		if (s.equalsIgnoreCase("true"))
			return true;
		if (s.equalsIgnoreCase("false"))
			return false;
		return def;
	}

	public static int parseInt(String s) {
		return parseInt(s, 0);
	}

	/**
	 * Bad text, such as "12x", or text out of int range gives def, not an exception.
	 */
	public static int parseInt(String s, int def) {
		try {
			return s == null ? def : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static long parseLong(String s) {
		return parseLong(s, 0L);
	}

	public static long parseLong(String s, long def) {
		try {
			return s == null ? def : Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static float parseFloat(String s) {
		return parseFloat(s, 0f);
	}

	public static float parseFloat(String s, float def) {
		try {
			return s == null ? def : Float.parseFloat(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/**
	 * There is no sign or point, so "-1" and "1.5" are false. Character.isDigit also accepts
	 * digits of other scripts.
	 */
	public static boolean isNumeric(String s) {
		if (s == null || s.length() == 0)
			return false;
		for (int i = 0; i < s.length(); i++)
			if (!Character.isDigit(s.charAt(i)))
				return false;
		return true;
	}

	public static int compareIgnoreCase(String a, String b) {
		return a.compareToIgnoreCase(b);
	}

	public static String getUrlEncoding() {
		return "UTF-8";
	}

	public static String getDefaultTimeZone() {
		return TimeZone.getDefault().getID();
	}

	// ---- escaping and queries

	public static String replWithEsc(String s) {
		return replWithEsc(s, true);
	}

	/** escapes the characters that separate a query's parts, and '/' too when escSlash is set */
	public static String replWithEsc(String s, boolean escSlash) {
		return replWithEsc(s, escSlash ? "/" : "");
	}

	/** escapes the characters that separate a query's parts and those in more (may be null) */
	public static String replWithEsc(String s, String more) {
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Each escaped char becomes '%' and two lower-case hex digits: '&' (0x26) becomes
			// "%26", and '/' becomes "%2f".
			if (ESCAPED.indexOf(c) >= 0 || (more != null && more.indexOf(c) >= 0))
				sb.append('%').append(Character.forDigit(c >> 4, 16)).append(Character.forDigit(c & 15, 16));
			else
				sb.append(c);
		}
		return sb.toString();
	}

	/** undoes replWithEsc: each %XX stands for the character XX */
	public static String convertEscapes(String s) {
		if (s == null || s.indexOf('%') < 0)
			return s;
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			int h, l;
			// Only a '%' followed by two hex digits is decoded. "%zz" and a trailing "%2" are kept
			// as they are.
			if (c == '%' && i + 2 < s.length() && (h = Character.digit(s.charAt(i + 1), 16)) >= 0
					&& (l = Character.digit(s.charAt(i + 2), 16)) >= 0) {
				sb.append((char) (h * 16 + l));
				i += 2;
			} else
				sb.append(c);
		}
		return sb.toString();
	}

	public static String escapeURLPath(String path) {
		if (path == null)
			return null;
		StringBuffer sb = new StringBuffer();
		StringTokenizer st = new StringTokenizer(path, "/", true);
		try {
			while (st.hasMoreTokens()) {
				String t = st.nextToken();
				// URLEncoder turns a space into '+', so '+' is swapped for "%20". A literal '+'
				// was already "%2B" and is untouched. "a b/c" becomes "a%20b/c".
				sb.append(t.equals("/") ? t : URLEncoder.encode(t, "UTF-8").replace("+", "%20"));
			}
		} catch (UnsupportedEncodingException e) {
			return path;
		}
		return sb.toString();
	}

	public static String removeQuotes(String s) {
		if (s != null && s.length() >= 2 && s.startsWith("\"") && s.endsWith("\""))
			return s.substring(1, s.length() - 1);
		return s;
	}

	/** parses "k=v&k=v" (a leading '?' is skipped) into properties, undoing replWithEsc */
	public static Properties parseQuery(String query) {
		Properties p = new Properties();
		if (query == null)
			return p;
		if (query.startsWith("?"))
			query = query.substring(1);
		// Empty pairs, as in "a=1&&b=2", are skipped. A value may hold '=', since only the first
		// one splits. A repeated key keeps its last value.
		StringTokenizer st = new StringTokenizer(query, "&");
		while (st.hasMoreTokens()) {
			String t = st.nextToken();
			int i = t.indexOf('=');
			if (i < 0)
				p.put(convertEscapes(t), "");
			else
				p.put(convertEscapes(t.substring(0, i)), convertEscapes(t.substring(i + 1)));
		}
		return p;
	}

	/** parses an URL query into name -> String[] of values, decoded as URLs are */
	public static Hashtable parseQueryString(String s) {
		if (s == null)
			throw new IllegalArgumentException();
		Hashtable ht = new Hashtable();
		StringTokenizer st = new StringTokenizer(s, "&");
		while (st.hasMoreTokens()) {
			String pair = st.nextToken();
			int i = pair.indexOf('=');
			// A pair without '=' rejects the whole string, as does a null string.
			if (i < 0)
				throw new IllegalArgumentException(pair);
			String key = urlDecode(pair.substring(0, i));
			String val = urlDecode(pair.substring(i + 1));
			// Repeated names gather their values in order: "a=1&a=2" gives a -> {"1","2"}.
			String[] old = (String[]) ht.get(key);
			String[] vals;
			if (old == null)
				vals = new String[] {val};
			else {
				vals = new String[old.length + 1];
				System.arraycopy(old, 0, vals, 0, old.length);
				vals[old.length] = val;
			}
			ht.put(key, vals);
		}
		return ht;
	}

	private static String urlDecode(String s) {
		try {
			// URLDecoder also turns '+' into a space.
			return java.net.URLDecoder.decode(s, getUrlEncoding());
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	public static String makeQuery(Map m) {
		return "?" + makeNoHeadQuery(m);
	}

	public static String makeNoHeadQuery(Map m) {
		StringBuffer sb = new StringBuffer();
		// A null map gives "", so makeQuery gives just "?".
		if (m == null)
			return "";
		for (Iterator it = m.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			// a list of values (a parameter's, which the page's own field sends) has no text of its own here
			if (e.getValue() instanceof Object[])
				continue;
			if (sb.length() > 0)
				sb.append('&');
			sb.append(replWithEsc(String.valueOf(e.getKey()))).append('=').append(replWithEsc(String.valueOf(e.getValue())));
		}
		return sb.toString();
	}

	/** the pairs of m, one "k=v" a line, between the lines begin and end */
	public static String makeQueryToRow(Map m, String begin, String end) {
		StringBuffer sb = new StringBuffer(begin).append(LINE);
		for (Iterator it = m.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			// Keys are written raw and only values are escaped. A key holding '=' or a line break
			// would not read back.
			sb.append(e.getKey()).append('=').append(replWithEsc(String.valueOf(e.getValue()))).append(LINE);
		}
		return sb.append(end).append(LINE).toString();
	}

	/** adds "&key=value" to qry (no '&' before the first pair) */
	public static void appendQry(String key, String value, StringBuffer qry) {
		if (qry.length() > 0)
			qry.append('&');
		// The key is written unescaped.
		qry.append(key).append('=').append(replWithEsc(value));
	}

	/** the value of key in ht, taken out of ht when remove is set */
	public static Object getHashtableValue(Hashtable ht, String key, boolean remove) {
		return remove ? ht.remove(key) : ht.get(key);
	}

	/**
	 * Adds the script line "key=value" to v when include is set and ht holds key; the key is taken
	 * out of ht when remove is set, so that a second call for it adds nothing.
	 */
	public static void appendScript(Vector v, Hashtable ht, String key, boolean include, boolean remove) {
		Object value = getHashtableValue(ht, key, remove);
		if (include && value != null)
			v.add(key + "=" + value);
	}

	// ---- hashes

	/** MD5 of a followed by b (if not null), in hex, as HTTP digest authentication takes it */
	public static String getH(String a, String b) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// The digest is 16 bytes, written as 32 lower-case hex digits. Any failure comes back
			// as IllegalStateException.
			byte[] d = md.digest((b == null ? a : a + b).getBytes("UTF-8"));
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < d.length; i++)
				sb.append(Character.forDigit((d[i] >> 4) & 15, 16)).append(Character.forDigit(d[i] & 15, 16));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e.toString());
		}
	}

	// ---- principals and organizations

	/** {organization or null, name} of "org\name" */
	public static String[] parsePrincipalDisplayName(String displayName) {
		if (displayName == null)
			return new String[] {null, null};
		// Only the first backslash splits: "a\b\c" gives {"a", "b\c"}. "\x" gives org "", which
		// still counts as belonging to an organization.
		int i = displayName.indexOf(ORG_SEP);
		if (i < 0)
			return new String[] {null, displayName};
		return new String[] {displayName.substring(0, i), displayName.substring(i + 1)};
	}

	public static String getPrincipalDisplayName(String org, String name) {
		return org == null || org.length() == 0 ? name : org + ORG_SEP + name;
	}

	public static boolean isBelongOrganization(String principal) {
		return parsePrincipalDisplayName(principal)[0] != null;
	}

	/** "" for the system's resources, else "/&lt;org&gt;" */
	public static String getVirtualResourcePathPrefix(String org) {
		// "sales" gives "/<sales>".
		return org == null || org.length() == 0 ? "" : "/<" + org + ">";
	}

	/** {organization or null, path within it} of a virtual resource path */
	public static String[] parseVirtualResourcePath(String path) {
		// "/<sales>/a/b" gives {"sales", "/a/b"}. "/<sales>" gives {"sales", "/"}. Without '>' the
		// path is kept whole with a null organization.
		if (path != null && path.startsWith("/<")) {
			int i = path.indexOf('>');
			if (i > 0) {
				String rest = path.substring(i + 1);
				return new String[] {path.substring(2, i), rest.length() == 0 ? "/" : rest};
			}
		}
		return new String[] {null, path};
	}

	public static boolean isValidNodeName(String name) {
		if (name == null || name.trim().length() == 0)
			return false;
		for (int i = 0; i < name.length(); i++)
			if ("/\\:*?\"<>|".indexOf(name.charAt(i)) >= 0 || name.charAt(i) < ' ')
				return false;
		return true;
	}

	// ---- file names

	private static int lastSep(String path) {
		// Either separator counts, so Windows and Unix paths both split.
		return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
	}

	public static String getFileNameOnly(String path) {
		return path == null ? null : path.substring(lastSep(path) + 1);
	}

	/** {folder, name} of a file path; the folder has no separator at its end ("" when none) */
	public static String[] getPathAndName(String path) {
		// The path must not be null. "a/b.txt" gives {"a", "b.txt"}, but "/b" gives {"", "b"};
		// compare getLogicalFolderAndName.
		int i = lastSep(path);
		return new String[] {i < 0 ? "" : path.substring(0, i), path.substring(i + 1)};
	}

	/** {folder, name} of a resource path, whose separator is '/' */
	public static String[] getLogicalFolderAndName(String path) {
		if (path == null)
			return new String[] {null, null};
		int i = path.lastIndexOf('/');
		// "/b" gives {"/", "b"}, while "b" gives {"", "b"}.
		return new String[] {i < 0 ? "" : (i == 0 ? "/" : path.substring(0, i)), path.substring(i + 1)};
	}

	/**
	 * Exactly one '/' joins them when each side has at most one there: "a/" and "/b" give "a/b".
	 */
	public static String addUrlPaths(String a, String b) {
		if (a.endsWith("/"))
			return b.startsWith("/") ? a + b.substring(1) : a + b;
		return b.startsWith("/") ? a + b : a + "/" + b;
	}

	/** the extension with its dot, or "" */
	public static String getExtName(String name) {
		int i = name.lastIndexOf('.');
		// A dot inside a folder name does not count: "v1.2/readme" gives "". ".cat" gives ".cat",
		// and "a." gives ".".
		return i <= lastSep(name) ? "" : name.substring(i);
	}

	public static String removeExtName(String name) {
		return name.substring(0, name.length() - getExtName(name).length());
	}

	public static String getNameWithoutExt(String name) {
		return getNameWithoutExt(name, false);
	}

	/** the name without its extension; with nameOnly, without its folder too */
	public static String getNameWithoutExt(String name, boolean nameOnly) {
		if (name == null)
			return null;
		String s = removeExtName(name);
		return nameOnly ? getFileNameOnly(s) : s;
	}

	/** name with ext (".rsd") at its end */
	public static String includeExtName(String name, String ext) {
		// The check ignores case, so "R.RSD" is returned unchanged for ".rsd".
		if (name == null || name.toLowerCase().endsWith(ext.toLowerCase()))
			return name;
		return name + ext;
	}

	/** name with the extension ext ("rst") at its end */
	public static String addExt(String name, String ext) {
		return includeExtName(name, "." + ext);
	}

	private static boolean hasExt(String name, String ext) {
		return name != null && getExtName(name).equalsIgnoreCase(ext);
	}

	public static boolean isCatalogFile(String name) {
		return hasExt(name, ".cat");
	}

	public static boolean isLCFile(String name) {
		return hasExt(name, ".lc");
	}

	public static boolean isOrdinaryReportFile(String name) {
		return hasExt(name, ".cls");
	}

	public static boolean isReportFile(String name) {
		return isOrdinaryReportFile(name) || hasExt(name, ".wls");
	}

	/** the path with '/' as its separator, or null for none */
	public static String getStdName(String path) {
		return path == null || path.length() == 0 ? null : path.replace('\\', '/');
	}

	/** the result type of a number, or of a file name's extension or a type's name */
	public static int getResultType(String s, int def) {
		if (s == null)
			return def;
		// Any number is returned as it is, unchecked against the table. Text too large for an int
		// gives def.
		if (isNumeric(s.trim()))
			return parseInt(s, def);
		String ext = getExtName(s);
		// A name without an extension is matched as a type name: "out.PDF" gives 2, "excel" gives
		// 4, "report" gives def.
		ext = (ext.length() > 0 ? ext.substring(1) : s).toLowerCase();
		for (int i = 0; i < RESULT_EXTS.length; i++)
			for (int j = 0; j < RESULT_EXTS[i].length; j++)
				if (RESULT_EXTS[i][j].equals(ext))
					return i;
		return def;
	}

	public static String getLaunchTypeString(int type) {
		return type >= 0 && type < LAUNCH_TYPES.length ? LAUNCH_TYPES[type] : String.valueOf(type);
	}

	public static String getWinDate(Date d) {
		// A new format per call, so no instance is shared between threads. It uses the default
		// locale and time zone.
		return new SimpleDateFormat("M/d/yyyy h:mm:ss a").format(d);
	}

	// ---- files

	public static String readStringFromFile(File f) {
		try (InputStream in = new FileInputStream(f)) {
			return new String(in.readAllBytes(), "UTF-8");
		} catch (IOException e) {
			// Any I/O failure, including a missing file, gives null.
			return null;
		}
	}

	public static boolean writeStringToFile(String s, File f) {
		try (OutputStream out = new FileOutputStream(f)) {
			out.write(s.getBytes("UTF-8"));
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Children are deleted before their folder, since File.delete fails on a non-empty folder.
	 * Failures are ignored.
	 */
	public static void deleteFolderTree(File dir) {
		File[] fs = dir.listFiles();
		for (int i = 0; fs != null && i < fs.length; i++) {
			if (fs[i].isDirectory())
				deleteFolderTree(fs[i]);
			else
				fs[i].delete();
		}
		dir.delete();
	}

	public static void deleteUploadedFiles(String dir) {
		if (dir != null && new File(dir).exists())
			deleteFolderTree(new File(dir));
	}

	/** copies the files of folder from into folder to, their sub-folders too */
	public static void copyAllFiles(String from, String to) throws IOException {
		// A missing source only creates the target folder. Existing files are replaced.
		File[] fs = new File(from).listFiles();
		new File(to).mkdirs();
		for (int i = 0; fs != null && i < fs.length; i++) {
			File dest = new File(to, fs[i].getName());
			if (fs[i].isDirectory())
				copyAllFiles(fs[i].getPath(), dest.getPath());
			else
				java.nio.file.Files.copy(fs[i].toPath(), dest.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
	}
}

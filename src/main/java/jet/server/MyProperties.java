/*
 * Reads and writes simple key=value files in the encoding named by jreport.url.encoding, UTF-8 by
 * default, without the escape handling of java.util.Properties. load joins lines continued with a
 * trailing backslash. store writes keys in the order MiniSort produces using compareKeys, a
 * comparison that ignores case.
 */
package jet.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import toolkit.db.MiniSort;
import toolkit.db.SortCompareInterface;

final class MyProperties extends Properties implements SortCompareInterface {
	
	private String encoding = ServerEnvBuilder.servEnv.getProperty("jreport.url.encoding", "UTF-8");
	
	public MyProperties() {
	}

	public synchronized void load(InputStream stream) throws IOException {
		LineNumberReader in = new LineNumberReader((new BufferedReader(new InputStreamReader(stream, encoding))));
		String logLine, key, value;
		// Lines beginning with # are skipped, as are lines without '='. The key is everything
		// before the first '=' and the value everything after, neither trimmed, e.g. "a = b" gives
		// key "a " and value " b".
		while ((logLine = readLogicalLine(in)) != null) {
			key = null;
			value = null;
			if (logLine.startsWith("#")){
					continue;
			}
			int index = logLine.indexOf("=");
			if (index == -1)
			{
				continue;
			}
			key = logLine.substring(0, index);
			value = logLine.substring(index + 1, logLine.length());
			if (key != null && value != null)
			{
				setProperty(key, value);
			}
		}
	  // Closing the reader also closes the caller's stream.
	  in.close();
	}

	public synchronized void store(OutputStream stream, String s) throws IOException {
		PrintWriter pw = new PrintWriter(new OutputStreamWriter(stream, encoding));
		if ((s != null) && (s.length() != 0))
		pw.println(s);
		Enumeration en = keys();
		Vector v = sortedKeys(en);
		if (v != null) {
			for (int i = 0; i < v.size(); i++) {
				String key = (String) v.elementAt(i);
				String value = get(key).toString();
				// A value ending in a backslash gets a trailing space so that load does not treat
				// it as a continuation. For example, C:\dir\ is written as C:\dir\ plus a space
				// and read back with that space.
				if (value.endsWith("\\")){
					value += " ";
				}
				pw.println(key + "=" + value);
			}
		}
		pw.println("");
		pw.close();
	}

	/**
	 * Joins a line ending in a backslash with the next line, trimmed, e.g. "a=1\" followed by "
	 * 2" gives "a=12". Comment lines are never joined, and at end of input the final backslash is
	 * kept.
	 */
	private String readLogicalLine(LineNumberReader in) throws IOException {
		String line = in.readLine();
		if (line == null) {
			return line;
		}
		if (line.startsWith("#")) {
			return line;
		}
		while (line.endsWith("\\")) {
			String logLine = in.readLine();
			if (logLine == null)
			{
				return line;
			}
			line = line.substring(0, line.length() - 1) + logLine.trim();
		}
		return line;
	}

	/**
	 * Returns null if a key is not a String or if sorting throws, and in that case store writes no
	 * entries.
	 */
	private Vector sortedKeys(Enumeration en) {
		Vector v = new Vector();
		try {
			while (en.hasMoreElements()) {
				v.addElement((String) en.nextElement());
			}
			MiniSort.sort(v, this);
			return v;
		} catch (Exception ex) {
			return null;
		}
	}

	public boolean isExchangeSortOrder(Object a, Object b) {
		if (!(a instanceof String) || !(b instanceof String)) {
			return false;
		}
		String sa = (String) a, sb = (String) b;
		if (compareKeys(sb, sa) > 0)
		{
				return true;
		}
		return false;
	}
	
	public boolean isLargerOrEqual(Object a, Object b) {
		return false;
	}
	
	public boolean isLessOrEqual(Object a, Object b) {
		return false;
	}
	
	/**
	 * Compares character by character ignoring case and returns the first difference, or else the
	 * difference in length. For example, Port against port gives 0, and ab against abc gives -1.
	 */
	private int compareKeys(String keyStr1, String keyStr2) {
		String k1 = keyStr1;
		String k2 = keyStr2;
		int len1 = k1.length();
		int len2 = k2.length();
		int i = 0, j = 0;
		while (i < len1 && j < len2) {
			char c1, c2;
			c1 = k1.charAt(i);
			c2 = k2.charAt(j);
			if (c1 != c2) {
				c1 = Character.toUpperCase(c1);
				c2 = Character.toUpperCase(c2);
				if (c1 != c2) {
					c1 = Character.toLowerCase(c1);
					c2 = Character.toLowerCase(c2);
					if (c1 != c2) {
						return c1 - c2;
					}
				}
			}
			i++;
			j++;
		}
		return len1 - len2;
	}

}

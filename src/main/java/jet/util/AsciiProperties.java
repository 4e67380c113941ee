package jet.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Properties read and written as plain "key=value" lines with no escape processing, so that
 * values such as Windows paths keep their backslashes.
 */
public class AsciiProperties extends Properties {
	public AsciiProperties() {
	}

	/** A copy of the given properties, or null when there are none. */
	public static AsciiProperties create(Properties props) {
		if (props == null)
			return null;
		AsciiProperties p = new AsciiProperties();
		p.putAll(props);
		return p;
	}

	public synchronized void load(InputStream in) throws IOException {
		BufferedReader r = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
		String line;
		while ((line = r.readLine()) != null) {
			line = line.trim();
			if (line.length() == 0 || line.charAt(0) == '#' || line.charAt(0) == '!')
				continue;
			int i = line.indexOf('=');
			int c = line.indexOf(':');
			if (i < 0 || (c >= 0 && c < i))
				i = c;
			if (i < 0)
				put(line, "");
			else
				put(line.substring(0, i).trim(), line.substring(i + 1).trim());
		}
	}

	public synchronized void store(OutputStream out, String comments) throws IOException {
		PrintWriter w = new PrintWriter(new java.io.OutputStreamWriter(out, "ISO-8859-1"));
		if (comments != null)
			w.println("#" + comments);
		w.println("#" + new Date());
		for (Enumeration e = keys(); e.hasMoreElements();) {
			Object k = e.nextElement();
			w.println(k + "=" + get(k));
		}
		w.flush();
	}
}

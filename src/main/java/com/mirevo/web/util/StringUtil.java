package com.mirevo.web.util;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Types;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Text helpers of the web modules: base64, HTML/JSON escapes, colors, numbers, SQL-type patterns. */
public class StringUtil {

	/** base64 text to UTF-8 text; null stays null (the int[] is not used) */
	public static String base64Decode(String s, int[] opt) {
		if (s == null)
			return null;
		// The MIME decoder skips line breaks and other non-base64 characters; bad padding still
		// throws IllegalArgumentException.
		return new String(Base64.getMimeDecoder().decode(s), StandardCharsets.UTF_8);
	}

	public static String base64Encode(String s, int[] opt) {
		if (s == null)
			return null;
		// Written as one line without breaks, which base64Decode reads back.
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	/** a URL-encoded (UTF-8) text decoded */
	public static String decode(String s) {
		if (s == null)
			return null;
		try {
			// "+" is turned to %2B first, so a plus stays a plus instead of becoming a space.
			return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			// A malformed escape, such as a lone "%", gives back the input unchanged.
			return s;
		}
	}

	public static String toHTMLString(String s) {
		return toHTMLString(s, new boolean[] { false });
	}

	/** &lt; &gt; &amp; &quot; escaped; with opt[0] also spaces as &amp;nbsp; and line ends as &lt;br&gt; */
	public static String toHTMLString(String s, boolean[] opt) {
		if (s == null)
			return null;
		// A null or empty opt means no layout escapes.
		boolean layout = opt != null && opt.length > 0 && opt[0];
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			// Each space gets its own &nbsp; so runs of spaces keep their width.
			case ' ': sb.append(layout ? "&nbsp;" : " "); break;
			// Only "\n" is turned; a "\r" before it is kept as it is.
			case '\n': sb.append(layout ? "<br>" : "\n"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public static String decodeHTMLString(String s) {
		if (s == null)
			return null;
		// &amp; is replaced last, so "&amp;lt;" gives "&lt;" and not "<".
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
				.replace("&nbsp;", " ").replace("&amp;", "&");
	}

	/** the text as it stands inside a JSON string */
	public static String escapeJSONString(String s) {
		if (s == null)
			return null;
		StringBuilder sb = new StringBuilder(s.length() + 8);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default:
				// Other characters below 0x20 become a backslash-u escape with four hex digits
				// (char 1 gives 0001), since JSON does not allow them raw.
				if (c < 0x20)
					sb.append(String.format("\\u%04x", (int) c));
				else
					sb.append(c);
			}
		}
		return sb.toString();
	}

	/** JavaScript's unescape: %XX and %uXXXX */
	public static String unescape(String s) {
		if (s == null || s.indexOf('%') < 0)
			return s;
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			try {
				// %u needs four characters after it, which is why i + 5 must lie inside the text;
				// bad hex falls to the catch and the '%' is copied as it is.
				if (c == '%' && i + 5 < s.length() && s.charAt(i + 1) == 'u') {
					sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
					i += 5;
					continue;
				}
				// A '%' with fewer than two characters after it is copied as it is.
				if (c == '%' && i + 2 < s.length()) {
					// Each %XX becomes one char of that value, not a UTF-8 byte: "%E9" gives 'é'.
					sb.append((char) Integer.parseInt(s.substring(i + 1, i + 3), 16));
					i += 2;
					continue;
				}
			} catch (NumberFormatException e) {
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/** full-width letters, digits and signs to their half-width forms */
	public static String SBC2DBC(String s) {
		if (s == null)
			return null;
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			if (cs[i] == '\u3000')
				cs[i] = ' ';
			else if (cs[i] >= '\uFF01' && cs[i] <= '\uFF5E')
				cs[i] = (char) (cs[i] - 0xFEE0);
		}
		return new String(cs);
	}

	/** "#rrggbb", or null for a transparent color (no alpha bits) */
	public static String formatColor(int rgb) {
		// A zero alpha byte means transparent, whatever the RGB bits hold.
		if ((rgb & 0xFF000000) == 0)
			return null;
		// Padded to six digits: 0xFF0000FF gives "ff", written "#0000ff".
		String color = "00000" + Integer.toHexString(rgb & 0xFFFFFF);
		return "#" + color.substring(color.length() - 6);
	}

	/** "#rrggbb" (or "rrggbb") to an opaque argb value; 0 (transparent) for none */
	public static int parseColor(String s) {
		if (s == null)
			return 0;
		s = s.trim();
		if (s.startsWith("#"))
			s = s.substring(1);
		if (s.length() == 0)
			return 0;
		try {
			// Always opaque: "#ff0000" gives 0xFFFF0000. Eight digits from "80000000" up overflow
			// parseInt and give 0.
			return 0xFF000000 | Integer.parseInt(s, 16);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static int parseInt(String s, int def) {
		try {
			// Surrounding blanks are ignored; null, empty or out-of-range text gives def.
			return s == null ? def : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static long parseLong(String s, long def) {
		try {
			return s == null ? def : Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** "1,3,5-7" to {1,3,5,6,7}; items that are no numbers are left out */
	public static int[] parseInt(String s) {
		return s == null ? new int[0] : parseInt(s.split(","));
	}

	public static int[] parseInt(String[] items) {
		List list = new ArrayList();
		for (int i = 0; items != null && i < items.length; i++) {
			if (items[i] == null)
				continue;
			String it = items[i].trim();
			// The search starts at index 1 so a leading minus is a sign: "-3" is one number, and
			// "-3-2" runs from -3 to 2.
			int dash = it.indexOf('-', 1);
			try {
				if (dash > 0) {
					int from = Integer.parseInt(it.substring(0, dash).trim());
					int to = Integer.parseInt(it.substring(dash + 1).trim());
					// A reversed range such as "7-5" adds nothing; duplicates are kept, in order.
					for (int n = from; n <= to; n++)
						list.add(Integer.valueOf(n));
				} else if (it.length() > 0) {
					list.add(Integer.valueOf(it));
				}
			} catch (NumberFormatException e) {
			}
		}
		int[] ret = new int[list.size()];
		for (int i = 0; i < ret.length; i++)
			ret[i] = ((Integer) list.get(i)).intValue();
		return ret;
	}

	/** "en_US" or "en-US" to a locale */
	public static Locale parseLocale(String s) {
		if (s == null || s.trim().length() == 0)
			return Locale.getDefault();
		String[] p = s.trim().split("[_-]");
		// A third part becomes the variant; parts past the third are dropped.
		return p.length == 1 ? new Locale(p[0]) : p.length == 2 ? new Locale(p[0], p[1]) : new Locale(p[0], p[1], p[2]);
	}

	/** a double without a ".0" tail when it is whole */
	public static String doubleToString(Double d) {
		if (d == null)
			return "";
		double v = d.doubleValue();
		// Only whole values under 1e15 drop the tail: 3.0 gives "3", while 1e20 stays "1.0E20" and
		// NaN stays "NaN".
		if (v == Math.rint(v) && !Double.isInfinite(v) && Math.abs(v) < 1e15)
			return Long.toString((long) v);
		return d.toString();
	}

	/**
	 * Splits s at delim, but not inside a pair of tokens: tokens holds open/close pairs ("\"", "\"",
	 * "[", "]"). The items keep their tokens.
	 */
	public static List split(String s, char delim, String[] tokens) {
		List ret = new ArrayList();
		if (s == null)
			return ret;
		// One depth counter per open/close pair; an odd last token is ignored.
		int[] depth = new int[tokens == null ? 0 : tokens.length / 2];
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Taken before this character changes any depth; a character that is a token never
			// splits.
			boolean inside = false;
			for (int k = 0; k < depth.length; k++)
				inside |= depth[k] > 0;
			String ch = String.valueOf(c);
			boolean done = false;
			for (int k = 0; k < depth.length && !done; k++) {
				String open = tokens[2 * k], close = tokens[2 * k + 1];
				if (open.equals(close)) {
					if (ch.equals(open)) {
						// When open and close are the same (quotes), each one toggles, so such
						// pairs cannot nest.
						depth[k] = depth[k] > 0 ? 0 : 1;
						done = true;
					}
				} else if (ch.equals(open)) {
					depth[k]++;
					done = true;
				} else if (ch.equals(close) && depth[k] > 0) {
					depth[k]--;
					done = true;
				}
			}
			if (c == delim && !inside && !done) {
				ret.add(cur.toString());
				cur.setLength(0);
			} else {
				cur.append(c);
			}
		}
		// The last item is always added, so "a," gives ["a", ""] and empty text gives [""].
		ret.add(cur.toString());
		return ret;
	}

	/** arrays, collections and maps written out item by item, for the logs */
	public static String toString(Object o) {
		if (o == null)
			return "null";
		if (o.getClass().isArray()) {
			StringBuilder sb = new StringBuilder("[");
			// Array.get boxes primitive items, so int[] and the like print too.
			for (int i = 0, n = Array.getLength(o); i < n; i++)
				sb.append(i > 0 ? ", " : "").append(toString(Array.get(o, i)));
			return sb.append("]").toString();
		}
		if (o instanceof Collection) {
			StringBuilder sb = new StringBuilder("[");
			int i = 0;
			for (Iterator it = ((Collection) o).iterator(); it.hasNext(); i++)
				sb.append(i > 0 ? ", " : "").append(toString(it.next()));
			return sb.append("]").toString();
		}
		if (o instanceof Map) {
			StringBuilder sb = new StringBuilder("{");
			int i = 0;
			for (Iterator it = ((Map) o).entrySet().iterator(); it.hasNext(); i++) {
				Map.Entry e = (Map.Entry) it.next();
				sb.append(i > 0 ? ", " : "").append(e.getKey()).append('=').append(toString(e.getValue()));
			}
			return sb.append("}").toString();
		}
		return o.toString();
	}

	/**
	 * BIT counts as a number; BOOLEAN does not.
	 */
	public static boolean isNumber(int sqlType) {
		switch (sqlType) {
		case Types.BIT: case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
		case Types.FLOAT: case Types.REAL: case Types.DOUBLE: case Types.NUMERIC: case Types.DECIMAL:
			return true;
		default:
			return false;
		}
	}

	/** the pattern a value of the SQL type is shown in when its field names none */
	public static String getDefaultFormatPattern(int sqlType) {
		switch (sqlType) {
		case Types.DATE: return "yyyy-MM-dd";
		case Types.TIME: return "HH:mm:ss";
		case Types.TIMESTAMP: return "yyyy-MM-dd HH:mm:ss";
		case Types.FLOAT: case Types.REAL: case Types.DOUBLE: case Types.NUMERIC: case Types.DECIMAL:
			return "#,##0.00";
		case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
			return "#,##0";
		case Types.BIT: case Types.BOOLEAN: return "true:false";
		default: return "";
		}
	}

	public static String unformat(int sqlType, String value) throws ParseException {
		return unformat(sqlType, value, Locale.getDefault());
	}

	/**
	 * A value in the locale's display form turned back to the standard text: dates "yyyy-MM-dd",
	 * times "HH:mm:ss", timestamps "yyyy-MM-dd HH:mm:ss.SSS", numbers plain. Other types as given.
	 */
	public static String unformat(int sqlType, String value, Locale locale) throws ParseException {
		if (value == null)
			return null;
		if (locale == null)
			locale = Locale.getDefault();
		switch (sqlType) {
		case Types.DATE:
			// SimpleDateFormat parses leniently by default, so an out-of-range month rolls over
			// instead of failing; text it cannot read throws ParseException.
			return new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat(getDefaultFormatPattern(sqlType), locale).parse(value));
		case Types.TIME:
			return new SimpleDateFormat("HH:mm:ss").format(new SimpleDateFormat(getDefaultFormatPattern(sqlType), locale).parse(value));
		case Types.TIMESTAMP:
			// The parsed value has no milliseconds, so the output ends in ".000".
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new SimpleDateFormat(getDefaultFormatPattern(sqlType), locale).parse(value));
		default:
			// BIT is a number type but is returned as given.
			if (isNumber(sqlType) && sqlType != Types.BIT)
				return NumberFormat.getInstance(locale).parse(value.trim()).toString();
			return value;
		}
	}
}

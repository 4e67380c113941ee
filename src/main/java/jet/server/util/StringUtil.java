package jet.server.util;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.URLDecoder;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * String helpers of the server: readable text of values for the trace log, URL decoding and
 * splitting.
 */
public class StringUtil {

    /**
     * The text of a value for the log: arrays, collections and maps show their elements,
     * e.g. "[a, b]" or "{k:v}" (the form DatabaseMetadataInfoMaker's masks read); null gives "null".
     */
    public static String toString(Object o) {
        if (o == null) {
            return "null";
        }
        if (o.getClass().isArray()) {
            StringBuffer sb = new StringBuffer("[");
            // Array.get boxes primitive elements, so an int array {1, 2} gives "[1, 2]"; nested
            // arrays and collections recurse.
            for (int i = 0; i < Array.getLength(o); i++) {
                sb.append(i > 0 ? ", " : "").append(toString(Array.get(o, i)));
            }
            return sb.append(']').toString();
        }
        if (o instanceof Collection) {
            StringBuffer sb = new StringBuffer("[");
            for (Iterator it = ((Collection) o).iterator(); it.hasNext();) {
                sb.append(toString(it.next())).append(it.hasNext() ? ", " : "");
            }
            return sb.append(']').toString();
        }
        if (o instanceof Map) {
            StringBuffer sb = new StringBuffer("{");
            // Entries come in the map's own iteration order.
            for (Iterator it = ((Map) o).entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                sb.append(toString(e.getKey())).append(':').append(toString(e.getValue())).append(it.hasNext() ? ", " : "");
            }
            return sb.append('}').toString();
        }
        return o.toString();
    }

    /**
     * Decodes a URL-encoded text as UTF-8; a text that can't be decoded is returned as it is.
     */
    public static String URLDecode(String s) {
        if (s == null) {
            return null;
        }
        try {
            // + becomes a space and %xx bytes are read as UTF-8.
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /**
     * Splits the text at any of the delimiter characters, dropping empty parts.
     */
    public static String[] split(String s, String delims) {
        if (s == null) {
            return new String[0];
        }
        Vector v = new Vector();
        // Runs of delimiters give no empty parts, e.g. "a,,b" with "," gives a and b. A null text
        // gives an empty array.
        StringTokenizer st = new StringTokenizer(s, delims);
        while (st.hasMoreTokens()) {
            v.addElement(st.nextToken());
        }
        String[] ret = new String[v.size()];
        v.copyInto(ret);
        return ret;
    }
}

package server.servlet.http;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The header fields of a message, in the order read; names are matched ignoring case.
 */
public class MimeHeaders {

    private Vector names = new Vector();
    private Vector values = new Vector();

    public void clear() {
        names.removeAllElements();
        values.removeAllElements();
    }

    /**
     * Reads "Name: value" lines up to the empty line; a line starting with white space goes on
     * the value before it.
     *
     * @throws IllegalArgumentException for a line that is not a header field
     */
    public void read(HttpInputStream in) throws IOException {
        String s;
        // Stops at the empty line that ends the header block, or at the end of input.
        while ((s = in.readLine()) != null && s.length() > 0) {
            // A folded line is added to the previous value with one space. Before any field
            // exists, such a line is read as a field of its own.
            if ((s.charAt(0) == ' ' || s.charAt(0) == '\t') && values.size() > 0) {
                int last = values.size() - 1;
                values.setElementAt(values.elementAt(last) + " " + s.trim(), last);
                continue;
            }
            int i = s.indexOf(':');
            // A line with no colon (-1) or with the colon first (empty name, 0) is rejected.
            if (i <= 0) {
                throw new IllegalArgumentException(s);
            }
            putHeader(s.substring(0, i).trim(), s.substring(i + 1).trim());
        }
    }

    /**
     * Duplicates are kept. A name and its value always sit at the same index in both vectors.
     */
    public void putHeader(String name, String value) {
        names.addElement(name);
        values.addElement(value);
    }

    /** The first value of the header, or null. */
    public String find(String name) {
        for (int i = 0; i < names.size(); i++) {
            if (((String) names.elementAt(i)).equalsIgnoreCase(name)) {
                return (String) values.elementAt(i);
            }
        }
        return null;
    }

    public String getHeader(String name) {
        return find(name);
    }

    /** All values of the header, or null when there is none. */
    public String[] getHeaders(String name) {
        Vector v = new Vector();
        for (int i = 0; i < names.size(); i++) {
            if (((String) names.elementAt(i)).equalsIgnoreCase(name)) {
                v.addElement(values.elementAt(i));
            }
        }
        if (v.size() == 0) {
            return null;
        }
        String[] ret = new String[v.size()];
        v.copyInto(ret);
        return ret;
    }

    /**
     * The header as a number, -1 when absent.
     *
     * @throws NumberFormatException when it is not a number
     */
    public int getIntHeader(String name) {
        String v = find(name);
        // Surrounding white space is ignored. An empty value still throws NumberFormatException.
        return v == null ? -1 : Integer.parseInt(v.trim());
    }

    /**
     * The header as a date in milliseconds, -1 when absent.
     *
     * @throws IllegalArgumentException when it is not a date
     */
    public long getDateHeader(String name) {
        String v = find(name);
        if (v == null) {
            return -1;
        }
        HttpDate d = new HttpDate();
        d.parse(v);
        return d.getTime();
    }

    /** The distinct names of the headers. */
    public Enumeration names() {
        Vector v = new Vector();
        for (int i = 0; i < names.size(); i++) {
            boolean seen = false;
            // Each name is listed in the first spelling seen, e.g. Accept and then accept give
            // only Accept.
            for (int j = 0; j < v.size() && !seen; j++) {
                seen = ((String) v.elementAt(j)).equalsIgnoreCase((String) names.elementAt(i));
            }
            if (!seen) {
                v.addElement(names.elementAt(i));
            }
        }
        return v.elements();
    }

    public void dump(PrintStream out) {
        for (int i = 0; i < names.size(); i++) {
            out.println(names.elementAt(i) + ": " + values.elementAt(i));
        }
    }
}

package jet.server.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * The MIME content-type table of bin/content-type.properties: one line per file extension,
 * ".ext=type" or ".ext=type,content-encoding".
 */
public class MIMETypeTable {

    /**
     * Extension and type pairs; the length must stay even, as getDefaultMIMETypeTable steps by
     * two.
     */
    private static final String[] DEFAULTS = {
        ".htm", "text/html", ".html", "text/html", ".txt", "text/plain", ".css", "text/css",
        ".js", "application/x-javascript", ".xml", "text/xml", ".gif", "image/gif",
        ".jpg", "image/jpeg", ".jpeg", "image/jpeg", ".png", "image/png", ".ico", "image/x-icon",
        ".pdf", "application/pdf", ".zip", "application/zip", ".jar", "application/java-archive",
        ".cat", "application/x-jrcatalog", ".cls", "application/x-jrreport",
    };

    private Properties table = new Properties();

    public MIMETypeTable(InputStream in) throws IOException {
        // Properties.load reads the stream as ISO-8859-1.
        table.load(in);
    }

    private MIMETypeTable() {
    }

    public static MIMETypeTable getDefaultMIMETypeTable() {
        MIMETypeTable t = new MIMETypeTable();
        for (int i = 0; i < DEFAULTS.length; i += 2) {
            t.table.setProperty(DEFAULTS[i], DEFAULTS[i + 1]);
        }
        return t;
    }

    public void save(OutputStream out) throws IOException {
        table.store(out, "MIME content types: .extension=type[,content-encoding]");
    }

    private static String key(String ext) {
        // A null extension looks up the empty key.
        if (ext == null) {
            return "";
        }
        // Lookups use lower case with a leading dot, e.g. "PDF" and ".pdf" both look up ".pdf";
        // only lower-case keys in the file are found.
        ext = ext.toLowerCase();
        return ext.startsWith(".") ? ext : "." + ext;
    }

    /**
     * The type and the content encoding (or null) of the extension; an unknown extension is
     * "application/octet-stream".
     */
    public String[] getMimeTypeAndEncoding(String ext) {
        String v = table.getProperty(key(ext));
        if (v == null) {
            return new String[] { "application/octet-stream", null };
        }
        // Only the first comma splits, e.g. "text/html, gzip" gives text/html and gzip.
        int i = v.indexOf(',');
        if (i < 0) {
            return new String[] { v.trim(), null };
        }
        return new String[] { v.substring(0, i).trim(), v.substring(i + 1).trim() };
    }

    public String getMimeType(String ext) {
        return getMimeTypeAndEncoding(ext)[0];
    }

    /**
     * The extensions (with their dot) of the type.
     */
    public String[] getExts(String mimeType) {
        Vector v = new Vector();
        for (Enumeration e = table.propertyNames(); e.hasMoreElements();) {
            String ext = (String) e.nextElement();
            // Each key goes through getMimeType, so any encoding part is ignored and the type is
            // compared without regard to case.
            if (getMimeType(ext).equalsIgnoreCase(mimeType)) {
                v.addElement(ext);
            }
        }
        String[] ret = new String[v.size()];
        v.copyInto(ret);
        return ret;
    }

    /**
     * Whether the file name has an extension of the type.
     *
     * @throws UnknownMIMEType when no extension has the type
     */
    public boolean mimeCheck(String mimeType, String fileName) throws jet.server.api.exception.UnknownMIMEType {
        String[] exts = getExts(mimeType);
        // A type with no extension throws rather than answering false.
        if (exts.length == 0) {
            throw new jet.server.api.exception.UnknownMIMEType(mimeType);
        }
        // The name is lower-cased, so report.PDF matches .pdf; extensions keep their dot, so a
        // name like xpdf doesn't.
        String name = fileName == null ? "" : fileName.toLowerCase();
        for (int i = 0; i < exts.length; i++) {
            if (name.endsWith(exts[i])) {
                return true;
            }
        }
        return false;
    }
}

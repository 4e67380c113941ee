package jet.server.servlets;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Helpers of the client protocol servlet: report and catalog names of a path, saving of
 * uploads and checks before a deploy.
 */
public class ServletUtil {

    /** The names of the tokens of the page templates, with their types: none are defined. */
    public static final Hashtable tokenType = new Hashtable();

    /** Temporary result names and the real paths they stand for. */
    public static final Hashtable realPathTempHashtable = new Hashtable();

    /**
     * Splits a resource path at its catalog: "/a/b.cat/r.cls" gives the catalog "/a/b.cat" and
     * the report "/a/r.cls"; a path without a catalog is the report.
     */
    public static void _getCatAndRptNames(String path, StringBuffer cat, StringBuffer rpt) {
        // A null path leaves both buffers as they were.
        if (path == null) {
            return;
        }
        // The lower-cased copy is used only to find the index, so ".CAT/" matches too. The
        // substrings keep the path's own case.
        int i = path.toLowerCase().indexOf(".cat/");
        if (i < 0) {
            rpt.append(path);
            return;
        }
        // i + 4 keeps ".cat" without its slash. For "/a/b.cat/r.cls", i = 4: the catalog is
        // "/a/b.cat" and the report is "/a/" + "r.cls".
        String catalog = path.substring(0, i + 4);
        cat.append(catalog);
        rpt.append(catalog.substring(0, catalog.lastIndexOf('/') + 1)).append(path.substring(i + 5));
    }

    /**
     * Saves an upload of the given length (or up to its end, for -1) as the file of the name in
     * the folder, which is made when missing.
     */
    public static void _saveFile(InputStream in, int length, String fileName, String dir) throws IOException {
        File d = new File(dir);
        // The result of mkdirs is not checked; a folder that could not be made shows up as the
        // exception of the stream below.
        d.mkdirs();
        // A file of that name is replaced.
        OutputStream out = new FileOutputStream(new File(d, fileName));
        try {
            byte[] buf = new byte[8192];
            int left = length;
            while (length < 0 || left > 0) {
                // With a length given, reads never go past it, so the rest of the stream is left
                // unread.
                int n = in.read(buf, 0, length < 0 ? buf.length : Math.min(buf.length, left));
                // An early end of stream ends the copy without an error, leaving a shorter file.
                if (n < 0) {
                    break;
                }
                out.write(buf, 0, n);
                left -= n;
            }
        } finally {
            out.close();
        }
    }

    /**
     * Which of the fonts a deploy needs are in the font folder: each name with "1" (there) or
     * "0".
     */
    public static Hashtable testBeforeDeployFont(String fontDir, Vector fontNames) throws IOException {
        return testNames(fontDir, fontNames);
    }

    /**
     * Which of the style groups a deploy needs are in the style folder: each name with "1"
     * (there) or "0".
     */
    public static Hashtable testBeforeDeployStyleGroup(String styleDir, Vector groupNames) throws IOException {
        return testNames(styleDir, groupNames);
    }

    private static Hashtable testNames(String dir, Vector names) throws IOException {
        File d = new File(dir);
        // A missing folder raises an exception carrying its path instead of answering "0" for
        // every name.
        if (!d.isDirectory()) {
            throw new IOException(dir);
        }
        Hashtable ret = new Hashtable();
        // Null names give an empty table.
        for (int i = 0; names != null && i < names.size(); i++) {
            String name = (String) names.elementAt(i);
            ret.put(name, new File(d, name).exists() ? "1" : "0");
        }
        return ret;
    }
}

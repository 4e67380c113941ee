/*
 * Stand-in for the report engine's page-level security list jet.security.PageACL, which is not in
 * this tree. Plain: security ids mapped to the page numbers they may see, written and read as
 * "sid=1,2,3" lines; only the members the tree calls.
 */
package jet.security;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

public class PageACL extends Hashtable<String, int[]> {
    private final Map userInfo;

    public PageACL() {
        this(null);
    }

    /** userInfo: the user's security ids (as keys or values). */
    public PageACL(Map userInfo) {
        this.userInfo = userInfo;
    }

    public void read(InputStream in) throws IOException {
        Properties p = new Properties();
        p.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
        for (String sid : p.stringPropertyNames()) {
            String[] parts = p.getProperty(sid).trim().split("\\s*,\\s*");
            int[] pages = new int[parts[0].length() == 0 ? 0 : parts.length];
            for (int i = 0; i < pages.length; i++)
                pages[i] = Integer.parseInt(parts[i]);
            put(sid, pages);
        }
    }

    public void write(OutputStream out) throws IOException {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, int[]> e : entrySet()) {
            b.append(e.getKey()).append('=');
            for (int i = 0; i < e.getValue().length; i++)
                b.append(i == 0 ? "" : ",").append(e.getValue()[i]);
            b.append('\n');
        }
        out.write(b.toString().getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /** The pages the user's security ids may see in the list kept in fileName, in order. */
    public int[] get(String fileName, Object securityData) throws IOException {
        try (InputStream in = new FileInputStream(fileName)) {
            read(in);
        }
        TreeSet<Integer> pages = new TreeSet<Integer>();
        if (userInfo != null) {
            for (Object o : userInfo.keySet())
                add(pages, get(String.valueOf(o)));
            for (Object o : userInfo.values())
                add(pages, get(String.valueOf(o)));
        }
        int[] r = new int[pages.size()];
        int i = 0;
        for (int p : pages)
            r[i++] = p;
        return r;
    }

    private static void add(TreeSet<Integer> to, int[] pages) {
        for (int i = 0; pages != null && i < pages.length; i++)
            to.add(pages[i]);
    }
}

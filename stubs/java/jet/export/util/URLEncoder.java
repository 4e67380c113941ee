/*
 * Stand-in for the report engine's class jet.export.util.URLEncoder, which is not in this tree.
 * Plain: encodes a link for a URL (UTF-8, form encoding); only the members the tree calls.
 */
package jet.export.util;

import java.nio.charset.StandardCharsets;

public class URLEncoder {
    public static String encode(String s) {
        return s == null ? null : java.net.URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}

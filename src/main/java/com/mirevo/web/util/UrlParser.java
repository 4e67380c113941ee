package com.mirevo.web.util;

import java.util.ArrayList;
import java.util.List;

/** Reads link URLs. */
public class UrlParser {

    /** the "${...}" tokens of the URL, each with its "${" and "}", in order */
    public static List parseURL2Patterns(String url) {
        List list = new ArrayList();
        int from = 0;
        while (url != null) {
            int start = url.indexOf("${", from);
            // A "${" with no "}" after it ends the search; nothing later is scanned.
            int end = start < 0 ? -1 : url.indexOf('}', start + 2);
            if (end < 0) {
                break;
            }
            // Tokens do not nest: "${a${b}}" gives "${a${b}".
            list.add(url.substring(start, end + 1));
            from = end + 1;
        }
        return list;
    }
}

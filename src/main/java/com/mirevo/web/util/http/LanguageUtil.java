package com.mirevo.web.util.http;

import java.util.Locale;

/** Reads the Accept-Language header of a request. */
public class LanguageUtil {

    /**
     * the locale the browser wants most ("de-CH,de;q=0.9,en;q=0.8" gives de_CH: the highest q,
     * the first of equals); null for no header
     */
    public static Locale Parse(String acceptLanguage) {
        if (acceptLanguage == null || acceptLanguage.trim().length() == 0) {
            return null;
        }
        String best = null;
        double bestQ = -1;
        String[] ranges = acceptLanguage.split(",");
        for (int i = 0; i < ranges.length; i++) {
            // Parameters other than q are read past and ignored.
            String[] p = ranges[i].trim().split(";");
            double q = 1;
            for (int j = 1; j < p.length; j++) {
                String a = p[j].trim();
                if (a.startsWith("q=")) {
                    try {
                        q = Double.parseDouble(a.substring(2));
                    } catch (NumberFormatException e) {
                        // An unreadable q counts as 0, not as 1.
                        q = 0;
                    }
                }
            }
            // Strictly greater, so among equal q the first wins. "*" and empty ranges are never
            // chosen, but q=0 still wins when nothing scores higher.
            if (q > bestQ && p[0].length() > 0 && !"*".equals(p[0])) {
                best = p[0];
                bestQ = q;
            }
        }
        if (best == null) {
            return null;
        }
        String[] lc = best.split("[-_]");
        // Only the first two subtags are used; a third is dropped.
        return lc.length == 1 ? new Locale(lc[0]) : new Locale(lc[0], lc[1]);
    }
}

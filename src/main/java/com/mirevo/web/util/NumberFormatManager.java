package com.mirevo.web.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** The number formats of a result, one per locale and pattern; no pattern means the type's default. */
public class NumberFormatManager {

    private final Map formats = new HashMap();

    public synchronized NumberFormat getFormat(Locale locale, String pattern, int sqlType) {
        if (pattern == null || pattern.length() == 0) {
            pattern = StringUtil.getDefaultFormatPattern(sqlType);
        }
        // Built after defaulting, so no pattern and the type's default share one entry; Locale.US
        // with "#,##0" is keyed "en_US|#,##0".
        String key = locale + "|" + pattern;
        NumberFormat f = (NumberFormat) formats.get(key);
        if (f == null) {
            f = new NumberFormat(pattern, locale);
            formats.put(key, f);
        }
        return f;
    }
}

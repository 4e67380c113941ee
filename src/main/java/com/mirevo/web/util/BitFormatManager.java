package com.mirevo.web.util;

/**
 * The formats of bit (boolean) values. A pattern "yes:no" names the text for true before the
 * colon and for false after it; no pattern shows the value as "true" or "false".
 */
public class BitFormatManager {

    /** the format of one pattern */
    public static class Format {
        private final String trueText;
        private final String falseText;

        Format(String pattern) {
            // The split is at the first colon: "a:b:c" gives "a" for true and "b:c" for false. A
            // pattern without a colon shows "true" and "false".
            int i = pattern == null ? -1 : pattern.indexOf(':');
            trueText = i < 0 ? "true" : pattern.substring(0, i);
            falseText = i < 0 ? "false" : pattern.substring(i + 1);
        }

        /** "1" and "true" (any case) are true; null stays null */
        public String format(String value) {
            if (value == null) {
                return null;
            }
            String v = value.trim();
            // Anything else, including "0", "yes" and "", gives the false text.
            return "1".equals(v) || "true".equalsIgnoreCase(v) ? trueText : falseText;
        }
    }

    public Format getFormat(String pattern) {
        return new Format(pattern);
    }
}

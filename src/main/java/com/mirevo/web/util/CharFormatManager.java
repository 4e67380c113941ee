package com.mirevo.web.util;

/** The text formats of a result. A text value is shown as it is, whatever its pattern. */
public class CharFormatManager {

    /** the format of one pattern */
    public static class Format {
        private final String pattern;

        Format(String pattern) {
            // The pattern is kept only for getPattern; it never changes the text.
            this.pattern = pattern;
        }

        public String getPattern() {
            return pattern;
        }

        public String format(String value) {
            return value;
        }
    }

    public Format getFormat(String pattern) {
        return new Format(pattern);
    }
}

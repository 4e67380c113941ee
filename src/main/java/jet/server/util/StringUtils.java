package jet.server.util;

import java.awt.Font;
import java.awt.FontMetrics;
import javax.swing.JComponent;

import jet.util.WildcardMatcher;

/**
 * String helpers of the server: null-safe comparison, text checks, array growth, wildcard
 * matching and wrapping of a message by pixel width.
 */
public class StringUtils {

    /**
     * Null-safe equality: two nulls are equal.
     */
    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * True when the string holds at least one character that is not white space.
     */
    public static boolean hasText(String s) {
        return s != null && s.trim().length() > 0;
    }

    /**
     * Returns a new array holding the given one (or none) and the string at its end.
     */
    public static String[] addStringToArray(String[] array, String str) {
        if (array == null) {
            return new String[] { str };
        }
        String[] ret = new String[array.length + 1];
        System.arraycopy(array, 0, ret, 0, array.length);
        ret[array.length] = str;
        return ret;
    }

    /**
     * Matches a name against a pattern: with wildcards '*' stands for any run of characters and
     * '?' for one; a whole match covers the name, otherwise the pattern may match a part of it.
     */
    public static boolean matchWildcard(String name, String pattern, boolean wildcard, boolean caseSensitive, boolean whole) {
        if (name == null || pattern == null) {
            return false;
        }
        if (!wildcard) {
            if (!caseSensitive) {
                name = name.toLowerCase();
                pattern = pattern.toLowerCase();
            }
            return whole ? name.equals(pattern) : name.indexOf(pattern) >= 0;
        }
        return WildcardMatcher.matchWildcard(name, whole ? pattern : "*" + pattern + "*", caseSensitive);
    }

    /**
     * Breaks the text into lines no wider than the given pixels in the font, joined by the
     * separator; with html the result is wrapped in &lt;html&gt; for a Swing label.
     */
    public static String lineWrapByPixel(String text, String separator, int width, Font font, JComponent comp, boolean html) {
        if (text == null) {
            return null;
        }
        FontMetrics fm = comp.getFontMetrics(font);
        StringBuffer sb = new StringBuffer();
        StringBuffer line = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                sb.append(line).append(separator);
                line.setLength(0);
                continue;
            }
            if (line.length() > 0 && fm.stringWidth(line.toString() + c) > width) {
                sb.append(line).append(separator);
                line.setLength(0);
            }
            line.append(c);
        }
        sb.append(line);
        return html ? "<html>" + sb + "</html>" : sb.toString();
    }
}

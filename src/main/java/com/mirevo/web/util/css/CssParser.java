package com.mirevo.web.util.css;

import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads a style sheet into its rules: selector to declarations (property to value), in order.
 * A selector met again adds to its declarations, a property met again takes the later value.
 * Comments are left out; a rule with several selectors ("a, b") is kept under each.
 */
public class CssParser {

    private final String text;
    private final LinkedHashMap rules = new LinkedHashMap();

    public CssParser(CharSequence css) {
        this.text = css.toString();
    }

    /**
     * Reads the reader to its end; the reader is not closed here.
     */
    public CssParser(Reader reader) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[4096];
        for (int n = reader.read(buf); n >= 0; n = reader.read(buf)) {
            sb.append(buf, 0, n);
        }
        this.text = sb.toString();
    }

    public void parse() {
        // Comments go first, so braces and semicolons inside them are not read as structure.
        String css = text.replaceAll("(?s)/\\*.*?\\*/", "");
        int from = 0;
        while (true) {
            int open = css.indexOf('{', from);
            // A "{" with no later "}" ends parsing, and the rest is dropped.
            int close = open < 0 ? -1 : css.indexOf('}', open);
            if (close < 0) {
                break;
            }
            // The selector text is everything since the previous "}"; blocks do not nest, and the
            // first "}" ends the rule.
            String[] selectors = css.substring(from, open).split(",");
            String[] decls = css.substring(open + 1, close).split(";");
            for (int s = 0; s < selectors.length; s++) {
                String selector = selectors[s].trim();
                if (selector.length() == 0) {
                    continue;
                }
                // A selector met again gets the same map, so later rules add to earlier ones.
                LinkedHashMap decl = (LinkedHashMap) rules.get(selector);
                if (decl == null) {
                    decl = new LinkedHashMap();
                    rules.put(selector, decl);
                }
                for (int d = 0; d < decls.length; d++) {
                    // Only the first colon separates, so a value with colons keeps them; a part
                    // with no name before a colon is skipped.
                    int colon = decls[d].indexOf(':');
                    if (colon > 0) {
                        // A later value replaces the earlier one but keeps the property's first
                        // position.
                        decl.put(decls[d].substring(0, colon).trim(), decls[d].substring(colon + 1).trim());
                    }
                }
            }
            from = close + 1;
        }
    }

    /** the declarations of the selector, or null */
    public LinkedHashMap getDeclaration(String selector) {
        // The live map, not a copy; null before parse() or for an unknown selector.
        return (LinkedHashMap) rules.get(selector);
    }

    /** the rules as one style sheet, one rule per selector */
    public String toCSSString() {
        StringBuilder sb = new StringBuilder();
        for (Iterator it = rules.entrySet().iterator(); it.hasNext();) {
            Map.Entry rule = (Map.Entry) it.next();
            // Each selector of a list is written as its own rule; a rule with no declarations
            // comes out as "x{}".
            sb.append(rule.getKey()).append('{');
            for (Iterator d = ((Map) rule.getValue()).entrySet().iterator(); d.hasNext();) {
                Map.Entry e = (Map.Entry) d.next();
                sb.append(e.getKey()).append(':').append(e.getValue()).append(';');
            }
            sb.append('}');
        }
        return sb.toString();
    }
}

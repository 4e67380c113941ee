package com.mirevo.web.util.css;

import java.io.IOException;
import java.io.Writer;

/**
 * Makes a style sheet smaller: comments dropped, white space cut down to what separates words,
 * none around the signs that need none, no ";" before "}".
 */
public class CssCompressor {

    private final String css;

    public CssCompressor(CharSequence css) {
        this.css = css.toString();
    }

    /**
     * writes the smaller sheet; with linebreakpos > 0 a line ends after the first "}" past that
     * many characters
     */
    public void compress(Writer out, int linebreakpos) throws IOException {
        String s = css.replaceAll("(?s)/\\*.*?\\*/", "");
        s = s.replaceAll("\\s+", " ");
        // Worked example: "a > b { color : red ; }" is now "a>b{color : red;}" and ends as
        // "a>b{color:red}".
        s = s.replaceAll(" ?([{};,>]) ?", "$1");
        s = s.replaceAll(": ", ":");
        // The space goes only inside a block, so a selector such as "a :hover" keeps it.
        s = s.replaceAll(" :(?=[^{}]*})", ":");
        s = s.replaceAll(";}", "}").trim();
        if (linebreakpos > 0) {
            StringBuilder sb = new StringBuilder();
            int lineStart = 0;
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                sb.append(c);
                // Counted from the line start: with linebreakpos 10, a line ends at the first "}"
                // after 10 characters.
                if (c == '}' && sb.length() - lineStart > linebreakpos) {
                    sb.append('\n');
                    lineStart = sb.length();
                }
            }
            s = sb.toString();
        }
        out.write(s);
    }
}

package com.mirevo.web.util.template.core;

import com.mirevo.web.util.template.Templates;

import java.io.BufferedReader;
import java.io.IOException;

/** Reads a template: its lines (each ended with a line feed), with "${name}" placeholders. */
public class Parser {

    public static Templates parse(BufferedReader reader) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            // readLine drops the line end, so here every line, the last too, ends with '\n'
            // whatever the input used. For example, "a\r\nb" becomes "a\nb\n".
            sb.append(line).append('\n');
        }
        Templates t = new Templates();
        int from = 0;
        while (true) {
            int start = sb.indexOf("${", from);
            // A "${" with no later "}" ends the scan, and it and everything after stay text.
            int end = start < 0 ? -1 : sb.indexOf("}", start + 2);
            if (end < 0) {
                break;
            }
            // Adjacent placeholders, or a placeholder at the very start, get no empty text part
            // between them.
            if (start > from) {
                t.addText(sb.substring(from, start));
            }
            // For example, "a${x}b" gives text "a", placeholder "x", text "b\n". "${}" gives an
            // empty name.
            t.addPlaceholder(sb.substring(start + 2, end));
            from = end + 1;
        }
        if (from < sb.length()) {
            t.addText(sb.substring(from));
        }
        return t;
    }
}

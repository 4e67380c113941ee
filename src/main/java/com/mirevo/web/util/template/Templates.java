package com.mirevo.web.util.template;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed template: its text cut into parts, each either plain text or the name of a
 * placeholder (written "${name}" in the text).
 */
public class Templates {

    /**
     * Parallel lists: placeholder.get(i) tells whether parts.get(i) is a name or text. Both add
     * methods append to both lists, keeping their sizes equal.
     */
    private final List parts = new ArrayList();
    private final List placeholder = new ArrayList();

    public void addText(String text) {
        parts.add(text);
        placeholder.add(Boolean.FALSE);
    }

    public void addPlaceholder(String name) {
        parts.add(name);
        placeholder.add(Boolean.TRUE);
    }

    public int size() {
        return parts.size();
    }

    public String getPart(int i) {
        return (String) parts.get(i);
    }

    public boolean isPlaceholder(int i) {
        return ((Boolean) placeholder.get(i)).booleanValue();
    }
}

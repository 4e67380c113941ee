package com.mirevo.web.beans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The texts of a dashboard that can be translated: display texts by kind (an Integer: 0 labels,
 * 7 parameter names) to lists of texts, the formats, and the fonts (java.awt.Font).
 */
public class DashNLSResource {

    private final Map display = new HashMap();
    private final List format = new ArrayList();
    private final List font = new ArrayList();

    public Map getDisplay() { return display; }
    public List getFormat() { return format; }
    public List getFont() { return font; }

    /** adds a display text of the kind */
    public void addDisplay(int kind, String text) {
        // Kinds are boxed to Integer keys, so lookups in getDisplay must use Integer too.
        List l = (List) display.get(Integer.valueOf(kind));
        if (l == null) {
            l = new ArrayList();
            display.put(Integer.valueOf(kind), l);
        }
        // A text already listed for the kind is skipped, and first-added order is kept.
        if (!l.contains(text)) {
            l.add(text);
        }
    }
}

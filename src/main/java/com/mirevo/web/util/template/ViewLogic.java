package com.mirevo.web.util.template;

import java.util.LinkedHashMap;
import java.util.Map;

/** The values bound to a template: one node per placeholder, each holding the text to write there. */
public class ViewLogic {

    private final Map children = new LinkedHashMap();
    private String value;
    /**
     * A new node is visible with a null value, so it writes nothing until it is given a value.
     */
    private boolean visible = true;
    private int iterations = 1;
    private final Map context = new LinkedHashMap();

    /** the node of the placeholder, or null when the template has none of that name */
    public ViewLogic getViewLogic(String name) {
        // Looks only among direct children. Names are exactly as parsed, untrimmed.
        return (ViewLogic) children.get(name);
    }

    /**
     * A repeated name keeps its existing node, together with any value already set on it.
     */
    void addViewLogic(String name) {
        if (!children.containsKey(name)) {
            children.put(name, new ViewLogic());
        }
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isVisible() {
        return visible;
    }

    /** a node set invisible writes nothing in place of its placeholder */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** how many times the node's block is written */
    public void setIterations(int iterations) {
        this.iterations = iterations;
    }

    /** a value the template reads by name */
    public void putContextValue(String name, Object value) {
        context.put(name, value);
    }
}

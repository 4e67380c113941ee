package com.mirevo.web.util;

import java.util.Properties;

/** A relation of two ids with values. */
public class RelationImpl implements Relation {

    /**
     * Not final, because clearLeft sets it to null; right is fixed at construction.
     */
    private ID left;
    private final ID right;
    private final Properties values = new Properties();

    public RelationImpl(ID left, ID right) {
        this.left = left;
        this.right = right;
    }

    public ID left() {
        return left;
    }

    public ID right() {
        return right;
    }

    public void clearLeft() {
        left = null;
    }

    public Properties values() {
        // This is the live table, not a copy.
        return values;
    }

    public void setValue(String key, String value) {
        values.setProperty(key, value);
    }
}

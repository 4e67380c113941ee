package com.mirevo.api.objectmanager;

import java.util.Map;

import jet.JException;

/**
 * Writes an object back to a path using the given properties.
 */
public abstract interface Preserver {
    public abstract void save(String path, Object object,
                              Map properties) throws JException;

    public abstract Object clone(Object object);
}

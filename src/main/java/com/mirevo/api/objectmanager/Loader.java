package com.mirevo.api.objectmanager;

import java.util.Map;

import jet.JException;

/**
 * Reads a resource from a path; clone gives the caller a copy apart from the loaded object.
 */
public abstract interface Loader {
    public abstract Object load(String path, Map properties)
            throws JException;

    public abstract Object clone(Object object);
}

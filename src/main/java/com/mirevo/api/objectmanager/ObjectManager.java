package com.mirevo.api.objectmanager;

import jet.JException;

/**
 * Fetches and stores resources described by a ResourceWrapper.
 */
public abstract interface ObjectManager {
    public abstract ResourceWrapper get(ResourceWrapper wrapper)
            throws JException;

    public abstract void save(ResourceWrapper wrapper)
            throws JException;

    public abstract void saveAs(ResourceWrapper wrapper)
            throws JException;

    public abstract void destroy();
}

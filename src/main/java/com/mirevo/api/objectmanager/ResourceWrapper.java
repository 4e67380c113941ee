package com.mirevo.api.objectmanager;

import java.util.Map;

/**
 * Bundles the key, loader, preserver and cache used to fetch one resource.
 */
public abstract interface ResourceWrapper {
    public abstract ResourceKey getKey();

    public abstract Loader getLoader();

    public abstract Preserver getPreserver();

    public abstract Cachable getCachable();

    public abstract boolean isRealPath();

    public abstract String getResourcePath();

    public abstract int getResourceVersion();

    public abstract Object getObject();

    public abstract void setObject(Object object);

    public abstract Map getDependents();

    public abstract Object getDependentInfo(String key);

    public abstract void putDependentInfo(String key, Object value);
}

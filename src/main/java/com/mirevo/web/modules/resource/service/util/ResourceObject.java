/*
 * Holds one loaded resource with the key, loader and preserver used to manage it, plus its cache
 * policy and a map of dependent information. Path, version and the real-path flag are fixed at
 * construction. The key, loaded object, loader, preserver and cachable can be replaced through
 * setters.
 */
package com.mirevo.web.modules.resource.service.util;

import com.mirevo.api.objectmanager.Cachable;
import com.mirevo.api.objectmanager.Loader;
import com.mirevo.api.objectmanager.Preserver;
import com.mirevo.api.objectmanager.ResourceKey;
import com.mirevo.api.objectmanager.ResourceWrapper;

import java.util.HashMap;
import java.util.Map;

public final class ResourceObject implements ResourceWrapper {
    private ResourceKey key;
    private Loader loader;
    private Preserver preserver;
    private String resourcePath;
    private int resourceVersion;
    private boolean realPath;
    private Object object;
    /**
     * Keyed by string and created empty in the constructor, so getDependentInfo returns null for a
     * key never put, and putDependentInfo replaces an earlier value under the same key.
     */
    private Map dependents;
    private Cachable cachable;

    public ResourceObject(ResourceKey key, String path, int version, boolean realPath) {
        this.key = key;
        resourcePath = path;
        resourceVersion = version;
        this.realPath = realPath;
        dependents = new HashMap();
    }

    public ResourceKey getKey() {
        return key;
    }

    public void setKey(ResourceKey key) {
        this.key = key;
    }

    public Loader getLoader() {
        return loader;
    }

    public void setLoader(Loader loader) {
        this.loader = loader;
    }

    public Preserver getPreserver() {
        return preserver;
    }

    public void setPreserver(Preserver preserver) {
        this.preserver = preserver;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public boolean isRealPath() {
        return realPath;
    }

    public int getResourceVersion() {
        return resourceVersion;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    /**
     * Returns the map itself rather than a copy, so changes made through it are seen by
     * getDependentInfo.
     */
    public Map getDependents() {
        return dependents;
    }

    public Object getDependentInfo(String key) {
        return dependents.get(key);
    }

    public void putDependentInfo(String key, Object obj) {
        dependents.put(key, obj);
    }

    public Cachable getCachable() {
        return cachable;
    }

    public void setCachable(Cachable cachable) {
        this.cachable = cachable;
    }
}

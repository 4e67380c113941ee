package com.mirevo.api.objectmanager;

/**
 * Holds one cached object, which destroy() releases.
 */
public interface Cachable {
    public Object getObject();

    public void setObject(Object object);

    public void destroy();
}

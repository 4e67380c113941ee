package jet.webreport.service;

import com.mirevo.api.objectmanager.Cachable;
import com.mirevo.api.objectmanager.Loader;
import com.mirevo.api.objectmanager.Preserver;
import com.mirevo.api.objectmanager.ResourceKey;
import com.mirevo.api.objectmanager.ResourceWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * This is a resource object in JRS.
 * 
 */
public final class ResourceObject implements ResourceWrapper {
    /**
     * Key of this catalog.
     */
    private ResourceKey key;

    /**
     * Path of this resource
     */
    private String resourcePath;

    /**
     * Version number of this catalog, if the path is a real path, the value is
     * no meanning.
     */
    private int resourceVersion;

    /**
     * Tells whether resourcePath is a file system path rather than a server path. When it is true,
     * resourceVersion is not meaningful.
     */
    private boolean realPath;

    /**
     * Actual resource object
     */
    private Object object;

    /**
     * Dependent map
     */
    private Map dependents;

    /**
     * Cachable object
     */
    private Cachable cachable;

    /**
     * Used to load the object when it is not cached. ResourceKit sets a CatalogLoader before
     * passing the wrapper to the object manager.
     */
    private Loader loader;

    /**
     * Never set by ResourceKit, so it stays null unless a caller supplies one.
     */
    private Preserver preserver;

    /**
     * Create a catalog wrapper with a key.
     */
    public ResourceObject(ResourceKey key, String resourcePath, int resourceVersion,
            boolean isRealPath) {
        this.key = key;
        this.resourcePath = resourcePath;
        this.resourceVersion = resourceVersion;
        this.realPath = isRealPath;
        // A fresh mutable map per wrapper. getDependents exposes this same map, so changes made by
        // callers are visible here.
        dependents = new HashMap();
    }

    /**
     * Get the resource key of this wrapper.
     */
    public ResourceKey getKey() {
        return key;
    }

    /**
     * Get the resource path of this wrapper, may be real path or server path
     * determinate with isRealPath
     */
    public String getResourcePath() {
        return resourcePath;
    }

    public boolean isRealPath() {
        return realPath;
    }

    /**
     * Get the resource version of this wrapper
     */
    public int getResourceVersion() {
        return resourceVersion;
    }

    /**
     * Get the actual resource object contained in this wrapper
     */
    public Object getObject() {
        return object;
    }

    /**
     * Set the actual object to wrapper.
     */
    public void setObject(Object object) {
        this.object = object;
    }

    /**
     * Get all the dependents of this wrapper. Dependent is in a map to
     * increase the flexibility of wrapper.
     */
    public Map getDependents() {
        // Returns the live map, not a copy.
        return dependents;
    }

    /**
     * Get the dependent info stored under the key.
     */
    public Object getDependentInfo(String key) {
        return dependents.get(key);
    }

    /**
     * Put a dependent info to the map of dependent.
     */
    public void putDependentInfo(String key, Object value) {
        dependents.put(key, value);
    }

    /**
     * Return the cachable object of this resource wrapper
     */
    public Cachable getCachable() {
        return cachable;
    }

    /**
     * Set the cachable object of this resource wrapper
     */
    public void setCachable(Cachable cachable) {
        this.cachable = cachable;
    }

    /**
     * Get the loader of this resource.
     */
    public Loader getLoader() {
        return loader;
    }

    /**
     * Set the loader of this resource.
     */
    public void setLoader(Loader loader) {
        this.loader = loader;
    }

    /**
     * Get the preserver of this resource.
     */
    public Preserver getPreserver() {
        return preserver;
    }

    /**
     * Set the preserver of this resource.
     */
    public void setPreserver(Preserver preserver) {
        this.preserver = preserver;
    }
}

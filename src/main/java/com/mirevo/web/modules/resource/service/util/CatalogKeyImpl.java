package com.mirevo.web.modules.resource.service.util;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.api.objectmanager.ResourceKey;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Tools;

/**
 * The key of a catalog resource: its path, version and last-modified time, taken from the
 * catalog's resource definition, which it keeps.
 */
public class CatalogKeyImpl implements CatalogKey, ResourceKey {

    private static final long serialVersionUID = 1L;
    private final ResourceDef catResourceDef;
    private final String path;
    private final int version;
    private final long lastModified;
    private final ID id;

    public CatalogKeyImpl(ResourceDef catResourceDef) {
        this.catResourceDef = catResourceDef;
        // The definition must not be null. Path, version and time are copied here, so later
        // changes to the kept definition do not move the key.
        this.path = catResourceDef.getPath();
        this.version = catResourceDef.getVersion();
        this.lastModified = catResourceDef.getLastModify();
        // The id hashes path, version, time and a fixed tag. A new version or modify time
        // therefore gives a new id, and equal ids mean all three values match.
        this.id = Tools.getUniqueID(new String[] { path, Integer.toString(version), Long.toString(lastModified), "JetUUniverse" });
    }

    public ResourceDef getCatResourceDef() {
        return catResourceDef;
    }

    public String getPath() {
        return path;
    }

    public int getVersionNumber() {
        return version;
    }

    public long getLastModified() {
        return lastModified;
    }

    /** the same path, version and time give the same id */
    public ID getID() {
        return id;
    }

    public int hashCode() {
        return id.hashCode();
    }

    public boolean equals(Object o) {
        // Equality rests on the id alone, matching hashCode. The kept ResourceDef plays no part.
        return o instanceof CatalogKeyImpl && id.equals(((CatalogKeyImpl) o).id);
    }

    public String toString() {
        return "{path:" + path + ",ver:" + version + ",last:" + lastModified + "}";
    }
}

package com.mirevo.api.objectmanager;

import java.io.Serializable;

/**
 * Identifies a catalog by path, version number and last-modified time; all three must match for
 * two keys to hash the same.
 */
public class CatalogKeyImp implements CatalogKey, Serializable {
    private static final long serialVersionUID = 5651312769574252676L;
    private long lastModified;
    private String path;
    private int versionNumber;

    public CatalogKeyImp(String path, long lastModified, int versionNumber) {
        this.path = path;
        this.lastModified = lastModified;
        this.versionNumber = versionNumber;
    }

    public long getLastModified() {
        return lastModified;
    }

    public String getPath() {
        return path;
    }

    public int getVersionNumber() {
        return versionNumber;
    }

    public String toString() {
        return "{catalogPath:"
                + getPath()
                + ", versionNumber:"
                + getVersionNumber()
                + ", lastModified:" + getLastModified() + "}";
    }

    public int hashCode() {
        return this.buildKeyString().hashCode();
    }

    /**
     * The key string joins path, version and timestamp with "-", so "a", 1, 5 becomes "a-1-5";
     * hashCode rests on it.
     */
    private String buildKeyString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.path).append("-").append(this.versionNumber)
                .append("-").append(this.lastModified);
        return buffer.toString();
    }

    /**
     * A CatalogKey is equal when path, version number and last-modified time all match and so does
     * its hash code.
     */
    public boolean equals(Object o) {
        if ((o instanceof CatalogKey)) {
            CatalogKey other = (CatalogKey) o;
            return hashCode() == o.hashCode() && versionNumber == other.getVersionNumber()
                    && lastModified == other.getLastModified()
                    && (path == null ? other.getPath() == null : path.equals(other.getPath()));
        }
        return super.equals(o);
    }
}

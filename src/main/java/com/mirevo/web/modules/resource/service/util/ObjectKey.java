package com.mirevo.web.modules.resource.service.util;

import com.mirevo.api.objectmanager.ResourceKey;
import com.mirevo.web.util.ID;

/**
 * Cache key that wraps an ID.
 */
public final class ObjectKey implements ResourceKey{
    private ID id;
    private static final long serialVersionUID = -8224432247681880693L;

    public ObjectKey(ID id) {
        this.id = id;
    }

    public int hashCode() {
        return id.hashCode();
    }

    /**
     * Equality compares the wrapped IDs, so only another ObjectKey wrapping an equal ID
     * counts as equal.
     */
    public boolean equals(Object obj) {
        return obj instanceof ObjectKey && id.equals(((ObjectKey) obj).id);
    }

    public String toString() {
        return id.toString();
    }
}

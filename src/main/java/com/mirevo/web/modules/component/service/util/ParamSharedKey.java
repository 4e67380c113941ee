package com.mirevo.web.modules.component.service.util;

import com.mirevo.api.objectmanager.CatalogKey;

import java.util.Objects;

/**
 * A parameter that several layout components share: the same catalog (path, version and time),
 * data source and name.
 */
public class ParamSharedKey {

    private final CatalogKey catalog;
    private final String dataSource;
    private final String name;

    public ParamSharedKey(CatalogKey catalog, String dataSource, String name) {
        this.catalog = catalog;
        this.dataSource = dataSource;
        this.name = name;
    }

    /**
     * A catalog compares by path, version and last-modified time joined as text, for example path
     * "/s/a.cat", version 2 and time 5 give "/s/a.cat-2-5". A null catalog gives null and matches
     * only another null catalog.
     */
    private String catalogText() {
        return catalog == null ? null
            : catalog.getPath() + "-" + catalog.getVersionNumber() + "-" + catalog.getLastModified();
    }

    public boolean equals(Object o) {
        if (!(o instanceof ParamSharedKey)) {
            return false;
        }
        ParamSharedKey k = (ParamSharedKey) o;
        return Objects.equals(catalogText(), k.catalogText()) && Objects.equals(dataSource, k.dataSource)
            && Objects.equals(name, k.name);
    }

    /**
     * Built from the same text as equals, so keys that are equal hash alike.
     */
    public int hashCode() {
        return Objects.hash(catalogText(), dataSource, name);
    }
}

package com.mirevo.web.modules.component.service.util;

import com.mirevo.api.objectmanager.CatalogKey;

/**
 * Tells whether the user may see a business view column in a library component (by its id).
 */
public interface AccessDenyListProvider {

    /** true when the column is not on the component's deny list */
    boolean checkDenyColumn(String lcid, CatalogKey catalogKey, String dataSourceName, String queryName,
            String blName, int dataResourceType, String blColumnName);
}

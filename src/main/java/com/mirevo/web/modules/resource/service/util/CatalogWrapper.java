package com.mirevo.web.modules.resource.service.util;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.universe.JetUUniverse;

/** A loaded catalog with its resource key and, once registered, the key it is registered under. */
public class CatalogWrapper {

    public CatalogKeyImpl rkey;
    public JetUUniverse catalog;
    /**
     * This stays null until the catalog is registered; the constructor never sets it.
     */
    public CatalogKey regID;

    public CatalogWrapper(CatalogKeyImpl rkey, JetUUniverse catalog) {
        this.rkey = rkey;
        this.catalog = catalog;
    }
}

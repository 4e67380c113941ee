package com.mirevo.api.objectmanager;

/**
 * Keys and values used for dependent info on a resource wrapper.
 */
public abstract interface Constants {
    public static final String DEPENDENT_USER = "dep.user";
    public static final String DEPENDENT_TYPE = "dep.type";
    public static final String RES_TYPE_CATALOG = "catalog";
    public static final String RES_TYPE_REPORTSET = "reportset";
}

package com.mirevo.web.util;

/** An object shared by several users, counting its references. */
public interface Referable {

    /**
     * Each addRef is meant to be matched by one release.
     */
    void addRef();

    void release();

    /** the number of references */
    int count();
}

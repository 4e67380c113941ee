package com.mirevo.web.util;

/** A manageable object with an id of its own, made when it is made. */
public abstract class ManagedObject implements Manageable {

    /**
     * A fresh random id for each instance, fixed for the object's life.
     */
    private final ID id = Tools.getUniqueID();

    public ID getID() {
        return id;
    }
}

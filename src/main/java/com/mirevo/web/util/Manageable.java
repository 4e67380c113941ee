package com.mirevo.web.util;

/** An object that a manager keeps by its id. */
public interface Manageable {

    /**
     * Managers look the object up by this id, compared as ID.equals does.
     */
    ID getID();
}

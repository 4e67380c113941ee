package com.mirevo.web.util;

import java.util.Properties;

/** A record of a RelationTable: a left id (may be cleared), a right id, and values. */
public interface Relation {

    /**
     * May be null after clearLeft; callers must allow for that.
     */
    ID left();

    ID right();

    /** forgets the left id */
    void clearLeft();

    Properties values();
}

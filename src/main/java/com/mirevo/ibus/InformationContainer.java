package com.mirevo.ibus;

import java.io.Serializable;
import java.util.List;

/**
 * Holds objects under string ids, each with its life cycle.
 */
public interface InformationContainer {

    /**
     * Only Serializable objects are taken. The trailing values go with the chosen life cycle type.
     */
    void putInfo(String id, Serializable object, InfoLifeCycleType type, Object... values);

    Serializable getInfo(String id);

    boolean removeInfo(String id);

    List getAllInfo();
}

package com.mirevo.web.modules.component.service.util;

import java.util.ArrayList;
import java.util.List;

import jet.rptservice.api.ActionWithValueInfo;
import jet.util.DbValueComparer;

/**
 * The values a linked action carries to the engine: the object's name and a comparer
 * (column = value) per linked column.
 */
public class EngineValueInfo implements ActionWithValueInfo {

    private String objectName;
    private List values = new ArrayList();

    public EngineValueInfo(String objectName) {
        this.objectName = objectName;
    }

    public String getObjectName() {
        return objectName;
    }

    /**
     * Comparers are kept in the order they are added.
     */
    public void addDbValueComparer(DbValueComparer comparer) {
        values.add(comparer);
    }

    /**
     * The live list, so changes made through it reach this info.
     */
    public List getAvailableValues() {
        return values;
    }
}

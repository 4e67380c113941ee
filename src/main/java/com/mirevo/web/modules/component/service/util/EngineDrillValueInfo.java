package com.mirevo.web.modules.component.service.util;

import java.util.ArrayList;
import java.util.List;

import jet.rptservice.api.ActionWithValueInfo;

/**
 * The values a drill action carries to the engine: the target object's name and its
 * {@link EngineDrillValue}s, innermost group first.
 */
public class EngineDrillValueInfo implements ActionWithValueInfo {

    private String objectName;
    private List valueList = new ArrayList();

    public EngineDrillValueInfo(String objectName) {
        this.objectName = objectName;
    }

    public String getObjectName() {
        return objectName;
    }

    /**
     * The list is stored as given, not copied. A null list makes getAvailableValues return null.
     */
    public void setValueList(List valueList) {
        this.valueList = valueList;
    }

    /**
     * The live list, so changes made through it reach this info.
     */
    public List getAvailableValues() {
        return valueList;
    }
}

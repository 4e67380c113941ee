package com.mirevo.web.modules.component.service.util;

import java.io.Serializable;

/**
 * One value of a drill: the group's qualified (business view) column name, its mapping name and
 * the value clicked on.
 */
public class EngineDrillValue implements Serializable {

    /**
     * Fixed so serialized drill values stay readable while the fields stay unchanged.
     */
    private static final long serialVersionUID = 1L;

    private String qualifiedName;
    private String mappingName;
    private Object value;

    /**
     * The value stays null until setValue. It must itself be serializable for this object to
     * serialize.
     */
    public EngineDrillValue(String qualifiedName, String mappingName) {
        this.qualifiedName = qualifiedName;
        this.mappingName = mappingName;
    }

    public String getQualifiedName() {
        return qualifiedName;
    }

    public String getMappingName() {
        return mappingName;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}

package com.mirevo.web.beans;

import java.util.Properties;

import jet.dataservice.api.adapter.AdapterInfo;

/**
 * Describes one data adapter: a type, its string properties and an opaque container object.
 */
public final class AdapterInfoImpl implements AdapterInfo {
    private String adapterType;
    private Object dataContainerInfo;
    private Properties properties;
    private static final long serialVersionUID = -3987720810489276367L;

    public AdapterInfoImpl(String type) {
        adapterType = type;
        properties = new Properties();
    }

    public String getAdapterType() {
        return adapterType;
    }

    public Properties getProperties() {
        return properties;
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public void setProperty(String key, String value) {
        properties.setProperty(key, value);
    }

    public Object getDataContainerInfo() {
        return dataContainerInfo;
    }

    public void setDataContainerInfo(Object dcInfo) {
        dataContainerInfo = dcInfo;
    }

    /**
     * Clears the properties before finalization; any shared reference returned by getProperties is
     * emptied too.
     */
    protected void finalize() throws Throwable {
        properties.clear();
        super.finalize();
    }
}

package com.mirevo.web.modules.component.service.util;

import jet.rptservice.api.IDataSourceInfo;

/**
 * Identifies a data source by name plus either query name or business view name, depending on the
 * resource type.
 */
public class DataSourceInfo implements IDataSourceInfo {

    private String dataSourceName;
    private String queryName;
    private String blName;
    private int dataResourceType;

    public DataSourceInfo(String dsName, String query, String bl, int drt) {
        dataSourceName = dsName;
        dataResourceType = drt;
        queryName = query;
        blName = bl;
    }

    public DataSourceInfo() {
    }

    public String getDataSourceName() {
        return dataSourceName;
    }

    public String getQueryName() {
        return queryName;
    }

    public String getBLName() {
        return blName;
    }

    public int getDataResourceType() {
        return dataResourceType;
    }

    public void setBLName(String str) {
        blName = str;
    }

    public void setDataResourceType(int dataResource) {
        dataResourceType = dataResource;
    }

    public void setDataSourceName(String str) {
        dataSourceName = str;
    }

    public void setQueryName(String str) {
        queryName = str;
    }

    /**
     * Indicates whether some other object is equal to this one.
     * @param anotherObj the object to compare
     * @return true if objects are equal otherwise false
     */
    public boolean equals(Object anotherObj) {
        if (anotherObj == null)
            return false;
        if (! (anotherObj instanceof DataSourceInfo)) {
            return false;
        }
        DataSourceInfo dsInfo = (DataSourceInfo) anotherObj;

        // type 0 is compared by query name, other types by business view name
        if (dataResourceType == 0) {
            if (dsInfo.getDataSourceName().equalsIgnoreCase(dataSourceName) &&
                dsInfo.getQueryName().equalsIgnoreCase(queryName) &&
                dsInfo.getDataResourceType() == dataResourceType) {
                return true;
            }
        }
        else {
            if (dsInfo.getDataSourceName().equalsIgnoreCase(dataSourceName) &&
                dsInfo.getBLName().equalsIgnoreCase(blName) &&
                dsInfo.getDataResourceType() == dataResourceType) {
                return true;
            }
        }
        return false;
    }

    /**
     * The key uses exact case and all fields, so objects equal only by case or by the unused name
     * field can get different hash codes.
     */
    public int hashCode() {
        return buildKey().hashCode();
    }

    private String buildKey() {
        StringBuffer buf = new StringBuffer();
        buf.append(dataSourceName).
            append("-").
            append(queryName).
            append("-").
            append(blName).
            append("-").
            append(dataResourceType);
        return buf.toString();
    }
}

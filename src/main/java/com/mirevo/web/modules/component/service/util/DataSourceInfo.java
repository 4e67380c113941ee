/*
 * Identifies the data behind a report component by data source name, query name, business view
 * name and resource type. Two instances are equal when their types match and, ignoring case, their
 * data source names and the name that counts for that type match. hashCode builds a key from the
 * same fields with the same case folding, so equal objects hash alike.
 */
package com.mirevo.web.modules.component.service.util;

import jet.rptservice.api.IDataSourceInfo;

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
            // E.g. ("DS1","Orders","X",0) equals ("ds1","ORDERS","Y",0), since the business view
            // name is not compared for type 0.
            if (dsInfo.getDataResourceType() == dataResourceType &&
                dsInfo.getDataSourceName().equalsIgnoreCase(dataSourceName) &&
                dsInfo.getQueryName().equalsIgnoreCase(queryName)) {
                return true;
            }
        }
        else {
            if (dsInfo.getDataResourceType() == dataResourceType &&
                dsInfo.getDataSourceName().equalsIgnoreCase(dataSourceName) &&
                dsInfo.getBLName().equalsIgnoreCase(blName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The key ignores case and the name field not used for the resource type, matching equals.
     */
    public int hashCode() {
        return buildKey().hashCode();
    }

    private String buildKey() {
        StringBuffer buf = new StringBuffer();
        // E.g. data source "Sales", query "Q1", type 0 gives the key "sales-q1-0"; a null name is
        // appended as the text "null".
        buf.append(fold(dataSourceName)).
            append("-").
            append(fold(dataResourceType == 0 ? queryName : blName)).
            append("-").
            append(dataResourceType);
        return buf.toString();
    }

    private static String fold(String str) {
        if (str == null)
            return null;
        // Each char goes through upper then lower case, the per-character folding
        // String.equalsIgnoreCase relies on, so names equal under equals yield the same key.
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++)
            chars[i] = Character.toLowerCase(Character.toUpperCase(chars[i]));
        return new String(chars);
    }
}

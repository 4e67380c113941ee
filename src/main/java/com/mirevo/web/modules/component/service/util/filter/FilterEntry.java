package com.mirevo.web.modules.component.service.util.filter;

import com.mirevo.api.objectmanager.CatalogKey;

import java.util.ArrayList;
import java.util.List;

import jet.ireport.osf.OSFField;
import jet.ireport.osf.OnScreenFilter.OSFEntry;
import jet.universe.JetUUniverse;

/**
 * One column a filter control filters on: where it is (catalog, data source, query, business
 * view, column, its runtime name, the data resource type), its SQL type and rounding mode, its
 * on-screen filter fields, the data containers it can apply to (ComponentKeys), and the control
 * it belongs to, whose current value it takes.
 */
public class FilterEntry extends OSFEntry {

    private FilterCtrl fc;
    private String lcID;
    private String catalogName;
    private CatalogKey catalogKey;
    private JetUUniverse universe;
    private String dataSourceName;
    private String queryName;
    private String blName;
    private String blColumnName;
    private String columnName;
    private String runtimeColumnName;
    private int dataResourceType;
    private int sqlType;
    private int rdMode;
    private boolean f;
    /**
     * Starts as an empty list. setCanApplyDCs replaces it with whatever list is given, null
     * included, and getApplyDCs then returns that list.
     */
    private List canApplyDCs = new ArrayList();

    public FilterCtrl getFc() { return fc; }
    public void setFc(FilterCtrl fc) { this.fc = fc; }

    /** the current value of the control */
    public String[] getCurrentValue() { return fc == null ? null : fc.getCurrentValue(); }

    public String getLcID() { return lcID; }
    public void setLcID(String lcID) { this.lcID = lcID; }
    public String getCatalogName() { return catalogName; }
    public void setCatalogName(String catalogName) { this.catalogName = catalogName; }
    public CatalogKey getCatalogKey() { return catalogKey; }
    public void setCatalogKey(CatalogKey catalogKey) { this.catalogKey = catalogKey; }
    public JetUUniverse getUniverse() { return universe; }
    public void setUniverse(JetUUniverse universe) { this.universe = universe; }
    public String getDataSourceName() { return dataSourceName; }
    public void setDataSourceName(String name) { this.dataSourceName = name; }
    public String getQueryName() { return queryName; }
    public void setQueryName(String queryName) { this.queryName = queryName; }
    public String getBLName() { return blName; }
    public void setBLName(String blName) { this.blName = blName; }
    public String getBLColumnName() { return blColumnName; }
    public void setBLColumnName(String name) { this.blColumnName = name; }
    public String getColumnName() { return columnName; }
    public void setColumnName(String columnName) { this.columnName = columnName; }
    public String getRuntimeColumnName() { return runtimeColumnName; }
    public void setRuntimeColumnName(String name) { this.runtimeColumnName = name; }
    public int getDataResourceType() { return dataResourceType; }
    public void setDataResourceType(int type) { this.dataResourceType = type; }
    /**
     * Held apart from the control's getSQLType, and nothing here keeps the two equal.
     */
    public int getSqlType() { return sqlType; }
    public void setSqlType(int sqlType) { this.sqlType = sqlType; }
    public int getRdMode() { return rdMode; }
    public void setRdMode(int rdMode) { this.rdMode = rdMode; }
    public boolean isF() { return f; }
    public void setF(boolean f) { this.f = f; }

    /**
     * Both of these methods go through the inherited getFieldsList, and this class keeps no field
     * list of its own.
     */
    public List getOSFFields() { return getFieldsList(); }

    public void addOSFField(OSFField field) {
        getFieldsList().add(field);
    }

    /** the data containers (ComponentKeys) the entry applies to */
    public List getApplyDCs() { return canApplyDCs; }
    public void setCanApplyDCs(List dcs) { this.canApplyDCs = dcs; }
}

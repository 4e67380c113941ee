package com.mirevo.web.modules.component.service.util;

import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.JNodeImpl;
import com.mirevo.web.modules.component.service.WebReport;

import jet.ireport.IDataContainer;
import jet.report.JetRptObject;
import jet.report.onTheFlyFormula.Scope;
import jet.reportset.DataSet;
import jet.universe.JetUUniverse;

/**
 * The scope of a data container: the container, the web report it is in, its catalog and the
 * data set (data source, query, business view) it is bound to.
 */
public class DCScope {

    private IDataContainer dc;
    private WebReport wrpt;
    private JetUUniverse catalog;
    private String dataSource;
    private String query;
    private String bv;
    private int dataResourceType;

    public DCScope(JetRptObject dataObject, WebReport wrpt) {
        this.wrpt = wrpt;
        if (wrpt != null) {
            catalog = wrpt.getCatalog();
        }
        // Other objects leave the container and data set fields null and dataResourceType at 0.
        if (dataObject instanceof IDataContainer) {
            dc = (IDataContainer) dataObject;
            DataSet dset = dc.getBindedDataSet();
            if (dset != null) {
                dataSource = dset.getDataSourceName();
                query = dset.getQueryName();
                bv = dset.getBlName();
                dataResourceType = dset.getDataResourceType();
            }
        }
    }

    /**
     * A formula scope has no web report or business view, so get returns null and the name lookups
     * return the names unchanged.
     */
    public DCScope(Scope scope) {
        catalog = scope.getCatalog();
        dataSource = scope.getDataSourceName();
        query = scope.getQueryName();
    }

    public IDataContainer getDc() {
        return dc;
    }

    public WebReport getWrpt() {
        return wrpt;
    }

    public JetUUniverse getCatalog() {
        return catalog;
    }

    public String getDataSource() {
        return dataSource;
    }

    public String getQuery() {
        return query;
    }

    public String getBV() {
        return bv;
    }

    public int getDataResoureType() {
        return dataResourceType;
    }

    /** the resources of the report's catalog by path; null without a web report */
    public JNodeImpl.ResourceMap getResourceMap() {
        // Null when the web report or its report info is missing.
        if (wrpt == null || wrpt.getReportInfo() == null) {
            return null;
        }
        return wrpt.getReportInfo().getResourceMap();
    }

    /** the resource atom of the name in the data source and business view; null if none */
    public Atom get(String ds, String bl, String name) {
        JNodeImpl.ResourceMap map = getResourceMap();
        return map == null ? null : map.get(ds, bl, name);
    }

    /** the runtime (mapping) name of the business view column in the object's data set */
    public String getRuntimeColumnName(JetRptObject obj, String blColumn) {
        String ds = dataSource;
        String bl = bv;
        // An object bound to its own data set overrides the scope's data source and business view.
        if (obj instanceof IDataContainer && ((IDataContainer) obj).getBindedDataSet() != null) {
            DataSet dset = ((IDataContainer) obj).getBindedDataSet();
            ds = dset.getDataSourceName();
            bl = dset.getBlName();
        }
        Atom atom = get(ds, bl, blColumn);
        // Falls back to the column name when there is no resource or no mapping name.
        return atom == null || atom.getMappingName() == null ? blColumn : atom.getMappingName();
    }

    /** the display name of the business view column; the name itself if it has no resource */
    public String getDisplayName(String blName) {
        Atom atom = get(dataSource, bv, blName);
        return atom == null || atom.getDispName() == null ? blName : atom.getDispName();
    }
}

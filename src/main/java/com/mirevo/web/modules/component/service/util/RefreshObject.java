package com.mirevo.web.modules.component.service.util;

import com.mirevo.web.beans.RefreshObjectInfo;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.reportset.JetRptReport;
import jet.universe.JetUUniverse;

/**
 * The refresh setting of one data source of a report: whether it is on, every how long, whether
 * only new rows are fetched (by the incremental condition and the unique key columns) and how
 * many values are kept.
 */
public class RefreshObject {

    private JetUUniverse catalog;
    private JetRptReport report;
    private boolean enabled;
    private IExpression incrementalCondition;
    private int interval;
    private boolean incrementalFetch;
    private String[] uniqueKeys;
    private int valueNumber;
    private DataSourceInfo dsInfo;

    public JetUUniverse getCatalog() { return catalog; }
    public void setCatalog(JetUUniverse catalog) { this.catalog = catalog; }
    public JetRptReport getReport() { return report; }
    public void setReport(JetRptReport report) { this.report = report; }
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public IExpression getIncrementalCondition() { return incrementalCondition; }

    /**
     * The condition is stored as given, without being checked here.
     */
    public void setIncrementalCondition(IExpression condition) throws ConditionException {
        this.incrementalCondition = condition;
    }

    public int getInterval() { return interval; }
    public void setInterval(int interval) { this.interval = interval; }
    public boolean isIncrementalFetch() { return incrementalFetch; }
    public void setIncrementalFetch(boolean b) { this.incrementalFetch = b; }
    public String[] getUniqueKeys() { return uniqueKeys; }
    /**
     * The array is held, not copied, so a caller that changes it changes the keys used for
     * incremental fetch.
     */
    public void setUniqueKeys(String[] uniqueKeys) { this.uniqueKeys = uniqueKeys; }
    public int getValueNumber() { return valueNumber; }
    public void setValueNumber(int valueNumber) { this.valueNumber = valueNumber; }
    public DataSourceInfo getDsInfo() { return dsInfo; }
    public void setDsInfo(DataSourceInfo dsInfo) { this.dsInfo = dsInfo; }

    /** what the client is told of it */
    public RefreshObjectInfo getRefreshObjectInfo() {
        // dsInfo must be set before this is called, or this throws NullPointerException. The
        // client gets the names and the enabled, incremental and interval settings only, and never
        // the condition, the unique keys or the value number.
        return new RefreshObjectInfo(dsInfo.getDataSourceName(), dsInfo.getQueryName(), dsInfo.getBLName(), enabled,
            incrementalFetch, interval);
    }
}

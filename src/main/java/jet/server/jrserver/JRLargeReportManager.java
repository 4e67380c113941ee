/*
 * Keeps an in-memory table of large-report records keyed by result name. registerLargeReport adds
 * a record once per key. notifyCompleted and setErrorMessage stamp that record as finished.
 * removeLargeReport and removeLargeReportIfTimeout drop entries, and getLargeReports returns one
 * owner's records sorted by this class's own isExchangeSortOrder. An HTML pipeline still running
 * in a ViewRptTask blocks both completion and non-forced removal.
 */
package jet.server.jrserver;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.cs.TaskIntf;
import jet.server.api.LargeReportManager;
import jet.server.api.LargeReportRecord;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;
import jet.server.schedule.jrtasks.ViewRptTask;

import toolkit.db.DbTools;
import toolkit.db.MiniSort;
import toolkit.db.SortCompareInterface;

public class JRLargeReportManager implements
        LargeReportManager, SortCompareInterface {

    /**
     * Maximum age in milliseconds, counted from registration, that removeLargeReportIfTimeout
     * allows; setTimeout replaces it.
     */
    long timeout = SchdTools.TIMEOUT;

    /**
     * Result name to JRLargeReportRecord; every method in this class reads or changes this one
     * table.
     */
    Hashtable htTempResults = new Hashtable();

    public void setTimeout(long _value) {
        this.timeout = _value;
    }

    public JRLargeReportManager() {
    }

    /**
     * Registers a large report under its result name unless one is already registered.
     *
     * @param owner   user name
     * @param catalog catalog name
     * @param report  report name
     * @param result  result name
     * @param params  parameter/value pairs
     * @param query   SQL query
     */
    public void registerLargeReport(String owner, String catalog, String report, String result, Properties params, String query, Thread rptThread, TaskIntf task) {
        // A null result name registers nothing. For a name already present, the first record is
        // kept and the new thread and task are not recorded.
        if (result != null) {
            String key = result;
            JRLargeReportRecord rcd = (JRLargeReportRecord) this.htTempResults.get(key);
            if (rcd == null) {
                rcd = new JRLargeReportRecord(owner, catalog, report, result, params, query, rptThread, task);
                this.htTempResults.put(key, rcd);
            }
        }
    }

    public Vector getLargeReports(String userID) {
        // Matching records are copied into a new Vector, so sorting never reorders the table
        // itself.
        Vector vectResult = new Vector();
        Enumeration enumTemp = this.htTempResults.elements();
        JRLargeReportRecord rcd = null;
        while (enumTemp.hasMoreElements()) {
            rcd = (JRLargeReportRecord) enumTemp.nextElement();
            if (rcd != null) {
                // isStringSameNull decides whether the caller's id matches the record owner.
                if (DbTools.isStringSameNull(userID, rcd.getUserID())) {
                    vectResult.addElement(rcd);
                }
            }
        }
        // MiniSort orders the copy through the SortCompareInterface methods of this class, mainly
        // isExchangeSortOrder.
        MiniSort.sort(vectResult, this);
        return vectResult;
    }

    public LargeReportRecord getLargeReportRecord(String result) {
        JRLargeReportRecord rcd = null;
        if (result != null) {
            rcd = (JRLargeReportRecord) this.htTempResults.get(result);
        }
        return rcd;
    }

    /**
     * Marks a large report as completed, unless its HTML pipeline is still running.
     *
     * @param result result name
     */
    public LargeReportRecord notifyCompleted(String result) {
        JRLargeReportRecord rcd = (JRLargeReportRecord) this.getLargeReportRecord(result);
        if (rcd != null) {
            TaskIntf task = rcd.getTask();
            // While the task is a ViewRptTask producing HTML through a pipeline that has not
            // finished, the record stays open and null comes back, the same value as for an
            // unknown result name.
            if (task != null && task instanceof ViewRptTask) {
                ViewRptTask viewTask = (ViewRptTask) task;
                if (viewTask.isHtmlPipeLine()) {
                    if (!viewTask.isPipeLineFinished()) {
                        return null;
                    }
                }
            }
            rcd.notifyCompleted();
        }
        return rcd;
    }

    public void removeLargeReport(String result, boolean force) {
        JRLargeReportRecord rcd = (JRLargeReportRecord) this.htTempResults.get(result);
        // Only unfinished records can be held back or stopped; completed ones fall through and are
        // removed whatever force says.
        if (rcd != null && !rcd.isCompleted()) {
            // Without force, an unfinished HTML pipeline keeps the record in place and the method
            // returns early.
            if (!force) {
                TaskIntf task = rcd.getTask();
                if (task != null && task instanceof ViewRptTask) {
                    ViewRptTask viewTask = (ViewRptTask) task;
                    if (viewTask.isHtmlPipeLine()) {
                        if (!viewTask.isPipeLineFinished()) {
                            return;
                        }
                    }
                }
            }
            // With force, the task is stopped first and then its thread if still alive; any
            // exception is logged and the entry is still removed below.
            if (force) {
                try {
                    rcd.getTask().stopExec();
                    if (rcd.getRptThread().isAlive()) {
                        rcd.getRptThread().stop();
                    }
                } catch (Exception e) {
                    ServiceLogger.logError(e, 3);
                }
            }
        }
        if (result != null)
            this.htTempResults.remove(result);
    }

    public void removeLargeReportIfTimeout() {
        Enumeration enumTemp = this.htTempResults.keys();
        JRLargeReportRecord rcd = null;
        String result = null;
        while (enumTemp.hasMoreElements()) {
            result = (String) enumTemp.nextElement();
            rcd = (JRLargeReportRecord) this.htTempResults.get(result);
            if (rcd != null) {
                // Age is measured from registration, so finished records expire too; with a
                // timeout of 60000, a record registered 90000 ms ago is dropped.
                if (System.currentTimeMillis() - rcd.getStartedTime() > this.timeout) {
                    this.htTempResults.remove(result);
                }
            }
        }
    }

    /**
     * Builds the key catalog + report name + start time, upper-cased, for both records and returns
     * true when the source key sorts lexicographically before the destination key; for example
     * "SALESA1000" against "SALESB1000" returns true.
     */
    public boolean isExchangeSortOrder(Object objSrc, Object objDest) {
        if (objSrc != null && objDest != null) {
            String strSrc = ((JRLargeReportRecord) objSrc).getCatalog() + ((JRLargeReportRecord) objSrc).getReportName()
                    + ((JRLargeReportRecord) objSrc).getStartedTime();
            strSrc = strSrc.toUpperCase();
            String strDest = ((JRLargeReportRecord) objDest).getCatalog() + ((JRLargeReportRecord) objDest).getReportName()
                    + ((JRLargeReportRecord) objDest).getStartedTime();
            strDest = strDest.toUpperCase();
            if (strSrc.compareTo(strDest) < 0)
                return true;
        }
        return false;
    }

    public boolean isLargerOrEqual(Object objSrc, Object objDest) {
        return false;
    }

    public boolean isLessOrEqual(Object objSrc, Object objDest) {
        return false;
    }

    public void setErrorMessage(String result, String errorMessage) {
        // Storing an error also marks the record completed through
        // JRLargeReportRecord.setErrorMessage; unknown results are ignored.
        JRLargeReportRecord rcd = (JRLargeReportRecord) this.htTempResults.get(result);
        if (rcd != null) {
            rcd.setErrorMessage(errorMessage);
        }
    }

    public String getErrorMessage(String result) {
        // Returns null both for an unknown result and for a record with no error stored.
        JRLargeReportRecord rcd = (JRLargeReportRecord) this.htTempResults.get(result);
        if (rcd != null) {
            return rcd.getErrorMessage();
        }
        return null;
    }

}

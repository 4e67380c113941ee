/*
 * Forwards every on-demand call to a RemoteOndemandManager, logging any RemoteException and
 * returning null, an empty string or nothing. Large reports follow the same local table logic as
 * JRLargeReportManager, with a stricter non-forced removal check. In server mode a listener on the
 * clustered on-demand map reacts to removed records that belong to this member. It clears pipeline
 * file names for completed HTML results and deletes unfinished ones on forced removal through the
 * task manager. setTaskManager must therefore be called before such removals reach the listener.
 */
package jet.server.jrserver;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.cs.TaskIntf;
import jet.server.ServerEnv;
import jet.server.api.LargeReportManager;
import jet.server.api.LargeReportRecord;
import jet.server.api.OndemandReportManager;
import jet.server.api.OndemandReportRecord;
import jet.server.api.ReportSheetInfo;
import jet.server.api.cluster.ClusterException;
import jet.server.cluster.ClusterEnv;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;
import jet.server.cluster.blocks.MapFlags;
import jet.server.cluster.blocks.MapListenerAdapter;
import jet.server.intf.jrs.RemoteOndemandManager;
import jet.server.jrc.JRTaskManager;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;
import jet.server.schedule.jrtasks.ViewRptTask;

import toolkit.db.DbTools;
import toolkit.db.MiniSort;
import toolkit.db.SortCompareInterface;

/**
 * Delegates on-demand report records to a remote manager and keeps large reports locally.
 */

public class JROndemandReportManager
        implements OndemandReportManager, LargeReportManager, SortCompareInterface {

    /**
     * Target of every on-demand call below; none of them retries after a failure.
     */
    private RemoteOndemandManager remoteManager = null;
    /**
     * Cluster member id read once at construction and sent with each registration, which is what
     * JROndemandReportRecord.isLocal later compares.
     */
    private int memberId;
    /**
     * Large-report age limit in milliseconds, counted from registration.
     */
    private long TIMEOUT = SchdTools.TIMEOUT;
    /**
     * Large reports are held only in this member's memory, keyed by result name; they are never
     * sent to the remote manager.
     */
    private Hashtable largeReports = new Hashtable();
    /**
     * Stays null until setTaskManager runs, and OndemandMapListener dereferences it on both of its
     * action paths.
     */
    private JRTaskManager taskManager = null;

    /**
     * A client instance skips the map listener. If the cluster map cannot be obtained, the error
     * is logged and the manager works on without a listener.
     */
    public JROndemandReportManager(RemoteOndemandManager remoteManager, boolean client) {
        this.remoteManager = remoteManager;
        this.memberId = ClusterEnv.getMemberID();
        if (!client) {
            try {
                MapFactory.getMap(MapAttr.JROndemandReportRecord).addListener(new OndemandMapListener());
            } catch (ClusterException e) {
                ServiceLogger.logError(e);
            }
        }
    }

    /**
     * Receives removals from the clustered on-demand record map and cleans up local resources for
     * them.
     */
    class OndemandMapListener extends MapListenerAdapter {
        public void afterRemove(String mapName, int memberId, String key,
                                JROndemandReportRecord record, MapFlags flags) {
            // Records created on another cluster member are left to that member's own listener.
            if (record == null || !record.isLocal()) {
                return;
            }
            if (record.isCompleted()) {
                // In pipeline mode an HTML result name is cut to its prefix: strip ".html", then
                // keep the text before the first "_". For example, "rpt_3.html" becomes "rpt_3"
                // and then "rpt", and "rpt.html" becomes "rpt".
                if (ServerEnv.isPipeline() && record.getResult().endsWith(".html")) {
                    String result = record.getResult();
                    String resultPrefix = result.substring(0, result.length() - ".html".length());
                    if (resultPrefix.indexOf("_") != -1) {
                        resultPrefix = resultPrefix.substring(0, resultPrefix.indexOf("_"));
                    }
                    taskManager.removePipelineFilenames(resultPrefix);
                }
                return;
            }
            // Force comes from the first user flag on the removal, which must be a Boolean; with
            // no flags the removal is treated as non-forced.
            boolean force = false;
            Object userFlags[] = MapFlags.getUserFlags(flags);
            if (userFlags != null && userFlags.length > 0) {
                force = ((Boolean) userFlags[0]).booleanValue();
            }
            // A non-forced removal of an unfinished record does nothing further here.
            if (force) {
                try {
                    taskManager.deleteOndemandReport(record.getOndemandID());
                } catch (Exception e) {
                    ServiceLogger.logError(e);
                }
            }
        }

        @Override
        public void afterRemove(String mapName, int memberId, Object key, Object value, MapFlags flags) {
            // The untyped callback casts its arguments and hands off to the typed overload above.
            afterRemove(mapName, memberId, (String) key, (JROndemandReportRecord) value, flags);
        }
    }

    public void setTaskManager(JRTaskManager taskManager) {
        this.taskManager = taskManager;
    }

    public Vector getOndemandReports(String userID) {
        try {
            // Returns null, not an empty Vector, when the remote call fails.
            return remoteManager.getOndemandReports(userID);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return null;
    }

    public OndemandReportRecord getOndemandReportRecord(String ondemandID) {
        try {
            return remoteManager.getOndemandReportRecord(ondemandID);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return null;
    }

    public OndemandReportRecord notifyOndemandCompleted(String ondemandID) {
        try {
            return remoteManager.notifyCompleted(ondemandID);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return null;
    }

    public OndemandReportRecord changeStatus(String ondemandID, String status) {
        try {
            return remoteManager.changeStatus(ondemandID, status);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return null;
    }

    public void removeOndemandReport(String ondemandID, boolean force) {
        try {
            remoteManager.removeOndemandReport(ondemandID, force);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void removeOndemandReport(String ondemandID) {
        try {
            remoteManager.removeOndemandReport(ondemandID);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void removeAllOndemandReport(String userID) {
        try {
            remoteManager.removeAllOndemandReport(userID);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public String registerOndemandReport(String ondemandID, String userID, String catalogName, int catalogVer,
                                         String reportName, ReportSheetInfo rptsheet, int reportVer, Properties params, String query, boolean temp, String
                                                 resultName, String resultPath, int granularity) {
        try {
            // Prepends this member's id so the remote side records where the report runs; returns
            // null if the call fails.
            return remoteManager.registerOndemandReport(memberId, ondemandID, userID, catalogName, catalogVer,
                    reportName, rptsheet, reportVer, params, query, temp, resultName, resultPath, granularity);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return null;
    }

    public void setOndemandErrorMessage(String ondemandID, String errorMessage) {
        try {
            remoteManager.setErrorMessage(ondemandID, errorMessage);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void addResultFiles(String ondemandID, List files) {
        try {
            remoteManager.addResultFiles(ondemandID, files);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void setTimeout(long _value) {
        this.TIMEOUT = _value;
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
    public void registerLargeReport(String owner, String catalog, String report, String result, Properties params,
                                    String query, Thread rptThread, TaskIntf task) {
        // A null result name registers nothing, and an existing entry is never replaced.
        if (result != null) {
            String key = result;
            JRLargeReportRecord rcd = (JRLargeReportRecord) this.largeReports.get(key);
            if (rcd == null) {
                rcd = new JRLargeReportRecord(owner, catalog, report, result, params, query, rptThread, task);
                this.largeReports.put(key, rcd);
            }
        }
    }

    public Vector getLargeReports(String userID) {
        Vector vectResult = new Vector();
        // Matching records are copied into a new Vector and sorted with isExchangeSortOrder, so
        // the table is never reordered.
        Enumeration enumTemp = this.largeReports.elements();
        JRLargeReportRecord rcd = null;
        while (enumTemp.hasMoreElements()) {
            rcd = (JRLargeReportRecord) enumTemp.nextElement();
            if (rcd != null) {
                if (DbTools.isStringSameNull(userID, rcd.getUserID())) {
                    vectResult.addElement(rcd);
                }
            }
        }
        MiniSort.sort(vectResult, this);
        return vectResult;
    }

    public LargeReportRecord getLargeReportRecord(String result) {
        JRLargeReportRecord rcd = null;
        if (result != null) {
            rcd = (JRLargeReportRecord) this.largeReports.get(result);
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
            // An unfinished HTML pipeline in a ViewRptTask leaves the record open and yields null,
            // the same value as for an unknown result.
            TaskIntf task = rcd.getTask();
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
        JRLargeReportRecord rcd = (JRLargeReportRecord) this.largeReports.get(result);
        // Completed records skip every check and are removed regardless of force.
        if (rcd != null && !rcd.isCompleted()) {
            if (!force) {
                TaskIntf task = rcd.getTask();
                if (task != null && task instanceof ViewRptTask) {
                    ViewRptTask viewTask = (ViewRptTask) task;
                    // Unlike the other large-report manager, the pipeline only blocks removal when
                    // the task also has a task listener set.
                    if (viewTask.isHtmlPipeLine() && viewTask.getTaskListener() != null) {
                        if (!viewTask.isPipeLineFinished()) {
                            return;
                        }
                    }
                }
            } else {
                // Forced path: stops the task, then its thread if still alive; any exception is
                // logged and removal still goes ahead.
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
        // Only an entry that was found is removed.
        if (rcd != null)
            this.largeReports.remove(result);
    }

    public void removeLargeReportIfTimeout() {
        Enumeration enumTemp = this.largeReports.keys();
        JRLargeReportRecord rcd = null;
        String result = null;
        while (enumTemp.hasMoreElements()) {
            result = (String) enumTemp.nextElement();
            rcd = (JRLargeReportRecord) this.largeReports.get(result);
            if (rcd != null) {
                // With a timeout of 60000, a record registered 90000 ms ago is removed even if it
                // has completed.
                if (System.currentTimeMillis() - rcd.getStartedTime() > this.TIMEOUT) {
                    this.largeReports.remove(result);
                }
            }
        }
    }

    /**
     * Compares upper-cased catalog + report name + start time keys and returns true when the
     * source key sorts before the destination key.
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
        // An error also stamps completion on the record; an unknown result is ignored.
        JRLargeReportRecord rcd = (JRLargeReportRecord) this.largeReports.get(result);
        if (rcd != null) {
            rcd.setErrorMessage(errorMessage);
        }
    }

    public String getErrorMessage(String result) {
        // Null means either that the result is unknown or that no error was stored.
        JRLargeReportRecord rcd = (JRLargeReportRecord) this.largeReports.get(result);
        if (rcd != null) {
            return rcd.getErrorMessage();
        }
        return null;
    }

    public void clearMem() {

    }

    public void clearUserOndemandList(String userID, boolean userid_part) {
        try {
            // Any exception from the remote call is caught and logged, not only RemoteException.
            remoteManager.clearUserOndemandList(userID, userid_part);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        } catch (Exception e) {
            ServiceLogger.logError(e);
        }
    }

    public String getOndemandID(String userid, String params) {
        // The empty-string default is returned when the remote call throws; otherwise the remote
        // value is returned as is.
        String id = "";
        try {
            id = remoteManager.getOndemandID(userid, params);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        } catch (Exception e) {
            ServiceLogger.logError(e);
        }
        return id;
    }

    public void removeOndemandReport(String userid, String resultName, boolean delete_result) {
        try {
            // Failures of any kind are logged and the call returns normally.
            remoteManager.removeOndemandReport(userid, resultName, delete_result);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        } catch (Exception e) {
            ServiceLogger.logError(e);
        }
    }
}

/*
 * Holds the state of one on-demand run, including its identity, catalog and report versions,
 * parameters, completion, errors, cluster origin and temporary result files. startedTime is
 * stamped at construction. setCompleted sets the completion flag and time that isCompleted,
 * getCompletedTime and getTimeElapse read. The temp flag decides whether getResultPath and
 * getResultVersionNumber report stored values or fixed defaults. addResultFiles keeps file paths
 * relative to the owning member's temp storage directory.
 */
package jet.server.jrserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import jet.server.api.OndemandReportRecord;
import jet.server.api.ReportSheetInfo;
import jet.server.cluster.ClusterEnv;
import jet.server.log.ServiceLogger;
import jet.server.storage.Storage;
import jet.server.storage.StorageEnv;

/**
 * Provides information about on-demand result retrieval
 */
public class JROndemandReportRecord implements OndemandReportRecord {

    /**
     * Cluster member that registered the record; isLocal and the storage lookup in addResultFiles
     * both use it.
     */
    private int memberId;
    private String ondemandId = null;
    private String userId = null;
    private String catalog = null;
    private int catalogVersion;
    private String reportName = null;
    private ReportSheetInfo reportSheet = null;
    private int reportVersion;
    private Properties parameters = null;
    private String query = null;
    /**
     * Stamped at construction, so elapsed time includes any wait before the report actually
     * starts.
     */
    private long startedTime = System.currentTimeMillis();
    private boolean completed = false;
    /**
     * Stays 0 until setCompleted runs.
     */
    private long completedTime;
    /**
     * Empty string, not null, means no error.
     */
    private String errorMessage = "";
    private List engineErrors = null;
    /**
     * When true, the result path is discarded and the result version number reads as 0.
     */
    private boolean tempResult = true;
    private String result;
    private String resultPath = null;
    private int resultVersionNumber;

    private String remoteHost = null;
    private String remotePort = null;
    private String status = null;
    private long duration = 0;
    private boolean cancelled = false;
    private int format;
    /**
     * Paths relative to the temp storage directory, without duplicates.
     */
    private List resultFiles = new ArrayList();
    /**
     * Set only through setResultFilesLength; it is not derived from resultFiles.
     */
    private long resultFilesLength = 0;

    public JROndemandReportRecord(int memberId, String ondemandId, String userId, String catalog,
                                  int catalogVersion, String reportName, ReportSheetInfo reportSheet, int reportVersion, Properties parameters, String query, boolean temp, String result, String resultPath, int format) {
        this.memberId = memberId;
        this.ondemandId = ondemandId;
        this.userId = userId;
        this.catalog = catalog;
        this.catalogVersion = catalogVersion;
        this.reportName = reportName;
        this.reportSheet = reportSheet;
        this.reportVersion = reportVersion;
        this.parameters = parameters;
        this.query = query;
        this.tempResult = temp;
        this.result = result;
        // A temporary result never keeps a path, even if one is passed in.
        if (!temp) {
            this.resultPath = resultPath;
        }
        this.format = format;
    }

    /**
     * Returns user id.
     */
    public String getUserID() {
        return this.userId;
    }

    /**
     * Returns result name.
     */
    public String getResult() {
        return this.result;
    }

    /**
     * Returns catalog name.
     */
    public String getCatalog() {
        return this.catalog;
    }

    /**
     * Returns report name.
     */
    public String getReportName() {
        return this.reportName;
    }

    /**
     * Returns sheet name.
     */
    public ReportSheetInfo getReportSheet() {
        return this.reportSheet;
    }

    /**
     * Returns report parameters.
     */
    public Properties getParameters() {
        return this.parameters;
    }

    /**
     * Returns report SQL query.
     */
    public String getQuery() {
        return this.query;
    }

    /**
     * Returns starting time of report execution.
     */
    public long getStartedTime() {
        return this.startedTime;
    }

    /**
     * True if report execution is complete.
     */
    public boolean isCompleted() {
        return this.completed;
    }

    /**
     * Marks report execution as completed and sets completion time.
     */
    public void setCompleted() {
        this.completed = true;
        this.completedTime = System.currentTimeMillis();
    }

    /**
     * Completion time of report execution.
     */
    public long getCompletedTime() {
        return this.completedTime;
    }

    /**
     * Duration of report execution in milliseconds.
     */
    public long getTimeElapse() {
        // Finished: startedTime 1000 and completedTime 4000 give 3000. Unfinished, the current
        // time is used instead, so at 7000 it gives 6000.
        return (this.completed ? this.completedTime : System.currentTimeMillis()) - this.startedTime;
    }

    /**
     * Error message of report execution, empty if none was set.
     */
    public String getErrorMessage() {
        return this.errorMessage;
    }

    /**
     * Returns the engine errors, or null if none were set.
     */
    public List getEngineErrors() {
        return this.engineErrors;
    }

    /**
     * Returns number of catalog version.
     */
    public int getCatalogVersionNumber() {
        return this.catalogVersion;
    }

    /**
     * Returns number of report version.
     */
    public int getReportVersionNumber() {
        return this.reportVersion;
    }

    /**
     * Returns ID of the on-demand record.
     */
    public String getOndemandID() {
        return this.ondemandId;
    }

    public boolean isTempResult() {
        return this.tempResult;
    }

    public String getResultPath() {
        // Temporary results always report null here.
        if (!this.tempResult) {
            return this.resultPath;
        }
        return null;
    }

    /**
     * Returns number of result version.
     */
    public int getResultVersionNumber() {
        if (!this.tempResult) {
            //if it's a temporary result, it will return 0.
            return this.resultVersionNumber;
        }
        return 0;
    }

    public void setResultVersionNumber(int resultVersionNumber) {
        this.resultVersionNumber = resultVersionNumber;
    }

    public String toString() {
        // Reads name and display name from reportSheet, so it expects a sheet to have been given.
        return super.toString() + "[id=" + this.ondemandId + ", userID=" + this.userId
                + ", catalog=" + this.catalog + ", catVerNumber=" + this.catalogVersion
                + ", report=" + this.reportName + ", rptVerNumber=" + this.reportVersion
                + ", rptSheet=" + this.reportSheet.getName() + ", rptSheetDisplayName=" + this.reportSheet.getDisplayName()
                + ", params=" + this.parameters + ", query=" + this.query + ", startedTime=" + this.startedTime
                + ", completedTime=" + this.completedTime + ", errorMessage=" + this.errorMessage + ", result=" + this.result
                + ", resultPath=" + this.resultPath + ", resultVersionNumber=" + this.resultVersionNumber + "]";
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setEngineErrors(List engineErrors) {
        this.engineErrors = engineErrors;
    }

    public void setClusteredServer(String host, String port) {
        this.remoteHost = host;
        this.remotePort = port;
    }

    public boolean isLocal() {
        // True when the member id stored at construction equals the id of the member running this
        // code.
        return getMemberID() == ClusterEnv.getMemberID();
    }

    public String getRemoteAddress() {
        // A missing part becomes empty; host "h" with no port gives "h:", and neither part gives
        // ":".
        return "" + (remoteHost == null ? "" : remoteHost) + ":" + (remotePort == null ? "" : remotePort);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return this.duration;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public String getStatus() {
        return this.status;
    }

    public int getFormat() {
        return this.format;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getMemberID() {
        return memberId;
    }

    public void addResultFiles(List resultFiles) {
        // A null list is ignored.
        if (resultFiles == null) {
            return;
        }
        try {
            // Points the current thread's storage at this record's member before looking up that
            // member's temp directory.
            StorageEnv.setThreadMember(memberId);

            String tmpDir = StorageEnv.getStorageEnv(memberId).getDiskDir(Storage.StorageRoot.TEMP);
            int tmpDirLength = tmpDir.length();
            String file;
            // keep only files under the temp directory, stored relative to it
            for (Iterator it = resultFiles.iterator(); it.hasNext(); ) {
                file = (String) it.next();
                // Paths outside the temp directory are skipped. Kept paths lose the directory
                // prefix, so with a temp directory "/t/" the path "/t/r/a.html" becomes
                // "r/a.html".
                if (!file.startsWith(tmpDir)) {
                    continue;
                }
                file = file.substring(tmpDirLength);
                // The same relative path added twice is stored once.
                if (!this.resultFiles.contains(file)) {
                    this.resultFiles.add(file);
                }
            }
        } catch (Exception e) {
            // Any failure is logged; files added before it stay in the list.
            ServiceLogger.logError(e, 3);
        }

    }

    public List getResultFiles() {
        return this.resultFiles;
    }

    public long getResultFilesLength() {
        return this.resultFilesLength;
    }

    /**
     * The length is supplied by the caller and is not recomputed from the file list.
     */
    public void setResultFilesLength(long resultFilesLength) {
        this.resultFilesLength = resultFilesLength;
    }
}

/*
 * Keeps an insertion-ordered list of finished reports, limited by count and by age. Each
 * registration reloads both limits from ServerEnv and appends a new JRFinishedReport when taskID
 * is non-null. It then trims the list, first dropping the oldest entries by count, then any whose
 * end time is older than the keep time. Values passed to the setters last only until the next
 * registration reloads the limits.
 */
package jet.server.jrserver.monitor;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import jet.server.ServerEnv;
import jet.server.api.monitor.FinishedReportTable;

/**
 * FinishedReportTable implementation
 *                                   
 */
public class JRFinishedReportTable
        implements FinishedReportTable, Serializable {

  /**
   * Holds the oldest report at index 0, since new reports are appended at the end.
   */
  Vector htCurrent = new Vector();
  /**
   * Count limit applied by removeFinishedReportIfOverFlow; a value of 0 or less empties the table
   * on the next trim.
   */
  int MaxReportNumber = 0;
  /**
   * Age limit in milliseconds, measured from each report's end time.
   */
  long MaxReportTime = 0;
  
  public JRFinishedReportTable() {
  }

  public void registerFinishedReport(String taskID,
                                     String taskClass,
                                     int    launchType,
                                     String userID,
                                     String remoteHost,
                                     String catalog,
                                     String report,
                                     String paramFile,
                                     String paramValuesString,
                                     Vector inputDirAndName,
                                     Vector resultFile,
                                     int    totalPageNumber,
                                     String reason,
                                     long   submitTime,
                                     long   startRunTime,
                                     long   endTime,
                                     long   waitTimeInRun,
                                     String runName,
                                     String runPort,
                                     String publishType
  ) {
    // Minutes are converted to milliseconds, e.g. 30 becomes 1,800,000; reloading here replaces
    // any value set through setMaxSaveNumber or setMaxKeepTime.
    MaxReportTime = ServerEnv.getMonitorMaxMinuteSaveReport() * 60 *1000;
    MaxReportNumber = ServerEnv.getMonitorNumberSaveReport();
    // A null taskID stores nothing, but trimming below still runs.
    if (taskID != null) {
      JRFinishedReport finishedReport =
                  new JRFinishedReport(taskID,
                                    taskClass,
                                    launchType,
                                    userID,
                                    remoteHost,
                                    catalog,
                                    report,
                                    paramFile,
                                    paramValuesString,
                                    inputDirAndName,
                                    resultFile,
                                    totalPageNumber,
                                    reason,
                                    submitTime,
                                    startRunTime,
                                    endTime,
                                    waitTimeInRun,
                                    runName,
                                    runPort,
                                    publishType);
      htCurrent.insertElementAt(finishedReport, htCurrent.size());
    }
    removeFinishedReportIfOverFlow();
  }

  /**
   * Returns a new Vector, so adding or removing items there leaves the table unchanged, though the
   * report objects are shared.
   */
  public Vector getFinishedReports() {
    Vector fvReport = new Vector();
    Enumeration enumeration = htCurrent.elements();

    while (enumeration.hasMoreElements()) {
      JRFinishedReport report = (JRFinishedReport)enumeration.nextElement();
      if (report != null) {
        fvReport.addElement(report);
      }
    }

    return fvReport;
  }

  public Vector getFinishedReportsByUserID(String userID) {
    Vector fvReport = new Vector();
    Enumeration enumeration = htCurrent.elements();

    while (enumeration.hasMoreElements()) {
      JRFinishedReport report = (JRFinishedReport)enumeration.nextElement();
      if (report != null) {
          // Matching ignores case; getUserID is called on each report, so a report with a null
          // userID throws NullPointerException.
          if (report.getUserID().equalsIgnoreCase(userID)) {
              fvReport.addElement(report);
          }
      }
    }

    return fvReport;
  }
  
  public void removeFinishedReportIfOverFlow() {
	  // The count limit is applied first, removing from the front so the oldest reports go.
	  while ( htCurrent.size() > MaxReportNumber) {
		  htCurrent.removeElementAt(0);
      } 

	  Enumeration enumeration = htCurrent.elements();
	  while(enumeration.hasMoreElements()) {
		  JRFinishedReport jfr = (JRFinishedReport) enumeration.nextElement();
		  // Age is now minus the end time; e.g. with a 60000 ms keep time, a report that ended 61
		  // seconds ago is removed.
		  if ( (System.currentTimeMillis() - jfr.getEndTime()) > MaxReportTime) {
			  htCurrent.removeElement(jfr);
		  }
	  }
  }

  /**
   * The new limit is stored without trimming the table; it takes effect at the next trim unless
   * registration reloads it first.
   */
  public void setMaxSaveNumber(int maxSaveNumber) {
    this.MaxReportNumber = maxSaveNumber;
  }

  public int getMaxSaveNumber() {
    return MaxReportNumber;
  }

  public void setMaxKeepTime(long maxKeepTime) {
    this.MaxReportTime = maxKeepTime;
  }

  public long getMaxKeepTime() {
    return MaxReportTime;
  }

}

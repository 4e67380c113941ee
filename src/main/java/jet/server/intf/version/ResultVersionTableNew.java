/*
 * Extends the common version-table contract for task results with a wide insert method that
 * returns an int. It also adds queries that check for a result by task id and list results by
 * catalog or by report.
 */
package jet.server.intf.version;

import java.util.Vector;

public interface ResultVersionTableNew extends AbstractVersionTable {
    /**
     * Every task outcome field is passed positionally, so callers must keep the argument order
     * exact.
     */
    public int addRecord(String taskId, int reportCat, String report,
            long startTime, String paramName, long compTime,
            int submitter, int isSuccess, int succInfo, int err,
            String taskName, String verId, long recordId, int launchType,
            String engmsg, long tName, boolean missed, int trigger, String logic,
            int publishRecords, long rptNames);

    public boolean hasResultWithTaskID(String taskID);
    public Vector getRecordsByCatalog(int catalogID);
    public Vector getRecordsByReport(int reportId);

}

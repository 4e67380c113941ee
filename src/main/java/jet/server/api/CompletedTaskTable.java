package jet.server.api;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Looks up completed task records by record ID, task ID, catalog and report, or user; removes one
 * or all; and has a separate commit. Every method declares RptServerException.
 */
public interface CompletedTaskTable {
    /**
     * Returns a raw Enumeration, while the filtered lookups return raw Vectors.
     */
    public Enumeration getAllCompletedTaskRecords() throws RptServerException;

    public CompletedTaskRecord getCompletedTaskRecord(String completedTaskRecordID) throws RptServerException;
    public Vector getCompletedTaskRecordsByTaskID(String taskID) throws RptServerException;
    public Vector getCompletedTaskRecordsByReport(String catalogName, String reportName) throws RptServerException;
    public Vector getCompletedTaskRecordsByUser(String userID) throws RptServerException;

    public boolean removeCompletedTaskRecord(String completedTaskRecordID) throws RptServerException;
    public boolean removeAllCompletedTaskRecord() throws RptServerException;

    public void commit() throws RptServerException;
}

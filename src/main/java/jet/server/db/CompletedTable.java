/*
 * Remote interface for storing and querying records of completed scheduled tasks, so every method
 * declares RemoteException. The three addRecord overloads share the same first fifteen arguments,
 * and each later overload adds more fields. Lookups return raw Vectors: by task id, by report
 * together with its catalog, by user, or all records. Single records can be fetched or removed by
 * id, or all of them removed at once.
 */
package jet.server.db;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.api.CompletedTaskRecord;

public interface CompletedTable extends Remote{

    public void addRecord(String taskID, String catalogFile, String reportFile, String paramsFile, String results, Date completedTime, String submitter, boolean successful, long[] exts, String errorMessage, String taskClass, int versionID, String completedRecordID, int type, String message)throws RemoteException;

    /**
     * Same as the fifteen-argument form, plus the task name.
     */
    public void addRecord(String taskID, String catalogFile, String reportFile, String paramsFile, String results, Date completedTime, String submitter, boolean successful, long[] exts, String errorMessage, String taskClass, int versionID, String completedRecordID, int type, String message, String taskName)throws RemoteException;

    /**
     * Extends the sixteen-argument form with a missed flag, trigger and logic strings, a Hashtable
     * of publish records and the report names.
     */
    public void addRecord(String taskID, String catalogFile, String reportFile, String paramsFile, String results, Date completedTime, String submitter, boolean successful, long[] exts, String errorMessage, String taskClass, int versionID, String completedRecordID, int type, String message, String taskName, boolean missed, String trigger, String logic, Hashtable publishRecords, String reportNames)throws RemoteException;
    
    public void commit()throws RemoteException;

    /**
     * The parameter is named taskID here, but CompletedTableImpl receives it as completedRecordID
     * and passes it on unchanged.
     */
    public boolean removeRecord(String taskID) throws RemoteException;

    /**
     * 本方法根据taskID返回订单执行记录。
     */
    public Vector getCompletedTaskRecordsByTaskID(String taskID) throws RemoteException;

    /**
     * 本方法根据reportName返回任务列表。
     */
    public Vector getCompletedTaskRecordsByReport(String reportName,String catalogFile)throws RemoteException;

    public Vector getCompletedTaskRecordsByUser(String user) throws RemoteException;

    public Vector getAllCompletedTaskRecordsVector() throws RemoteException;

    public CompletedTaskRecord getCompletedTaskRecord(String id)throws RemoteException;

    public boolean removeCompletedTaskRecord(String id)throws RemoteException;

    public boolean removeAllCompletedTaskRecord()throws RemoteException;
}

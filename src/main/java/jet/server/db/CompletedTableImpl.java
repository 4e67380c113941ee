/*
 * Wraps a CompletedTableImplReal created in the private constructor, and every public method
 * except commit reaches that delegate. Data-touching methods are synchronized on the wrapper, so
 * concurrent callers, including remote ones, go through them one at a time. The configuration and
 * lifecycle calls setHistoryDir, setSchedulingService, clearMem and close are not synchronized.
 * insertRecord, delEarliestVersion and getCompletedTaskRecordById are not declared by
 * CompletedTable, so callers need the concrete type to reach them.
 */
package jet.server.db;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.api.CompletedTaskRecord;
import jet.server.api.db.Database;
import jet.server.intf.jrs.SchedulingService;

public class CompletedTableImpl implements CompletedTable{

    /**
     * Set once by the constructor and never replaced; the wrapper holds no other state.
     */
    private CompletedTableImplReal delegate = null;

    /**
     * A RemoteException thrown while the delegate is created propagates to the caller, and no
     * instance is returned.
     */
    public static CompletedTableImpl newInstance(Database db, UpdateDetailsTable udRecord) throws RemoteException {
        return new CompletedTableImpl(db, udRecord);
    }

    /**
     * Private, so instances come only from newInstance.
     */
    private CompletedTableImpl(Database db, UpdateDetailsTable udRecord) throws RemoteException {
        delegate = CompletedTableImplReal.newInstance(db, udRecord);
    }

    public synchronized void addRecord(String taskID, String catalogFile, String reportFile, String paramsFile, String results, Date completedTime, String submitter, boolean successful, long[] fmtCntList, String errorMessage, String taskClass, int versionID, String completedRecordID, int type, String message) throws RemoteException {
        delegate.addRecord( taskID,  catalogFile,  reportFile,  paramsFile,  results,  completedTime,  submitter,  successful,  fmtCntList,  errorMessage,  taskClass,  versionID,  completedRecordID,  type,  message);
    }

    public synchronized void addRecord(String taskID, String catalogFile, String reportFile, String paramsFile, String results, Date completedTime, String submitter, boolean successful, long[] fmtCntList, String errorMessage, String taskClass, int versionID, String completedRecordID, int type, String message, String taskName) throws RemoteException {
        delegate.addRecord( taskID,  catalogFile,  reportFile,  paramsFile,  results,  completedTime,  submitter,  successful,  fmtCntList,  errorMessage,  taskClass,  versionID,  completedRecordID,  type,  message,  taskName);
    }

    public synchronized boolean delEarliestVersion(){
        return delegate.delEarliestVersion();
    }

    public synchronized void insertRecord(CompletedTaskRecord record) throws RemoteException {
        delegate.insertRecord(record);
    }

    /**
     * No-op: nothing is forwarded to the delegate, so calling it changes nothing.
     */
    public void commit()throws RemoteException
    {
    	// do nothing
    }
    public synchronized boolean removeRecord(String completedRecordID) throws RemoteException {
        return delegate.removeRecord(completedRecordID);
    }

    public synchronized Vector getCompletedTaskRecordsByTaskID(String taskID) throws RemoteException {
        return delegate.getCompletedTaskRecordsByTaskID(taskID);
    }

    public synchronized Vector getCompletedTaskRecordsByReport(String reportName,
                                                  String catalogFile
                                                  ) throws RemoteException {
        return delegate.getCompletedTaskRecordsByReport(reportName, catalogFile);
    }

    public synchronized Vector getCompletedTaskRecordsByUser(String user) throws RemoteException {
        return delegate.getCompletedTaskRecordsByUser(user);
    }
    public synchronized Vector getAllCompletedTaskRecordsVector() throws RemoteException{
        return delegate.getAllCompletedTaskRecordsVector();
    }
    /**
     * Takes the id as an int, whereas getCompletedTaskRecord takes it as a String.
     */
    public synchronized CompletedTaskRecord getCompletedTaskRecordById(int completedRecordID) throws RemoteException {
        return delegate.getCompletedTaskRecordById(completedRecordID);
    }

    public synchronized CompletedTaskRecord getCompletedTaskRecord(String completedRecordID) throws RemoteException {
        return delegate.getCompletedTaskRecord(completedRecordID);
    }
    /**
     * Goes through this.removeRecord rather than the delegate; Java monitors are reentrant, so the
     * lock already held here does not block that call.
     */
    public synchronized boolean removeCompletedTaskRecord(String completedRecordID) throws RemoteException{
        return this.removeRecord(completedRecordID);
    }
    public synchronized boolean removeAllCompletedTaskRecord() throws RemoteException {
        return delegate.removeAllCompletedTaskRecord();
    }
    /**
     * Not synchronized, so it can run on another thread while a synchronized call is in progress.
     */
    public void setHistoryDir(String historyDir) {
        delegate.setHistoryDir(historyDir);
    }

    public void setSchedulingService(SchedulingService schedService) {
        delegate.setSchedulingService(schedService);
    }
    public void clearMem() {
        delegate.clearMem();
    }
    public void close() {
        delegate.close();
    }

	/**
	 * The widest overload, matching the 21-argument interface form; every argument passes through
	 * unchanged.
	 */
	public synchronized void addRecord(String taskID, String catalogFile, String reportFile,
			String paramsFile, String results, Date completedTime,
			String submitter, boolean successful, long[] fmtCntList,
			String errorMessage, String taskClass, int versionID,
			String completedRecordID, int type, String message, String taskName,
			boolean missed, String trigger, String logic,
			Hashtable publishRecords, String reportNames) throws RemoteException {
    	delegate.addRecord( taskID,  catalogFile,  reportFile,
    			paramsFile,  results,  completedTime,
    			submitter,  successful,  fmtCntList,
    			errorMessage,  taskClass,  versionID,
    			completedRecordID,  type,  message,
    			taskName, missed, trigger, logic, publishRecords, reportNames);
		
	}
}

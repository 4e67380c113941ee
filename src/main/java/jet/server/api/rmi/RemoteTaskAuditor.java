/*
 * Remote auditor for tasks. Its event methods are all keyed by a String task id and carry
 * caller-supplied long timestamps, and its queries return lists of AuditTaskRecord. Each query
 * comes in two forms, one with no arguments and one bounded by a start and end time, for five
 * groups: all, waiting, running, finished and failed.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import jet.server.api.profiling.AuditTaskRecord;

public interface RemoteTaskAuditor extends Remote {
	/**
	 * Returns a String of the kind every event method below takes as its first argument.
	 */
	public String generateTaskID() throws RemoteException;
	/**
	 * The submit event carries an int type, the report name and a raw Map of parameters, all in
	 * one call.
	 */
	public void taskSubmitted(String taskId, int type, long submittime, String reportName, Map parameters) throws RemoteException;
	public void taskStarted(String taskId, long starttime) throws RemoteException;
	public void setTaskReport(String taskId, String reportName) throws RemoteException;
	/**
	 * Takes the same arguments as addTaskCatalog. The two are told apart by name only.
	 */
	public void setTaskCatalog(String taskId, String catalogName) throws RemoteException;
	public void addTaskCatalog(String taskId, String catalogName) throws RemoteException;
	/**
	 * The int phase distinguishes parameter changes within one task. The values are not enumerated
	 * here.
	 */
	public void taskParametersChanged(String taskId, long time, int phase, Map parameters) throws RemoteException;
	public void refreshParametersStarted(String taskId, long time) throws RemoteException;
	public void refreshParametersFinished(String taskId, long time) throws RemoteException;
	public void taskFinished(String taskId, long finishtime, int resultCode) throws RemoteException;
	/**
	 * Failure carries a String reason, while taskFinished carries an int resultCode.
	 */
	public void taskFailed(String taskId, long time, String reason) throws RemoteException;
	public List<AuditTaskRecord> getAllAuditTasks() throws RemoteException;
	/**
	 * Time-bounded overload. startime and endtime are longs, like the event timestamps.
	 */
	public List<AuditTaskRecord> getAllAuditTasks(long startime, long endtime) throws RemoteException;
	public List<AuditTaskRecord> getWaitingAuditTasks() throws RemoteException;
	public List<AuditTaskRecord> getWaitingAuditTasks(long startime, long endtime) throws RemoteException;
	public List<AuditTaskRecord> getRunningAuditTasks() throws RemoteException;
	public List<AuditTaskRecord> getRunningAuditTasks(long startime, long endtime) throws RemoteException;
	public List<AuditTaskRecord> getFinishedAuditTasks() throws RemoteException;
	public List<AuditTaskRecord> getFinishedAuditTasks(long startime, long endtime) throws RemoteException;
	public List<AuditTaskRecord> getFailedAuditTasks() throws RemoteException;
	public List<AuditTaskRecord> getFailedAuditTasks(long startime, long endtime) throws RemoteException;
}

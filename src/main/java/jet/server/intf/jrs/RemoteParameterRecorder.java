/*
 * Remote contract for saving and reading report parameter values per user. Raw parameter records
 * travel as DOM Documents keyed only by user. Named ReportParamList objects are keyed by user,
 * report path, list name and a byte type. A per-user, per-report flag covers the parameter page.
 * Every method declares RemoteException, so any call can fail in transport as well as in the
 * server.
 */
package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

import jet.server.api.paramlist.ReportParamList;

import org.w3c.dom.Document;

public interface RemoteParameterRecorder extends Remote {
	static public final String REMOTE_NAME = "ParameterRecorder";

	/**
	 * These are plain string constants. The interface applies none of them itself, so what they
	 * name inside a Document is fixed by implementations and callers.
	 */
	static public final String TAG_REPORT_PARAM_LIST = "ReportParamList";
	static public final String TAG_SHEET_PARAM_LIST = "SheetParamList";
	static public final String TAG_PARAM = "Param";
	static public final String TAG_VALUE = "Value";

	static public final String REPORT_PARAM_LIST_USER_DEFINED_DEFAULT = "UserDefinedDefault";

	public abstract Document getUserParameterRecords(String user) throws RemoteException;

	public abstract void decreaseUserParameterRecordSize(String user, int size) throws RemoteException;

	/**
	 * Append, modify and remove share one signature with only the user as a key, so the record
	 * they touch must be identified inside docParameter.
	 */
	public abstract void appendUsedParameter(String user, Document docParameter) throws RemoteException;

	public abstract void modifyUsedParameter(String user, Document docParameter) throws RemoteException;

	public abstract void removeUsedParameter(String user, Document docParameter) throws RemoteException;

	public abstract void deleteRptParameterRecords(String reportPath) throws RemoteException;
	
	public abstract void deleteUserParameterRecord(String user) throws RemoteException;

	public abstract boolean saveReportParamList(String user, ReportParamList paramList) throws RemoteException;

	public abstract boolean existReportParamList(String user, String reportPath, String listName, byte paramListType)
			throws RemoteException;

	public abstract boolean deleteReportParamList(String user, String reportPath, String listName, byte paramListType)
			throws RemoteException;

	public abstract ReportParamList getReportParamList(String user, String reportPath, String listName, byte paramListType)
			throws RemoteException;

	public abstract ReportParamList getDefaultReportParamList(String user, String reportPath) throws RemoteException;

	/**
	 * The raw List does not declare its element type, so callers cast each entry.
	 */
	public abstract List getReportParamLists(String user, String reportPath, byte paramListType) throws RemoteException;

	public abstract boolean isDontShowParamPage(String user, String reportPath) throws RemoteException;

	public abstract void setDontShowParamPage(String user, String reportPath, boolean dontshow) throws RemoteException;
}

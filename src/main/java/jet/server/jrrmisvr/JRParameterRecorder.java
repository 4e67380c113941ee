/*
 * Forwards parameter-record operations to a remote recorder stub through the local
 * ParameterRecorder interface. Each method makes one remote call and returns its result unchanged,
 * and none throws a checked exception. When the call fails with RemoteException, the error is
 * logged through ServiceLogger and a fallback is returned: null for Document, ReportParamList and
 * List results, false for boolean results, and nothing for void methods. So a null or false result
 * can mean either the remote answer or a failed call.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;
import java.util.List;

import jet.server.api.ParameterRecorder;
import jet.server.api.paramlist.ReportParamList;
import jet.server.api.rmi.RemoteParameterRecorder;

import org.w3c.dom.Document;

public class JRParameterRecorder implements ParameterRecorder
{
	/**
	 * Remote stub set by the constructor; every method calls through it, and none checks it for
	 * null.
	 */
	private RemoteParameterRecorder remoteRecorder = null;
	public  JRParameterRecorder(RemoteParameterRecorder recorder)
	{
		this.remoteRecorder = recorder;
	}

	/**
	 * Returns the remote Document as received, or null when the call fails.
	 */
	public Document getUserParameterRecords(String reportName)
	{
		try
		{
			return remoteRecorder.getUserParameterRecords(reportName);
		}
		catch(RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * oldTotalSize is passed through unchanged. If the call fails, the caller gets no signal
	 * beyond the log entry.
	 */
	public void decreaseUserParameterRecordSize(String reportName, int oldTotalSize)
	{
		try
		{
			remoteRecorder.decreaseUserParameterRecordSize(reportName, oldTotalSize);
		}
		catch(RemoteException e)
		{
			ServiceLogger.logError(e);
		}
	}
  
	public void appendUsedParameter(String rptName, Document parInfo)
	{
		try
		{
			remoteRecorder.appendUsedParameter(rptName, parInfo);
		}
		catch(RemoteException e)
		{
			ServiceLogger.logError(e);
		}
	}

	public void modifyUsedParameter(String rptName, Document parInfo)
	{
		try
		{
			remoteRecorder.modifyUsedParameter(rptName, parInfo);
		}
		catch(RemoteException e)
		{
			ServiceLogger.logError(e);
		}
	}

	public void removeUsedParameter(String rptName, Document parInfo)
	{
		try
		{
			remoteRecorder.removeUsedParameter(rptName, parInfo);
		}
		catch(RemoteException e)
		{
			ServiceLogger.logError(e);
		}
	}

	public void deleteRptParameterRecords(String rptName)
	{
		try
		{
			remoteRecorder.deleteRptParameterRecords(rptName);
		}
		catch(RemoteException e)
		{
			ServiceLogger.logError(e);
		}
	}

	public void deleteUserParameterRecord(String reportName)
	{
		try
		{
			remoteRecorder.deleteUserParameterRecord(reportName);
		}
		catch(RemoteException e)
		{
			ServiceLogger.logError(e);
		}
	}

	/**
	 * true only when the remote side answers true; a RemoteException yields false, the same value
	 * as a refused save.
	 */
	public boolean saveReportParamList(String reportName, ReportParamList reportParamList)
	{
		try
		{
			return remoteRecorder.saveReportParamList(reportName, reportParamList);
		}
		catch(RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * All four arguments go to the remote side unchanged. A failed call reads as false, so it
	 * cannot be told apart from a false answer.
	 */
	public boolean existReportParamList(String reportName, String userName, String name, byte isHaveId)
	{
		try
		{
			return remoteRecorder.existReportParamList(reportName, userName, name, isHaveId);
		}
		catch(RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return false;
	}

	public boolean deleteReportParamList(String reportName, String userName, String name, byte isHaveId)
	{
		try
		{
			return remoteRecorder.deleteReportParamList(reportName, userName, name, isHaveId);
		}
		catch(RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * null on failure, the same value the remote side may return itself, so callers must check
	 * before use.
	 */
	public ReportParamList getReportParamList(String reportName, String userName, String name, byte isHaveId)
	{
		try
		{
			return remoteRecorder.getReportParamList(reportName, userName, name, isHaveId);
		}
		catch(RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public ReportParamList getDefaultReportParamList(String reportName, String userName)
	{
		try
		{
			return remoteRecorder.getDefaultReportParamList(reportName, userName);
		}
		catch(RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * The List is returned as received. It is null on failure, so callers that iterate it must
	 * check for null first.
	 */
	public List getReportParamLists(String rptName, String userName, byte paramListType)
	{
		try
		{
			return remoteRecorder.getReportParamLists(rptName, userName, paramListType);
		}
		catch(RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * A failed call reads as false, the same answer as when the flag is off.
	 */
	public boolean isDontShowParamPage(String reportName, String userName)
	{
		try
		{
			return remoteRecorder.isDontShowParamPage(reportName, userName);
		}
		catch(RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return false;
	}

	public void setDontShowParamPage(String reportName, String userName, boolean isDontShow)
	{
		try
		{
			remoteRecorder.setDontShowParamPage(reportName, userName, isDontShow);
		}
		catch(RemoteException e)
		{
			ServiceLogger.logError(e);
		}
	}
}

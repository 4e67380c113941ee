/*
 * Adapts a RemoteOndemandReportManager to the local OndemandReportManager interface. Each call on
 * on-demand report records (listing, lookup, completion notice, status change, removal) goes to
 * the wrapped remote object with the same arguments. None of the methods declare checked
 * exceptions: a RemoteException is logged through ServiceLogger and the method returns null, or
 * nothing for void methods. The four methods declared after removeAllOndemandReport also catch any
 * other Exception the same way.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;
import java.util.Vector;

import jet.server.api.OndemandReportManager;
import jet.server.api.OndemandReportRecord;
import jet.server.api.rmi.RemoteOndemandReportManager;

public class  JROndemandReportManager implements OndemandReportManager {
	/**
	 * The explicit null is replaced by the constructor argument. With a null argument, the six
	 * methods that catch only RemoteException throw a NullPointerException, while the four that
	 * also catch Exception log it and fall back.
	 */
	private RemoteOndemandReportManager remoteOndemandReportManager = null;
	public JROndemandReportManager( RemoteOndemandReportManager remote)
	{
		remoteOndemandReportManager = remote;
	}
	public Vector getOndemandReports(
			String userName )
	{
		try
		{
			return remoteOndemandReportManager.getOndemandReports(userName);
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public OndemandReportRecord getOndemandReportRecord( String id )
	{
		try
		{
			return remoteOndemandReportManager.getOndemandReportRecord(id);
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public OndemandReportRecord notifyOndemandCompleted( String id )
	{
		try
		{
			return remoteOndemandReportManager.notifyOndemandCompleted(id);
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		return null;
	}
	public void removeOndemandReport( String id, boolean isExpired )
	{
		try
		{
			remoteOndemandReportManager.removeOndemandReport(id,isExpired);
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
	}

	public void removeOndemandReport( String id )
	{
		try
		{
			remoteOndemandReportManager.removeOndemandReport(id);
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
	}
	public void removeAllOndemandReport( String userName )
	{
		try
		{
			remoteOndemandReportManager.removeAllOndemandReport(userName);
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
	}
	public void clearUserOndemandList( String userName, boolean clearAllReports )
	{
		try
		{
			remoteOndemandReportManager.clearUserOndemandList(userName, clearAllReports);
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		catch ( Exception e )
		{
			ServiceLogger.logError(e);
		}
	}
	/**
	 * After either handler logs a failure, this returns an empty string rather than the null used
	 * by the other lookups.
	 */
	public String getOndemandID( String reportRealPath, String userName )
	{
		try
		{
			return remoteOndemandReportManager.getOndemandID(reportRealPath,userName);
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		catch ( Exception e )
		{
			ServiceLogger.logError(e);
		}
		return "";
	}

	public void removeOndemandReport( String id, String userName,
			boolean clearAllReports )
	{
		try
		{
			remoteOndemandReportManager.removeOndemandReport(id,userName, clearAllReports);
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		catch ( Exception e )
		{
			ServiceLogger.logError(e);
		}
	}

	public OndemandReportRecord changeStatus( String id, String oldStatus )
	{
		try
		{
			return remoteOndemandReportManager.changeStatus(id,oldStatus);
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		catch ( Exception e )
		{
			ServiceLogger.logError(e);
		}
		return null;
	}
}

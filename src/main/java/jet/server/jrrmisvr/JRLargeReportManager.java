package jet.server.jrrmisvr;

import java.rmi.RemoteException;
import java.util.Vector;

import jet.server.api.LargeReportManager;
import jet.server.api.LargeReportRecord;
import jet.server.api.rmi.RemoteLargeReportManager;

/**
 *
 * JRLargeReportManager implements LargeReportManager
 */
public class JRLargeReportManager implements LargeReportManager
{
    /**
     * Each method logs a RemoteException and returns null, or does nothing for void methods.
     */
    private RemoteLargeReportManager remoteLargeReportManager = null;

    /**
     * Constructor with RemoteLargeReportManager
     * @param manager remote large report manager
     */
    public JRLargeReportManager( RemoteLargeReportManager manager )
    {
        remoteLargeReportManager = manager;
    }

    /**
     * Get large reports by report name
     * @param arg0 report name
     * @return large report records
     * @see LargeReportRecord
     */
    public Vector getLargeReports(String arg0)
    {
        try
        {
            // Null means either no records or a failed call; callers cannot tell which.
            return remoteLargeReportManager.getLargeReports(arg0);
        }
        catch(RemoteException remoteException)
        {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    /**
     * Get a large report by id
     * @param id large report id
     * @return large report record
     * @see LargeReportRecord
     */
    public LargeReportRecord getLargeReportRecord(String id) {
        try
        {
            return remoteLargeReportManager.getLargeReportRecord(id);
        }
        catch(RemoteException remoteException)
        {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    /**
     * Set large report is completed
     * @param s large report id
     * @return large report record
     * @see LargeReportRecord
     */
    public LargeReportRecord notifyCompleted(String s) {
        try
        {
            // Null on failure, so the caller cannot assume the completion was recorded.
            return remoteLargeReportManager.notifyCompleted(s);
        }
        catch(RemoteException remoteException)
        {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    /**
     * Remove large report
     * @param s large report id
     */
    public void removeLargeReport(String s, boolean flag)
    {
        try
        {
            // A failed removal is only logged; the caller receives no signal.
            remoteLargeReportManager.removeLargeReport(s, flag);
        }
        catch(RemoteException remoteException)
        {
            ServiceLogger.logError(remoteException);
        }
    }

    /**
     * Get error message from large report
     * @param s large report id
     * @return error message
     */
    public String getErrorMessage(String s) {
        try
        {
            // Null here can also mean the server could not be reached.
            return remoteLargeReportManager.getErrorMessage(s);
        }
        catch(RemoteException remoteException)
        {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }
}

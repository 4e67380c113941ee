/*
 * RMI remote interface keeping on-demand report records. Registration returns a String, and most
 * per-record calls take an extendID String. With it they read a record, mark it completed, change
 * its status, set an error message, add result files or remove it. Other calls remove or clear
 * records per user, or per project and user.
 */
package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.OndemandReportRecord;
import jet.server.api.ReportSheetInfo;

public interface RemoteOndemandManager extends Remote {

	public static final String REMOTE_NAME = "OndemandReportManager";

	public Vector getOndemandReports(String userID)
		throws RemoteException;

	public OndemandReportRecord getOndemandReportRecord(String extendID)
        throws RemoteException;

	/**
	 * Both notifyCompleted and changeStatus return the affected record.
	 */
	public OndemandReportRecord notifyCompleted(String extendID)
		throws RemoteException;

	public OndemandReportRecord changeStatus(String extendID, String status)
		throws RemoteException;

	/**
	 * removeOndemandReport has three overloads: by extendID with a delete-files flag, by extendID
	 * alone, and by project and user with a success flag.
	 */
	public void removeOndemandReport(String extendID, boolean bDeleteFiles)
		throws RemoteException;

	/**
	 * The parameters cover report source, name and real path, server and portal port, user, sheet
	 * info, print copies and print cache, project, demo flag, and destination type, name and
	 * index.
	 */
	public String registerOndemandReport(int iReportSource, String reportName,
	                    String reportRealPath, String serverName, int iPortalPort,
	                    String userID, ReportSheetInfo sheetInfo,
	                    int iPrintCopy, Properties printCache, String projectName, boolean bDemo,
	                    String destType, String destName, int iDestIdx)
		throws RemoteException;

	public void setErrorMessage(String extendID, String errorMessage)
		throws RemoteException;

	public void addResultFiles(String extendID, List fileList)
		throws RemoteException;

	public void removeOndemandReport(String extendID)
		throws RemoteException;

	public void removeAllOndemandReport(String userID)
		throws RemoteException;

	/**
	 * Takes a delete-files flag, as the two-argument removeOndemandReport does.
	 */
	public void clearUserOndemandList(String userID, boolean bDeleteFiles)
		throws RemoteException;

	public String getOndemandID(String projName, String userName)
    	throws RemoteException;

	public void removeOndemandReport(String projName, String userName, boolean success)
    	throws RemoteException;
}

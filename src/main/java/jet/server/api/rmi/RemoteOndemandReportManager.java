package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

import jet.server.api.OndemandReportRecord;

/**
 * Remote tracker of on-demand report requests, each identified by its on-demand id and owned by a
 * user.
 */
public interface RemoteOndemandReportManager extends Remote
{
	/**
	 * Gets the ondemand report records of the specified user.
	 * 
	 * @param sUser  the username
	 * @return the ondemand report records of the specified user
	 */
	public Vector getOndemandReports( String sUser ) throws RemoteException;

	/**
	 * Gets the specified ondemand report request record.
	 * 
	 * @param ondemandId  the ondemand request id
	 * @return the specified ondemand report request record
	 */
	public OndemandReportRecord getOndemandReportRecord( String ondemandId ) throws RemoteException;

	/**
	 * Notifies the completion of the specified ondemand report request and
	 * return the corresponding record.
	 * 
	 * @param ondemandId  the ondemand request id
	 * @return the specified ondemand report request record
	 */
	public OndemandReportRecord notifyOndemandCompleted( String ondemandId ) throws RemoteException;

	/**
	 * Removes the specified ondemand report request. It will also remove the
	 * generated report if <code>removeFile</code> is true.
	 * 
	 * @param ondemandId
	 * @param removeFile  indicates whether the report file should be deleted
	 */
	public void removeOndemandReport( String ondemandId, boolean removeFile ) throws RemoteException;

	/**
	 * Removes the specified ondemand report request.
	 * 
	 * @param ondemandId
	 */
	public void removeOndemandReport( String ondemandId ) throws RemoteException;
	
	/**
	 * Removes all the ondemand report requests for the specified user
	 * 
	 * @param sUser
	 */
	public void removeAllOndemandReport( String sUser ) throws RemoteException;
	
	/**
	 * Clears up the ondemand report information for the specified user, including
	 * the requests information and generated reports (if <code>removeFiles</code> is true).
	 * 
	 * @param sUser
	 * @param removeFiles
	 */
	public void clearUserOndemandList( String sUser, boolean removeFiles ) throws RemoteException;
	
	/**
	 * Returns the ondemand id based on the user id and report name.
	 * 
	 * @param sUser
	 * @param sReportName
	 * @return the ondemand id
	 */
	public String getOndemandID( String sUser, String sReportName) throws RemoteException;
	
	
	/**
	 * Removes the specified ondemand report request. It will also remove the
	 * generated report if <code>removeFile</code> is true.
	 * 
	 * @param user
	 * @param sID
	 * @param removeFile
	 */
	public void removeOndemandReport( String user, String sID, boolean removeFile ) throws RemoteException;
	
	/**
	 * Sets the status of the given on-demand request and returns its record.
	 */
	public OndemandReportRecord changeStatus(String ondemandID, String status) throws RemoteException;
}

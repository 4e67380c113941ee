package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

import jet.server.api.LargeReportRecord;

/**
 * Remote tracker of large report requests, each identified by its request id.
 */
public interface RemoteLargeReportManager extends Remote
{
	/**
	 * Get the large report records for the specified user. If the user is null then return all the large
	 * report records
	 * 
	 * @param username  the username
	 * @return the large report records in all status for the specified user
	 */
	public Vector getLargeReports( String username ) throws RemoteException;

	/**
	 * Get the specified large report record. 
	 * @param reportId  the large report request id
	 * @return the specified large report record
	 */
	public LargeReportRecord getLargeReportRecord( String reportId ) throws RemoteException;

	/**
	 * Notify the completion of the specified large report request and
	 * return the record for the specified large report request
	 * 
	 * @param reportId  the large report request id
	 * @return the large report record
	 */
	public LargeReportRecord notifyCompleted( String reportId ) throws RemoteException;

	/**
	 * Remove the specified large report request. It will also remove the
	 * generated large report if <code>removeFile</code> is true.
	 * 
	 * @param reportId
	 * @param removeFile
	 */
	public void removeLargeReport( String reportId, boolean removeFile ) throws RemoteException;

	/**
	 * Get the error message for the specified large report request
	 * 
	 * @param reportId  the large report request id
	 * @return the error message
	 */
	public String getErrorMessage( String reportId ) throws RemoteException;
}

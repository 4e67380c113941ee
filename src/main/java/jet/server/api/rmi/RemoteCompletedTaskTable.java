package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

import jet.server.api.CompletedTaskRecord;
import jet.server.api.RptServerException;

/**
 * Remote table of completed task records. The lookups return raw Vectors, so callers must cast the
 * elements themselves. Changes are applied only when commit is called.
 */
public interface  RemoteCompletedTaskTable extends Remote
{
	/**
	 * Returns all the completed task record in the table
	 * 
	 * @return the vector of completed task record
	 */
	public Vector getAllCompletedTaskRecords( ) throws RemoteException, RptServerException;
	
	/**
	 * Returns completed task record by record id
	 * 
	 * @param sCompletedTaskRecordId:   
	 * @return completed task record
	 */
	public CompletedTaskRecord getCompletedTaskRecord( String sCompletedTaskRecordId ) throws RemoteException, RptServerException;
	
	/**
	 * Returns the completed task records of the specified task
	 * 
	 * @param sTaskId
	 * @return the vector of completed task records
	 */
	public Vector getCompletedTaskRecordsByTaskID( String sTaskId ) throws RemoteException, RptServerException;
	
	/**
	 * Returns the completed task records of the specified report
	 * 
	 * @param sReport  the report name
	 * @param sFolder  the folder where the report is
	 * @return the vector of completed task records
	 */
	public Vector getCompletedTaskRecordsByReport( String sReport, String sFolder ) throws RemoteException, RptServerException;
	
	/**
	 * Returns the completed task records of the specified user
	 * 
	 * @param sUser
	 * @return the vector of completed task records
	 */
	public Vector getCompletedTaskRecordsByUser( String sUser ) throws RemoteException, RptServerException;

	
	/**
	 * Removes the completed task record from the table and the sevstem
	 * 
	 * @param sCompletedTaskRecordId
	 * @return true if successfully
	 */
	public boolean removeCompletedTaskRecord( String sCompletedTaskRecordId ) throws RemoteException, RptServerException;

	/**
	 * Removes every completed task record in one call. As with single removal, the change should
	 * be made permanent with commit.
	 */
	public boolean removeAllCompletedTaskRecord() throws RemoteException, RptServerException;

	/**
	 * Commits the changes to the table
	 * 
	 */
	public void commit( ) throws RemoteException, RptServerException;

}

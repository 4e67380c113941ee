package jet.server.db;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * This interface defines the methods to get and set the version limit
 */
public interface VersionLimitTable extends Remote 
{
	/**
	 * Returns the limit stored for this catalog, report and submitter.
	 */
	int getMaxAmount(String catalogFile, String reportFile,String submitter) 
		throws RemoteException;
		
	/**
	 * Stores a limit, adding the record when none matches the key.
	 */
	void setMaxAmount(String catalogFile, String reportFile,String submitter,
					int maxAmount) throws RemoteException;
					
	/**
	 * Argument order differs from setMaxAmount: maxAmount comes before submitter.
	 */
	VersionLimitRecord addRecord(String catalogFile, String reportFile,
								 int maxAmount,String submitter) throws RemoteException;
	
	/**
	 * VersionLimitTableImpl adds a record with limit 0 when none exists, so this does not return
	 * null there.
	 */
	VersionLimitRecord getRecord(String catalogFile, String reportFile,String submitter) 
			throws RemoteException;	
	
	/**
	 * Get the specified record with given record id.
		@param recordId The record id
		@return the record, or null if there is none
	*/	
	VersionLimitRecord getRecord(int recordId) throws RemoteException;
	
	/**
	 * Gets all the records of the table.
	 * @return Returns a vector of all record objects
	 */	
	Vector getAllRecords() throws RemoteException;
	
	/**
	  * Deletes a record specified by the catalog, report and submitter.
	  * 
	  * @param catalog the catalog file
	  * @param report  the report file
	  * @param submitter the submitter
	  * @throws RemoteException reports any errors through this exception
	*/
	void delRecord(String catalog, String report, String submitter) 
			throws RemoteException;
			
	/**
	  * Deletes a record specified by the record id.
	  * 
	  * @param recordId the record id
	  * @throws RemoteException reports any errors through this exception
	*/ 
	void delRecord(int recordId) throws RemoteException; 
	
	/**
	 * Commit all alteration to the table to ensure the persistent.
	 *
	 * @throws RemoteException error count access the database.
	 */
	public void commit() throws RemoteException;
}

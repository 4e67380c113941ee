package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

import jet.server.api.paramlist.ReportParamList;

import org.w3c.dom.Document;

/**
 * Remote store of the parameter history of each user, kept as DOM Documents, together with saved
 * report parameter lists. For list lookups, an empty string or a negative list type acts as a
 * wildcard.
 */
public interface RemoteParameterRecorder extends Remote {

	/**
	 * Returns the user parameters information for the specified user name.
	 *  
	 * @param userName
	 * @return the user parameters information for the specified user if the record exist
	 *  	   or null if the user parameter information is not found
	 */
	public Document getUserParameterRecords( String userName ) throws RemoteException;
	
	/**
	 * Reduce the amount of parameter value records for the specified user in terms of
	 * the last modified time.
	 *  
	 * @param userName
	 * @param decreasedAmount the amount that the parameter value records will be reduced  
	 */
	public void decreaseUserParameterRecordSize( String userName, int decreasedAmount ) throws RemoteException;
	
	
	/**
	 * Add new parameter value records into the user parameter record information.
	 *  
	 * @param userName
	 * @param usedParameters the new parameter records
	 */
	public void appendUsedParameter( String userName, Document usedParameters ) throws RemoteException;
	
	
	/**
	 * Modify parameter value records. If the value length of specified a record is 
	 * 0 then this record will be deleted 
	 *  
	 * @param userName
	 * @param modifiedParameters the parameter records that will be changed
	 */
	public void modifyUsedParameter( String userName, Document modifiedParameters ) throws RemoteException;
	
	
	/**
	 * Remove parameter value records. If the value length of specified a record is 
	 * 0 then this record will be deleted 
	 *  
	 * @param userName
	 * @param removedParameters the parameter values will be removed
	 */
	public void removeUsedParameter( String userName, Document removedParameters ) throws RemoteException;

	/**
	 * Delete all the parameter records for the specified report name.
	 * This method will be recalled when a report is deleted from system.
	 *  
	 * @param reportName
	 */
	public void deleteRptParameterRecords( String reportName ) throws RemoteException;
	
	
	/**
	 * Delete the user parameter record information of the specified user 
	 * from the history database
	 *  
	 * @param userName
	 */
	public void deleteUserParameterRecord( String userName ) throws RemoteException;
	
	/**
	 * Save the specifed user's parameter list
	 * 
	 * @param userName
	 * @param paramList the paramter list
	 */
	public boolean saveReportParamList( String userName, ReportParamList paramList ) throws RemoteException;

	/**
	 * Checks whether the specified user has enough privilege to access
	 * the parameter list.
	 * 
	 * @return true if current user has the needed privilege 
	 */
	public boolean existReportParamList( String realUserName, String userName,
					String reportFile, byte bListType ) throws RemoteException;
	
	/**
	 * Removes the specified parameter list from database.
	 * 
	 * @param realUserName
	 * @param userName
	 * @param reportFile
	 * @param bListType
	 */
	public boolean deleteReportParamList( String realUserName, String userName,
					String reportFile, byte bListType ) throws RemoteException;

	/**
	 * Returns the parameter list of the specified report, user and list type.
	 *  
	 * @param rptName
	 * @param userName does not care if it is empty string
	 * @param paramListName does not care if it is empty string
	 * @param listtype does not care if it is less than 0
	 */
	public ReportParamList getReportParamList( String rptName, String userName, String paramListName,
						byte listtype) throws  RemoteException;

	/**
	 * Return the default parameter list for the specified report.
	 * @param userName
	 * @param rptFile
	 */
	public ReportParamList getDefaultReportParamList( String userName, String rptFile ) throws RemoteException;
	
	/**
	 * Get all the parameter lists for specified user and param list type
	 * @param userName does not care if it is empty string
	 * @param rptFile does not care if it is empty string
	 * @param listtype does not care if it is less than 0
	 */
	public List<ReportParamList> getReportParamLists( String userName,
		String rptFile, byte listtype ) throws RemoteException;
	
	/**
	 * Checks whether the specified report parameter page should be popuped up
	 * 
	 * @param sRptFile
	 * @param sUser
	 * @return true for popping up the report parameter page
	 */
	public boolean isDontShowParamPage( String sRptFile, String sUser) throws RemoteException;

	/**
	 * Sets the status of whether to popup report parameter page
	 */
	public void setDontShowParamPage( String sRptFile, String sUser, boolean bDontShowParamPage) throws RemoteException;
	

	
}

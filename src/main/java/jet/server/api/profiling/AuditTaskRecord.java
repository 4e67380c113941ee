package jet.server.api.profiling;

import java.util.List;
import java.util.Map;

/**
 * A record describing one audited task. The int ID and the String task ID are separate properties.
 */
public interface AuditTaskRecord
{
	void setID( int id );

	int getID( );

	/**
	 * set and get task id.
	 * 
	 * @param taskID
	 */
	void setTaskID( String taskID );

	String getTaskID( );

	/**
	 * set and get report name.
	 * 
	 * @param reportName
	 */
	void setReportName( String reportName );

	String getReportName( );
	
	/**
	 * set and get catalog name.
	 * 
	 * @param catalogName
	 */
	void setCatalogName( String catalogName );

	String getCatalogName( );

	/**
	 * set and get catalog names.
	 * 
	 * @param catalogNames
	 */
	void setCatalogNames( List<String> catalogNames );

	/**
	 * Both catalog-name accessors sit alongside the single catalog name. Setting one does not, in
	 * this interface, imply any change to the other.
	 */
	List<String> getCatalogNames( );

	/**
	 * Returns all catalog names.
	 */
	List<String> getAllCatalogNames( );

	/**
	 * set and get user name.
	 * 
	 * @param userName
	 */
	void setUserName( String userName );

	String getUserName( );

	/**
	 * set and get status.
	 * 
	 * @param taskStatus
	 */
	void setTaskStatus( int taskStatus );

	int getTaskStatus( );

	/**
	 * set and get task type.
	 * 
	 * @param taskType
	 */
	void setTaskType( int taskType );

	int getTaskType( );

	/**
	 * set and get run times.
	 * 
	 * @param runTimes
	 */
	void setRunTimes( int runTimes );

	int getRunTimes( );

	/**
	 * set and get page number.
	 * 
	 * @param pageNumber
	 */
	void getPageNumber( int pageNumber );

	/**
	 * Times below are plain long values, and the interface itself fixes no unit for them.
	 */
	int getPageNumber( );

	/**
	 * set and get submit time.
	 * 
	 * @param time
	 */
	void setSubmitTime( long time );

	long getSubmitTime( );

	/**
	 * set and get start time.
	 * 
	 * @param time
	 */
	void setStartTime( long time );

	long getStartTime( );
	
	/**
	 * set and get complete time.
	 * 
	 * @param time
	 */
	void setCompleteTime( long time );
	
	long getCompleteTime( );
	
	/**
	 * set and get task fail reason.
	 * 
	 * @param failReason
	 */
	void setFailReason( String failReason );
	String getFailReason( );

	/**
	 * Sets parameters
	 * 
	 * @param parameters
	 */
	void setParameters( Map parameters );

	/**
	 * Gets parameters
	 * 
	 * @return parameters
	 */
	Map getParameters( );
}

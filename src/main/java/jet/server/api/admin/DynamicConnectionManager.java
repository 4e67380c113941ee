package jet.server.api.admin;

import java.util.List;

import jet.server.api.RptServerException;

/**
 * Dynamic connections are looked up by principal and narrowed by catalog, data source and
 * connection name. Adding returns an int, and update and remove take the acting user. Remove
 * identifies the record only by its ID, as in DynamicConnectionRecord.getRecordId.
 */
public interface DynamicConnectionManager {
	/**
	 * Get all dynamic connections of a realm.
	 * @param principal
	 * @param userName
	 * @return 
	 */
	public List<DynamicConnectionRecord> getAllDynamicConnections(String principal, String userName) throws RptServerException;
	
	/**
	 * Get dynamic connections of the catalog and datasource.
	 * @param principal
	 * @param catalog
	 * @param datasource
	 * @param userName
	 * @return 
	 */
	public List<DynamicConnectionRecord> getDynamicConnections(String principal, String catalog, String datasource, String userName) throws RptServerException;
	
	/**
	 * Get dynamic connection of the catalog, datasource and connection name.
	 * @param principal
	 * @param catalog
	 * @param datasource
	 * @param connection
	 * @param userName
	 * @return 
	 */
	public List<DynamicConnectionRecord> getDynamicConnections(String principal, String catalog, String datasource, String connection, String userName) throws RptServerException;
	
	/**
	 * add dynamic connection
	 * @param record
	 * @return
	 */
	public int addDynamicConnection(DynamicConnectionRecord record, String user) throws RptServerException;

	/**
	 * Update dynamic connection
	 * @param record
	 * @param user
	 */
	public void updateDynamicConnection(DynamicConnectionRecord record, String user) throws RptServerException;

	/**
	 * remove dynamic connection.
	 * @param recordId
	 * @param user
	 */
	public void removeDynamicConnection(int recordId, String user) throws RptServerException;
}

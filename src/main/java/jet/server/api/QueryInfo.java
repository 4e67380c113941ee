package jet.server.api;

import java.io.Serializable;
import java.util.List;

/**
 * QueryInfo interface provides query info
 * 
 * This interface should be implemented by any class whose objects are to be
 * used. This interface yields each query info .
 * 
 */
public interface QueryInfo extends Serializable {

	/**
	 * Gets the data source' name
	 * 
	 * @return String
	 */
	public String getDatasourceName( );

	/**
	 * Gets the query info' name
	 * 
	 * @return String
	 */
	public String getName( );

	/**
	 * Gets the business view' name
	 * 
	 * @return String
	 */
	public String getBusinessViewName( );
	
	/**
	 * Returns business view infos.
	 * 
	 * @return List
	 */
	public List<BusinessViewInfo> getBusinuessViewInfos( );

	/**
	 * Gets the flag of query is valid for cube
	 * 
	 * @return boolean
	 */
	public boolean isValidForCube( );

	/**
	 * Gets the flag of query is valid for self-contained cube
	 * 
	 * @return boolean
	 */
	public boolean isValidForCRD( );

	/**
	 * Gets the cube's name
	 * 
	 * @return String
	 */
	public String getReportCubeName( );
	
	/**
	 * Gets the connection names which it use
	 * @return
	 */
	public String[] getConnectionNames( );
	
	/**
	 * Returns the type of the query.
	 * 
	 * @return the query type
	 */
	public int getQueryType( );
}

package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;

import jet.server.api.BusinessViewInfo;
import jet.server.api.ParameterInfo;
import jet.server.api.QueryInfo;
import jet.server.api.RptServerException;
import jet.server.api.lc.FieldInfo;

/**
 * Remote view of a catalog. Most lookups are keyed by data source name, so that name should come
 * from getAllDataSource.
 */
public interface  RemoteCatalogInfo extends Remote
{
	/**
	 * Returns an info vector of all connections for the current catalog.
	 * 
	 * @return the vector of the connections
	 */
	public Vector<RemoteCatConnectionInfo> getCatConnectionInfos( ) throws RemoteException;
	
	/**
	 * Return all Data Source names 
	 * @return array of all data source names
	 */
	public String[] getAllDataSource( ) throws RemoteException;
	
	/**
	 * Return current user if allow to create report
	 * @return true, if current user allow to create report
	 */
	public boolean canCreateReport( ) throws RemoteException;

	/**
	 * Return current user if allow to create Studio Report
	 * @return true, if current user allow to create Studio Report
	 */
	public boolean canCreateStudioReport( ) throws RemoteException;
	
	/**
	 * Return all queries under specified data source
	 * The return is a 2d vector, vQueryInfos.get(0) return all data source vector
	 * vQueryInfos.get(1) return all advanced query vector
	 * each field is one of the following type:   
	 * ReportEngineInputOutput.FIELDTYPE_SIMPLEQUERY,
	 * ReportEngineInputOutput.FIELDTYPE_ADVANCEDQUERY
	 * @param dataSourceName: data source name
	 * @return the vector of queries
	 */
	public Vector[] getAllQueriesByDataSource(String dataSourceName) throws RemoteException;
	
	/**
	 * Return a list of query from the given datasource
	 * @param dataSourceName
	 * @return a list of QueryInfo
	 * @throws RptServerException
	 */
	public List<QueryInfo> getQueriesInDataSource(String dataSourceName) throws RptServerException, RemoteException;

	/**
	 * Return a list of business view from the given datasource
	 * @param dataSourceName
	 * @return a list of businessview info which under the given datasource
	 * @throws RptServerException
	 */
	public List<BusinessViewInfo> getBusinessViewsInDataSource(String dataSourceName) throws RptServerException, RemoteException;
	
	/**
	 * Return all available catalog parameter set under specified data source
	 * Each field in the return vector is a ParameterInfo
	 * @param dataSourceName: data source name
	 * @return the vector of parameter sets
	 */
	public List<ParameterInfo> getParametersInDataSource(String dataSourceName) throws RptServerException, RemoteException;
	
	/**
	 * Builds a parameter manager for the given data source from the catalog parameter names passed
	 * in catParams.
	 */
	public RemoteParameterManager getParameterManager(String dataSourceName, String[] catParams) throws RemoteException;
	
	/**
	 * Returns all the business views under the specified data source.
	 * @param dataSourceName
	 * @return a list of business view name which under the given datasource
	 * @throws RptServerException
	 */
	public List<String> getAllBVResourceByDataSource(String dataSourceName) throws RptServerException, RemoteException;
		
	/**
	 * Returns all the resource classes under the specified data source.
	 * @param dataSourceName
	 * @return a list of resource class name which under the given datasource
	 * @throws RptServerException
	 */
	public List<String> getAllRCResourceByDataSource(String dataSourceName) throws RptServerException, RemoteException;
		
	/**
	 * Returns all the alias fields under the specified data source.
	 * @param dataSourceName
	 * @return a list of alias fields which under the given datasource
	 * @throws RptServerException
	 */
	public List<FieldInfo> getAllAliasFieldsByDataSource(String dataSourceName) throws RptServerException, RemoteException;
		
}

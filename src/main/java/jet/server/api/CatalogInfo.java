package jet.server.api;

import java.util.List;
import java.util.Vector;

import jet.server.api.lc.FieldInfo;

/**
 * Queries one catalog by data source name: connections, data sources, queries, business views,
 * parameters, resource names and alias fields, plus two report-creation permission flags. Every
 * method declares RptServerException.
 */
public interface CatalogInfo {

	public Vector<CatConnectionInfo> getCatConnectionInfos() throws RptServerException;
	
    public String[] getAllDataSource() throws RptServerException;

	public abstract boolean canCreateReport() throws RptServerException;
	
	public abstract boolean canCreateStudioReport() throws RptServerException;
	
	/**
	 * Returns an array of raw Vectors, while getQueriesInDataSource returns a typed List.
	 */
	public abstract Vector[] getAllQueriesByDataSource(String dsName) throws RptServerException;
	
	public List<QueryInfo> getQueriesInDataSource(String dsName) throws RptServerException;

	public List<BusinessViewInfo> getBusinessViewsInDataSource(String dsName) throws RptServerException;

	public List<ParameterInfo> getParametersInDataSource(String dsName) throws RptServerException;
	
	/**
	 * Takes the data source together with an array of selected parameter names.
	 */
	public ParameterManager getParameterManager(String dsName, String[] selParamNames) throws RptServerException;
	
	public List<String> getAllBVResourceByDataSource(String dsName) throws RptServerException;
	
	public List<String> getAllRCResourceByDataSource(String dsName) throws RptServerException;
	
	public List<FieldInfo> getAllAliasFieldsByDataSource(String dsName) throws RptServerException;
	
}

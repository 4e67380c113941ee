/*
 * Identifies a CRD by catalog path, data source, query type and query name, and serves as the
 * equality and hash basis for CRDInfo. The getters and setters are plain field access. equals and
 * hashCode treat a null string field the same as an empty string, so keys built with null and with
 * "" match.
 */
package jet.server.api.crd;

import java.io.Serializable;

/**
 * <P>Title: CRDInfoKey </P>
 * <p>Description:
 * The class contains the key attributes to a CRDInfo.
 * </p>
 */

public class CRDInfoKey implements Serializable {
	
	private static final long serialVersionUID = 8334731803881333784L;
	
	protected String catalogPath;
	protected String dataSource;
	private int queryType;
	private String queryName;
	
	
	public CRDInfoKey(String catalogPath, String dataSource, int queryType, String queryName) {
		this.catalogPath = catalogPath;
		this.dataSource = dataSource;
		this.queryType = queryType;
		this.queryName = queryName;
	}

	public String getCatalogPath() {
		return catalogPath;
	}

	public void setCatalogPath(String catalogPath) {
		this.catalogPath = catalogPath;
	}

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public int getQueryType() {
		return queryType;
	}

	public void setQueryType(int queryType) {
		this.queryType = queryType;
	}

	public String getQueryName() {
		return queryName;
	}

	public void setQueryName(String queryName) {
		this.queryName = queryName;
	}
	
	/**
	 * Before each string comparison, a null field in this key or in the other key is replaced by
	 * "" and kept, so the call can change both objects. Fields are checked in order: catalog path,
	 * data source, query type, query name. A non-CRDInfoKey argument falls back to identity.
	 */
	public boolean equals(Object obj){
		if (obj instanceof CRDInfoKey) {
			CRDInfoKey key = (CRDInfoKey)obj;
			
			if (catalogPath == null)
				catalogPath = "";
			
			if (key.catalogPath == null)
				key.catalogPath = "";
			
			if (!catalogPath.equals(key.catalogPath)) {
				return false;
			}
			
			if (dataSource == null)
				dataSource = "";
			
			if (key.dataSource == null)
				key.dataSource = "";
			
			if (!dataSource.equals(key.dataSource)) {
				return false;
			}
			
			if (queryType != key.queryType) {
				return false;
			}
			
			if (queryName == null)
				queryName = "";
			
			if (key.queryName == null)
				key.queryName = "";
			
			if (!queryName.equals(key.queryName)) {
				return false;
			}
			
			return true;
		}
		
		return super.equals(obj);
	}
	
	public String toString(){
		return new StringBuffer().append("{").append(toStr()).append("}").toString();
	}
	
	public String toStr(){
		return new StringBuffer()
				.append("queryName:").append(queryName)
				.append(", queryType:").append(queryType) 
				.append(", catalogPath:").append(catalogPath)
				.append(", dataSource:").append(dataSource)
				.toString();
		
	}
	
	/**
	 * Uses the 17/37 combining scheme, also storing "" in place of null fields. Example: all three
	 * strings null and queryType 1 give 17, then 629, 23273, 861102 and finally 31860774.
	 */
	public int hashCode(){
		int result = 17;
		if (catalogPath == null)
			catalogPath = "";
		
		if (dataSource == null)
			dataSource = "";
		
		if (queryName == null)
			queryName = "";
		
		result = 37 * result + catalogPath.hashCode();
		result = 37 * result + dataSource.hashCode();
		result = 37 * result + new Integer(queryType).hashCode();
		result = 37 * result + queryName.hashCode();
		return result;
	}

}

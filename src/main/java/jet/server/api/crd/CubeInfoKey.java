/*
 * Identifies a cube by catalog path, data source and bvName, passing the first four arguments to
 * the parent key. equals and hashCode use only these three fields, so two keys with different
 * query type or query name still match, and a null field counts as an empty string.
 */
package jet.server.api.crd;

public class CubeInfoKey extends CRDInfoKey {
	private static final long serialVersionUID = -1429314821263273774L;
	private String bvName;

	public CubeInfoKey(String catalogPath, String dataSource, int queryType, String queryName,
								String bvName) {
		super(catalogPath, dataSource, queryType, queryName);
		this.bvName = bvName;
	}

	public String getBVName(){
		return this.bvName;
	}

	/**
	 * Nulls in either key are replaced by empty strings in place before comparing. So null matches
	 * an empty value, and both keys keep the empty string afterwards.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof CubeInfoKey) {
			CubeInfoKey that = (CubeInfoKey) obj;
			if (catalogPath == null) {
				catalogPath = "";
			}
			if (that.catalogPath == null) {
				that.catalogPath = "";
			}
			if (!catalogPath.equals(that.catalogPath)) {
				return false;
			}
			if (dataSource == null) {
				dataSource = "";
			}
			if (that.dataSource == null) {
				that.dataSource = "";
			}
			if (!dataSource.equals(that.dataSource)) {
				return false;
			}
			if (bvName == null) {
				bvName = "";
			}
			if (that.bvName == null) {
				that.bvName = "";
			}
			if (!bvName.equals(that.bvName)) {
				return false;
			}
			return true;
		}
		return false;
	}
	
	public String toString(){
		StringBuffer sb = new StringBuffer("{");
		sb.append(toStr());
		sb.append("}");
		return sb.toString();
	}
	
	public String toStr(){
		StringBuffer str = new StringBuffer(super.toStr());
		str.append(", bvName:").append(bvName);
		return str.toString();
	}
	
	/**
	 * Starts from 17 and folds in each field as 37 times the running hash plus the field's hash.
	 * It uses the same three fields equals compares.
	 */
	public int hashCode() {
	    int hash = 17;
		if (catalogPath == null) {
			catalogPath = "";
		}
		if (dataSource == null) {
			dataSource = "";
		}
		if (bvName == null) {
			bvName = "";
		}
		
		hash = 37 * hash + this.catalogPath.hashCode();
		hash = 37 * hash + this.dataSource.hashCode();
		hash = 37 * hash + this.bvName.hashCode();
		return hash;
	}
}

/*
 * Names one field by catalog, data source, query and a path of at least two field detail ids. The
 * constructor checks these parts, takes the last id as the field name, and builds a slash-joined
 * full path together with its MD5 signature. Equality compares the parts, and the hash and
 * toString use the full path.
 */
package jet.server.jrc.resource.lc;

import java.io.Serializable;
import java.util.Arrays;

import jet.server.api.lc.FieldInfo;
import jet.server.util.MD5;

public class JRFieldInfo implements FieldInfo, Serializable {

	private static final long serialVersionUID = 1103862182806968500L;
	private static final String SEPARATOR = "/";
	
	private String catalog;
	private String dataSource;
	private String query;
	private String[] fieldDetails;
	
	private String fullPath;
	private String fieldName;
	/**
	 * Always 1, since nothing in this class assigns it again.
	 */
	private int type = 1;
	
	private String signature = null;
	
	public JRFieldInfo(String catalog, String dataSource, String query, String[] fieldDetails){
		// At least two detail ids are needed, and the last one becomes the field name.
		if ( catalog == null || dataSource == null || query == null || fieldDetails == null || fieldDetails.length < 2 ){
			throw new IllegalArgumentException();
		}
		this.catalog = catalog;
		this.dataSource = dataSource;
		this.query = query;
		this.fieldDetails = fieldDetails;
		this.fieldName = fieldDetails[fieldDetails.length - 1];
		
		// Example: ("c","d","q",["t","f"]) gives fullPath "c/d/q/t/f" and fieldName "f".
		StringBuilder sb = new StringBuilder();
		sb.append(catalog).append(SEPARATOR).append(dataSource).
				append(SEPARATOR).append(query);
		for (String tmp : fieldDetails) {
			sb.append(SEPARATOR).append(tmp);
		}
		fullPath = sb.toString();
		// Computed once from fullPath and never recomputed.
		signature = MD5.getMD5Digest(fullPath);
	}
	
	@Override
	public boolean equals(Object o){
		if (!(o instanceof JRFieldInfo)){
			return false;
		}
		JRFieldInfo obj = (JRFieldInfo)o;
		// Objects that are equal here build identical fullPath strings, so hashCode, which hashes
		// fullPath, stays consistent with equals.
		boolean ret = this.catalog.equals(obj.catalog) &&
				this.dataSource.equals(obj.dataSource) && this.query.equals(obj.query);
		if (ret == false){
			return false;
		}
		return Arrays.equals(this.fieldDetails, obj.fieldDetails);
	}
	
	@Override
	public int hashCode(){
		return this.fullPath.hashCode();
	}
	
	@Override
	public String toString(){
		return this.fullPath;
	}

	@Override
	public String getCatalog() {
		return catalog;
	}
	
	@Override
	public String getDataSource() {
		return dataSource;
	}
	
	@Override
	public String getQuery() {
		return query;
	}
	
	@Override
	public String[] getFieldDetails() {
		// Returns the stored array itself, not a copy; fullPath, fieldName and signature were
		// fixed at construction.
		return fieldDetails;
	}
	@Override
	public String getFieldName() {
		return fieldName;
	}

	@Override
	public String getFullPath() {
		return fullPath;
	}
	
	public int getType() {
		return type;
	}

	public String getSignature() {
		return signature;
	}
}

package jet.server.api.lc;

import java.io.Serializable;

/**
 * <p>This interface provides reflection and return of field's information.</p>
 * 
 */
public interface FieldInfo extends Serializable {
	/**
	 * @return catalog
	 */
	public String getCatalog();
	
	/**
	 * @return data source
	 */
	public String getDataSource();
	
	/**
	 * @return query
	 */
	public String getQuery();
	
	/**
	 * @return field details
	 */
	public String[] getFieldDetails();
	
	/**
	 * @return field name
	 */
	public String getFieldName();
	
	/**
	 * @return full path
	 */
	public String getFullPath();
}

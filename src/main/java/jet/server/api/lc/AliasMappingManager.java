package jet.server.api.lc;

import java.util.List;
import java.util.Map;

import jet.server.api.RptServerException;

/**
 *
 *  <p>This interface provides query method, parse method and save method of alias mappings between column name and related information(such as datasouce, datasource catalog, query text and so on).</p>
 */
public interface AliasMappingManager {
	/**
	 * parse alias mapping from special string
	 * @param content a special string
	 * @return alias mapping object
	 * @throws RptServerException report server exception
	 */
	Map<String, List<FieldInfo>> parseAliasMapping(String content) throws RptServerException;

	/**
	 * save alias mappings
	 * @param mappings all alias mappings
	 * @param format string format
	 * @throws RptServerException report server exception
	 */
	void saveAliasMappings(Map<String, List<FieldInfo>> mappings, String format)
			throws RptServerException;

	/**
	 * get all alias mappings
	 * @return mappings
	 * @throws RptServerException report server exception
	 */
	Map<String, List<FieldInfo>> getAllAlisasMappings() throws RptServerException;

	/**
	 * get all keys of alias mappings
	 * @return all alias
	 * @throws RptServerException report server exception
	 */
	List<String> getAllKeys() throws RptServerException;

	/**
	 * get alias mappings by key
	 * @param key key
	 * @return mappings
	 * @throws RptServerException report server exception
	 */
	List<FieldInfo> getFieldsByKey(String key) throws RptServerException;
	
	/**
	 * parse field info from the given arguments
	 * @param key key
	 * @param name name
	 * @param reportName report name
	 * @param paths paths
	 * @return FieldInfo by arguments
	 * @throws RptServerException report server exception
	 */
	public FieldInfo parseFieldInfo( String key, String name, String reportName, String[] paths ) throws RptServerException;
}

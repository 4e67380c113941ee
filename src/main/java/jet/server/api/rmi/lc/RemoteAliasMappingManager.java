/*
 * Stores and reads alias mappings, where each String key maps to a list of FieldInfo. It also
 * parses text into FieldInfo objects or whole mapping tables. saveAliasMappings ties a whole map
 * to a model id. The readers return every mapping, just the keys, or the fields of one key.
 */
package jet.server.api.rmi.lc;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import jet.server.api.RptServerException;
import jet.server.api.lc.FieldInfo;

public interface RemoteAliasMappingManager extends Remote {
	void saveAliasMappings(Map<String, List<FieldInfo>> aliasMappings, String modelId) throws RptServerException, RemoteException;
	Map<String, List<FieldInfo>> getAllAlisasMappings() throws RptServerException, RemoteException;
	List<String> getAllKeys()throws RptServerException, RemoteException;
	List<FieldInfo> getFieldsByKey(String key) throws RptServerException, RemoteException;
	
	/**
	 * Parses one field from a table name, declaration, field name and option strings;
	 * parseAliasMapping turns a whole input string into the same map shape that saveAliasMappings
	 * takes.
	 */
	FieldInfo parseFieldInfo(String tableName, String fieldDeclaration, String fieldName, String[] options) throws RptServerException, RemoteException;
	Map<String, List<FieldInfo>> parseAliasMapping(String input) throws RptServerException, RemoteException;
}

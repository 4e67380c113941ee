/*
 * Handle for a managed resource: its name and type, the loaded object, and a map of named
 * dependants. The res.* constants are string key names.
 */
package jet.objectman;

import java.util.Map;

public interface ResourceObject {
	
	public static final String RESOURCE_NAME = "res.name";
	
	public static final String RESOURCE_TYPE = "res.type";
	
	public static final String RESOURCE_ROBJ = "res.robj";
	
	public static final String RESOURCE_RKEY = "res.rkey";
	
	public static final String RESOURCE_VERS = "res.vers";
	
	public static final String RESOURCE_USER = "res.user";
	
	public static final String RESOURCE_CATEGORYKEY = "res.categorykey";
	
	public String getResourceName();
	
	public String getResourceType();
	
	public Object getObject();
	
	public void setObject(Object obj);

	public Map getDependants();
	
	/**
	 * Dependants are stored and read by string key, and getDependants exposes them all as a Map.
	 */
	public void putDependant(String key, Object obj);
	
	public Object getDependant(String key);
}

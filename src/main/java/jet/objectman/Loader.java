package jet.objectman;

import java.util.Map;

import jet.JException;

/**
 * Loads one resource type; clone decides whether callers share the cached object or get a copy.
 */
public interface Loader {

	/**
	 * Load the resource.
	 * @param name - the resource name
	 * @param params - the parameter used by Loader to load this resource
	 * @return the loaded resource.
	 * @throws JException - JException
	 */
	public Object load(String name, Map params) throws JException;
	
	/**
	 * clone the resource obj
	 * @param obj - the resource obj need to be cloned.
	 * @return the cloned object.
	 */
	public Object clone(Object obj);
}

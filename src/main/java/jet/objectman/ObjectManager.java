package jet.objectman;

/**
 * Cache of resources keyed by name, type and dependencies, filled through loaders registered per
 * type.
 */
public interface ObjectManager {

	/**
	 * Get the resource specified by the name and depend on.
	 * 
	 * @param resObj - the basic attributes of the resource, includes name, type,
	 * and dependencies to others resources.
	 * @return ResourceObject.
	 */
	public ResourceObject get(ResourceObject resObj);
	
	/**
	 * remove the resource.
	 * @param obj - the resource need to be removed.
	 */
	public void remove(ResourceObject obj);
	
	/**
	 * Register resource loader by resource type, that could be used to
	 * load the corresponding resource.
	 * @param resType - resource type
	 * @param loader - resource loader.
	 */
	public void registerLoader(String resType, Loader loader);
	
	/**
	 * Destroy the ObjectManager.
	 */
	public void destroy();
}

package jet.server.objmanager;

import com.mirevo.api.objectmanager.Cachable;
import com.mirevo.api.objectmanager.Loader;
import com.mirevo.api.objectmanager.Preserver;
import com.mirevo.api.objectmanager.ResourceKey;
import com.mirevo.api.objectmanager.ResourceWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * <code>ResourceObject<code> implements the standard ResourceWrapper 
 * and simplifies the interaction of developers with the ObjectManager.
 * e.g.Catalog
 *
 */
public final class ResourceObject implements ResourceWrapper
{
  /** The resource key. */
  private ResourceKey key;
  
  /** The resource loader. */
  private Loader loader;
  
  /** The resource preserver. */
  private Preserver preserver;
  
  /** The object persisting in memory. */
  private Cachable cachable;
  
  /** The path of the resource. */
  private String resourcePath;
  
  /** The version of the resource. */
  private int resourceVersion;
  
  /** A boolean value indicating whether the specified resource path is real. */
  private boolean realPath; 
 
  /** The resource data. */
  private Object object;
    
  /** A dependent objects map. */
  private Map dependents;

  /**
   * The constructor with <code>ResourceKey</code>, resource path and resource version.
   * @param key The resource key.
   * @param resourcePath The resource path.
   * @param resourceVersion The resource version.
   */
  public ResourceObject(ResourceKey key, String resourcePath, int resourceVersion)
  {
  	this.key = key;
    this.resourcePath = resourcePath;
    this.resourceVersion = resourceVersion;
    // Each wrapper owns its own dependents map, filled later with putDependentInfo.
    this.dependents = new HashMap();
  }
  
	/**
	 * Returns the resource key.
	 * @return The return of the resource key.
	 */	
	public ResourceKey getKey(){
    return this.key;
  }
	
	/**
	 * Returns the resource loader.
	 * @return The resource loader.
	 */
	public Loader getLoader(){
		// No loader is set by the constructor; it must be set before ObjectManagerImpl.get loads
		// or clones.
		return this.loader;
	}

	/**
	 * Set the resource loader.
	 * @param loader The resource loader.
	 */
	public void setLoader(Loader loader) {
		this.loader = loader;
	}
	
	/**
	 * Returns the resource preserver.
	 * @return The resource preserver.
	 */
	public Preserver getPreserver(){
		// Must be set before save, which calls it without a null check.
		return this.preserver;
	}
	
	/**
	 * Set the resource preserver. 
	 * @param preserver The resource preserver.
	 */
	public void setPreserver(Preserver preserver) {
		this.preserver = preserver;
	}
  
  /**
	 * Returns the resource path.
   * @return The resource path.
   */
  public String getResourcePath(){
  	return this.resourcePath;
  }
  
  /**
   * Returns true if the resource path is the real resource path, otherwise false.
   * @return True if the resource path is the real resource path, otherwise false.
   */
  public boolean isRealPath(){
  	// Never set in this class, so it stays false and paths are always resolved through the
  	// ResourceManager.
  	return this.realPath;
  }
  
    
	/**
	 * Returns the resource cache object.
	 * @return The resource cache object.
	 */
	public Cachable getCachable() {
		// Null means the manager returns loaded objects uncached.
		return this.cachable;
	}
	
	/**
	 * Sets the resource cachable object.
	 * @param cachable The resource cachable object.
	 */
	public void setCachable(Cachable cachable) {
		this.cachable = cachable;
	}
  
  /**
   * Returns the resource version.
   * @return the resource version.
   */
  public int getResourceVersion(){
  	return this.resourceVersion;
  }
  
   /**
	 * Returns the data of the resource.
	 * @return The data of the resource.
	 */
	public Object getObject() {
		return this.object;
	}
	
	/**
	 * Save the data of the resource.
	 * @param object the data of the resource.
	 */
  public void setObject(Object object){
  	this.object = object;
  }
  
  /**
	 * Returns the dependent objects map.
	 * @return the dependent objects map.
   */
  public Map getDependents(){
  	return this.dependents;
  }
  
  /**
   * Returns the dependent object.
   * @param depKey The key of the dependent object.
   * @return The dependent object.
   */
  public Object getDependentInfo(String depKey){
  	// Returns null for an absent key; the manager treats a missing "dep.user" as an error.
  	return dependents.get(depKey);
  }
  
  /**
   * Save the dependent object.
   * @param depKey The key of the dependent object.
   * @param obj The dependent object.
   */
  public void putDependentInfo(String depKey, Object obj){
  	dependents.put(depKey, obj);
  }
  
}

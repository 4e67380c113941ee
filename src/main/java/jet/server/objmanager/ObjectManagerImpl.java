package jet.server.objmanager;

import com.mirevo.api.objectmanager.Cachable;
import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.api.objectmanager.Constants;
import com.mirevo.api.objectmanager.Loader;
import com.mirevo.api.objectmanager.ObjectManager;
import com.mirevo.api.objectmanager.Preserver;
import com.mirevo.api.objectmanager.ResourceKey;
import com.mirevo.api.objectmanager.ResourceWrapper;

import java.io.IOException;

import jet.JException;
import jet.cs.CSUtil;
import jet.server.api.PathInfo;
import jet.server.api.ResourceManager;
import jet.server.api.VersionRecord;
import jet.server.api.admin.cfg.ConfigurationCache;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.db.event.RecordEventListenerManager;
import jet.server.db.event.VersionEventListener;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.storage.StorageException;
import jet.universe.JetUUniverse;

/**
 * Caches and reuses objects such as HistFile and JetUniverse.
 * 
 * @see com.mirevo.api.objectmanager.ObjectManager
 * @see com.mirevo.api.objectmanager.Loader
 */
public final class ObjectManagerImpl implements ObjectManager, Constants {
	
	private MemoryCache memoryCache;
	
	private HttpRptServer rptServer ;
	
	private static ObjectManagerImpl instance;
	
	public static ObjectManagerImpl getInstance() {
		// Locked so only one instance is created even under concurrent first calls.
		synchronized(ObjectManagerImpl.class) {
			if (instance == null) {
				instance = new ObjectManagerImpl();
			}
		}
		return instance;
	}
	
	private ObjectManagerImpl() {
		rptServer = HttpUtil.getHttpRptServer();
		ConfigurationCache cc = rptServer.getAdminService().getConfigService().getConfigurationCache();
		// The cache limit comes from server configuration at construction; later config changes
		// are not picked up.
		memoryCache = new MemoryCache(cc.getMaxCacheReportSize());
	}
	
	/**
	 * release all the resource when <code> ObjectManagerImpl </code> is destoryed 
	 */
    public void destroy() {
        memoryCache.clear();        
    }
    
    
	/**
	 * Gets an Object. This method reuses object if exists already. 
	 * @param res  The Resource Wrapper
	 * @return res The Resource Wrapper with the object data
	 * @throws JException 
	 */
	public ResourceWrapper get(ResourceWrapper res) throws JException {
		
		if(res == null)
			throw new JException("the resource wrapper is null.");
		
		Object objectObj = null;
		ResourceKey resKey = res.getKey();
		
		if(resKey == null)
			throw new JException("the resource wrapper's key is null or empty.");
		
		//1. check the memory cache
		Cachable cachableObj = (Cachable)memoryCache.get(resKey);
		Loader loader = res.getLoader();
		
		//2. load the resource from the file system or data server, if it is not cached before
		if (cachableObj == null) {
			
			// Resolved even for catalogs, since a catalog not found in the data service falls back
			// to the loader.
			String realPath = resolvePath(res);

			String type = (String)res.getDependentInfo("dep.type");
			if("catalog".equals(type)){
				//retrive the catalog from data service
				CatalogKey key = (CatalogKey)res.getKey();
				String virtualPath = key.getPath();
				// The first element of the parsed virtual path is used as the connection user.
				String[] dsConnInfo = CSUtil.parseVirtualResourcePath(virtualPath);
				
				//user as the connection solution path for connecting the different data source 
				String user = dsConnInfo[0];
				objectObj = UserDataToolkit.getJDataService(user).getCatalog(key);
			}  
			
			// An object from the data service is assumed to be a JetUUniverse and gets a reference
			// taken instead of being loaded.
			if(objectObj == null)
				objectObj = loader.load(realPath, res.getDependents());
			else 
				((JetUUniverse)objectObj).refer();
			
			// cache the loaded object
			if(objectObj != null && resKey != null)
			{
				Cachable cachable = res.getCachable();
				// Without a Cachable nothing is cached and the caller receives the loaded object
				// itself, not a clone.
				if(cachable != null)
				{
					cachable.setObject(objectObj);
					cache(resKey, cachable);
					// The cache keeps the original and hands out a clone, so callers cannot alter
					// the cached copy.
					res.setObject(loader.clone(objectObj));
				}
				else
					res.setObject(objectObj);
			}
		}
		else
			res.setObject(loader.clone(cachableObj.getObject()));
		 
		return res;
	}
		
	private void cache(ResourceKey key, Cachable cachable)
	{
		memoryCache.put(key, cachable);
	}
	
	/**
	 * Save the resource data to the specified location.
	 * The current version of the resouce will be saved.
	 * @param wrapper The Resource Wrapper.
	 * @throws JException threw when the resource cannot be saved.
	 */
	public void save(ResourceWrapper wrapper) throws JException {
		save(wrapper, resolvePath(wrapper), wrapper.getResourceVersion());
	}

	/**
	 * Save the resource data to the specified location.
	 * The new version number will be assigned to the resource.
	 * @param wrapper The Resource Wrapper.
	 * @throws JException threw when the resource cannot be saved.
	 */
	public void saveAs(ResourceWrapper wrapper) throws JException {
		save(wrapper, resolvePath(wrapper), nextVersion(wrapper));
	}

	protected void save(ResourceWrapper wrapper, String realPath, int version) throws JException{
		//1. save the object
		ResourceKey key = wrapper.getKey();
		Preserver preserver = wrapper.getPreserver();
		// Writes to the given path. The version is not passed on, as a Preserver takes none: the
		// preserver makes a new version itself from the wrapper's dependents (the report
		// preserver adds the resource from "dep.deploy" and reads "dep.desVersion").
		preserver.save(realPath, wrapper.getObject(), wrapper.getDependents());
		
		//2. cache a copy of the saved object, then drop the entry of the key
		Cachable cachable = wrapper.getCachable();
		if(cachable != null)
		{
			// The cached copy is a clone, separate from the wrapper's object.
			cachable.setObject(preserver.clone(wrapper.getObject()));
			cache(wrapper.getKey(), cachable);
		}
		// Removal follows caching, so the entry just stored is discarded and destroyed, and the
		// next get reloads from storage.
		memoryCache.remove(key);
	}
	
	private String resolvePath(ResourceWrapper wrapper) throws JException 
	{
		//1.Checkes whether it is real path or not
		String realPath = null;
		
		if (wrapper.isRealPath()) 
		{
			realPath = wrapper.getResourcePath();
		} 
		else 
		{
			String user = (String)wrapper.getDependentInfo("dep.user");
			
			if(user == null)
				throw new JException("the dependent user id don't existed.");
			
			//2. gets the real file path from ResourceManager
			ResourceManager resManager = rptServer.getResourceManager();
			
			String type = (String)wrapper.getDependentInfo("dep.type");
			
			VersionRecord version = null; 
			String resourcePath = wrapper.getResourcePath();
			int resourceVersion = wrapper.getResourceVersion();
			
			if("catalog".equals(type))
				version = resManager.getCatalogVersion(user, resourcePath, resourceVersion);
			else if("reportset".equals(type))
				version = resManager.getReportVersion(user, resourcePath, resourceVersion);
			
			// get the file path
			if (version != null) 
			{
				PathInfo pathInfo = resManager.getPathInfo(user,resourcePath);
				
				realPath = version.getRealPath();
					
				// Non-dynamic resources are fetched through the version listener by their path
				// relative to the hist directory.
				if(!pathInfo.isDynamic())
				{
					// Assumes realPath starts with the hist directory; a shorter path throws
					// StringIndexOutOfBoundsException.
					String relativePath = realPath.substring(resManager.getHistDir().length());
					VersionEventListener listener = RecordEventListenerManager.getActiveInstance().getVersionEventListener();
						
					try 
					{
						listener.get(relativePath);
					} 
					catch (IOException e) 
					{
						throw new JException("get file " + relativePath + " failed. " + e);
					} 
					catch (StorageException e) 
					{
						throw new JException("get file " + relativePath + " failed. " + e);
					}
				}
			}
		}
		return realPath;
	}
	
	private int nextVersion(ResourceWrapper wrapper) throws JException 
	{
		int nextVersion = -1;
		// Real paths have no version numbering, so -1 is used.
		if (wrapper.isRealPath()) {
			nextVersion =  -1;
		} 
		else 
		{
			String user = (String)wrapper.getDependentInfo("dep.user");
			
			if(user == null)
				throw new JException("the dependent user id don't existed.");
			
			//2. gets the real file path from ResourceManager
			ResourceManager resManager = rptServer.getResourceManager();
			
			String type = (String)wrapper.getDependentInfo("dep.type");
			
			VersionRecord version = null; 
					
			if("catalog".equals(type))
				version = resManager.getCatalogVersion(user, wrapper.getResourcePath(), wrapper.getResourceVersion());
			else if("reportset".equals(type))
				version = resManager.getReportVersion(user, wrapper.getResourcePath(), wrapper.getResourceVersion());
						        	  
			// get the latest version number plus 1
			if (version != null) 
				nextVersion = version.getVersionNumber() + 1;
			else
				nextVersion = 0;
		}
		
		return nextVersion;
	}
	
}

package jet.server.cache.core.memory;

import java.util.Hashtable;
import java.util.Map;

import jet.server.cache.core.intf.CacheAttributes;
import jet.server.cache.core.memory.intf.MemoryCache;
import jet.server.cache.util.CacheShrinker;
import jet.server.cache.util.ThreadCreator;
import jet.server.cache.util.ThreadExecutor;

/**
 * Entries live in a Hashtable keyed by element key; a shrinker may run on a shared background
 * thread.
 */
public abstract class AbstractMemoryCache implements MemoryCache {

	//本地的缓存hash, 键加入，命中失效就靠这个来操
	protected String cacheName;
	protected Map map = new Hashtable();
	//線程工廠
	private static ThreadExecutor executor;
	//属性
	CacheAttributes cattr;
	//a synchronized is safe here
	public synchronized void initialize(CacheAttributes cattr) {
		this.cattr = cattr;
		cacheName = cattr.getCacheName();
		// A shrinker is scheduled only when it is enabled with a positive period; the default of
		// 300 s gives 300000 ms.
		if(cattr.isUseMemoryShrinker() && 
							cattr.getShrinkerRunTime() > 0){
			if(null == executor){
				executor = new ThreadExecutor(new MyThreadCreator());
			}
			executor.executePeriodically(
								1000*cattr.getShrinkerRunTime(), 
								new CacheShrinker(this), false);
		}
	}
	
	public void removeAll(){
		// Each key goes through remove, so a subclass's LRU list drops its node as well.
		Object[] keys = getKeys();
		for (int i = 0; i < keys.length; i++) {
			remove(keys[i]);
		}
	}
	
	/**
	 * This shuts down the shared executor for every memory cache, not only this one.
	 */
	public void dispose(){
		if(null != executor){
			executor.shutDown();
			executor = null;
		}
	}
	
    /**
     * Returns the current cache size.
     */
    public int getSize()
    {
        return map.size();
    }
    
    /**
     * Returns the cache name.
     */
    public String getCacheName(){
    	return this.cattr.getCacheName();
    }
    
    /**
     * Daemon threads at lowest priority, so the shrinker never keeps the JVM alive.
     */
    class MyThreadCreator implements ThreadCreator{
		public Thread create(Runnable run){
			Thread thread = new Thread(run);
			thread.setDaemon(true);
			thread.setPriority(Thread.MIN_PRIORITY);
			return thread;
		}
	}
}

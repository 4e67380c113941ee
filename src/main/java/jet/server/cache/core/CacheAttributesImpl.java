/*
 * Holds the settings of one cache region, with defaults of 1000 objects, the shrinker on, 120 idle
 * seconds and a 300-second shrinker period; copy and toString carry every field.
 */
package jet.server.cache.core;

import jet.server.cache.core.intf.CacheAttributes;

public class CacheAttributesImpl implements CacheAttributes {
	private String cacheName;
	
	//default 1000
	private int maxObjects = 1000;
	
	private boolean useShrinker = true;
	
	//default 60*2
	private int idleSeconds = 60*2;
	
	//default 60*5
	private int runSeconds = 60*5;
	
	public CacheAttributesImpl(String name){
		this.cacheName = name;
	}
	
	/**
	 * Stores the values as given, with no range checks.
	 */
	public CacheAttributesImpl(String name,
												int maxObjs,
												boolean useShrinker,
												int maxIdleSec,
												int shrinkerSec){
		this.cacheName = name;
		this.maxObjects = maxObjs;
		this.useShrinker = useShrinker;
		this.idleSeconds = maxIdleSec;
		this.runSeconds = shrinkerSec;
		
	}
	
	public String getCacheName() {
		return cacheName;
	}

	
	public void setCacheName(String cacheName) {
		this.cacheName = cacheName;
	}

	
	public int getMaxObjects() {
		return maxObjects;
	}

	
	public void setMaxObjects(int maxObjects) {
		this.maxObjects = maxObjects;
	}

	
	public boolean isUseMemoryShrinker() {
		return useShrinker;
	}

	
	public void setUseMemoryShrinker(boolean useShrinker) {
		this.useShrinker = useShrinker;
	}

	
	/**
	 * The int field is widened to long to match the interface.
	 */
	public long getMaxMemoryObjectIdleSeconds() {
		return idleSeconds;
	}

	
	public void setMaxMemoryObjectIdleSeconds(int idleSeconds) {
		this.idleSeconds = idleSeconds;
	}

	
	/**
	 * AbstractMemoryCache multiplies this by 1000 for its period in milliseconds and schedules the
	 * shrinker only when the shrinker is on and this is above zero; the default 300 gives a period
	 * of 300000 ms.
	 */
	public int getShrinkerRunTime() {
		return runSeconds;
	}

	
	public void setShrinkerRunSeconds(int runSeconds) {
		this.runSeconds = runSeconds;
	}

	
	/**
	 * The copy is a separate instance, so setters called on it later leave this one unchanged.
	 */
	public CacheAttributes copy() {
		return new CacheAttributesImpl(this.cacheName, this.maxObjects, 
									this.useShrinker, this.idleSeconds, this.runSeconds);
	}
	
	
	public String toString(){
		
		StringBuffer buf = new StringBuffer();
		buf.append("CacheName: " + this.cacheName + "\n");
		buf.append("Allow add max object's count: " + this.maxObjects + "\n");
		buf.append("Whether use the cache shrinker: " + this.useShrinker + "\n");
		buf.append("Allow max object idle time(s): " + this.idleSeconds + "\n");
		buf.append("The shrinker thread run time(s): " + this.runSeconds + "\n");
		
		return buf.toString();
	}
}

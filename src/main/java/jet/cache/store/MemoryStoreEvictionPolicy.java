package jet.cache.store;

import java.io.Serializable;

import jet.server.log.ServiceLogger;

/**
 * Type-safe set of eviction policy names. The private constructor makes LRU, LFU and FIFO the only
 * instances created here, and MemoryStore matches against them.
 */
public final class MemoryStoreEvictionPolicy implements Serializable{
    private static final long serialVersionUID = 2491628159882824126L;
    public static final MemoryStoreEvictionPolicy LRU = new MemoryStoreEvictionPolicy("LRU");
    public static final MemoryStoreEvictionPolicy LFU = new MemoryStoreEvictionPolicy("LFU");
    public static final MemoryStoreEvictionPolicy FIFO = new MemoryStoreEvictionPolicy("FIFO");
	private final String myName;
    private MemoryStoreEvictionPolicy(final String name) {
    	this.myName = name;
    }
    
    public String toString(){
    	return this.myName;
    }
    
    /**
     * Matches names case-insensitively, so "fifo" yields FIFO. A null or unknown name is logged
     * and falls back to LRU, so the result is never null.
     */
    public static MemoryStoreEvictionPolicy fromString(String memoryStoreEvictionPolicy) {
    	
        if(memoryStoreEvictionPolicy != null){
        	if(memoryStoreEvictionPolicy.equalsIgnoreCase("LRU")) {
        		return LRU;
        	}
        	if(memoryStoreEvictionPolicy.equalsIgnoreCase("LFU")){
        		return LFU;
        	}
        	if(memoryStoreEvictionPolicy.equalsIgnoreCase("FIFO")){
        		return FIFO;
        	}
        }
        ServiceLogger.logDebug(
            "The memoryStoreEvictionPolicy of " +
            memoryStoreEvictionPolicy + " cannot be resolved. " +
            "The policy will be set to LRU", 3);
        return LRU;
	}
}

package jet.server.cluster.util;

import java.util.Hashtable;

import jet.server.api.cluster.ClusterException;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;
import jet.server.cluster.blocks.MapFlags;
import jet.server.cluster.blocks.MapListenerAdapter;

/**
 * Coordinates one-time initialization of named items through a shared cluster map. The first
 * caller for a name gets false and is expected to call setInited or cancelInit. Later callers
 * block until INITED is stored for that name, or until it is cancelled, when they try to claim it.
 */
public class ClusterInitLocker {

    private static final int NOT_INITED = 0;
    private static final int INITED = 1;

    private static ClusterMap clusterMap = null;
    private static Hashtable waitLocks = null;

    private static void init() throws ClusterException {
    	waitLocks = new Hashtable();
   		clusterMap = MapFactory.getMap(MapAttr.ClusterInitLocker);
   		clusterMap.addListener(new MapListenerAdapter(){
   			public void afterPut(String mapName, int mapIndex, String key, Integer newValue, Integer oldValue, MapFlags flags){
   				// A put of INITED wakes waiters, as does a cancel (afterRemove), and notifyAll wakes
   				// every waiter on that name's lock.
   				if(newValue.intValue() == INITED){
   					Object lock = waitLocks.get(key);
   					if(lock != null){
   						synchronized(lock){
   							lock.notifyAll();
   						}
   					}
   				}
   			}

   			public void afterRemove(String mapName, int mapIndex, Object key, Object value, MapFlags flags){
   				Object lock = waitLocks.get(key);
   				if(lock != null){
   					synchronized(lock){
   						lock.notifyAll();
   					}
   				}
   			}

   			public void afterDestroy(String mapName, int mapIndex){
   				// When the map is destroyed all state is dropped, so the next hasInited builds a
   				// new map and listener.
   				reset();
   			}

   			public void afterPut(String mapName, int mapIndex, Object key, Object newValue, Object oldValue, MapFlags flags){
   				afterPut(mapName, mapIndex, (String) key, (Integer) newValue, (Integer) oldValue, flags);
   			}
   		});
    }

    private static void reset(){
    	waitLocks.clear();
    	waitLocks = null;
    	clusterMap = null;
    }

    public static boolean hasInited(String name) throws InterruptedException, ClusterException{
    	if(clusterMap == null)
    		init();
    	waitLocks.putIfAbsent(name, new Object());

        Integer initStatus = (Integer) clusterMap.putIfAbsent(name, Integer.valueOf(NOT_INITED));
        // An absent key is claimed by storing NOT_INITED in the same step that finds it absent, so
        // only one caller gets false. That caller must then perform the initialization.
        if(initStatus == null){
            return false;
    	}

        if(initStatus.intValue() == NOT_INITED){
            Object lock = waitLocks.get(name);
        	synchronized(lock){
        		// Blocks until INITED is stored for this name or the name is cancelled. The status is
        		// read again under the lock, so a notify sent before the wait is not missed.
        		initStatus = (Integer) clusterMap.get(name);
        		while(initStatus != null && initStatus.intValue() == NOT_INITED){
        			lock.wait();
        			initStatus = (Integer) clusterMap.get(name);
        		}
        	}
        	// A cancelled initialization leaves no entry, so this caller tries to claim it.
        	if(initStatus == null)
        		return hasInited(name);
        }
        return true;
   }

    public static void setInited(String name){
        clusterMap.put(name, Integer.valueOf(INITED));
    }

    public static void cancelInit(String name){
    	clusterMap.remove(name);
    }

}

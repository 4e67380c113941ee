/*
 * Keeps reference-counted owner records keyed by "ownerType:id", held in a map from MapFactory or,
 * when that throws ClusterException, in a local Hashtable. registerOwner creates or refreshes a
 * record and adds a reference. removeOwner takes one away and deletes the record when the count
 * reaches zero. removeOwnersIfTimeout deletes records registered longer ago than timeout, whatever
 * their count.
 */
package jet.server.jrserver;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import jet.server.api.TempResultOwnerManager;
import jet.server.api.cluster.ClusterException;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;

public class JRTempResultOwnerManager implements TempResultOwnerManager
{
	long timeout = SchdTools.TIMEOUT;
	Map htTempResults ;
	public JRTempResultOwnerManager()
	{
	    try {
            htTempResults = MapFactory.getMap(MapAttr.JRTempResultOwnerManager);
        } catch (ClusterException e) {
            htTempResults = new Hashtable();
            ServiceLogger.logError(e);            
        }
	}
	public void setTimeout(long timeout) 
	{
		this.timeout = timeout;
	}
	public void registerOwner(String ownerType, String id) 
	{
		String key = ownerType + ":" + id;
		TempRstRec rec = (TempRstRec)htTempResults.get(key);
		if(rec == null){
			rec = new TempRstRec(ownerType, id);
			htTempResults.put(key, rec);
		}else{
			// Re-registering an existing key restarts its timeout clock.
			rec.regTime = System.currentTimeMillis();
		}
		rec.ref ++;
	}

	public boolean isOwner(String ownerType, String id) 
	{
		String key = ownerType + ":" + id;
		TempRstRec rec = (TempRstRec)htTempResults.get(key);
		return rec != null;
	}

	public void removeOwner(String ownerType, String id) 
	{
		String key = ownerType + ":" + id;
		TempRstRec rec = (TempRstRec)htTempResults.get(key);
		if(rec != null){
			rec.ref --;
			if(rec.ref <= 0)
				htTempResults.remove(key);
		}
	}

	public void removeOwnersIfTimeout() 
	{
		// Iterates over a snapshot of the entries, so removing entries mid-loop leaves the
		// iteration intact.
		Iterator it = new ArrayList(htTempResults.entrySet()).iterator();
		while(it.hasNext()){
			Map.Entry me = (Map.Entry)it.next();
			String key = (String)me.getKey();
			TempRstRec rec = (TempRstRec) me.getValue();
			// For example, with timeout 60000, regTime 1000 and now 62000, the age is 61000, which
			// is over 60000, so the record goes even if ref is above zero.
			if (rec != null && System.currentTimeMillis() - rec.regTime > timeout) {
				htTempResults.remove(key);
			}
		}
	}
}

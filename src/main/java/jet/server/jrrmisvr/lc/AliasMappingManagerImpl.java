package jet.server.jrrmisvr.lc;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import jet.server.api.RptServerException;
import jet.server.api.lc.AliasMappingManager;
import jet.server.api.lc.FieldInfo;
import jet.server.api.rmi.lc.RemoteAliasMappingManager;
import jet.server.jrrmisvr.ServiceLogger;

/**
 * Client-side adapter that forwards each call to a remote alias mapping manager; a RemoteException
 * is logged; a save then throws it as a RptServerException, the other calls return null.
 */
public class AliasMappingManagerImpl implements AliasMappingManager 
{
	private RemoteAliasMappingManager remote = null;
	
	public AliasMappingManagerImpl(RemoteAliasMappingManager remote)
	{
		this.remote = remote;
	}

	public void saveAliasMappings(Map aliasMapping, String category) throws RptServerException 
	{
		try{
			// A failed remote call is logged and thrown, so the caller does not take the mappings
			// for saved.
			remote.saveAliasMappings(aliasMapping, category);
		}catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}
	
	public Map getAllAlisasMappings() throws RptServerException 
	{
	  try{
		 return remote.getAllAlisasMappings();
	  }catch (RemoteException e) {
		ServiceLogger.logError(e);
	  }
	  // Reached only when the remote call threw; null here means a transport failure, not an empty
	  // mapping.
	  return null;
	}


	public List getAllKeys() throws RptServerException 
	{
	  try{
		return remote.getAllKeys();
	  }catch (RemoteException e) {
	  	ServiceLogger.logError(e);
	  }
	  // Null signals a failed remote call; callers must check before iterating.
	  return null;
	}
	
	public List getFieldsByKey(String key) throws RptServerException 
	{
		try{
		  return remote.getFieldsByKey(key);
		}catch (RemoteException e) {
		  ServiceLogger.logError(e);
		}
		return null;		
	}
	
	/**
	 * The dimentions array is passed through as is, so its length and contents are whatever the
	 * remote side expects.
	 */
	public FieldInfo parseFieldInfo(String category,String key,
			String value,String[] dimentions) throws RptServerException 
	{
	    try{
	    	return remote.parseFieldInfo(category, key, value, dimentions);
		}catch (RemoteException e) {
		  ServiceLogger.logError(e);
		}
		return null;
	}

	public Map parseAliasMapping(String category) throws RptServerException 
	{
	    try{
	    	return remote.parseAliasMapping(category);
		}catch (RemoteException e) {
		  ServiceLogger.logError(e);
		}
		return null;	
	}
}

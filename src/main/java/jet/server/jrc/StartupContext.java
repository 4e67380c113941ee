package jet.server.jrc;

import java.util.HashMap;

/**
 * A holder class for some temporary data which is only useful when report run server starts
 * 
 *
 */
public class StartupContext {
	/**
	 * One static map shared by all callers; it is not synchronized.
	 */
	private static HashMap store = new HashMap();
	/**
	 * Entries stay until remove is called, so callers should clear them once startup no longer
	 * needs them.
	 */
	public static final String KEY_EXPIRED_CRDRESULT="expired_crdresult";
	
	public static void put(String key, Object obj)
	{
		store.put(key, obj);
	}
	
	public static Object get(String key)
	{
		return store.get(key);
	}
	
	public static Object remove(String key)
	{
		return store.remove(key);
	}
}

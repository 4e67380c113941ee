/*
 * Keeps a cache of alias mappings, each an alias key mapped to a list of field infos, in a cluster
 * map, with a database key table behind it. init fills the cache from the table. saveAliasMappings
 * and removeAliasMappings change the table first and then the cache, and only for admin users. The
 * read methods hand out copies of the cached lists. setAliasMappingKeyTable must be called before
 * init or any write, because those methods use keyTable directly. parseAliasMapping turns a JSON
 * text into the same key-to-list shape that saveAliasMappings takes.
 */
package jet.server.jrc.resource.lc;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jet.server.ServerEnv;
import jet.server.api.RptServerException;
import jet.server.api.cluster.ClusterException;
import jet.server.api.lc.AliasMappingManager;
import jet.server.api.lc.FieldInfo;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;
import jet.server.cluster.core.ClusterServer;
import jet.server.db.lc.AliasMappingKeyTable;
import jet.server.db.lc.AliasMappingTable;
import jet.server.intf.security.SecurityService;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;

public class AliasMappingManagerImpl implements AliasMappingManager {

	private String context = null;
	private AliasMappingKeyTable keyTable = null;
	/**
	 * Shared cluster map from alias key to an ArrayList of field infos; the readers cast each
	 * value to ArrayList and clone it.
	 */
	private ClusterMap aliasMap = null;
	
	AliasMappingManagerImpl(String context) {
		this.context = context;
	}
	
	public static AliasMappingManagerImpl getInstance(String context) throws RptServerException {
		return new AliasMappingManagerImpl(context);
	}
	
	/**
	 * Also wires the row table into the key table, so both must be given together before init
	 * runs.
	 */
	public void setAliasMappingKeyTable(AliasMappingKeyTable keyTable, AliasMappingTable table) {
		this.keyTable = keyTable;
		keyTable.setAliasMappingTable(table);
	}

	public void init() throws RptServerException {
		
		try {
			this.aliasMap = MapFactory.getMap(MapAttr.aliasMappingMap);
		} catch (ClusterException ce) {
			ServiceLogger.logError(ce);
		}
		
		// in a cluster only the coordinator loads the mappings from the database
		if (ServerEnv.isClusterEnabled()) {
			if (ClusterServer.getMemberService().isCoordinator() == false) {
				return;
			}
		}
		
		Map list = null;
		try{
			// Any failure while querying is rethrown as RptServerException before the cache is
			// touched, so a failed init leaves the map as it was.
			list = keyTable.queryAllAliasMapping();
		}catch(Exception ex){
			RptServerException e = new RptServerException(ex);
			throw e;
		}

		Iterator keys = list.keySet().iterator();
		// Locks on the map object itself, the same monitor the readers use, so no reader sees a
		// half-filled cache.
		synchronized (this.aliasMap) {
			while (keys.hasNext()) {
				String key = (String) keys.next();
				this.aliasMap.put(key, list.get(key));
			}
		}
	}

	/**
	 * When the context has no security service, only the exact user name "admin" counts as an
	 * admin.
	 */
	private boolean isAdminUser(String user) {
		SecurityService srv = UserDataToolkit.getSecurityService(this.context);
		if (srv == null)
			return "admin".equals(user);
		return srv.isAdminUser(user);
	}

	@Override
	public synchronized void saveAliasMappings(Map map, String user) throws RptServerException {
		if (!isAdminUser(user))
			throw new RptServerException(600036);
		
		try{
			this.keyTable.deleteAllAliasMapping();
		}catch(Exception ex){
			RptServerException e = new RptServerException(ex);
			
			throw e;
		}

		if (null == map)
			return;

		Set set = map.keySet();
		Iterator keys = set.iterator();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			List fieldInfos = (List) map.get(key);
			try{
				// Keys are saved one at a time; if one fails, the keys saved before it stay in the
				// table and the cache is not updated.
				this.keyTable.saveAliasMapping(key, fieldInfos);
			}catch(Exception ex){
				RptServerException e = new RptServerException(ex);
				
				throw e;
			}
		}
		
		keys = map.keySet().iterator();
		synchronized (aliasMap) {
			// Walks a copy of the key set, so the remove calls below do not change the collection
			// being iterated.
			Iterator it = new ArrayList(this.aliasMap.keySet()).iterator();
			while(it.hasNext()) {
				String key = (String) it.next();
				if(!map.containsKey(key)) {
					this.aliasMap.remove(key);
				}
			}
			while(keys.hasNext()) {
				String key = (String) keys.next();
				List fieldInfos = (List) map.get(key);
				// Each value must be an ArrayList or the cast throws; the cache keeps a shallow
				// clone, so later changes to the caller's list do not reach it.
				ArrayList fieldInfosCopy = (ArrayList) ((ArrayList) fieldInfos).clone();
				this.aliasMap.put(key, fieldInfosCopy);
			}
		}
	}

	public synchronized void removeAliasMappings(String key, String user) throws RptServerException {
		// A null key returns quietly, before the admin check.
		if (null == key)
			return;

		if (!isAdminUser(user))
			throw new RptServerException(600036);

		try {
			this.keyTable.deleteAliasMapping(key);
		} catch (Exception e) {
			RptServerException se = new RptServerException(e);

			throw se;
		}
		this.aliasMap.remove(key);
	}

	@Override
	public synchronized Map getAllAlisasMappings() throws RptServerException {
		Map map = new HashMap();
		synchronized (aliasMap) {
			Iterator keys = aliasMap.keySet().iterator();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				ArrayList value = (ArrayList) ((ArrayList) aliasMap.get(key)).clone();
				map.put(key, value);
			}
		}
		return map;
	}

	@Override
	public List getAllKeys() throws RptServerException {
		List keyList = new ArrayList();
		Iterator keys = null;
		// The iterator is created and walked while holding the map lock.
		synchronized (this.aliasMap) {
			keys = this.aliasMap.keySet().iterator();
			while (keys.hasNext()) {
				keyList.add((String) keys.next());
			}
		}

		return keyList;
	}

	@Override
	public List getFieldsByKey(String key) throws RptServerException {
		// A null key gives null, the same result as a key with no mapping.
		if (null == key) {
			return null;
		}
		ArrayList list = null;
		synchronized (aliasMap) {
			// A key with no mapping returns null.
			ArrayList value = (ArrayList) aliasMap.get(key);
			if (value != null) {
				list = (ArrayList) value.clone();
			}
		}
		return list;
	}

	@Override
	public FieldInfo parseFieldInfo(String catalogName, String dataSourceName, String queryName,
			String[] fieldDetailsIds) throws RptServerException {
		// JRFieldInfo rejects null parts or fewer than two field detail ids with
		// IllegalArgumentException.
		return new JRFieldInfo(catalogName, dataSourceName, queryName, fieldDetailsIds);
	}

	@Override
	public Map parseAliasMapping(String s) throws RptServerException {
		Map map = new HashMap();
		try {
			JSONObject json = new JSONObject(s);
			JSONObject container = json.optJSONObject("container");
			if (container == null) {
				return map;
			}

			Iterator keyIterator = container.keys();
			while (keyIterator.hasNext()) {
				String key = (String) keyIterator.next();
				// A key whose value is not an array still gets an entry, holding an empty list.
				JSONArray array = container.optJSONArray(key);
				List fieldList = new ArrayList();
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject item = array.optJSONObject(i);
						if (item != null) {
							JSONArray fa = item.optJSONArray("fieldDetails");
							// A missing "fieldDetails" becomes an empty array, which the
							// JRFieldInfo constructor rejects with IllegalArgumentException; that
							// exception is not wrapped here.
							String[] fs = new String[fa == null ? 0 : fa.length()];
							if (fa != null) {
								for (int j = 0; j < fa.length(); j++) {
									fs[j] = fa.getString(j);
								}
							}
							// A missing catalog, dataSource or query makes getString throw
							// JSONException, which is rethrown as RptServerException.
							FieldInfo fi = new JRFieldInfo(item.getString("catalog"), item.getString("dataSource"), item
									.getString("query"), fs);

							fieldList.add(fi);
						}
					}
				}
				map.put(key, fieldList);
			}

		} catch (JSONException e) {
			throw new RptServerException(e);
		}

		return map;
	}

}

/*
 * Keeps the dynamic display-name records for business view elements in memory, backed by a DAO,
 * and serves them filtered by organization and by the calling user's folders. Records sit in one
 * map keyed by record ID, which is the cluster-wide common map when clustering works and a local
 * ConcurrentHashMap otherwise. A second index, recordsByOrg, groups records by organization and is
 * kept in step either by the map listener or by the overridden put and remove. The constructor
 * picks the map and then loads every row. Writes go to the database first and only then into
 * records, and reads return filtered clones in unmodifiable lists.
 */
package jet.server.jrc.admin;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jet.cs.CSUtil;
import jet.cs.util.APIEnums;
import jet.server.api.RptServerException;
import jet.server.api.admin.DynamicBVElementDisplayNameManager;
import jet.server.api.admin.DynamicBVElementDisplayNameRecord;
import jet.server.api.cluster.ClusterException;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapFactory;
import jet.server.cluster.blocks.MapFlags;
import jet.server.cluster.blocks.MapListenerAdapter;
import jet.server.db.dynbvelename.DynamicBVElementDisplayNameDAO;
import jet.server.jrc.JRDataService;
import jet.server.log.ServiceLogger;

/**
 * Dynamic display name server side service.
 */
public class JRDynamicBVElementDisplayNameManager implements DynamicBVElementDisplayNameManager{

	private DynamicBVElementDisplayNameDAO dao;
	
	/**
	 * Keyed by Integer record ID. Every write must go through this map so that recordsByOrg
	 * follows it.
	 */
	private Map records = null;
	/**
	 * Maps organization name to a ConcurrentHashMap of record ID to record. It is only filled
	 * through orgRecords and emptied by the remove paths, never written directly by the public
	 * methods.
	 */
	private Map recordsByOrg = Collections.synchronizedMap(new HashMap());
	
	/**
	 * Read by loadRecords to decide whether to skip the database read.
	 */
	private boolean loaded;
	
	public JRDynamicBVElementDisplayNameManager(JRDataService dataService)
	{
		this.dao = new DynamicBVElementDisplayNameDAO(dataService.getDynamicDisplayNameTable(), dataService.getDynamicDisplayNameMappingTable());
		try {
			// The cluster map is shared across nodes; recordsByOrg is a per-node index kept in
			// step through the listener below.
			ClusterMap commonMap = MapFactory.getCommonMap(getClass().getName());
			records = commonMap;
			commonMap.addListener(new MapListenerAdapter(){

				// Each put, local or from another node, files the record under its organization,
				// creating that organization's map on first use; a replaced record leaves its old
				// organization's map first.
				public void afterPut(String mapName, int mapId, Integer key, DynamicBVElementDisplayNameRecord value, DynamicBVElementDisplayNameRecord oldValue, MapFlags flags) {
					// A put for a new key has a null oldValue, so this removal returns at once.
					// For example, when record 7 moves from organization A to B, it leaves A's map
					// before entering B's.
					afterRemove(mapName, mapId, key, oldValue, flags);
					orgRecords(value.getOrgName()).put(value.getRecordID(), value);
				}

				public void afterRemove(String mapName, int mapId, Integer key, DynamicBVElementDisplayNameRecord value, MapFlags flags) {
					// A null value comes from the first put of a key or from a remove of a missing
					// key; there is nothing to unindex then.
					if (value == null)
						return;
					Map orgRecords = (Map)recordsByOrg.get(value.getOrgName());
					if (orgRecords != null)
					{
						orgRecords.remove(value.getRecordID());
					}
				}

				public void afterDestroy(String mapName, int mapId) {
					// Destroying the map empties the whole index, and organization maps are
					// created again on the next put.
					recordsByOrg.clear();
				}

				// Untyped callbacks are forwarded to the typed handlers above.
				public void afterRemove(String mapName, int mapId, Object key, Object value, MapFlags flags) {
					afterRemove(mapName, mapId, (Integer)key, (DynamicBVElementDisplayNameRecord)value, flags);
				}

				public void afterPut(String mapName, int mapId, Object key, Object value, Object oldValue, MapFlags flags) {
					afterPut(mapName, mapId, (Integer)key, (DynamicBVElementDisplayNameRecord)value, (DynamicBVElementDisplayNameRecord)oldValue, flags);
				}
				
			});
		} catch (ClusterException e) {
			ServiceLogger.logError(e);
			// Without clustering the local map keeps recordsByOrg in step itself.
			records = new ConcurrentHashMap() {
				public Object put(Object key, Object value) {
					Object oldValue = super.put(key, value);
					// The old entry is unindexed before the new one is filed. If the organization
					// is unchanged, the record briefly disappears from its organization's map and
					// then returns.
					unindex(key, oldValue);
					orgRecords(((DynamicBVElementDisplayNameRecord)value).getOrgName()).put(key, value);
					return oldValue;
				}

				public Object remove(Object key) {
					Object oldValue = super.remove(key);
					unindex(key, oldValue);
					return oldValue;
				}

				private void unindex(Object key, Object oldValue) {
					if (oldValue == null)
						return;
					Map orgRecords = (Map)recordsByOrg.get(((DynamicBVElementDisplayNameRecord)oldValue).getOrgName());
					if (orgRecords != null)
						orgRecords.remove(key);
				}
			};
		}
		loadRecords();
	}

	/** The organization's records, its map made under the lock on first use. */
	private Map orgRecords(String orgName) {
		// Holding the outer map's lock across get and put stops two threads from each making a map
		// for the same organization, which would lose one thread's entries.
		synchronized (recordsByOrg)
		{
			Map orgRecords = (Map)recordsByOrg.get(orgName);
			if (orgRecords == null)
			{
				orgRecords = new ConcurrentHashMap();
				recordsByOrg.put(orgName, orgRecords);
			}
			return orgRecords;
		}
	}
	
	private void loadRecords()
	{
		if (loaded)
			return;
		try {
			// Both DAO arguments are null here. Each returned row is put through records, which
			// also builds recordsByOrg.
			List allRecords = dao.getDynamicDisplayNames(null, null);
			for (Iterator it = allRecords.iterator(); it.hasNext(); )
			{
				DynamicBVElementDisplayNameRecord record = (DynamicBVElementDisplayNameRecord)it.next();
				records.put(record.getRecordID(), record);
			}
			loaded = false;
		} catch (SQLException e) {
			// A SQL failure is only logged. The manager then keeps whatever rows were put before
			// the failure.
			ServiceLogger.logError(e);
		}
	}
	
	/**
	 * 获取指定组织下、指定用户可用的所有动态名称。
	 */
	public List getAllDynamicBVElementDisplayNames(String group, String principalDisplayName)
	{
		// A null group reads the full map across all organizations instead of the index.
		if (group == null)
		{
			ArrayList ret = new ArrayList();
			filterRecords(ret, records.values(), principalDisplayName);
			return Collections.unmodifiableList(ret);
		}
		return getDynamicBVElementDisplayNames(group, principalDisplayName);
	}
	
	/**
	 * 获取指定组织下的动态名称。
	 */
	public List getDynamicBVElementDisplayNames(String group, String principalDisplayName)
	{
		ArrayList ret = new ArrayList();
		// recordsByOrg wraps a HashMap, so a null group looks up records indexed under a null
		// organization, and an unknown group gives an empty list.
		Map orgRecords = (Map)recordsByOrg.get(group);
		if (orgRecords != null)
		{
			filterRecords(ret, orgRecords.values(), principalDisplayName);
		}
		return Collections.unmodifiableList(ret);
	}
	
	/**
	 * 增加一个动态名称。
	 */
	public int addDynamicBVElementDisplayName(DynamicBVElementDisplayNameRecord record, String principalDisplayName) throws RptServerException
	{
		try
		{
			// All changes are made to the record returned by clone(), and that object is what gets
			// cached, not the argument.
			DynamicBVElementDisplayNameRecord record2 = record.clone();
			// A principal that is null or only whitespace, such as "  ", which trims to length 0,
			// makes the record COMMON.
			if (record2.getPrincipal() == null || record2.getPrincipal().trim().length() == 0)
			{
				record2.setPrincipalType(APIEnums.PrincipalType.COMMON);
			}
			// The insert runs before caching, so on SQLException nothing enters records. The
			// record is cached under the ID the clone carries after the insert.
			int recordID = dao.insertDynamicDisplayName(record2);
			records.put(record2.getRecordID(), record2);
			return recordID;
		}
		catch (SQLException e)
		{
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}
	
	/**
	 * 修改一个动态名称。
	 */
	public void updateDynamicBVElementDisplayName(DynamicBVElementDisplayNameRecord record, String principalDisplayName) throws RptServerException
	{
		try {
			DynamicBVElementDisplayNameRecord record2 = record.clone();
			if (record2.getPrincipal() == null || record2.getPrincipal().trim().length() == 0)
			{
				record2.setPrincipalType(APIEnums.PrincipalType.COMMON);
			}
			// The cache changes only when the DAO reports that the update succeeded.
			if (dao.updateDynamicDisplayName(record2))
			{
				records.put(record2.getRecordID(), record2);
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}
	
	/**
	 * 删除指定的动态名称。
	 */
	public void removeDynamicBVElementDisplayName(int recordID, String principalDisplayName) throws RptServerException
	{
		try {
			dao.removeDynamicDisplayName(recordID);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
		// This runs only after the database delete succeeds. Keys are Integer, matching how
		// records are stored.
		records.remove(Integer.valueOf(recordID));
	}
	
	private void filterRecords(List ret, Collection records, String principalDisplayName)
	{
		// parsed[0] chooses the virtual-root prefix, and parsed[1] is the folder segment that the
		// user's own catalogs must start with.
		String[] parsed = CSUtil.parsePrincipalDisplayName(principalDisplayName);
		final String virtualRootName = CSUtil.getVirtualResourcePathPrefix(parsed[0]);
		String catalog;
		for (Iterator it = records.iterator(); it.hasNext(); )
		{
			DynamicBVElementDisplayNameRecord record = (DynamicBVElementDisplayNameRecord)it.next();
			catalog = record.getCatalog();
			// A record is skipped when its catalog is under a user folder, plain or inside
			// COMPONENT_LIB, that belongs to someone other than parsed[1]. With prefix P and
			// parsed[1]="u1", "P/USERFOLDERPATH/u2/r" is skipped, "P/USERFOLDERPATH/u1/r" is kept,
			// and "P/other/r" is kept.
			if ((catalog.startsWith(virtualRootName + "/USERFOLDERPATH" + "/") && ! catalog.startsWith(virtualRootName + "/USERFOLDERPATH" + "/" + parsed[1] + "/")) ||
					(catalog.startsWith(virtualRootName + "/COMPONENT_LIB" + "/USERFOLDERPATH" + "/") && ! catalog.startsWith(virtualRootName + "/COMPONENT_LIB" + "/USERFOLDERPATH" + "/" + parsed[1] + "/")))
				continue;
			// Callers receive clones, not the cached objects.
			ret.add(record.clone());
		}
	}
}

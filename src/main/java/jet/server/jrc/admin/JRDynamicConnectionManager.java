/*
 * Keeps dynamic connection records in memory, backed by a DAO, and answers queries filtered by
 * organization, catalog, datasource, connection name and the calling user's folders. As with the
 * display-name manager, records is keyed by record ID and is either the cluster common map or a
 * local ConcurrentHashMap, and recordsByOrg is an organization index that the listener or the
 * overridden put and remove keep in step. Unlike that manager, the constructor does not load
 * anything: every query calls loadRecords first, and the loaded flag makes later calls skip the
 * database. Organization queries return the requested organization's matches followed by the
 * records filed under a null organization. Writes hit the database before the map.
 */
package jet.server.jrc.admin;

import java.io.IOException;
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
import jet.server.api.RptServerException;
import jet.server.api.admin.DynamicConnectionManager;
import jet.server.api.admin.DynamicConnectionRecord;
import jet.server.api.cluster.ClusterException;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapFactory;
import jet.server.cluster.blocks.MapFlags;
import jet.server.cluster.blocks.MapListenerAdapter;
import jet.server.db.dynamiccon.DynamicConnectionDAO;
import jet.server.jrc.JRDataService;
import jet.server.log.ServiceLogger;

/**
 * 动态连接的获取、新增、修改、删除处理。
 */
public class JRDynamicConnectionManager implements DynamicConnectionManager {
	
	/**
	 * Keyed by Integer record ID. Writes made through it keep recordsByOrg current.
	 */
	private Map records;
	/**
	 * Maps organization name to a ConcurrentHashMap of record ID to record, and is filled only
	 * through orgRecords.
	 */
	private Map recordsByOrg = Collections.synchronizedMap(new HashMap());
	private DynamicConnectionDAO dao;
	
	/**
	 * Set only after a full load succeeds, so a load that throws is tried again on the next query.
	 */
	private boolean loaded;
	
	public JRDynamicConnectionManager(JRDataService dataService)
	{
		dao = new DynamicConnectionDAO(dataService.getDynamicConnectionTable(), dataService.getDynamicDbUserMappingTable());
		try {
			ClusterMap commonMap = MapFactory.getCommonMap(getClass().getName());
			records = commonMap;
			commonMap.addListener(new MapListenerAdapter(){

				// A replaced record leaves its old organization's map first.
				public void afterPut(String mapName, int mapId, Integer key, DynamicConnectionRecord value, DynamicConnectionRecord oldValue, MapFlags flags) {
					afterRemove(mapName, mapId, key, oldValue, flags);
					orgRecords(value.getOrgName()).put(value.getRecordId(), value);
				}

				public void afterRemove(String mapName, int mapId, Integer key, DynamicConnectionRecord value, MapFlags flags) {
					// A null value comes from the first put of a key or from removing a missing
					// key.
					if (value == null)
						return;
					Map orgRecords = (Map)recordsByOrg.get(value.getOrgName());
					if (orgRecords != null)
					{
						orgRecords.remove(value.getRecordId());
					}
				}

				public void afterDestroy(String mapName, int mapId) {
					// Empties the whole index. Organization maps are recreated on the next put.
					recordsByOrg.clear();
				}

				// Untyped callbacks are forwarded to the typed handlers above.
				public void afterRemove(String mapName, int mapId, Object key, Object value, MapFlags flags) {
					afterRemove(mapName, mapId, (Integer)key, (DynamicConnectionRecord)value, flags);
				}

				public void afterPut(String mapName, int mapId, Object key, Object value, Object oldValue, MapFlags flags) {
					afterPut(mapName, mapId, (Integer)key, (DynamicConnectionRecord)value, (DynamicConnectionRecord)oldValue, flags);
				}
				
			});
		} catch (ClusterException e) {
			ServiceLogger.logError(e);
			// Without clustering the local map keeps recordsByOrg in step itself.
			records = new ConcurrentHashMap() {
				public Object put(Object key, Object value) {
					Object oldValue = super.put(key, value);
					// Unindexing the old value first moves a record whose organization changed out
					// of its old organization's map.
					unindex(key, oldValue);
					orgRecords(((DynamicConnectionRecord)value).getOrgName()).put(key, value);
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
					Map orgRecords = (Map)recordsByOrg.get(((DynamicConnectionRecord)oldValue).getOrgName());
					if (orgRecords != null)
						orgRecords.remove(key);
				}
			};
		}
	}

	/** The organization's records, its map made under the lock on first use. */
	private Map orgRecords(String orgName) {
		// The lock on the outer map makes the get-then-create atomic, so one organization never
		// gets two maps.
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
	
	private void loadRecords() throws SQLException, IOException
	{
		if (loaded)
			return;
		// The SQLException or IOException propagates to the query that triggered the load, which
		// wraps it.
		List allRecords = dao.getDynamicConnections(null, null, null, null);
		for (Iterator it = allRecords.iterator(); it.hasNext(); )
		{
			DynamicConnectionRecord record = (DynamicConnectionRecord)it.next();
			// Putting each row through records also builds recordsByOrg.
			records.put(record.getRecordId(), record);
		}
		loaded = true;
	}
	
	private void filterCatalogDatasource(List ret, Collection records, String catalog, String datasource, String principalDisplayName)
	{
		String[] parsed = CSUtil.parsePrincipalDisplayName(principalDisplayName);
		final String virtualRootName = CSUtil.getVirtualResourcePathPrefix(parsed[0]);
		String catalog2;
		for (Iterator it = records.iterator(); it.hasNext(); )
		{
			DynamicConnectionRecord record = (DynamicConnectionRecord)it.next();
			// Because && binds tighter than ||, a record is skipped when a non-null catalog
			// differs or a non-null datasource differs. A null argument does not filter on that
			// field.
			if (catalog != null && ! catalog.equals(record.getCatalog()) || datasource != null && ! datasource.equals(record.getDatasource()))
				continue;
			if (null != catalog && null != datasource)
			{
				// Logged only when both catalog and datasource were given.
				ServiceLogger.logDebug("filterCatalogDatasource: catalog=" + record.getCatalog() + ", datasource=" + record.getDatasource() + ", connection=" + record.getConnectionName(), 6);
			}
			catalog2 = record.getCatalog();
			// Four user-folder rules apply. The first two compare against parsed[1] under the
			// virtual root, and the last two compare against the whole principalDisplayName at the
			// top level. For example, with principalDisplayName "d", "/USERFOLDERPATH/e/r" is
			// skipped and "/USERFOLDERPATH/d/r" is kept.
			if ((catalog2.startsWith(virtualRootName + "/USERFOLDERPATH" + "/") && ! catalog2.startsWith(virtualRootName + "/USERFOLDERPATH" + "/" + parsed[1] + "/")) ||
				(catalog2.startsWith(virtualRootName + "/COMPONENT_LIB" + "/USERFOLDERPATH" + "/") && ! catalog2.startsWith(virtualRootName + "/COMPONENT_LIB" + "/USERFOLDERPATH" + "/" + parsed[1] + "/")) ||
				(catalog2.startsWith("/USERFOLDERPATH/") && ! catalog2.startsWith("/USERFOLDERPATH/" + principalDisplayName + "/")) ||
				(catalog2.startsWith("/COMPONENT_LIB/USERFOLDERPATH/") && ! catalog2.startsWith("/COMPONENT_LIB/USERFOLDERPATH/" + principalDisplayName + "/")))
				continue;
			ret.add(record.clone());
		}
	}
	
	private void filterCatalogDatasourceConnection(List ret, Collection records, String catalog, String datasource, String connection, String principalDisplayName)
	{
		String[] parsed = CSUtil.parsePrincipalDisplayName(principalDisplayName);
		final String virtualRootName = CSUtil.getVirtualResourcePathPrefix(parsed[0]);
		String catalog2;
		for (Iterator it = records.iterator(); it.hasNext(); )
		{
			DynamicConnectionRecord record = (DynamicConnectionRecord)it.next();
			// A record with no connection name matches any requested connection. With connection
			// "c1", records named "c1" and unnamed records are kept, and records named "c2" are
			// skipped.
			if (catalog != null && ! catalog.equals(record.getCatalog()) || datasource != null && ! datasource.equals(record.getDatasource()) ||
				connection != null && record.getConnectionName() != null && ! connection.equals(record.getConnectionName()))
				continue;
			if (null != catalog && null != datasource)
			{
				ServiceLogger.logDebug("filterCatalogDatasourceConnection: connectionName=" + connection + ", catalog=" + record.getCatalog() + ", datasource=" + record.getDatasource() + ", connection=" + record.getConnectionName(), 6);
			}
			catalog2 = record.getCatalog();
			if ((catalog2.startsWith(virtualRootName + "/USERFOLDERPATH" + "/") && ! catalog2.startsWith(virtualRootName + "/USERFOLDERPATH" + "/" + parsed[1] + "/")) ||
				(catalog2.startsWith(virtualRootName + "/COMPONENT_LIB" + "/USERFOLDERPATH" + "/") && ! catalog2.startsWith(virtualRootName + "/COMPONENT_LIB" + "/USERFOLDERPATH" + "/" + parsed[1] + "/")) ||
				(catalog2.startsWith("/USERFOLDERPATH/") && ! catalog2.startsWith("/USERFOLDERPATH/" + principalDisplayName + "/")) ||
				(catalog2.startsWith("/COMPONENT_LIB/USERFOLDERPATH/") && ! catalog2.startsWith("/COMPONENT_LIB/USERFOLDERPATH/" + principalDisplayName + "/")))
				continue;
			ret.add(record.clone());
		}
	}
	
	/**
	 * 获取指定组织下、指定用户下可以用的动态连接。
	 */
	public List getAllDynamicConnections(String group, String principalDisplayName) throws RptServerException
	{
		// A null group searches all records with no catalog, datasource or connection filter. A
		// non-null group goes through the five-argument query with those filters null.
		if (group == null)
		{
			try {
				loadRecords();
				ArrayList ret = new ArrayList();
				filterCatalogDatasourceConnection(ret, records.values(), null, null, null, principalDisplayName);
				return Collections.unmodifiableList(ret);
			} catch (SQLException e) {
				ServiceLogger.logError(e);
				throw new RptServerException(e);
			} catch (IOException e) {
				ServiceLogger.logError(e);
				throw new RptServerException(e);
			}
		}
		return getDynamicConnections(group, null, null, null, principalDisplayName);
	}
	
	/**
	 * 获取指定组织下、指定用户下可以用的动态连接。
	 */
	public List getDynamicConnections(String group, String catalog, String datasource, String principalDisplayName) throws RptServerException
	{
		try
		{
			loadRecords();
			ArrayList ret = new ArrayList();
			// The group's own matches come first. The second pass adds records filed under a null
			// organization, and it is skipped when group is already null so those records are not
			// added twice.
			collectFromOrg(ret, group, catalog, datasource, principalDisplayName);
			if (group != null)
			{
				collectFromOrg(ret, null, catalog, datasource, principalDisplayName);
			}
			return Collections.unmodifiableList(ret);
		}
		catch (Exception e)
		{
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}
	
	private void collectFromOrg(List ret, String group, String catalog, String datasource, String principalDisplayName)
	{
		// recordsByOrg wraps a HashMap, so a null group is a valid key here, and an unknown group
		// adds nothing.
		Map orgRecords = (Map)recordsByOrg.get(group);
		if (orgRecords != null)
		{
			filterCatalogDatasource(ret, orgRecords.values(), catalog, datasource, principalDisplayName);
		}
	}
	
	/**
	 * 获取指定组织下、指定用户下可以用的动态连接。
	 */
	public List getDynamicConnections(String group, String catalog, String datasource, String connection, String principalDisplayName) throws RptServerException
	{
		try
		{
			loadRecords();
			ArrayList ret = new ArrayList();
			// Same order as the four-argument query: the group's matches, then the
			// null-organization matches, with the connection-name filter also applied.
			collectFromOrgWithConnection(ret, group, catalog, datasource, connection, principalDisplayName);
			if (group != null)
			{
				collectFromOrgWithConnection(ret, null, catalog, datasource, connection, principalDisplayName);
			}
			return Collections.unmodifiableList(ret);
		}
		catch (Exception e)
		{
			// Every failure, not only database errors, is logged and rethrown as
			// RptServerException.
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}
	
	private void collectFromOrgWithConnection(List ret, String group, String catalog, String datasource, String connection, String principalDisplayName)
	{
		Map orgRecords = (Map)recordsByOrg.get(group);
		if (orgRecords != null)
		{
			filterCatalogDatasourceConnection(ret, orgRecords.values(), catalog, datasource, connection, principalDisplayName);
		}
	}
	
	/**
	 * 增加一个动态连接。
	 */
	public int addDynamicConnection(DynamicConnectionRecord record, String principalDisplayName) throws RptServerException
	{
		try
		{
			DynamicConnectionRecord record2 = record.clone();
			// The insert happens before caching, so a failed insert leaves records unchanged.
			int recordID = dao.insertDynamicConnection(record2);
			// The record is cached under the ID that the DAO returns, autoboxed to the Integer key
			// type.
			records.put(recordID, record2);
			return recordID;
		}
		catch (Exception e)
		{
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}
	
	/**
	 * 更新一个动态连接。
	 */
	public void updateDynamicConnection(DynamicConnectionRecord record, String principalDisplayName) throws RptServerException
	{
		try
		{
			DynamicConnectionRecord record2 = record.clone();
			// The cache changes only when the DAO reports that the update succeeded.
			if (dao.updateDynamicConnection(record2))
			{
				records.put(record2.getRecordId(), record2);
			}
		}
		catch (Exception e)
		{
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}
	
	/**
	 * 删除动态连接。
	 */
	public void removeDynamicConnection(int recordID, String principalDisplayName) throws RptServerException
	{
		try {
			dao.removeDynamicConnection(recordID);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
		// This runs only after the database delete succeeds. Removing the record through records
		// also drops it from its organization's index.
		records.remove(Integer.valueOf(recordID));
	}

}

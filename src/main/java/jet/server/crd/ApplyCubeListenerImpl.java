/*
 * Counts nested cube applies per datasource, query and cube name so the shared JRCRDManager is
 * told only once when use of a cube starts and once when it ends. startApply registers a BVInfo on
 * first use, stores the usage key returned by startUsingCube, and bumps its count; applyFinished
 * lowers the count and at zero removes the entry and calls finishUsingCube with that key.
 * afterRename forwards every active entry to the manager. setCRDManager must run before any
 * startApply, and all map access is synchronized on cubeUsages.
 */
package jet.server.crd;

import com.mirevo.api.crd.ApplyCubeListener;
import com.mirevo.api.objectmanager.CatalogKey;

import java.util.HashMap;
import java.util.Iterator;

import jet.server.jrserver.crd.JRCRDManager;

public class ApplyCubeListenerImpl implements ApplyCubeListener
{
	public static final int TYPE_WEB_REPORT = 1;
	public static final int TYPE_COMPONENT = 2;
	
	/**
	 * applyCubeTo is stored as bvName and applyType as count; both are passed on to
	 * startUsingCube.
	 */
	public static ApplyCubeListenerImpl newInstance(CatalogKey catalogKey, String applyCubeTo, int applyType, String cubeUsageKey, String datasourceName)
	{
		return new ApplyCubeListenerImpl(catalogKey, applyCubeTo, applyType, cubeUsageKey, datasourceName);
	}
	/**
	 * Static, so one manager serves every listener.
	 */
	private static JRCRDManager crdManager = null;
	public static void setCRDManager(JRCRDManager crdManager)
	{
		ApplyCubeListenerImpl.crdManager = crdManager;
	}
	
	private CatalogKey catalogKey = null;
	private String bvName = null;
	/**
	 * Passed unchanged to startUsingCube; separate from the per-entry BVInfo.count.
	 */
	private int count;
	private String cubeUsageKey;
	private String datasource;
	/**
	 * Maps each BVInfo to itself, so a lookup with a new equal key returns the stored entry
	 * holding the count and usage key.
	 */
	private HashMap cubeUsages;
	private ApplyCubeListenerImpl(CatalogKey catalogKey, String bvName, int count, String cubeUsageKey, String datasource)
	{
		this.catalogKey = catalogKey;
		this.bvName = bvName;
		this.count = count;
		this.cubeUsageKey = cubeUsageKey;
		this.datasource = datasource;
		cubeUsages = new HashMap();
	}
	
	public void startApply(String datasource, String query, String cubeName)
	{
		BVInfo info = new BVInfo(datasource, query, cubeName);
		synchronized (cubeUsages)
		{
			BVInfo tmp = (BVInfo)cubeUsages.get(info);
			if (tmp == null)
			{
				tmp = info;
				cubeUsages.put(info, tmp);
				tmp.cubeUsageKey = crdManager.startUsingCube(catalogKey, datasource, query, cubeName, bvName, count, cubeUsageKey, this.datasource);
			}
			tmp.increas();
		}
	}
	/**
	 * Must follow a matching startApply for the same three names; with two starts the first finish
	 * only lowers the count to 1.
	 */
	public void applyFinished(String datasource, String query, String cubeName)
	{
		BVInfo info = new BVInfo(datasource, query, cubeName);
		synchronized (cubeUsages)
		{
			BVInfo tmp = (BVInfo)cubeUsages.get(info);
			tmp.decreas();
			if ( tmp.count == 0 )
			{
				cubeUsages.remove(info);
				crdManager.finishUsingCube(catalogKey, datasource, query, cubeName, tmp.cubeUsageKey);
			}
		}
	}

	public void afterRename(String newBvName) {
		// This iterates the map while holding the cubeUsages lock.
		synchronized (cubeUsages)
		{
		Iterator iterator = cubeUsages.values().iterator();
		while(iterator.hasNext()) {
			BVInfo bvInfo = (BVInfo)iterator.next();
			crdManager.afterRename(catalogKey, bvInfo.datasource, bvInfo.queryName, bvInfo.bvName,
					bvInfo.cubeUsageKey, newBvName);
		}
		}
	}
	
	/**
	 * Key and counter for one applied cube; equality and hash use only the three names.
	 */
	private class BVInfo
	{
		String datasource;
		String queryName;
		String bvName;
		String cubeUsageKey;
		int count = 0;
		BVInfo(String datasource, String queryName, String bvName)
		{
			this.datasource = datasource;
			this.queryName = queryName;
			this.bvName = bvName;
		}
		void increas()
		{
			count++;
		}
		void decreas()
		{
			count--;
		}
		/**
		 * Only this object's null names are turned into "" before comparing, which also changes
		 * its fields.
		 */
		public boolean equals(Object obj)
		{
			if ( obj instanceof BVInfo)
			{
				BVInfo info = (BVInfo)obj;
				
				if ( datasource == null )
				{
					datasource = "";
				}
				if ( queryName == null )
				{
					queryName = "";
				}
				if ( bvName == null )
				{
					bvName = "";
				}
				if (!datasource.equals(info.datasource))
				{
					return false;
				}
				if (!queryName.equals(info.queryName))
				{
					return false;
				}
				if ( !bvName.equals(info.bvName))
				{
					return false;
				}
				return true;
			}
			return false;
		}
		/**
		 * Nulls become "" as in equals. Example: all three names empty gives 17*37*37*37 plus zero
		 * terms.
		 */
		public int hashCode()
		{
			int hashCode = 17;
			if ( datasource == null )
			{
				datasource = "";
			}
			if ( queryName == null )
			{
				queryName = "";
			}
			if ( bvName == null )
			{
				bvName = "";
			}
			hashCode = 37 * hashCode + datasource.hashCode();
			hashCode = 37 * hashCode + queryName.hashCode();
			hashCode = 37 * hashCode + bvName.hashCode();
			return hashCode;
		}
	}
}

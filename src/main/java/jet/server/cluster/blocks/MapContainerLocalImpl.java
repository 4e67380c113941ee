/*
 * Serves cluster maps for single-node use from one lazily created, process-wide container that
 * builds a map on first request for a name.
 */
package jet.server.cluster.blocks;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

class MapContainerLocalImpl implements MapContainer
{
	private static volatile MapContainerLocalImpl instance;

	/**
	 * Double-checked lazy creation; the field is volatile.
	 */
	public static MapContainerLocalImpl getInstance()
	{
		if (instance != null)
			return instance;
		synchronized (MapContainerLocalImpl.class)
		{
			if (instance == null)
				instance = new MapContainerLocalImpl();
			return instance;
		}
	}

	/**
	 * Destroys every held map and then drops the singleton, so the next getInstance starts with an
	 * empty container.
	 */
	public static void destroyContainers()
	{
		if (instance != null)
		{
			for (Iterator it = instance.maps.keySet().iterator(); it.hasNext();)
			{
				String mapName = (String)it.next();
				instance.destroyMap(mapName);
			}
			instance.maps.clear();
			instance = null;
		}
	}

	private ConcurrentHashMap maps = new ConcurrentHashMap(); // name -> ClusterMap

	private MapContainerLocalImpl()
	{
	}

	public ClusterMap getMap(String name)
	{
		ClusterMap map = (ClusterMap)maps.get(name);
		if (map == null)
		{
			// Under a race, both threads may build a map, but only the first one stored is kept,
			// and both return it.
			maps.putIfAbsent(name, new BaseClusterMap(name));
			map = (ClusterMap)maps.get(name); // 再次获取，以并发时先放入的实例为准
		}
		return map;
	}

	public void destroyMap(String mapName)
	{
		BaseClusterMap m = (BaseClusterMap)maps.remove(mapName);
		if (m != null)
			m.doDestroy();
	}
}

/*
 * Static entry points that turn an attribute, realm or plain name into a full map name. With
 * clustering on, the map comes from the cluster transceiver; otherwise it comes from the local
 * container after the name is validated. Realm qualifiers are lowercased, and common maps get a
 * "#" before their qualifier.
 */
package jet.server.cluster.blocks;

import jet.server.api.cluster.ClusterException;
import jet.server.cluster.ClusterEnv;

public abstract class MapFactory
{
	/**
	 * 根据指定属性创建分布式的全局集群Map，多节点下通过接口调用可以透明地同步数据。
	 * @param attr 用于描述一类属性
	 * @throws ClusterException
	 */
	public static ClusterMap getMap(final MapAttr attr) throws ClusterException
	{
		return getMapByName(MapAttr.makeMapName(attr, null));
	}

	/** 设置Realm信息，根据指定属性创建分布式的Realm集群Map，同一属性的Map在各个Realm中的内容不同，相互之间没有联系。
	 * 多节点下通过接口调用可以透明地同步数据
	 * @param realmName	realm的名称
	 * @param attr 用于描述一类属性
	 * @throws ClusterException
	 */
	public static ClusterMap getMapForRealm(String realmName, final MapAttr attr) throws ClusterException
	{
		// Lowercasing makes realm names that differ only in case resolve to the same map; a null
		// realm name throws NullPointerException.
		return getMapByName(MapAttr.makeMapName(attr, realmName.toLowerCase()));
	}

	/**
	 * 根据指定名称返回分布式的通用全局Map，多节点下通过接口调用可以透明地同步数据。
	 * @param mapName Map的名称
	 * @throws ClusterException 
	 */
	public static ClusterMap getCommonMap(final String mapName) throws ClusterException
	{
		if (mapName == null || mapName.trim().length() == 0)
			throw new IllegalArgumentException("illegal cluster map name.");
		// Example: "cache" becomes "COMMON_ALL_NOVERIFY@#cache".
		return getMapByName(MapAttr.makeMapName(MapAttr.COMMON_ALL_NOVERIFY, "#" + mapName));
	}

	public static ClusterMap getDHTMLCommonMap(final String mapName) throws ClusterException
	{
		if (mapName == null || mapName.trim().length() == 0)
			throw new IllegalArgumentException("illegal cluster map name.");
		return getMapByName(MapAttr.makeMapName(MapAttr.COMMON_DHTML_ALL_NOVERIFY, "#" + mapName));
	}

	public static ClusterMap getMapByName(final String mapName) throws ClusterException
	{
		if (ClusterEnv.isClusterEnabled())
			return ClusterMapTransceiver.getInstance().getMap(mapName);
		// The parsed value is discarded; the call only checks the prefix and throws
		// IllegalArgumentException when it is unknown.
		MapAttr.parseMapAttr(mapName); // 校验Map名称
		return MapContainerLocalImpl.getInstance().getMap(mapName);
	}

	/** 清理本地内存数据，仅用于单机模式 */
	public static void clearMem()
	{
		// In cluster mode it does nothing.
		if (!ClusterEnv.isClusterEnabled())
			MapContainerLocalImpl.destroyContainers();
	}

	/**
	 * 重新组合资源ID
	 * @param baseID
	 */
	public static String makeRealmMapName(String baseID, String realmName)
	{
		// Example: "BASE" and realm "Sales" give "BASE@sales".
		StringBuffer sb = new StringBuffer();
		sb.append(baseID);
		sb.append("@");
		sb.append(realmName.toLowerCase());
		return sb.toString();
	}

}

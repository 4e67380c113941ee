/*
 * Keeps a version tag for each key of one cluster map, so that resource nodes can tell which copy
 * of an entry is newest. The tag records the key, the modifier, a timestamp and a deleted flag.
 * The map* hooks update the tags as local writes happen. Removals keep a tag marked deleted, and
 * purgeExpired drops it later. While the index is not ready, checkDirectory, mapGet and mapGetAll
 * pull newer entries from the other resource nodes through handleMapDirCommand and replay them
 * into the map as unforwarded put and remove events. verifyModifiers then marks the index ready.
 * Every public hook except isReady, initFromRemote and handleMapDirCommand does nothing when the
 * policy is NO_VERIFY or this node is not a resource node.
 */
package jet.server.cluster.blocks;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import jet.server.ServerEnv;
import jet.server.cluster.blocks.MapAttr.VerifyPolicy;
import jet.server.log.ServiceLogger;

/** Map的本地目录索引，统一维护Map的内容标记、修改时间、修改者等相关信息
 * 只在资源节点维护目录索引
 * Map的校验策略为NO_VERIFY时不维护目录索引。
 */
class Directory implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * The long literal keeps the product in long arithmetic; for example, 3600 seconds becomes
	 * 3,600,000 ms.
	 */
	private static final long resultLifeMillis = ServerEnv.getResultLife() * 1000L; // 已删除项的保存时间 

	/**
	 * Maps each key to its MapKeyTag, including tags marked deleted. Only this map and isReady
	 * travel when the object is serialized.
	 */
	private ConcurrentHashMap dir = new ConcurrentHashMap();
	/** true:dir中保存的是全量标记索引，可以直接使用；false:dir中只保存了部分索引，使用时需要先从其他节点同步 */
	private boolean isReady = true;

	/**
	 * These three fields are transient, so a deserialized copy has them null or false;
	 * initFromRemote reads only dir and isReady from such a copy.
	 */
	private final transient ClusterMapImpl clusterMap;
	private final transient VerifyPolicy verifyPolicy;
	private final transient boolean noVerify; // 不做校验

	public Directory(ClusterMapImpl clusterMap)
	{
		this.clusterMap = clusterMap;
		this.verifyPolicy = clusterMap.getMapAttr().verifyPolicy();
		this.noVerify = this.verifyPolicy == VerifyPolicy.NO_VERIFY;
	}

	/** 无需维护目录索引 */
	private boolean isBypassed()
	{
		return noVerify || !clusterMap.isResourceNode();
	}

	/** 从别的节点获取到目录数据*/
	public void initFromRemote(Directory remoteDir)
	{
		// Merges the remote tags over the local ones key by key. It also copies the remote ready
		// flag instead of setting the flag to true.
		if (remoteDir != null)
		{
			dir.putAll(remoteDir.dir);
			this.isReady = remoteDir.isReady; // dir就绪 同步
			ServiceLogger.logDebug(4650069, new Object[] { clusterMap.name, isReady, dir.size(), clusterMap.getMapAttr().verifyPolicy() }, 4);
		}
	}

	/** 当前目录是否就绪 */
	public boolean isReady()
	{
		return isReady;
	}

	/** 设置当前目录索引的状态: 就绪/同步中 */
	public void setReady(boolean isReady)
	{
		// A bypassed directory keeps its flag unchanged, which is true from construction.
		if (isBypassed())
			return;
		this.isReady = isReady;
		ServiceLogger.logDebug(4650070, new Object[] { clusterMap.name, isReady }, 4);
	}

	/**
	 * Called periodically: a directory that is not ready tries to sync, and a ready one only
	 * purges old deleted tags.
	 */
	public void checkDirectory()
	{
		if (isBypassed())
			return;
		if (!isReady())
		{
			syncFromResourceNodes();
		}
		else
		{
			purgeExpired();
		}
	}

	/** 从其它资源节点同步目录索引 */
	private void syncFromResourceNodes()
	{
		// Cheap check outside the lock, so that callers such as mapGet on a ready directory never
		// block.
		if (isReady())
		{
			return;
		}
		synchronized (this)
		{
			ServiceLogger.logDebug(4650071, new Object[] { clusterMap.name }, 4);

			try
			{
				List resNodes = clusterMap.getResourceNodes();
				// Boxing the id makes this List.remove(Object), which removes the local id as a
				// value rather than as an index.
				resNodes.remove(new Integer(clusterMap.transceiver.getLocalMember().getID()));

				// When no other resource node exists, there is nothing to fetch, so local tags
				// stand as they are.
				if (resNodes.isEmpty()) // 已经是最新的目录
				{
					ServiceLogger.logDebug(4650080, new Object[] { clusterMap.name }, 4);
					// 不用同步了
					verifyModifiers();
					return;
				}

				// 检测是否已经有就绪的节点
				for (Iterator it = resNodes.iterator(); it.hasNext();)
				{
					int memberId = ((Integer)it.next()).intValue();
					// The first remote node that reports itself ready is treated as complete. Only
					// the entries it holds that are newer than the local tags are fetched and
					// applied.
					if (((Boolean)clusterMap.transceiver.mapRequest(memberId, new MapEvent(clusterMap.name, MapCmd.DIR_GET_STATE, null))).booleanValue())
					{
						ServiceLogger.logDebug(4650072, new Object[] { clusterMap.getName(), memberId }, 4);
						applyEntries((Map)clusterMap.transceiver.mapRequest(memberId, new MapEvent(clusterMap.name, MapCmd.DIR_CMP_AND_GET_LATEST, null, dir)));
						return;
					}
				}

				// When no node is ready, the replies from all nodes are merged, keeping the
				// highest tag per key. If node A sends k at tag 3 and node B sends k at tag 5, the
				// entry with tag 5 wins.
				Map latestTags = new HashMap(); // 目录数据取Tag版本号较大的
				for (Iterator it = resNodes.iterator(); it.hasNext();)
				{
					int memberId = ((Integer)it.next()).intValue();
					Map remoteDir = (Map)clusterMap.transceiver.mapRequest(memberId, new MapEvent(clusterMap.name, MapCmd.DIR_CMP_AND_GET_LATEST, null, dir));
					for (Iterator itRemote = remoteDir.entrySet().iterator(); itRemote.hasNext();)
					{
						Map.Entry entry = (Map.Entry)itRemote.next();
						MapEntry curMapEntry = (MapEntry)latestTags.get(entry.getKey());
						MapEntry remoteMapEntry = (MapEntry)entry.getValue();
						if (curMapEntry == null || remoteMapEntry.getKeyTag().compareTo(curMapEntry.getKeyTag()) > 0) // 获得最新的数据
							latestTags.put(entry.getKey(), remoteMapEntry);
					}
				}
				// 同步完成
				ServiceLogger.logDebug(4650073, new Object[] { clusterMap.name, latestTags.size() }, 4);
				applyEntries(latestTags);
			}
			catch (Throwable e)
			{
				// Any failure is only logged, and the directory stays not ready, so a later check
				// tries again.
				ServiceLogger.logError(e);
			}
		}
	}

	/**
	 * Finishes a sync. Under LAST_MODIFIER_ALIVE, entries whose last modifier is no longer a
	 * cluster member are treated as deleted. The directory is then marked ready.
	 */
	private void verifyModifiers()
	{
		if (verifyPolicy == VerifyPolicy.LAST_MODIFIER_ALIVE)
		{
			// 验证是否目前最后的修改者依然在线，如果不在线，就执行某些默认操作
			Set memberIdSet = clusterMap.transceiver.getMembersIdSet();
			// 如果最近一次修改者已经离线，就删除本地Map中的值
			for (Iterator it = dir.values().iterator(); it.hasNext();)
			{
				MapKeyTag tag = (MapKeyTag)it.next();
				// Example: a tag whose modifier is member 7, with 7 absent from the current member
				// set, gets marked deleted, and any local value is removed.
				if (!memberIdSet.contains(tag.getModifier()))
				{
					tag.setDeleted(true);
					Object value = clusterMap.getBackMap().get(tag.getKey());
					if (value != null) // 如果目前存在，就需要进行删除
					{
						// Unforwarded, so the removal is applied locally instead of being sent to
						// other nodes again.
						MapEvent event = new MapEvent(clusterMap.name, MapCmd.REMOVE, tag).unforwardEvent();
						event.setResult(value);
						clusterMap.doRemove(event);
					}
				}
			}
		}
		setReady(true);
	}

	/** 应用同步的目录项 */
	private void applyEntries(Map map)
	{
		// Each value is a MapEntry with a remote tag and value. Only entries whose tag is newer
		// than the local tag, or that have no local tag, are applied.
		for (Iterator it = map.values().iterator(); it.hasNext();)
		{
			MapEntry entry = (MapEntry)it.next();
			MapKeyTag keyTag = entry.getKeyTag();
			Object value = entry.getValue();

			MapKeyTag curTag = (MapKeyTag)dir.get(keyTag.getKey());
			if (curTag == null || keyTag.compareTo(curTag) > 0) // 数据版本号是新的
			{
				// A null value is handled like a deleted tag, because the remote side sends the
				// value from its back map, which can be absent.
				if (keyTag.isDeleted() || value == null) // 被删除
				{
					keyTag.setDeleted(true);
					value = clusterMap.getBackMap().get(keyTag.getKey());
					if (value != null)
					{
						MapEvent event = new MapEvent(clusterMap.name, MapCmd.REMOVE, keyTag).unforwardEvent();
						event.setResult(value);
						clusterMap.doRemove(event);
					}
					else
					{
						// 虽然本地没有，但是Tag信息需要记录
						dir.put(keyTag.getKey(), keyTag);
					}
				}
				else
				// 不是删除
				{
					// Replays the newer value as a local, unforwarded put under the remote tag.
					MapEvent event = new MapEvent(clusterMap.name, MapCmd.PUT, keyTag, value).unforwardEvent();
					clusterMap.doPut(event);
				}
			}
		}
		// Runs even when no entry was newer, so the directory always ends ready here unless it is
		// bypassed.
		verifyModifiers();
	}

	/** 执行自动清理过期的永久删除的Tag数据 */
	private synchronized void purgeExpired()
	{
		// Drops deleted tags older than resultLifeMillis. Once dropped, a key has no tag, and any
		// tag a node later reports for it counts as newer.
		long currentTimeMillis = System.currentTimeMillis();
		for (Iterator it = dir.values().iterator(); it.hasNext();)
		{
			MapKeyTag tag = (MapKeyTag)it.next();
			// 超时的完全删除项，不再记录
			if (tag.isDeleted() && (currentTimeMillis - tag.getTimestamp()) > resultLifeMillis)
				it.remove();
		}
	}

	/** 销毁清理目录索引 */
	public void destroy()
	{
		if (isBypassed())
			return;
		dir.clear();
	}

	public void mapPut(MapKeyTag tag)
	{
		if (isBypassed())
			return;
		// A put clears any earlier deletion for the key and replaces its tag with the given one.
		tag.setDeleted(false);
		dir.put(tag.getKey(), tag);
	}

	public void mapPutAll(MapKeyTag tag, Map map)
	{
		if (isBypassed())
			return;
		// The tag passed in is used as a template. Its flags are cleared, and each key gets its
		// own clone, so later changes to one key's tag do not touch another's.
		MapKeyTag keyTag = (MapKeyTag)tag.clone();
		keyTag.setFlags(null);
		keyTag.setDeleted(false);
		for (Iterator it = map.keySet().iterator(); it.hasNext();)
		{
			Object key = it.next();
			MapKeyTag keyTag2 = (MapKeyTag)keyTag.clone();
			keyTag2.setKey(key);
			dir.put(key, keyTag2);
		}
	}

	public void mapRemove(MapKeyTag tag)
	{
		if (isBypassed())
			return;
		// Keeps the tag with the deleted flag set instead of removing it, so syncing nodes still
		// learn of the deletion.
		tag.setDeleted(true);
		dir.put(tag.getKey(), tag);
	}

	public void mapClear(MapKeyTag tag)
	{
		if (isBypassed())
			return;
		// Existing tags are updated in place from a deleted template by assignFrom, not removed.
		// Keys without a tag stay without one.
		MapKeyTag keyTag = (MapKeyTag)tag.clone();
		keyTag.setFlags(null);
		keyTag.setDeleted(true);

		for (Iterator it = dir.values().iterator(); it.hasNext();)
		{
			MapKeyTag curTag = (MapKeyTag)it.next();
			curTag.assignFrom(keyTag);
		}
	}

	public void mapRemoveAll(MapKeyTag tag, Collection colKeys)
	{
		if (isBypassed())
			return;
		MapKeyTag keyTag = (MapKeyTag)tag.clone();
		keyTag.setFlags(null);
		keyTag.setDeleted(true);

		for (Iterator it = colKeys.iterator(); it.hasNext();)
		{
			Object key = it.next();
			// Keys without a current tag are skipped.
			MapKeyTag curTag = (MapKeyTag)dir.get(key);
			if (curTag != null)
				curTag.assignFrom(keyTag);
		}
	}

	public void mapRetainAll(MapKeyTag tag, Collection colKeys)
	{
		if (isBypassed())
			return;
		MapKeyTag keyTag = (MapKeyTag)tag.clone();
		keyTag.setFlags(null);
		keyTag.setDeleted(true);

		for (Iterator it = dir.values().iterator(); it.hasNext();)
		{
			MapKeyTag curTag = (MapKeyTag)it.next();
			// Tags whose keys are not in colKeys get the deleted template; tags for kept keys stay
			// unchanged.
			if (!colKeys.contains(curTag.getKey()))
				curTag.assignFrom(keyTag);
		}
	}

	public void mapGetAll()
	{
		if (isBypassed())
			return;
		// Does nothing when the directory is already ready; otherwise it syncs on the calling
		// thread before the read goes on.
		syncFromResourceNodes(); // 未就绪时同步最新的索引
	}

	public void mapGet(Object key)
	{
		if (isBypassed())
			return;
		syncFromResourceNodes(); // 未就绪时同步最新的索引
	}

	public MapKeyTag getKeyTag(Object key)
	{
		if (isBypassed())
			return null;
		// Returns null both when the directory is bypassed and when the key has no tag.
		return (MapKeyTag)dir.get(key);
	}

	/** 响应来自请求节点的Dir命令 */
	public Object handleMapDirCommand(MapEvent event)
	{
		// Serves requests sent by syncFromResourceNodes on other nodes. Commands other than the
		// two DIR_ commands yield null.
		switch (event.getCmd())
		{
		/** 获取dir的状态: 就绪/非就绪 */
		case DIR_GET_STATE:
			// Autoboxed to Boolean, which the caller casts back.
			return this.isReady;
		/** 比较dir数据，如果本地较新/就将新的数据返回 */
		case DIR_CMP_AND_GET_LATEST:
			// The argument is the requester's own key-to-tag map.
			Map m = (Map)event.getArg();
			Map m2 = new HashMap();
			for (Iterator it = dir.values().iterator(); it.hasNext();)
			{
				MapKeyTag tag = (MapKeyTag)it.next();
				MapKeyTag cmpTag = (MapKeyTag)m.get(tag.getKey());
				// Returns only the keys where the local tag is newer or the requester has no tag,
				// each paired with the current local value, which may be null.
				if (cmpTag == null || tag.compareTo(cmpTag) > 0) // 获取更新的数据
				{
					Object value = clusterMap.getBackMap().get(tag.getKey());
					m2.put(tag.getKey(), new MapEntry(tag, value));
				}
			}
			return m2;
		}

		return null;
	}
}

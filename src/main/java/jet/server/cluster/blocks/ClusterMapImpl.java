/*
 * Replicates a named map across cluster members, with the map's distribute policy deciding which
 * members hold data: ALL_NODES maps are held everywhere, and other maps only on share memory
 * nodes. A write on a member that holds data is applied locally and its key tag is recorded in the
 * Directory. If the write was forwarded, it is then sent as an unforwarded copy to the other
 * holders. Members without data send forwarded writes and all reads to the default share memory
 * node. Commands from other members arrive through handleMapCommand, and isNewMapEvent0 turns away
 * events whose key tag is older than the stored one.
 */
package jet.server.cluster.blocks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jet.server.cluster.ClusterEnv;
import jet.server.log.ServiceLogger;

class ClusterMapImpl extends BaseClusterMap {

	private static final long serialVersionUID = -4761979856974565319L;

	/**
	 * Derived from the map name alone; its distribute policy decides which members hold data and
	 * where events are sent.
	 */
	private final MapAttr mapAttr;

	private final Directory directory;

	/**
	 * Marked transient, so this id and the transceiver are not carried when a map instance is
	 * serialized, as happens when maps are returned in reply to a map fetch.
	 */
	final transient int localMemberId;

	final transient ClusterMapTransceiver transceiver;

	public ClusterMapImpl(String name, ClusterMapTransceiver transceiver) {
		super(name);
		mapAttr = MapAttr.parseMapAttr(name);
		this.transceiver = transceiver;
		localMemberId = transceiver.getLocalMember().getID();
		directory = new Directory(this);
	}

	// Forwarded events from non-resource nodes always go to the default share memory node.
	private boolean routeToDefaultNode() {
		return true;
	}

	MapAttr getMapAttr() {
		return mapAttr;
	}

	/**
	 * Members that hold this map's data: every member id for ALL_NODES maps, otherwise the share
	 * memory node ids, returned as a fresh list each call.
	 */
	List getResourceNodes() {
		if (mapAttr.distributePolicy() == MapAttr.DistributePolicy.ALL_NODES) {
			return new ArrayList(transceiver.getMembersIdSet());
		} else {
			return new ArrayList(transceiver.getMemberService().getShareMemoryIds());
		}
	}

	/**
	 * Returns null to mean every member, which mapMessage turns into a cast to the whole cluster.
	 * For other policies the list starts with the share memory ids, adds forced destinations from
	 * the key tag flags that are current members and not yet listed, and drops the local member.
	 * Example: share ids [1, 2], forceDests [3, -1, 2], members {1, 2, 3} and local id 1 give [2,
	 * 3].
	 */
	List getDestNodes(MapEvent event) {
		if (mapAttr.distributePolicy() == MapAttr.DistributePolicy.ALL_NODES) {
			return null;
		} else {
			List nodes = new ArrayList(transceiver.getMemberService().getShareMemoryIds());
			if (event.getKeyTag() != null && event.getKeyTag().getFlags() != null) {
				int[] forceDests = event.getKeyTag().getFlags().getForceDests();
				if (forceDests != null) {
					for (int member : forceDests) {
						// Negative entries in forceDests are skipped.
						if (member > -1) {
							if (transceiver.getMembersIdSet().contains(member) && !nodes.contains(member)) {
								nodes.add(member);
							}
						}
					}
				}
			}
			// Boxing the id makes List.remove(Object) drop that value; a plain int argument would
			// remove by index instead.
			nodes.remove(new Integer(transceiver.getLocalMember().getID()));
			return nodes;
		}
	}

	/**
	 * Called for every map on a merge view; the transceiver's checkState later calls
	 * checkDirectory.
	 */
	void markDirectoryToVerify() {
		directory.setReady(false);
	}

	void checkDirectory() {
		directory.checkDirectory();
	}

	@Override
	public boolean isResourceNode() {
		// True on share memory nodes for every map, and on any node for ALL_NODES maps.
		return transceiver.isShareMemoryNode() || (mapAttr.distributePolicy() == MapAttr.DistributePolicy.ALL_NODES);
	}

	@Override
	protected void init0(ClusterMapImpl aliveInstance) {
		super.init0(aliveInstance);
		if (aliveInstance != null) {
			directory.initFromRemote(aliveInstance.directory);
		}
	}

	@Override
	protected void destroy0() {
		super.destroy0();
		directory.destroy();
	}

	/**
	 * A null key yields null, which the caller treats the same as a key the directory does not
	 * know.
	 */
	private MapKeyTag findKeyTag(MapEvent event) {
		if (event.getKeyTag().getKey() == null) {
			return null;
		} else {
			return directory.getKeyTag(event.getKeyTag().getKey());
		}
	}

	@Override
	protected boolean isNewMapEvent0(MapEvent event) {
		if (!isResourceNode()) {
			return true;
		}
		if (event.getKeyTag() == null) {
			return true;
		} else {
			MapKeyTag current = findKeyTag(event);
			if (current == null) {
				if ((event.getCmd() == MapCmd.REMOVE)
						&& mapAttr.verifyPolicy() != MapAttr.VerifyPolicy.NO_VERIFY) {
					ServiceLogger
							.logDebug(
									5650083,
									new Object[] { event.getMapName(), event.getCmd(), event.getSourceMember(),
											event.getKeyTag().getTimestamp(), ClusterEnv.getClusterTime(),
											System.currentTimeMillis(), event.getKeyTag().getKey() }, 5);
				}
				return true;
			} else {
				// A compareTo result of -1 marks the event's tag as older than the stored one, and
				// such events are rejected. Maps whose names start with either resource version
				// record map name accept them anyway.
				if (event.getKeyTag().compareTo(current) == -1) {
					ServiceLogger
							.logDebug(
									5650084,
									new Object[] { event.getMapName(), event.getCmd(), event.getSourceMember(),
											event.getKeyTag().getTimestamp(), ClusterEnv.getClusterTime(),
											System.currentTimeMillis(), event.getKeyTag().getKey(),
											current.getModifier(), current.getTimestamp(), current.isDeleted() }, 5);

					if (event.getMapName().startsWith(MapAttr.RESOURCE_VERSION_NODE_RECORD_MAP.name())
							|| event.getMapName().startsWith(MapAttr.RESOURCE_VERSION_RECORD_MAP.name())) {
						return true;
					} else {
						return false;
					}
				}
				return true;
			}
		}
	}

	@Override
	protected Object put0(MapEvent event) {
		MapKeyTag keyTag = event.getKeyTag();
		Object ret = null;
		if (this.isResourceNode()) {
			ret = super.put0(event);
			this.directory.mapPut(keyTag);
			if (event.isForwardEvent()) {
				// The result travels with the event, so a receiving member that holds no data can
				// return it from the last branch.
				event.setResult(ret);
				// once local node is resource node, the forward events should
				// be sent to other resource nodes
				transceiver.mapMessage(this.getDestNodes(event), event.unforwardEvent());
			}
		} else if (event.isForwardEvent()) {
			if (routeToDefaultNode()) {
				return transceiver.mapRequest(transceiver.getDefaultShareMemoryNode(), event);
			} else {
				ret = transceiver.mapRequest(this.getDestNodes(event), event.unforwardEvent());
			}
		} else {
			ret = event.getResult();
		}
		return ret;

	}

	@Override
	protected Object putIfAbsent0(MapEvent event) {
		MapKeyTag keyTag = event.getKeyTag();
		Object ret = null;
		// Same three-way split as put0, but the directory is updated only when the key was absent.
		if (this.isResourceNode()) {
			ret = super.putIfAbsent0(event);
			// The directory records the key only when the call returns null.
			if (ret == null) {
				this.directory.mapPut(keyTag);
			}
			if (event.isForwardEvent()) {
				event.setResult(ret);
				// once local node is resource node, the forward events should
				// be sent to other resource nodes
				transceiver.mapMessage(this.getDestNodes(event), event.unforwardEvent());
			}
		} else if (event.isForwardEvent()) {
			if (routeToDefaultNode()) {
				return transceiver.mapRequest(transceiver.getDefaultShareMemoryNode(), event);
			} else {
				ret = transceiver.mapRequest(this.getDestNodes(event), event.unforwardEvent());
			}
		} else {
			ret = event.getResult();
		}
		return ret;
	}

	@Override
	protected void putAll0(MapEvent event) {
		MapKeyTag keyTag = event.getKeyTag();
		// The argument is the map of entries being added, and it is passed to the directory along
		// with the tag.
		Map map = (Map) event.getArg();
		if (this.isResourceNode()) {
			super.putAll0(event);
			this.directory.mapPutAll(keyTag, map);
			if (event.isForwardEvent()) {
				transceiver.mapMessage(this.getDestNodes(event), event.unforwardEvent());
			}
		} else if (event.isForwardEvent()) {
			if (routeToDefaultNode()) {
				// putAll has no return value, so the default node's reply is discarded.
				transceiver.mapRequest(transceiver.getDefaultShareMemoryNode(), event);
			} else {
				transceiver.mapMessage(this.getDestNodes(event), event.unforwardEvent());
			}
		}
	}

	@Override
	protected Object remove0(MapEvent event) {
		// Same flow as put0; the removed value is returned and the directory is told of the
		// removal.
		MapKeyTag keyTag = event.getKeyTag();
		Object ret = null;
		if (this.isResourceNode()) {
			ret = super.remove0(event);
			this.directory.mapRemove(keyTag);
			if (event.isForwardEvent()) {
				event.setResult(ret);
				// once local node is resource node, the forward events should
				// be sent to other resource nodes
				transceiver.mapMessage(this.getDestNodes(event), event.unforwardEvent());
			}
		} else if (event.isForwardEvent()) {
			if (routeToDefaultNode()) {
				return transceiver.mapRequest(transceiver.getDefaultShareMemoryNode(), event);
			} else {
				ret = transceiver.mapRequest(this.getDestNodes(event), event.unforwardEvent());
			}
		} else {
			ret = event.getResult();
		}
		return ret;

	}

	@Override
	protected void clear0(MapEvent event) {
		// Clear returns nothing, so unlike put0 no result is stored in the forwarded event.
		MapKeyTag keyTag = event.getKeyTag();
		if (this.isResourceNode()) {
			super.clear0(event);
			this.directory.mapClear(keyTag);
			if (event.isForwardEvent()) {
				// once local node is resource node, the forward events should
				// be sent to other resource nodes
				transceiver.mapMessage(this.getDestNodes(event), event.unforwardEvent());
			}
		} else if (event.isForwardEvent()) {
			if (routeToDefaultNode()) {
				transceiver.mapRequest(transceiver.getDefaultShareMemoryNode(), event);
			} else {
				transceiver.mapMessage(this.getDestNodes(event), event.unforwardEvent());
			}
		}
	}

	@Override
	protected boolean removeAll0(MapEvent event) {
		MapKeyTag keyTag = event.getKeyTag();
		Collection coll = (Collection) event.getArg();
		boolean ret = false;
		if (this.isResourceNode()) {
			ret = super.removeAll0(event);
			this.directory.mapRemoveAll(keyTag, coll);
			if (event.isForwardEvent()) {
				event.setResult(ret);
				// once local node is resource node, the forward events should
				// be sent to other resource nodes
				transceiver.mapMessage(this.getDestNodes(event), event.unforwardEvent());
			}
		} else if (event.isForwardEvent()) {
			if (routeToDefaultNode()) {
				return (Boolean) transceiver.mapRequest(transceiver.getDefaultShareMemoryNode(), event);
			} else {
				ret = (Boolean) transceiver.mapRequest(this.getDestNodes(event), event.unforwardEvent());
			}
		} else {
			// A result that is missing or is not a Boolean leaves the return value false.
			if (event.getResult() instanceof Boolean) {
				ret = (Boolean) event.getResult();
			}
		}
		return ret;

	}

	@Override
	protected boolean retainAll0(MapEvent event) {
		MapKeyTag keyTag = event.getKeyTag();
		Collection coll = (Collection) event.getArg();
		boolean ret = false;
		if (this.isResourceNode()) {
			ret = super.retainAll0(event);
			this.directory.mapRetainAll(keyTag, coll);
			if (event.isForwardEvent()) {
				event.setResult(ret);
				// once local node is resource node, the forward events should
				// be sent to other resource nodes
				transceiver.mapMessage(this.getDestNodes(event), event.unforwardEvent());
			}
		} else if (event.isForwardEvent()) {
			if (routeToDefaultNode()) {
				return (Boolean) transceiver.mapRequest(transceiver.getDefaultShareMemoryNode(), event);
			} else {
				ret = (Boolean) transceiver.mapRequest(this.getDestNodes(event), event.unforwardEvent());
			}
		} else {
			// Same fallback to false as in removeAll0.
			if (event.getResult() instanceof Boolean) {
				ret = (Boolean) event.getResult();
			}
		}
		return ret;

	}

	@Override
	protected int size0() {
		int ret;
		if (this.isResourceNode()) {
			directory.mapGetAll();
			ret = super.size0();
		} else {
			MapEvent event = new MapEvent(super.name, MapCmd.size, null);
			ret = (Integer) transceiver.mapRequest(transceiver.getDefaultShareMemoryNode(), event);
		}
		return ret;
	}

	@Override
	protected boolean isEmpty0() {
		boolean ret;
		if (this.isResourceNode()) {
			directory.mapGetAll();
			ret = super.isEmpty0();
		} else {
			MapEvent event = new MapEvent(super.name, MapCmd.isEmpty, null);
			ret = (Boolean) transceiver.mapRequest(transceiver.getDefaultShareMemoryNode(), event);
		}
		return ret;
	}

	@Override
	protected boolean containsKey0(Object key) {
		boolean ret;
		if (this.isResourceNode()) {
			directory.mapGetAll();
			ret = super.containsKey0(key);
		} else {
			MapEvent event = new MapEvent(super.name, MapCmd.containsKey, null, key);
			ret = (Boolean) transceiver.mapRequest(transceiver.getDefaultShareMemoryNode(), event);
		}
		return ret;
	}

	@Override
	protected boolean containsValue0(Object value) {
		boolean ret;
		if (this.isResourceNode()) {
			directory.mapGetAll();
			ret = super.containsValue0(value);
		} else {
			MapEvent event = new MapEvent(super.name, MapCmd.containsValue, null, value);
			ret = (Boolean) transceiver.mapRequest(transceiver.getDefaultShareMemoryNode(), event);
		}
		return ret;

	}

	@Override
	protected Object get0(Object key) {
		Object ret;
		if (this.isResourceNode()) {
			directory.mapGet(key);
			ret = super.get0(key);
		} else {
			MapEvent event = new MapEvent(super.name, MapCmd.get, null, key);
			ret = transceiver.mapRequest(transceiver.getDefaultShareMemoryNode(), event);
		}
		return ret;
	}

	@Override
	protected Map entrySetMap0() {
		Map ret;
		if (this.isResourceNode()) {
			directory.mapGetAll();
			ret = super.entrySetMap0();
		} else {
			MapEvent event = new MapEvent(super.name, MapCmd.entrySet, null);
			ret = (Map) transceiver.mapRequest(transceiver.getDefaultShareMemoryNode(), event);
		}
		return ret;

	}

	@Override
	protected Set keySet0() {
		Set ret;
		if (this.isResourceNode()) {
			directory.mapGetAll();
			ret = super.keySet0();
		} else {
			MapEvent event = new MapEvent(super.name, MapCmd.keySet, null);
			ret = (Set) transceiver.mapRequest(transceiver.getDefaultShareMemoryNode(), event);
		}
		return ret;
	}

	@Override
	protected Collection values0() {
		Collection ret;
		if (this.isResourceNode()) {
			directory.mapGetAll();
			ret = super.values0();
		} else {
			MapEvent event = new MapEvent(super.name, MapCmd.values, null);
			ret = (Collection) transceiver.mapRequest(transceiver.getDefaultShareMemoryNode(), event);
		}
		return ret;
	}

	/**
	 * Dispatches a command received from another member. GET_MAP returns this instance and
	 * GET_CONTENTS returns the local back map. Writes go through the do methods, reads through the
	 * public map methods, and directory commands to the Directory. Any other command yields null.
	 */
	protected Object handleMapCommand(MapEvent event) {
		switch (event.getCmd()) {
		case GET_MAP:
			return this;
		case GET_CONTENTS:
			return this.getBackMap();
		case PUT:
			return doPut(event);
		case PUT_IF_ABSENT:
			return doPutIfAbsent(event);
		case PUT_ALL:
			doPutAll(event);
			return null;
		case REMOVE:
			return doRemove(event);
		case CLEAR:
			doClear(event);
			return null;
		case REMOVE_ALL:
			return doRemoveAll(event);
		case RETAIN_ALL:
			return doRetainAll(event);
		case size:
			return this.size();
		case isEmpty:
			return this.isEmpty();
		case containsKey:
			return this.containsKey(event.getArg());
		case containsValue:
			return this.containsValue(event.getArg());
		case get:
			return this.get(event.getArg());
		case entrySet:
			// Calls entrySetMap0 directly so the reply is a Map, which the requesting node casts
			// back.
			return this.entrySetMap0();
		case keySet:
			return this.keySet();
		case values:
			return this.values();
		case DIR_GET_STATE:
		case DIR_CMP_AND_GET_LATEST:
			return this.directory.handleMapDirCommand(event);
		default:
			return null;
		}
	}

}

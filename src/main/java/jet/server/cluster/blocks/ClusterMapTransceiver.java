/*
 * Carries cluster map traffic on the CLUSTER_MAP topic and keeps this member's ClusterMapImpl
 * instances keyed by map name. On construction it fetches existing maps from the cluster: share
 * memory nodes ask for all maps and other nodes only for ALL_NODES maps. Each received instance
 * seeds the local map of the same name through doInit. Incoming messages are dispatched on their
 * flag either to a map's handleMapCommand or to fetch answers. On view changes it flags
 * directories for verification and, when this member becomes a share node, loads SHARE_NODES maps
 * from a departing node's handoff or by fetching them.
 */
package jet.server.cluster.blocks;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jet.server.api.cluster.ClusterException;
import jet.server.cluster.ClusterRuntimeException;
import jet.server.cluster.core.ClusterServer;
import jet.server.cluster.core.JRMessage;
import jet.server.cluster.core.JRView;
import jet.server.cluster.core.Topic;
import jet.server.cluster.core.Transceiver;
import jet.server.cluster.util.ClusterInitLocker;
import jet.server.jrc.JRMember;
import jet.server.log.ServiceLogger;

class ClusterMapTransceiver extends Transceiver implements MapContainer {

	private static final Topic MAP_TOPIC = Topic.CLUSTER_MAP;

	/**
	 * Message flags: processMessage switches on them, and the fetch flags also select which maps a
	 * reply contains.
	 */
	private static final int MAP_COMMAND = 1;

	private static final int ALL_MAPS = 2;

	private static final int ALL_NODES_MAPS = 3;

	private static final int SHARE_NODE_MAPS = 4;

	private static final int POST_SHARE_MAPS = 5;


	/**
	 * Reuses the transceiver found for the map topic; when none is found, the lookup is repeated
	 * under the class lock before a new one is constructed.
	 */
	public static ClusterMapTransceiver getInstance() throws ClusterException {
		ClusterMapTransceiver transceiver = (ClusterMapTransceiver) ClusterServer.getTransceiver(MAP_TOPIC);
		if (transceiver != null)
			return transceiver;
		synchronized (ClusterMapTransceiver.class) {
			transceiver = (ClusterMapTransceiver) ClusterServer.getTransceiver(MAP_TOPIC);
			if (transceiver == null) {
				transceiver = new ClusterMapTransceiver();
			}
		}
		return transceiver;
	}

	/**
	 * Map name to ClusterMapImpl; getMap fills it and beforeClose empties it.
	 */
	private ConcurrentHashMap maps = new ConcurrentHashMap();

	/**
	 * Cached share memory role, refreshed on each view so viewAccepted can detect a change.
	 */
	private boolean shareNode;

	/**
	 * Handoff received through POST_SHARE_MAPS: the sender's id and its maps, held until the next
	 * view and then cleared.
	 */
	private int checkDirectoryFrom = -1;

	private Map pendingMaps;

	public ClusterMapTransceiver() throws ClusterException {
		super(MAP_TOPIC);
		shareNode = super.getMemberService().isShareMemoryNode();
		fetchMaps(shareNode ? ALL_MAPS : ALL_NODES_MAPS);
	}

	public boolean isShareMemoryNode() {
		return shareNode;
	}

	public int getDefaultShareMemoryNode() {
		return super.getMemberService().getDefaultShareMemoryNode().getID();
	}

	private HashMap shareNodeMaps() {
		HashMap shareNodesMaps = new HashMap();
		for (Iterator it = maps.values().iterator(); it.hasNext();) {
			ClusterMapImpl mapImpl = (ClusterMapImpl) it.next();
			if (mapImpl.getMapAttr().distributePolicy() == MapAttr.DistributePolicy.SHARE_NODES) {
				shareNodesMaps.put(mapImpl.getName(), mapImpl);
			}
		}
		return shareNodesMaps;
	}

	/**
	 * Sends the fetch request, then initializes local maps from the reply, with the coordinator's
	 * id as the init source.
	 */
	private void fetchMaps(int type) throws ClusterException {
		if (!super.isCoordinator()) {
			ServiceLogger.logDebug(4650058, 4);
		}
		JRMessage message = new JRMessage(type, null);
		message.setHeader("MapCmd", "GET_MAPS: " + (type == ALL_MAPS ? "ALL" : (type == ALL_NODES_MAPS ? "PUBLIC" : "SHARE")));
		Map map = (Map) super.sendRequest(-1, message, 0L);
		int coordinatorId = super.getCoordinator().getID();
		initMaps(coordinatorId, map);
	}

	private void initMaps(int coordinatorId, Map map) {
		// Each received instance initializes the local map of the same name and creates that map
		// if needed. With no reply, local SHARE_NODES maps have their init cancelled and are
		// initialized without a source instance.
		if (map != null) {
			for (Iterator it = map.values().iterator(); it.hasNext();) {
				ClusterMapImpl mapImpl = (ClusterMapImpl) it.next();
				this.getMap(mapImpl.getName()).doInit(coordinatorId, mapImpl);
			}
		} else {
			for (Iterator it = shareNodeMaps().values().iterator(); it.hasNext();) {
				ClusterMapImpl mapImpl = (ClusterMapImpl) it.next();
				ClusterInitLocker.cancelInit(mapImpl.getName());
				mapImpl.doInit(coordinatorId, null);
			}
		}
	}

	private void postShareMaps() {
		// When this is the only share memory node and others remain, it hands its SHARE_NODES maps
		// to the member at index 1 (or index 0 if that is this member) before closing, so their
		// contents are not lost.
		if (super.getMemberService().isShareMemoryNode() && super.getMemberService().getShareMemoryNodes().length == 1 && super.getMembers().size() > 1) {
			// Example: with members [A, B, C] and local member B, index 1 is B itself, so A is
			// chosen; with local member A, B is chosen.
			int destId = ((JRMember) super.getMembers().get(1)).getID();
			if (destId == super.getLocalMember().getID()) {
				destId = ((JRMember) super.getMembers().get(0)).getID();
			}
			JRMessage message = new JRMessage(POST_SHARE_MAPS, shareNodeMaps());
			message.setHeader("MapCmd", "POST_SHARE_MAPS");
			try {
				super.sendRequest(destId, message, 0L);
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
	}

	@Override
	public ClusterMapImpl getMap(String name) {
		// putIfAbsent followed by a second read makes concurrent callers all receive the instance
		// that won the insert.
		ClusterMapImpl map = (ClusterMapImpl) maps.get(name);
		if (map == null) {
			maps.putIfAbsent(name, new ClusterMapImpl(name, this));
			map = (ClusterMapImpl) maps.get(name);
		}
		return map;
	}

	@Override
	public void viewAccepted(JRView view) {
		// The previous role is kept so that only a change from non-share node to share node
		// triggers loading SHARE_NODES maps.
		boolean previously = this.shareNode;
		this.shareNode = super.getMemberService().isShareMemoryNode();
		if (view.isMergeView()) {
			for (Iterator it = maps.values().iterator(); it.hasNext();) {
				ClusterMapImpl mapImpl = (ClusterMapImpl) it.next();
				mapImpl.markDirectoryToVerify();
			}
		}
		if (shareNode && !previously) {
			if (pendingMaps != null) {
				initMaps(checkDirectoryFrom, pendingMaps);
			} else {
				try {
					fetchMaps(SHARE_NODE_MAPS);
				} catch (ClusterException e) {
					ServiceLogger.logError(e);
				}
			}
		}
		// Cleared on every view, so a handoff that this view does not use is dropped.
		pendingMaps = null;
		checkDirectoryFrom = -1;
	}

	@Override
	public void checkState() {
		for (Iterator it = maps.values().iterator(); it.hasNext();) {
			ClusterMapImpl mapImpl = (ClusterMapImpl) it.next();
			mapImpl.checkDirectory();
		}
	}

	@Override
	public void beforeClose() {
		this.postShareMaps();
		for (Iterator it = maps.values().iterator(); it.hasNext();) {
			ClusterMapImpl mapImpl = (ClusterMapImpl) it.next();
			mapImpl.doDestroy();
		}
		maps.clear();
	}

	@Override
	public void handleMessage(JRMessage message) {
		try {
			this.processMessage(message);
		} catch (ClusterException e) {
			throw new ClusterRuntimeException(e);
		}
	}

	@Override
	public Serializable handleRequest(JRMessage message) {
		try {
			return this.processMessage(message);
		} catch (ClusterException e) {
			throw new ClusterRuntimeException(e);
		}

	}

	private Serializable processMessage(JRMessage message) throws ClusterException {
		// Messages from the local member are logged and ignored.
		if (message.getSource() == super.getLocalMember().getID()) {
			ServiceLogger.logError(new Exception("local member message: " + message));
			return null;
		}
		switch (message.getFlag()) {
		case MAP_COMMAND: {
			MapEvent event = (MapEvent) message.getObject();
			// The sender's id is stamped on the event, and isNewMapEvent0 includes it in its debug
			// logs.
			event.setSourceMember(message.getSource());
			ClusterMapImpl mapImpl = this.getMap(event.getMapName());
			return (Serializable) mapImpl.handleMapCommand(event);
		}
		case ALL_MAPS:
			// Returns the live map of all instances; their transient fields are not serialized
			// with them.
			return maps;
		case ALL_NODES_MAPS: {
			HashMap publicMaps = new HashMap();
			for (Iterator it = maps.values().iterator(); it.hasNext();) {
				ClusterMapImpl mapImpl = (ClusterMapImpl) it.next();
				if (mapImpl.getMapAttr().distributePolicy() == MapAttr.DistributePolicy.ALL_NODES) {
					publicMaps.put(mapImpl.getName(), mapImpl);
				}
			}
			return publicMaps;
		}
		case SHARE_NODE_MAPS:
			return shareNodeMaps();
		case POST_SHARE_MAPS:
			checkDirectoryFrom = message.getSource();
			pendingMaps = (Map) message.getObject();
			// Only stored here; viewAccepted uses it when this member becomes a share node.
			return true;
		default:
			ServiceLogger.logError(this + ":: Unknown message: " + message);
			return null;
		}

	}

	private JRMessage createMapMessage(MapEvent event) {
		JRMessage message = new JRMessage(MAP_COMMAND, event);
		message.setHeader("MapCmd", event.getCmd().toString());
		message.setHeader("MapName", event.getMapName());
		return message;

	}

	/**
	 * All four send helpers wrap ClusterException in an unchecked RuntimeException.
	 */
	public void mapMessage(int dest, MapEvent event) {
		try {
			super.sendMessage(dest, createMapMessage(event));
		} catch (ClusterException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * A null list casts to every member, and an empty list sends nothing.
	 */
	public void mapMessage(List dests, MapEvent event) {
		try {
			if (dests == null) {
				super.castMessage(createMapMessage(event));
			} else {
				if (!dests.isEmpty()) {
					super.castMessage(dests, createMapMessage(event));
				}
			}
		} catch (ClusterException e) {
			throw new RuntimeException(e);
		}
	}

	public Object mapRequest(int dest, MapEvent event) {
		try {
			return super.sendRequest(dest, createMapMessage(event), 0L);
		} catch (ClusterException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns the first result from among the destinations.
	 */
	public Object mapRequest(List dests, MapEvent event) {
		try {
			return super.castRequestAndReturnFirstResult(dests, createMapMessage(event), true, 0L);
		} catch (ClusterException e) {
			throw new RuntimeException(e);
		}

	}

}

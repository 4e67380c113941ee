/*
 * Keeps in-memory node caches in step with changes. Record events from tables update a
 * cluster-wide map of node records by id. Put and remove callbacks from other cluster members
 * rebuild node objects in an id-to-node map and a path-to-node map. An incoming put removes the
 * old node, builds a resource or folder from the new record, moves an old folder's children under
 * it, links it to its parent and re-indexes the paths below it. The maps and the version service
 * are set through setters and must be in place before the cluster callbacks arrive, because the
 * node, path and version-service fields are used there without null checks.
 */
package jet.server.db.event;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapFlags;
import jet.server.cluster.blocks.MapListenerAdapter;
import jet.server.db.resource.FolderRecord;
import jet.server.db.resource.NodeRecord;
import jet.server.db.resource.ResourceNodeRecord;
import jet.server.intf.jrs.VersionService;
import jet.server.jrc.resource.FolderImpl;
import jet.server.jrc.resource.NodeImpl;
import jet.server.jrc.resource.ResourceImpl;
import jet.server.log.ServiceLogger;

public class NodeEventListener extends MapListenerAdapter implements RecordEventListener {
    private VersionService versionService;
	
	/**
	 * Node objects keyed by Integer id, used to look up parents and the node that a record stood
	 * for.
	 */
	private Map nodeIdMap;
	/**
	 * Nodes keyed by toKey of their absolute path.
	 */
	private Hashtable nodePathMap;
    /**
     * Node records keyed by Integer id and updated from table events; while it is null, each
     * record-event handler does nothing.
     */
    private ClusterMap nodeRecordMap;
    
    NodeEventListener() { 
    }
    
    public void onChanged(RecordEvent event) {
    	onChanged((NodeRecordEvent) event);
    }
    
    /**
     * Dispatches on the event type. Deleted and updated events first fetch the old record from the
     * record map by the event's old id.
     */
    public void onChanged(NodeRecordEvent event) {
    	ServiceLogger.logDebug(6690060, new Object[] {event.getType(), event.getNewRecord(), event.getOldRecordId()}, 6);
        RecordEventType eventType = event.getType();
        if (eventType == RecordEventType.deleted) 
            delete((NodeRecord) nodeRecordMap.get(event.getOldRecordId()));
        else if (eventType == RecordEventType.inserted) 
            insert(event.getNewRecord());
        else if (eventType == RecordEventType.updated) 
            update((NodeRecord) nodeRecordMap.get(event.getOldRecordId()), event.getNewRecord());
        else if (eventType == RecordEventType.deletedAll) 
            clear();
        
    }
    /**
     * Stores the new record under its own id, and a null new record leaves the map unchanged.
     */
    private void update(NodeRecord oldRecord, NodeRecord newRecord) {
        if (nodeRecordMap != null && newRecord != null) 
            nodeRecordMap.put(new Integer(newRecord.getID()), newRecord);
    }
    private void insert(NodeRecord newRecord) {
        if (nodeRecordMap != null) 
            nodeRecordMap.put(new Integer(newRecord.getID()), newRecord);
    }
    private void delete(NodeRecord oldRecord) {
        if (nodeRecordMap != null) 
            nodeRecordMap.remove(new Integer(oldRecord.getID()));
    }
    private void clear() {
        if (nodeRecordMap != null) 
            nodeRecordMap.clear();
    }

	public Map getNodeIdMap() {
		return nodeIdMap;
	}

	public void setNodeIdMap(Map map) {
		nodeIdMap = map;
	}

	public Hashtable getNodePathMap() {
		return nodePathMap;
	}

	public void setNodePathMap(Hashtable map) {
		nodePathMap = map;
	}

    public ClusterMap getNodeRecordMap() {
        return nodeRecordMap;
    }

    public void setNodeRecordMap(ClusterMap nodeRecordMap) {
        this.nodeRecordMap = nodeRecordMap;
    }

	/**
	 * Links node under parent, looking up a missing parent in nodeIdMap by the node's parent id.
	 * An orphan that isn't a root is left unlinked, and a root becomes its own parent. An unlinked
	 * parent is first attached to its own parent, recursively up the chain, so ancestors are
	 * linked before the child. Under a resource the node becomes its result; under any other node
	 * it is added as a folder child.
	 */
	private void attachToParent(NodeImpl node, NodeImpl parent) {
		if (parent == null)
			parent = (NodeImpl)nodeIdMap.get(new Integer(node.getParentID()));
		if (parent == null) {
        	if (!node.isRoot())
        		return;
			parent = node;
		}
		if (parent.getParent() == null && node != parent) 
			attachToParent(parent, (FolderImpl)nodeIdMap.get(new Integer(parent.getParentID())));
		
		node.setParent(parent);
		if (parent != node) {
			// node type 2 is a resource
			if (parent.getNodeType() == 2)
				((ResourceImpl)parent).setResult((ResourceImpl)node);
			else 
				((FolderImpl)parent).addChild(node);
		}
	}
	
	/**
	 * Builds the path-map key. Paths under /USERFOLDERPATH or /COMPONENT_LIB/USERFOLDERPATH keep
	 * the segment after /USERFOLDERPATH/ in its own case and uppercase everything after it. So
	 * /USERFOLDERPATH/u1/Rep becomes /USERFOLDERPATH/u1/REP, and /USERFOLDERPATH/u1 stays as it
	 * is. Any other path is uppercased whole.
	 */
	private String toKey(String path) {
        String key = null;
        if (path.startsWith("/USERFOLDERPATH") || path.startsWith("/COMPONENT_LIB/USERFOLDERPATH")) {
            int pos1 = path.indexOf("/", path.indexOf("/USERFOLDERPATH") + "/USERFOLDERPATH".length() + 1);
            if (pos1 > -1) {
                String last = path.substring(pos1);
                path = path.substring(0, pos1);
                key = last.toUpperCase();
                key = path + key;
            } else {
                key = path;
            }
        } else {
            key = path.toUpperCase();
        }
        
        return key;
    }
	/**
	 * Unlinks the record's node from its parent folder, or clears the resource result it held, and
	 * drops the node from both maps. A cached node that has no parent stays in both maps. Returns
	 * the cached node, or null for a null record or an unknown id, so afterPut can move its
	 * children.
	 */
	private NodeImpl removeNode(NodeRecord record) {
		if (record == null)
			return null;
		
		ServiceLogger.logDebug(6690061, new Object[] {record}, 6);
		NodeImpl oldNode = (NodeImpl) nodeIdMap.get(new Integer(record.getID()));
		if (oldNode != null && oldNode.getParent() != null) {
			int parentId = oldNode.getParentID();
			NodeImpl parent = (NodeImpl) nodeIdMap.get(new Integer(parentId));
			if (parent instanceof FolderImpl) 
				((FolderImpl)parent).removeChild(oldNode);
			else if (parent instanceof ResourceImpl)
				((ResourceImpl)parent).setResult(null);
			
			nodeIdMap.remove(new Integer(oldNode.getID()));
			// Only this node's path key is removed here; afterPut clears the keys of a folder's
			// descendants through reindexPaths.
			nodePathMap.remove(toKey(oldNode.getAbsolutePath()));
		}
		
		return oldNode;
	}

	/**
	 * Adds or removes the path keys of all folder descendants of the node. On adding, each
	 * descendant's path is first rebuilt from its parent's.
	 */
	private void reindexPaths(NodeImpl node, boolean add) {
		if (!(node instanceof FolderImpl))
			return;
		for (NodeImpl n: (Vector<NodeImpl>) ((FolderImpl)node).getChildren()) {
			if (add) {
				n.setParent(node);
				nodePathMap.put(toKey(n.getAbsolutePath()), n);
			} else
				nodePathMap.remove(toKey(n.getAbsolutePath()));
			// Recurses into each child, so a whole subtree is handled in one call.
			reindexPaths(n, add);
		}
	}

	public VersionService getVersionService() {
		return versionService;
	}

	public void setVersionService(VersionService service) {
		this.versionService = service;
	}

	/**
	 * Handles puts made by other cluster members. The old node is removed first so that its stale
	 * path key goes. A resource gets its latest version from the version service. A folder that
	 * replaces an old one drops the old subtree's path keys and takes over the old children. The
	 * node is then attached if its parent is cached, and its own key and its descendants' keys are
	 * stored under the new path.
	 */
	public void afterPut(String mapName, int eventType, Integer key, NodeRecord newRecord, NodeRecord oldRecord, MapFlags flags) {
		// Skip events raised locally
		if (isLocalEvent(eventType))
			return;
		
		ServiceLogger.logDebug(6690062, new Object[] {newRecord, oldRecord}, 6);

		NodeImpl oldNode = removeNode(oldRecord);

		NodeImpl node = null;
		// node type 2 is a resource, 1 a folder
		if (newRecord.getNodeType() == 2) {
			ResourceNodeRecord resourceRecord = (ResourceNodeRecord) newRecord;
			
			ResourceImpl resource = new ResourceImpl(resourceRecord);
			resource.setEntity(versionService.getLatestVersion(newRecord.getID(), resourceRecord.getResourceType()));
			node = resource;
			
			nodeIdMap.put(new Integer(newRecord.getID()), node);
		} else if (newRecord.getNodeType() == 1) {
			FolderRecord folderRecord = (FolderRecord) newRecord;
			FolderImpl folder = new FolderImpl(folderRecord);
			node = folder;

			nodeIdMap.put(new Integer(newRecord.getID()), node);

			if (oldNode != null) {
				reindexPaths(oldNode, false);
	    		// Each child of the old folder is attached under the new folder object.
	    		for (NodeImpl n: (Vector<NodeImpl>) ((FolderImpl)oldNode).getChildren()) {
		    		attachToParent(n, node);
	    		}
			}
		}
		
		// A node whose parent isn't cached yet stays unattached but is still put into the path
		// map.
		if (node.getParent() == null) {
			int parentId = node.getParentID();
			NodeImpl parent = (NodeImpl) nodeIdMap.get(new Integer(parentId));
			if (parent != null) {
				attachToParent(node, parent);
			}
		}

		nodePathMap.put(toKey(node.getAbsolutePath()), node);
		reindexPaths(node, true);
		ServiceLogger.logDebug(6690063, new Object[] {newRecord, oldRecord}, 6);
	}

	/**
	 * A remote removal only unlinks and unindexes the node itself; the path keys of its
	 * descendants aren't touched here.
	 */
	public void afterRemove(String mapName, int eventType, Integer key, NodeRecord oldRecord, MapFlags flags) {
		if (isLocalEvent(eventType))
			return;
		removeNode(oldRecord);
	}
	
	/**
	 * Untyped cluster callback that casts its arguments and forwards them to the typed handler, so
	 * the key must be an Integer and the record a NodeRecord.
	 */
	public void afterRemove(String mapName, int eventType, Object key, Object oldRecord, MapFlags flags) {
		afterRemove(mapName, eventType, (Integer)key, (NodeRecord)oldRecord, flags);
	}

	/**
	 * Untyped cluster callback that casts its arguments and forwards them to the typed put
	 * handler.
	 */
	public void afterPut(String mapName, int eventType, Object key, Object newRecord, Object oldRecord, MapFlags flags) {
		afterPut(mapName, eventType, (Integer)key, (NodeRecord)newRecord, (NodeRecord)oldRecord, flags);
	}
}

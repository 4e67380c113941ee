/*
 * Tracks which cluster members hold each stored path and replicates files between them. A cluster
 * map from path to StorageRecord is the shared state; for every root except TEMP it is backed by a
 * database table. add, get and delete update the table and the map. On each member the map
 * listener keeps a realm-only index, merges holder sets, deletes removed files and queues copy
 * messages addressed to that member. Copies run on a daemon thread or synchronously from get. Each
 * successful copy records this member as a holder and republishes the record with the next target,
 * so replication proceeds one member at a time.
 */
package jet.server.storage.impl;

import java.io.IOException;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jet.server.api.RemoteFileService;
import jet.server.api.cluster.ClusterException;
import jet.server.api.db.Database;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;
import jet.server.cluster.blocks.MapFlags;
import jet.server.cluster.blocks.MapListenerAdapter;
import jet.server.cluster.core.JRMessage;
import jet.server.cluster.core.JRView;
import jet.server.cluster.core.Topic;
import jet.server.cluster.core.Transceiver;
import jet.server.db.storage.StorageRecord;
import jet.server.db.storage.StorageResourceTable;
import jet.server.jrc.JRMember;
import jet.server.jrc.JRRemoteFileService;
import jet.server.log.ServiceLogger;
import jet.server.storage.Storage;
import jet.server.storage.StorageEnv;
import jet.server.storage.StorageException;
import jet.server.storage.StoragePathInfo;
import jet.server.storage.UnavailableStorageException;
import jet.server.storage.util.StorageUtil;

public class StorageTransceiver extends Transceiver {

    /**
     * Message flags: GET_PATH and LIST travel as requests answered in handleRequest, COPY and
     * RESEND as one-way messages handled in handleMessage.
     */
    private static final int FLAG_GET_PATH = 1;
    private static final int FLAG_LIST = 2;
    private static final int FLAG_COPY = 3;
    private static final int FLAG_RESEND = 4;
    //files management table
    private StorageResourceTable resourceTable;
    //cluster wide resources map, localIndex holds the realm entries of it
    private ClusterMap resourceMap;
    /**
     * Mirror of the map entries whose keys start with the realm root path; it is filled only on
     * resource nodes and read by listLocal.
     */
    private Hashtable localIndex;
    /**
     * Cached ID of this member, compared against record holder sets and message destinations
     * throughout.
     */
    private final int localMemberId;
    //set to store the files that are copy from remote member to local, used to prevent a file is delivered twice.
    private Set lockedPaths = new HashSet();
    /**
     * Single background worker that drains queued copy messages; copies requested through get run
     * on the caller's thread instead.
     */
    private FileCopyThread copyThread;

    /**
     * Steps run in order: the listener is registered before the map is filled, the coordinator
     * seeds the map from the database while other members only rebuild their index, the join logic
     * of viewAccepted runs once for the current view, and the copy thread starts last.
     */
    public StorageTransceiver(Database database) throws ClusterException, InstantiationException, SQLException {
        super(Topic.STORAGE);
        copyThread = new FileCopyThread();
        localMemberId = super.getLocalMember().getID();
        resourceTable = new StorageResourceTable(database);
        localIndex = new Hashtable();

        //initialized the resource map: if the current node is the coordinator, the first memory structure initialize step
        // will be to load the resource table. Otherwise only the local index is refreshed from the map.
        resourceMap = MapFactory.getMap(MapAttr.StorageResources);
        resourceMap.addListener(new StorageMapListener());
        if (isCoordinator()) {
            loadResourceTable();
        } else {
            refreshLocalIndex();
        }

        viewAccepted(super.getView());
        copyThread.start();
    }

    /**
     * Reads every database row into a path-keyed map and publishes it with one putAll, then
     * rebuilds the local index from the populated map.
     */
    private void loadResourceTable() {
        Map map = new HashMap();
        List records = resourceTable.getAll();
        for (Iterator itr = records.iterator(); itr.hasNext();) {
            StorageRecord record = (StorageRecord) itr.next();
            map.put(record.getPath(), record);
        }
        resourceMap.putAll(map);

        refreshLocalIndex();
    }

    /**
     * Members that are not resource nodes keep an empty index, which is why list forwards their
     * requests to a share memory node.
     */
    private void refreshLocalIndex() {
        if (resourceMap.isResourceNode() == false) {
            return;
        }

        // Clearing first drops realm paths that are no longer in the map.
        localIndex.clear();
        Set entries = resourceMap.entrySet();
        for (Iterator itr = entries.iterator(); itr.hasNext();) {
            Map.Entry entry = (Map.Entry) itr.next();
            String key = (String) entry.getKey();
            if (key.startsWith(Storage.StorageRoot.REALM.getRootPath())) {
                localIndex.put(key, entry.getValue());
            }
        }
    }

    /**
     * The null check on resourceTable keeps a second call from closing the table again; setting
     * stopped lets the copy thread's loop exit at its next check.
     */
    public void beforeClose() {
        // cleanup
        if (resourceTable != null) {
            resourceTable.close();
            resourceTable = null;
            copyThread.stopped = true;
        }
        localIndex = null;
        resourceMap = null;
    }

    /**
     * Receives map events on every member, so index upkeep, merging of holder sets, local file
     * removal and pickup of copy messages addressed here all happen through it.
     */
    class StorageMapListener extends MapListenerAdapter {

        public void afterInit(String mapName, int mapId, int size) {
            // An empty map after init means no member has loaded the table yet, so this member
            // loads it.
            if (size == 0) {
                // coordinator init the storage map from the storage table.
                StorageTransceiver.this.loadResourceTable();
            } else { // refresh local index
                StorageTransceiver.this.refreshLocalIndex();
            }
        }

        public void afterPut(String mapName, int mapId, String path, StorageRecord newRecord, StorageRecord oldRecord, MapFlags flags) {
            if (path.startsWith(Storage.StorageRoot.REALM.getRootPath())) {
                StorageTransceiver.this.localIndex.put(path, newRecord);
            }
            // A new record supersedes any copy still queued for the same path.
            StorageTransceiver.this.cancelPendingCopy(path);
            Object[] userFlags = MapFlags.getUserFlags(flags);
            // User flags are the pair of append flag and copy message set by add and copyFile;
            // puts without them, such as the bulk putAll, skip merging and queueing.
            if (userFlags != null) {
                boolean append2dst = ((Boolean) userFlags[0]).booleanValue();
                //merging
                if (append2dst && oldRecord != null) {
                    newRecord.getMembers().addAll(oldRecord.getMembers());
                }

                StorageMessage msg = (StorageMessage) userFlags[1];
                // The copy message travels with the put, and only the member named as its
                // destination queues it for copying.
                if (msg != null && msg.getDst() == StorageTransceiver.this.getLocalMember().getID()) {
                    StorageTransceiver.this.copyThread.enqueue(msg);
                }
            }
        }

        public void afterRemove(String mapName, int mapId, String path, StorageRecord record, MapFlags flags) {
            if (path.startsWith(Storage.StorageRoot.REALM.getRootPath())) {
                StorageTransceiver.this.localIndex.remove(path);
            }

            // Each member that receives the removal with a record deletes its local copy; a failed
            // delete is logged and does not stop the listener.
            if (record != null) {
                try {
                    StorageTransceiver.this.cancelPendingCopy(path);
                    PATH p = PATH.parseEntry(path);
                    StorageUtil.delete(p.getFile());

                    ServiceLogger.logDebug(6670140, path, 6);
                } catch (Exception e) {
                    ServiceLogger.logError(e, 3);
                }
            }
        }

        /**
         * Untyped overloads cast and delegate to the typed handlers above.
         */
        public void afterRemove(String mapName, int mapId, Object key, Object value, MapFlags flags) {
            afterRemove(mapName, mapId, (String) key, (StorageRecord) value, flags);
        }

        public void afterPut(String mapName, int mapId, Object key, Object newValue, Object oldValue, MapFlags flags) {
            afterPut(mapName, mapId, (String) key, (StorageRecord) newValue, (StorageRecord) oldValue, flags);
        }
    }

    /**
     * Registers path as held only by member. A member of -1 means this member, and then isDir is
     * read from the local disk instead of the argument. Example: add(p, -1, false) on member 3 for
     * a directory stores member 3 with the directory flag true.
     */
    public void add(PATH path, int member, boolean isDir) throws IOException, ClusterException {
        StorageRecord record = (StorageRecord) resourceMap.get(path.getPath());
        if (member == -1 || member == localMemberId) {
            member = localMemberId;
            isDir = path.getFile().isDirectory();
        }

        if (record == null) {
            record = new StorageRecord();
            record.setPath(path.getPath());
            record.setDirectory(isDir);
        } else {
            // the new source becomes the only holder of the file
            record.getMembers().clear();
        }

        // TEMP paths live only in the cluster map and are never written to the database.
        if (path.getRoot() != Storage.StorageRoot.TEMP) {
            resourceTable.addFile(record, member);
        }

        record.getMembers().add(member);

        // Cancelling before the put drops any queued copy of the previous content before the new
        // record is published.
        cancelPendingCopy(path.getPath());
        // The put carries a copy message from member to the target picked by chooseTargetNode, and
        // forceDests is given that same target.
        StorageMessage copyMsg = StorageMessage.forCopy(record, member, chooseTargetNode(path, record));
        resourceMap.put(path.getPath(), record,
                MapFlags.create(false, copyMsg).forceDests(new int[]{copyMsg.getDst()}));
    }

    /**
     * Returns false only when the path is unknown. Otherwise the file is made present locally: if
     * this member is listed and the file is on disk nothing happens, else it is copied
     * synchronously from the holders. An UnavailableStorageException from copyFile propagates when
     * no holder could supply it.
     */
    public boolean get(PATH path) throws IOException, ClusterException, UnavailableStorageException {
        StorageRecord record = (StorageRecord) resourceMap.get(path.getPath());
        if (record == null) {
            return false;
        }

        //the local node holds the file and it exists on the disk
        if (record.getMembers().contains(localMemberId)) {
            if (path.getFile().exists()) {
                return true;
            } else {
                // The queued copy for this path is dropped because the synchronous copy below
                // replaces it.
                copyThread.cancel(path.getPath());
                copyFile(StorageMessage.forCopy(record, -1, localMemberId));
                return true;
            }
        }

        //not on the local disk, copy it from another member
        copyThread.cancel(path.getPath());
        copyFile(StorageMessage.forCopy(record, -1, localMemberId));
        return true;
    }

    /**
     * Unknown paths are only logged. For known ones the database row is removed first, then the
     * removal is sent with the holders as destinations so each deletes its file in afterRemove.
     */
    public void delete(PATH path) throws IOException, ClusterException {
        StorageRecord record = (StorageRecord) resourceMap.get(path.getPath());
        if (record == null) {
            ServiceLogger.logDebug(4670137, path.getPath(), 4);
            return;
        }

        if (path.getRoot() != Storage.StorageRoot.TEMP) {
            resourceTable.deleteFile(record);
        }
        resourceMap.remove(path.getPath(), MapFlags.create().forceDests(record.getMembers()));
    }

    public boolean exists(PATH path) {
        StorageRecord record = (StorageRecord) resourceMap.get(path.getPath());
        return record != null;
    }

    /**
     * Only logs; no records or files are touched for the root.
     */
    public void cleanup(Storage.StorageRoot root) throws ClusterException {
        ServiceLogger.logDebug(4670138, new Object[0], 4);
    }

    /**
     * Only one member per join acts. Resource nodes queue the copies themselves, and other members
     * ask the default share memory node to do it with FLAG_RESEND.
     */
    public void viewAccepted(JRView view) {
        if (view.size() == 1) {
            return; // no other members yet
        }

        //only the newest member queue the local files to remote nodes
        JRMember newMember = (JRMember) view.getMembers().get(view.size() - 1);
        if (newMember.getID() != localMemberId) {
            return;
        }

        if (resourceMap.isResourceNode()) {
            this.queueLocalCopies();
        } else { // as client, send a message to request a storage node to  re-send the local files.
            try {
                int defaultNodeId = super.getMemberService().getDefaultShareMemoryNode().getID();
                super.sendMessage(defaultNodeId, new JRMessage(FLAG_RESEND, null));
            } catch (ClusterException ce) {
                ServiceLogger.logError(ce);
            }
        }
    }

    /**
     * Builds one copy message per record still short of copies, with source -1 so any holder may
     * serve it, and queues them together. The copy thread on this member then forwards each
     * message to its target. Records whose path cannot be parsed are logged and skipped.
     */
    private void queueLocalCopies() {
        List li = new ArrayList();

        for (Iterator itr = resourceMap.values().iterator(); itr.hasNext();) {
            StorageRecord record = (StorageRecord) itr.next();
            try {
                PATH parsePath = PATH.parse(record.getPath());
                int target = chooseTargetNode(parsePath, record);
                if (target == -1) {
                    continue;
                }

                StorageMessage copyMsg = StorageMessage.forCopy(record, -1, target);
                ServiceLogger.logDebug(4670149, new Object[]{Integer.valueOf(target), record}, 5);
                li.add(copyMsg);
            } catch (IOException e) {
                ServiceLogger.logError(e, 3);
            }
        }
        copyThread.enqueueAll(li);
    }

    public void handleMessage(JRMessage msg) {
        switch (msg.getFlag()) {
            case FLAG_COPY:
                StorageMessage smsg = (StorageMessage) msg.getObject();
                copyThread.enqueue(smsg);
                break;
            case FLAG_RESEND:
                // resend all the local resource
                queueLocalCopies();
                break;
            default:
                break;
        }
    }

    /**
     * FLAG_GET_PATH returns the canonical local path only when this member holds the file,
     * otherwise null; FLAG_LIST answers from this member's index. Any exception is logged and null
     * is returned.
     */
    public Serializable handleRequest(JRMessage msg) {
        try {
            switch (msg.getFlag()) {
                case FLAG_GET_PATH:
                    String path = (String) msg.getObject();
                    ServiceLogger.logDebug(6670139, path, 6);

                    StorageRecord record = (StorageRecord) resourceMap.get(path);
                    //if the request message is sent to the non-dest node, return null;
                    if (record.getMembers().contains(localMemberId)) {
                        PATH p = PATH.parseEntry(path);
                        return p.getFile().getCanonicalPath();
                    }
                    break;
                case FLAG_LIST:
                    StorageMessage smsg = (StorageMessage) msg.getObject();
                    ServiceLogger.logDebug("Storage:: handle list: " + smsg.getPath());
                    return listLocal(smsg.getPath(), smsg.getRecursive());
            }
        } catch (Exception e) {
            ServiceLogger.logError(e, 3);
        }

        return null;
    }

    /**
     * Returns the member that should receive one more copy, or -1. The count for the root is a
     * fixed number, a negative percent of live members, or 0, which keeps copying until every live
     * member holds the file. Example: -50 with 4 live members gives round(0.5*4)=2; -10 with 3
     * gives round(0.3)=0, raised to 1.
     */
    private int chooseTargetNode(PATH parsePath, StorageRecord record) {
        Set memberSet = super.getMembersIdSet();
        List allMemberList = new ArrayList(memberSet);

        List copyThreads = new ArrayList(allMemberList);
        // copyThreads ends up as the live members that already hold the file; holders that left
        // the cluster do not count.
        copyThreads.retainAll(record.getMembers());
        if (copyThreads.size() == 0) { // no live member holds the file
            return -1;
        }

        //choose the copy target when fewer copies exist than the root requires
        int minCopyies = StorageEnv.getCopies(parsePath.getRoot());
        if (minCopyies < 0) { //percent
            minCopyies = Math.max(1, Math.round(Math.abs(((float) minCopyies) / 100.0f) * allMemberList.size()));
        }
        // Example: 2 required copies and 1 live holder means another copy is needed, while 2 live
        // holders means none.
        if (minCopyies == 0 || minCopyies > copyThreads.size()) {

            List copyList = new ArrayList(allMemberList);
            copyList.removeAll(record.getMembers());

            // The candidates are live members without the file. This member comes first, then
            // share memory nodes in their listed order, then the first remaining candidate.
            if (copyList.size() > 0) { // need new copy
                if (copyList.contains(localMemberId)) {
                    return localMemberId;
                } else {
                    //prefer the shared node
                    List shareNodes = java.util.Arrays.asList(super.getMemberService().getShareMemoryNodes());
                    for (Iterator itr = shareNodes.iterator(); itr.hasNext();) {
                        JRMember member = (JRMember) itr.next();
                        if (copyList.contains(new Integer(member.getID()))) {
                            return member.getID();
                        }
                    }
                    return ((Integer) copyList.get(0)).intValue(); //otherwise the first candidate
                }
            }

        }

        //no copy is required, no copy is possible for current array.
        return -1;

    }

    private void cancelPendingCopy(String path) {
        copyThread.cancel(path);
    }

    /**
     * Blocks until no other thread is copying this path, then claims it. Interrupts are swallowed
     * and waiting continues. It is paired with unlockPath in copyFile's finally block.
     */
    private void lockPath(String path) {
        synchronized (lockedPaths) {
            while (lockedPaths.contains(path)) {
                try {
                    lockedPaths.wait();
                } catch (InterruptedException e) {
                }
            }
            lockedPaths.add(path);
        }
    }

    /**
     * notifyAll wakes every waiter, and each rechecks whether its own path is free.
     */
    private void unlockPath(String path) {
        synchronized (lockedPaths) {
            lockedPaths.remove(path);
            lockedPaths.notifyAll();
        }
    }

    /**
     * Pulls path from member through that member's remote file service. The remote directory comes
     * from the remote member's storage environment and file separator, since its disk layout can
     * differ from this member's. Failures to obtain the service are wrapped in IOException.
     */
    private void copyFromMember(PATH path, JRMember member) throws IOException, ClusterException {
        long start = System.currentTimeMillis();

        StorageEnv remoteEnv = StorageEnv.getStorageEnv(member.getID());
        String diskDir = remoteEnv.getDiskDir(path.getRoot());
        diskDir = PATH.replaceRootDiskPath(path, diskDir, remoteEnv.getFileSeprator());
        String localDiskDir = path.getFile().getCanonicalPath();

        //copy the remote files to local dir
        RemoteFileService remoteFileService = null;
        try {
            remoteFileService = JRRemoteFileService.getRemoteFileService(member.getHost(), member.getPort());
        } catch (Exception re) {
            throw new IOException(re);
        }

        remoteFileService.copyFromRemote(diskDir, localDiskDir, true);

        long cost = System.currentTimeMillis() - start;
        ServiceLogger.logDebug(6670143, new Object[]{Long.valueOf(cost), Integer.valueOf(0), path.getPath(), diskDir}, 6);
    }

    /**
     * Runs on the copy thread or synchronously from get. A message for another member is forwarded
     * as FLAG_COPY; if sending fails, the copy is attempted here instead. Otherwise holders are
     * tried in turn until one copy succeeds, this member is recorded as a holder, and the record
     * is republished with the next target.
     */
    private void copyFile(StorageMessage smsg) throws IOException, UnavailableStorageException {
        StorageRecord record = smsg.getStroageRecord();

        // if current node is the target, do copy otherwise pass it
        if (smsg.getDst() == -1 || smsg.getDst() == localMemberId) {
            //copied locally below
        } else {
            try {
                // Filling in src lets the receiving member try this member first.
                if (smsg.getSrc() == -1 && record.getMembers().contains(localMemberId)) {
                    smsg.setSrc(localMemberId);
                }
                super.sendMessage(smsg.getDst(), new JRMessage(FLAG_COPY, smsg));
                return;
            } catch (ClusterException ce) {
                ServiceLogger.logError(ce, 3);
            }
        }

        // The lock keeps the copy thread and a caller of get from pulling the same path at the
        // same time.
        lockPath(smsg.getPath());
        try {
            ServiceLogger.logDebug(6670144, new Object[]{smsg.getPath(), Integer.valueOf(smsg.getSrc())}, 6);
            List list = StorageUtil.randomList(record.getMembers());

            //the source member is tried first, the others in random order
            if (smsg.getSrc() != -1) {
                // Boxing selects remove(Object), so the member ID is removed by value rather than
                // as a list index.
                boolean removed = list.remove(new Integer(smsg.getSrc()));
                if (removed) {
                    list.add(0, new Integer(smsg.getSrc()));
                }
            }
            PATH path = PATH.parseEntry(smsg.getPath());
            path.getFile().getCanonicalPath();
            for (Iterator itr = list.iterator(); itr.hasNext();) {
                Integer m = (Integer) itr.next();
                try {
                    JRMember remoteMember = super.getMemberByID(m.intValue());
                    // Holders that left the cluster, and this member itself, are skipped.
                    if (remoteMember == null || remoteMember.equals(super.getLocalMember())) {
                        continue;
                    }

                    copyFromMember(path, remoteMember);
                } catch (Throwable ce) { // catch all the exceptions, single node's failure will not affect others
                    ServiceLogger.logError(ce, 3);
                    continue;
                }

                boolean locked = true;
                //add the current node to the members of the record
                if (path.getRoot() != Storage.StorageRoot.TEMP) {
                    // A false result from the database means this member could not be added, and
                    // the method returns without publishing; the lock is still released in
                    // finally.
                    locked = resourceTable.addMember(record, localMemberId);
                }

                if (!locked) { //failed to add the local member to this record, return
                    return;
                }

                record.getMembers().add(localMemberId);
                //pass the copy on with the current node as the source
                int target = chooseTargetNode(path, record);
                if (target != -1) {
                    smsg.setSrc(localMemberId);
                    smsg.setDst(target);

                    // Append is true so the listener merges the old holders in, and the message,
                    // now from this member to the next target, rides with the put.
                    resourceMap.put(smsg.getPath(), record, MapFlags.create(true, smsg).forceDests(new int[]{target}));
                } else {
                    // With no further target the put carries no message, so replication for this
                    // path stops here.
                    resourceMap.put(smsg.getPath(), record, MapFlags.create(true, null));
                }
                return;
            }
        } finally {
            unlockPath(smsg.getPath());
        }

        // Reached when every candidate was skipped or failed.
        ServiceLogger.logDebug(6670141, record, 6);
        //no member could supply the file, raise an exception to the caller
        throw new UnavailableStorageException(smsg.getPath());
    }

    /**
     * Daemon worker taking pending messages in arrival order; an error from one copy is logged and
     * the loop continues.
     */
    class FileCopyThread extends Thread {

        private boolean stopped;

        FileCopyThread() {
            super("StorageFileCopy");
            setDaemon(true);
        }

        public void run() {
            while (!stopped) {
                try {
                    copyFile(takeNext());
                } catch (Throwable e) {
                    ServiceLogger.logError(e, 3);
                }
            }
        }

        /**
         * Pending copy messages; enqueue, enqueueAll, cancel and takeNext all synchronize on this
         * list.
         */
        private List pending = new ArrayList();

        private void enqueue(StorageMessage msg) {
            synchronized (pending) {
                pending.remove(msg); // move an equal pending message to the end
                pending.add(msg);
                pending.notifyAll();
            }
        }

        private void enqueueAll(List msgs) {
            if (msgs == null || msgs.size() == 0) {
                return;
            }
            synchronized (pending) {
                pending.removeAll(msgs); // move equal pending messages to the end
                pending.addAll(msgs);
                pending.notifyAll();
            }
        }

        /**
         * Removes the first pending message for path and stops; returning right after the removal
         * also means iteration never continues over the modified list.
         */
        private void cancel(String path) {
            if (path == null) {
                return;
            }
            synchronized (pending) {
                for (Iterator itr = pending.iterator(); itr.hasNext();) {
                    StorageMessage msg = (StorageMessage) itr.next();
                    if (path.equals(msg.getPath())) {
                        pending.remove(msg);
                        return;
                    }
                }
            }
        }

        /**
         * Called only from run; the notifyAll in enqueue and enqueueAll wakes it.
         */
        private StorageMessage takeNext() throws InterruptedException {
            StorageMessage msg;
            synchronized (pending) {
                if (pending.isEmpty()) {
                    pending.wait();
                }
                msg = (StorageMessage) pending.remove(0);
            }
            return msg;
        }
    }

    //only path, isdir and lastmodified info will be used
    private StoragePathInfo toPathInfo(StorageRecord record) {
        StoragePathInfo pathInfo = new StoragePathInfo();
        pathInfo.setPath(record.getPath());
        pathInfo.setIsDir(record.isDirectory());
        pathInfo.setLastModified(record.getLastModified());
        return pathInfo;
    }

    /**
     * Resource nodes answer from their own index. Others send FLAG_LIST to the default share
     * memory node and return its answer, wrapping cluster failures in StorageException.
     */
    public ArrayList list(String dir, boolean isRecursive) throws StorageException {

        if (resourceMap.isResourceNode()) {
            return listLocal(dir, isRecursive);
        } else { //remote request to the default index node
            try {
                int nodeId = super.getMemberService().getDefaultShareMemoryNode().getID();
                JRMessage msg = new JRMessage(FLAG_LIST, StorageMessage.forList(dir, isRecursive));
                return (ArrayList) super.sendRequest(nodeId, msg, 0);
            } catch (ClusterException ce) {
                throw new StorageException(ce);
            }
        }
    }

    //only work on the local index, do not search the other member's disk
    private ArrayList listLocal(String path, boolean isRecursive) throws StorageException {
        StorageRecord record = (StorageRecord) resourceMap.get(path);

        // A path that names a file has no children, so an empty list is returned; an unknown path
        // is still scanned as a prefix.
        if (record != null && !record.isDirectory()) {
            return new ArrayList();
        }

        ArrayList allFiles = new ArrayList();
        // Only realm-root paths are in the index, so paths under other roots list nothing.
        for (Iterator itr = localIndex.keySet().iterator(); itr.hasNext();) {
            String childName = (String) itr.next();
            // Example with path a: key a/b always matches, a/b/c matches only when recursive, and
            // ab/c never matches because of the added slash.
            if (childName.startsWith(path + "/")) {
                if (isRecursive || childName.indexOf("/", path.length() + 1) == -1) {
                    StorageRecord child = (StorageRecord) localIndex.get(childName);
                    allFiles.add(this.toPathInfo(child));
                }
            }
        }
        return allFiles;
    }
}

/*
 * Single callback, which ClusterRemoteObjectLocator invokes on a view change while this server is
 * itself a shared memory node.
 */
package jet.server.cluster;

/**
 * ClusteredServerChangeListener 用来处理Cluster成员变化
 */

public interface ClusteredServerChangeListener {
	void rebuildShareMemoryNode();
}

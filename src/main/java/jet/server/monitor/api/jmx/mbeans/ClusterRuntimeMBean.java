package jet.server.monitor.api.jmx.mbeans;

import jet.server.api.cluster.Member;
import jet.server.monitor.api.ServerStatus;

/**
 * JMX view of the cluster. Servers are addressed by host and port, and there are two status lists,
 * one for predefined members and one for clustered members.
 */
public interface ClusterRuntimeMBean
{

	/**
	 * To check if cluster is enable.
	 */
	boolean isClusterEnable();

	/**
	 * Get the cluster name.
	 */
	String getClusterName();

	/**
	 * Get all static members.
	 */
	Member[] getPredefinedServers();

	/**
	 * Get all running members in cluster topology.
	 */
	Member[] getClusteredServers();
	
	/**
	 * Get server status for predefined servers.
	 */
	public ServerStatus[] getPredefinedServerStatus();
	
	/**
	 * Get server status for clustered servers.
	 */
	public ServerStatus[] getClusteredServerStatus();
	
	/**
	 * Get server status.
	 */
	ServerStatus getServerStatus(String hostName,int port);

    /**
     * Stop a specific member of the cluster
     */
    void stopServer(String hostName,int port); 

}

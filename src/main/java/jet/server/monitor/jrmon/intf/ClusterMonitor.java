package jet.server.monitor.jrmon.intf;

import java.util.Vector;

import jet.server.monitor.api.Monitor;
import jet.server.monitor.api.ServerStatus;

/**
 * The interface represents a cluster monitor which works in cluster management mode,
 * it is used to monitor all servers in the cluster.
 *
 */
public interface ClusterMonitor extends Monitor
{
    /**
     * Resolve all servers which are registered in the cluster.
     * Invoking this method forces the cluster monitor to resolve the cluster servers.
     */
    void resolveClusterServers();

    /**
     * Get information of all servers which are in cluster.
     *
     * @return A Vector object which contains a collection of all servers' information in
     * cluster. All elements of this collection are <code>ServerStatus</code> object.
     * @see ServerStatus
     */
    Vector getAllServerStatus();

    /**
     * Get interface reference of the <code>ServerStatus</code> object according to the input
     * host and port number.
     *
     * @param host
     *            Server name
     * @param port
     *            Server port
     * @return The <code>ServerStatus</code> object which is corresponding to the input host
     * and port.
     * @see ServerStatus
     */
    ServerStatus getServerStatus(String host, int port);

    /**
     * Get the management server status.
     *
     * @return The <code>ServerStatus</code> object of the management server
     * @see ServerStatus
     */
    ServerStatus getAdminServer();

    /**
     * Get all servers which were set as management server's back up.
     *
     * @return A Vector object which contains one or more <code>ServerStatus</code> objects.
     * @see ServerStatus
     */
    Vector getAllBackupServers();

    /**
     * Get all servers which were set as common report servers (not management servers).
     *
     * @return A Vector object which contains one or more <code>ServerStatus</code> objects.
     * @see ServerStatus
     */
    Vector getAllSlaveServers();
}

package jet.server.monitor.api;

import java.util.Properties;

import jet.server.api.cluster.Member;

/**
 * <p/>
 * MonitorServer represents a DWR server role that can provide services to users through
 * a unique host and port. This interface provides methods to manage a
 * MonitorServer, start, shutdown, and check the status.
 * </p><p>
 * A MonitorServer may be a catalog server or a light engine.
 * </p>
 */
public interface MonitorServer {

	/**
	 * Initialize the MonitorServer, set the monitor settings.
	 *
	 * @param monitorSettings
	 *		the server monitor settings
	 */
	void init(Properties monitorSettings);

	/**
	 * Start a server.
	 */
	void start();

	/**
	 * Check whether the server is started.
	 *
	 * @return true: server is running, false: not running
	 */
	boolean isStarted();

	/**
	 * Restart the running server.
	 *
	 * @param properties
	 *		server configuration
	 */
	void restart(Properties properties);

	/**
	 * Shutdown a server.
	 */
	void shutdown();


	/**
	 * Get the MonitorService of management on the specified server.
	 *
	 * @param host
	 * 		the server host
	 * @param port
	 * 		the server port
	 * @return the management service
	 */
	MonitorService getMonitorService(String host, int port);


	/**
	 * Check whether the MonitorServer runs in cluster mode.
	 *
	 * @return true: the MonitorServer is in cluster
	 */
	boolean isCluster();

	/**
	 * Get the cluster name.
	 *
	 * @return the cluster name
	 */
	String getClusterName();


	/**
	 * Get the predefined servers which is configured in the server configuration files.
	 *
	 * @return predefined servers, or empty
	 */
	Member[] getPredefinedServers();

	/**
	 * Get the clustered servers which is detected in the server cluster.
	 *
	 * @return clustered servers, or empty
	 */
	Member[] getClusteredServers();


	/**
	 * Check whether a server is started at the specified port.
	 *
	 * @param host
	 *		the server host
	 * @param port
	 *		the server port
	 * @return true: the server is started, false: the server is stopped
	 */
	boolean isStarted(String host, int port);

	/**
	 * Check whether a server is starting at the specified port.
	 *
	 * @param host
	 *		the server host
	 * @param port
	 *		the server port
	 * @return true: the server is starting, false: the server is stopping
	 */
	boolean isStarting(String host, int port);

	/**
	 * Get the status of the specified server.
	 *
	 * @param host
	 *		the server host
	 * @param port
	 *		the server port
	 * @return the ServerStatus
	 */
	ServerStatus getServerStatus(String host, int port);


	/**
	 * Get the UserSession management tool.
	 *
	 * @return the UserSessionManager object
	 */
	UserSessionManager getUserSessionManager();

	/**
	 * Set the UserSession manager for this MonitorServer.
	 *
	 * @param userSessionManager
	 * 		the UserSessionManager object
	 */
	void setUserSessionManager(UserSessionManager userSessionManager);


	/**
	 * Get the MonitorSetting for this MonitorServer.
	 *
	 * @return MonitorSetting
	 */
	MonitorSetting getMonitorSettings();


    /**
     * Stop the specified server.
     *
     * @param host
     *        the server host
     * @param port
     *        the server port
     */
    void stopServer(String host, int port);

}

package jet.server.monitor.api.http;

import jet.server.monitor.api.MonitorServer;

/**
 * MonitorServer for HTTP deployments. It exposes a manager typed as HttpUserSessionManager
 * alongside the plain UserSessionManager accessors it inherits.
 */
public interface HttpMonitorServer extends MonitorServer
{
	/**
	 * Get the HTTPUserSessionManager object of the current HTTP server.
	 * 
	 * @return the HTTPUserSessionManager object
	 */
	HttpUserSessionManager getHttpUserSessionManager();

	/**
	 * Set the HTTPUserSessionManager object for this server.
	 * 
	 * @param userSessionManager
	 * 		the HTTPUserSessionManager object for this server
	 */
	void setHttpUserSessionManager(HttpUserSessionManager userSessionManager);
}

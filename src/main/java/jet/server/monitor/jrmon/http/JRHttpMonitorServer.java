/*
 * Adds HTTP session handling to the base monitor server. init() runs the base setup and then
 * installs a JRHttpUserSessionManager. The HTTP getter and setter keep the manager in the base
 * class's session manager slot and cast it back on read.
 */
package jet.server.monitor.jrmon.http;

import java.util.Properties;

import jet.server.monitor.api.http.HttpMonitorServer;
import jet.server.monitor.api.http.HttpUserSessionManager;
import jet.server.monitor.jrmon.JRMonitorServer;

/**
 * <p>This class implements the HttpMonitorServer interface.</p>
 */
public class JRHttpMonitorServer extends JRMonitorServer implements HttpMonitorServer
{
	private HttpUserSessionManager userSessionManager = null;

	@Override
	public void init(Properties properties)
	{
        // The HTTP manager is set after the base setup, so it replaces any manager that the base
        // setup installs.
        super.init(properties);
        setHttpUserSessionManager(new JRHttpUserSessionManager());
      }

	public HttpUserSessionManager getHttpUserSessionManager()
	{
		// This throws ClassCastException if the base setter was given a manager that is not an
		// HttpUserSessionManager.
		return (HttpUserSessionManager)super.getUserSessionManager();
	}

	public void setHttpUserSessionManager(HttpUserSessionManager userSessionManager)
	{
		this.setUserSessionManager(userSessionManager);
	}
}

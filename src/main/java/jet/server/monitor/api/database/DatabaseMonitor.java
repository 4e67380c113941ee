package jet.server.monitor.api.database;

import java.util.Properties;

import jet.server.monitor.api.Monitor;

/**
 * Database monitor interface.
 *
 */
public interface DatabaseMonitor extends Monitor
{
	/**
	 * Get the properties of all connections.
	 * @return connection properties array. 
	 */
	Properties[] getConnectionProperties();
	
	/**
	 * Let the connection with specified connection ID disconnect.
	 * @param connID the connection ID
	 */
	void disconnect(String connID);
}

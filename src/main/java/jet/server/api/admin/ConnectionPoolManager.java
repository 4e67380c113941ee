/*
 * Lists pooled connections and disconnects one given its ConnectionInformation.
 */
package jet.server.api.admin;

public interface ConnectionPoolManager {
	public ConnectionInformation[] getConnections();
	
	public void disconnect(ConnectionInformation connection);
}

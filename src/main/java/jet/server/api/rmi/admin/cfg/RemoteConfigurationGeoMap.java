/*
 * Remote contract for reading map service configuration: the current service policy, address lists
 * for a given port and policy, and per-port properties read one at a time by domain or all
 * together as a map.
 */
package jet.server.api.rmi.admin.cfg;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import jet.server.api.admin.cfg.ConfigurationGeoMap;

public interface RemoteConfigurationGeoMap extends Remote {
	
	public ConfigurationGeoMap.MapServicePolicy getMapServicePolicy() throws RemoteException;
	
	public List<List<String>> getMapServiceAddresses(int port, ConfigurationGeoMap.MapServicePolicy policy) throws RemoteException;
	
	public String getMapServiceProperty(int port, String domain) throws RemoteException;
	
	public Map<String, String> getMapServiceProperties(int port) throws RemoteException;

}

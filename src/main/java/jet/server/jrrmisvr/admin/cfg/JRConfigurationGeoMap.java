package jet.server.jrrmisvr.admin.cfg;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import jet.server.api.admin.cfg.ConfigurationGeoMap;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationGeoMap;
import jet.server.jrrmisvr.ServiceLogger;

/**
 * Adapts the RMI geo map configuration stub to the local ConfigurationGeoMap interface; every call is forwarded and a
 * RemoteException is logged, never rethrown (the call then gives false, 0 or null).
 */
public class JRConfigurationGeoMap implements ConfigurationGeoMap {

	/**
	 * The geo map configuration stub that every call is forwarded to.
	 */
	private RemoteConfigurationGeoMap remote;

	public JRConfigurationGeoMap(RemoteConfigurationGeoMap remote) throws Exception {
		this.remote = remote;
	}

	public MapServicePolicy getMapServicePolicy() {
		try {
			return remote.getMapServicePolicy();
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public List<List<String>> getMapServiceAddresses(int serviceType, MapServicePolicy policy) {
		try {
			// policy goes over RMI as an argument, so it has to be serializable or remote. A
			// failure gives null, not an empty list.
			return remote.getMapServiceAddresses(serviceType, policy);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public String getMapServiceProperty(int serviceType, String key) {
		try {
			// A failed call gives null, the same as a missing key.
			return remote.getMapServiceProperty(serviceType, key);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}

	public Map<String, String> getMapServiceProperties(int serviceType) {
		try {
			return remote.getMapServiceProperties(serviceType);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
		return null;
	}
}

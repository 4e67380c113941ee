/*
 * Makes a ConfigurationGeoMap readable over RMI. The object is exported when constructed, and each
 * query for map-service policy, addresses and properties goes to the delegate with its arguments
 * unchanged.
 */
package jet.server.jrserver.rmi.admin.cfg;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;
import java.util.Map;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationGeoMap;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationGeoMap;

public class JRRemoteConfigurationGeographyMap extends UnicastRemoteObject implements RemoteConfigurationGeoMap
{
	private ConfigurationGeoMap delegate;
	
	public JRRemoteConfigurationGeographyMap(ConfigurationGeoMap map) throws RemoteException
	{
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		delegate = map;
	}

	public ConfigurationGeoMap.MapServicePolicy getMapServicePolicy() throws RemoteException
	{
		return delegate.getMapServicePolicy();
	}

	/**
	 * Returns a raw List, so a remote caller gets a serialized copy: its elements must be
	 * serializable, and changes the caller makes do not reach the delegate's list.
	 */
	public List getMapServiceAddresses(int serviceType, ConfigurationGeoMap.MapServicePolicy policy) throws RemoteException
	{
		return delegate.getMapServiceAddresses(serviceType, policy);
	}

	public String getMapServiceProperty(int serviceType, String key) throws RemoteException
	{
		return delegate.getMapServiceProperty(serviceType, key);
	}

	public Map getMapServiceProperties(int serviceType) throws RemoteException
	{
		return delegate.getMapServiceProperties(serviceType);
	}
}

/*
 * Wraps a remote stub so the server's RMI host and port can be read and set through
 * ConfigurationRMI; any RemoteException is logged and swallowed.
 */
package jet.server.jrrmisvr.admin.cfg;

import java.rmi.RemoteException;

import jet.server.api.admin.cfg.ConfigurationRMI;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationRMI;
import jet.server.jrrmisvr.ServiceLogger;

public class JRConfigurationRMI implements ConfigurationRMI{
	
	private RemoteConfigurationRMI remote;
	
	public JRConfigurationRMI(RemoteConfigurationRMI remote)throws Exception
	{
		this.remote=remote;
	}

	public String getServerRMIHost() {
		String host=null;
		try {
			host=remote.getServerRMIHost();
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return host;
	}

	public String getServerRMIPort() {
		// The port is kept as a String and not parsed; null is returned when the remote call
		// fails.
		String port=null;
		try {
			port=remote.getServerRMIPort();
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return port;
	}

	/**
	 * A failed update is only logged, so nothing tells the caller it was not applied.
	 */
	public void setServerRMIHost(String host) {
		try {
			remote.setServerRMIHost(host);
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		
	}

	public void setServerRMIPort(String port) {
		try {
			remote.setServerRMIPort(port);
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		
	}

}

/*
 * Forwards the server's RMI host and port settings between RMI clients and a wrapped
 * ConfigurationRMI.
 */
package jet.server.jrserver.rmi.admin.cfg;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationRMI;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationRMI;

public class JRRemoteConfigurationRMI
	extends UnicastRemoteObject
	implements RemoteConfigurationRMI
{
    private static final long serialVersionUID = 5508166402040853736L;
    
    /** configuration rmi delegate */
	private ConfigurationRMI delegate;
	
	/**
	 * Constructor
	 * @throws RemoteException
	 */
	public JRRemoteConfigurationRMI(ConfigurationRMI config) throws RemoteException {
        // Uses the fixed port setting for its own export, with 0 as the parse default.
        super( CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0) );
		delegate = config;
	}	
	
	public String getServerRMIHost()
	{
		return delegate.getServerRMIHost();
	}
	
	public String getServerRMIPort()
	{
		return delegate.getServerRMIPort();
	}

	public void setServerRMIHost(String host)
	{
		delegate.setServerRMIHost(host);
	}

	public void setServerRMIPort(String port)
	{
		// The port is kept as a String at this layer and is neither parsed nor range checked here,
		// so any text reaches the delegate.
		delegate.setServerRMIPort(port);
	}		
}

/*
 * Exposes the web UI configuration's virtual appliance welcome page flag over RMI, reading and
 * writing it straight through the wrapped WebUIConfig, so remote changes land in that local
 * object.
 */
package jet.server.jrserver.rmi.ui;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.rmi.ui.RemoteWebUIConfig;
import jet.server.api.ui.WebUIConfig;

public class JRRemoteWebUIConfig extends UnicastRemoteObject implements RemoteWebUIConfig {

	private WebUIConfig config;

	public JRRemoteWebUIConfig(WebUIConfig cfg) throws RemoteException {

		// Same export port rule as the other remote wrappers: a parsed port of 0 lets RMI pick an
		// anonymous port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));

		config = cfg;
	}

	@Override
	public boolean getShowVirtualApplianceWelcomePage() throws RemoteException {

		return config.getShowVirtualApplianceWelcomePage();
	}
	
	@Override
	public void setShowVirtualApplianceWelcomePage(boolean show) throws RemoteException {
		
		config.setShowVirtualApplianceWelcomePage(show);
	}
}

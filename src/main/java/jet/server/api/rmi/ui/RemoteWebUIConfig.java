/*
 * Remote, RMI-callable get and set of whether the virtual-appliance welcome page is shown.
 */
package jet.server.api.rmi.ui;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteWebUIConfig extends Remote {
	
	public boolean getShowVirtualApplianceWelcomePage() throws RemoteException;
	
	public void setShowVirtualApplianceWelcomePage(boolean show) throws RemoteException;

}

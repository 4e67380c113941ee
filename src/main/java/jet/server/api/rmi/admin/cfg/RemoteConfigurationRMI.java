/*
 * Remote access to the host and port of the server's RMI service; both values, the port included,
 * are exchanged as Strings rather than int.
 */
package jet.server.api.rmi.admin.cfg;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteConfigurationRMI extends Remote {
	
	public abstract String getServerRMIHost() throws RemoteException;
	
	public abstract void setServerRMIHost(String newValue) throws RemoteException;
	
	public abstract String getServerRMIPort() throws RemoteException;
	
	public abstract void setServerRMIPort(String newValue) throws RemoteException;
}

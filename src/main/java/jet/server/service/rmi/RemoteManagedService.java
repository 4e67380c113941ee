/*
 * RMI remote interface that returns a proxy class string and accepts a ManagedService; each call
 * may throw RemoteException.
 */
package jet.server.service.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

import jet.server.service.ManagedService;

public interface RemoteManagedService extends Remote {
	String getProxyClass() throws RemoteException;

	void setManagedService(ManagedService service) throws RemoteException;
}

/*
 * RMI counterpart of ServiceManager, with the same two listServices lookups, each able to throw
 * RemoteException.
 */
package jet.server.service.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

public interface RemoteServiceManager extends Remote
{
	List listServices(String service) throws RemoteException;
	List listServices(String host, String service) throws RemoteException;
}

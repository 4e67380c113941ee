/*
 * Remote pool manager: getConnections lists connections, and disconnect takes one of that same
 * type.
 */
package jet.server.api.rmi.admin;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteConnectionPoolManager extends Remote {

    RemoteConnectionInformation[] getConnections() throws RemoteException;

    void disconnect(RemoteConnectionInformation ci) throws RemoteException;

}

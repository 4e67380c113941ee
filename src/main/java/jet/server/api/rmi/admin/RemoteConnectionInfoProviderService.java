/*
 * Remote call that reloads a file and reports a boolean outcome.
 */
package jet.server.api.rmi.admin;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteConnectionInfoProviderService extends Remote {

    boolean reloadFile() throws RemoteException;

}

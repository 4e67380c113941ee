/*
 * Remote call that updates cube authorization for a given path.
 */
package jet.server.api.rmi.admin;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteCatalogInfoManager extends Remote {

    boolean updateCubeAuthorization(String path) throws RemoteException;

}

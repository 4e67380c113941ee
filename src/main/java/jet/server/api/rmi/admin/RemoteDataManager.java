/*
 * Remote manager for invalid dynamic nodes: list them for a user, then delete chosen file names
 * under an identifier, both taking a password and able to throw NoPrivilegeException.
 */
package jet.server.api.rmi.admin;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

import jet.server.api.exception.NoPrivilegeException;

public interface RemoteDataManager extends Remote {

	Vector getAllInvalidDynamicNodes(String userName, String password)
    	throws NoPrivilegeException, RemoteException;

    void deleteInvalidDynamicNodes(String identifier, Vector fileNames, String password)
        throws NoPrivilegeException, RemoteException;

}

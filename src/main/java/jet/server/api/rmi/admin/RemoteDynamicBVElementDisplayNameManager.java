/*
 * Remote list, add, update and remove operations on dynamic BV element display name records, each
 * write taking a record or its int id together with a password.
 */
package jet.server.api.rmi.admin;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

import jet.server.api.RptServerException;
import jet.server.api.admin.DynamicBVElementDisplayNameRecord;

public interface RemoteDynamicBVElementDisplayNameManager extends Remote {

    /**
     * Listing declares only RemoteException, while the three writes also declare
     * RptServerException.
     */
    List<DynamicBVElementDisplayNameRecord> getAllDynamicBVElementDisplayNames(String userName, String password)
    	throws RemoteException;

    int addDynamicBVElementDisplayName(DynamicBVElementDisplayNameRecord record, String password)
	    throws RptServerException, RemoteException;

    void updateDynamicBVElementDisplayName(DynamicBVElementDisplayNameRecord record, String password)
	    throws RptServerException, RemoteException;

    void removeDynamicBVElementDisplayName(int id, String password)
	    throws RptServerException, RemoteException;

}

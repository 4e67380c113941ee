/*
 * Remote store of dynamic connection records: reads take a user name and password, writes take a
 * record or an int id plus a password, and every method can throw RptServerException as well as
 * RemoteException.
 */
package jet.server.api.rmi.admin;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

import jet.server.api.RptServerException;
import jet.server.api.admin.DynamicConnectionRecord;

public interface RemoteDynamicConnectionManager extends Remote {

    List<DynamicConnectionRecord> getAllDynamicConnections(String userName, String password)
    	throws RptServerException, RemoteException;

    /**
     * Four-string lookup by identifier and query; the five-string overload below matches on
     * protocol, driver and url instead.
     */
    List<DynamicConnectionRecord> getDynamicConnections(String identifier, String query, String userName, String password)
    	throws RptServerException, RemoteException;

    List<DynamicConnectionRecord> getDynamicConnections(String protocol, String driver, String url, String userName, String password)
    	throws RptServerException, RemoteException;

    int addDynamicConnection(DynamicConnectionRecord record, String password)
        throws RptServerException, RemoteException;

    void updateDynamicConnection(DynamicConnectionRecord record, String password)
        throws RptServerException, RemoteException;

    void removeDynamicConnection(int id, String password)
        throws RptServerException, RemoteException;
}

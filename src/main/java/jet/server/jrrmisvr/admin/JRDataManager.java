/*
 * Forwards per-language, per-user listing and deletion of invalid dynamic nodes to a
 * RemoteDataManager stub.
 */
package jet.server.jrrmisvr.admin;

import java.rmi.RemoteException;
import java.util.Vector;

import jet.server.api.admin.DataManager;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.rmi.admin.RemoteDataManager;
import jet.server.jrrmisvr.ServiceLogger;

public class JRDataManager implements DataManager
{
    private RemoteDataManager remote = null;

    public JRDataManager(RemoteDataManager remote)
    {
        this.remote = remote;
    }

    public void deleteInvalidDynamicNodes(String language, Vector nodes, String userName)
        throws NoPrivilegeException
    {
        try
        {
            // NoPrivilegeException passes through to the caller. Only a RemoteException is logged
            // and swallowed, so a failed delete returns normally.
            remote.deleteInvalidDynamicNodes(language, nodes, userName);
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
        }
    }

    public Vector getAllInvalidDynamicNodes(String language, String userName)
        throws NoPrivilegeException
    {
        try
        {
            return remote.getAllInvalidDynamicNodes(language, userName);
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
            // Returns null on transport failure, which callers can distinguish from an empty
            // Vector.
            return null;
        }
    }

}

/*
 * Adapts a remote display-name service to the local DynamicBVElementDisplayNameManager interface
 * by forwarding each call, with the same arguments, to the wrapped remote object. If the listing
 * call fails with a RemoteException, the error is logged and the method returns null. The add,
 * update and remove calls log a RemoteException and rethrow it wrapped in RptServerException.
 */
package jet.server.jrrmisvr.admin;

import java.rmi.RemoteException;
import java.util.List;

import jet.server.api.RptServerException;
import jet.server.api.admin.DynamicBVElementDisplayNameManager;
import jet.server.api.admin.DynamicBVElementDisplayNameRecord;
import jet.server.api.rmi.admin.RemoteDynamicBVElementDisplayNameManager;
import jet.server.jrrmisvr.ServiceLogger;

public class JRDynamicBVElementDisplayNameManager implements DynamicBVElementDisplayNameManager
{
    /**
     * Set once by the constructor and used by every method. There is no null check, so a null here
     * fails on the first call with a NullPointerException.
     */
    private RemoteDynamicBVElementDisplayNameManager remote;
    public JRDynamicBVElementDisplayNameManager(   RemoteDynamicBVElementDisplayNameManager remote )
    {
        this.remote = remote;
    }
    public List getAllDynamicBVElementDisplayNames( String logicalAddress, String loginKey )
    {
        // Stays null when the remote call fails, so a transport failure looks the same as a remote
        // null result except in the log.
        List result = null;
        try {
            result = remote.getAllDynamicBVElementDisplayNames(logicalAddress, loginKey);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return result;
    }


    public int addDynamicBVElementDisplayName(    DynamicBVElementDisplayNameRecord record, String loginKey )
            throws RptServerException
    {
        try {
            return remote.addDynamicBVElementDisplayName(record, loginKey);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            throw new RptServerException( e  );
        }
    }
    public void updateDynamicBVElementDisplayName(    DynamicBVElementDisplayNameRecord record, String loginKey )
            throws RptServerException
    {
        try {
            remote.updateDynamicBVElementDisplayName(record, loginKey);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            throw new RptServerException( e  );
        }
    }
    public void removeDynamicBVElementDisplayName(    int id, String loginKey )
            throws RptServerException
    {
        try {
            remote.removeDynamicBVElementDisplayName(id, loginKey);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            throw new RptServerException( e  );
        }
    }

}

/*
 * Exposes a remote dynamic-connection service through the local DynamicConnectionManager
 * interface. Each method passes its arguments unchanged to the same-named method on the wrapped
 * remote object and returns that method's result. On a RemoteException it logs the error and
 * throws RptServerException wrapping it, so no method returns a placeholder value after a
 * transport failure.
 */
package jet.server.jrrmisvr.admin;

import java.rmi.RemoteException;
import java.util.List;

import jet.server.api.RptServerException;
import jet.server.api.admin.DynamicConnectionManager;
import jet.server.api.admin.DynamicConnectionRecord;
import jet.server.api.rmi.admin.RemoteDynamicConnectionManager;
import jet.server.jrrmisvr.ServiceLogger;

public class JRDynamicConnectionManager implements DynamicConnectionManager
{
    /**
     * The remote object that every call goes through. It is assigned only in the constructor and
     * never replaced.
     */
    private RemoteDynamicConnectionManager remote;
    public JRDynamicConnectionManager( RemoteDynamicConnectionManager remote)
    {
        this.remote = remote;
    }

    public List getAllDynamicConnections(  String logicalAddress, String loginKey )
            throws RptServerException
    {
        try {
            return remote.getAllDynamicConnections(logicalAddress, loginKey);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            throw new RptServerException( e  );
        }
    }

    /**
     * The two getDynamicConnections overloads differ only by the host filter. Each maps to the
     * remote overload with the same parameter list.
     */
    public List getDynamicConnections(  String logicalAddress, String loginKey, String dscName, String userName )
            throws RptServerException
    {
        try {
            return remote.getDynamicConnections(logicalAddress, loginKey, dscName, userName);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            throw new RptServerException( e  );
        }
    }
    public List getDynamicConnections(  String logicalAddress, String loginKey, String dscName, String userName, String host )
             throws RptServerException
    {
        try {
            return remote.getDynamicConnections(logicalAddress, loginKey, dscName, userName, host);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            throw new RptServerException( e  );
        }
    }
    /**
     * The int returned is whatever the remote add reports; nothing here checks or adjusts it.
     */
    public int addDynamicConnection(DynamicConnectionRecord record, String loginKey)
                 throws RptServerException
    {
        try {
            return remote.addDynamicConnection(record, loginKey);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            throw new RptServerException( e  );
        }
    }
    public void updateDynamicConnection(DynamicConnectionRecord record, String loginKey)
                 throws RptServerException
    {
        try {
            remote.updateDynamicConnection(record, loginKey);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            throw new RptServerException( e  );
        }
    }
   /**
    * Removal is by numeric id rather than by record, matching the remote signature.
    */
   public void removeDynamicConnection(int id, String loginKey)
                  throws RptServerException
   {
        try {
            remote.removeDynamicConnection(id, loginKey);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            throw new RptServerException( e  );
        }
    }

}

/*
 * Presents a remote dynamic-security service through the local DynamicSecurityManager interface.
 * Each overload forwards to the remote overload with the same parameters, so lookups, adds,
 * updates, default flags and deletes all run remotely. The int results are returned exactly as the
 * remote side produces them. Any RemoteException is logged and rethrown inside RptServerException,
 * which gives callers a checked exception of their own API in place of the RMI one.
 */
package jet.server.jrrmisvr.admin;

import java.rmi.RemoteException;
import java.util.List;

import jet.server.api.RptServerException;
import jet.server.api.admin.DynamicSecurityManager;
import jet.server.api.admin.security.DynamicSecurity;
import jet.server.api.rmi.admin.RemoteDynamicSecurityManager;
import jet.server.jrrmisvr.ServiceLogger;

public class JRDynamicSecurityManager implements DynamicSecurityManager
{
    /**
     * Assigned once in the constructor. Every method uses it and none changes it.
     */
    private RemoteDynamicSecurityManager remote;
    public JRDynamicSecurityManager( RemoteDynamicSecurityManager remote )
    {
        this.remote = remote;
    }

    /**
     * This overload sends only the logical address, with no login key, to the remote side.
     */
    public List getDynamicSecurities(  String logicalAddress )
            throws RptServerException
    {
        try {
            return remote.getDynamicSecurities(logicalAddress);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            throw new RptServerException( e  );
        }
    }
    public List getDynamicSecurities(  String logicalAddress,String loginKey )
            throws RptServerException
    {
        try {
            return remote.getDynamicSecurities(logicalAddress,loginKey );
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            throw new RptServerException( e  );
        }
    }
    /**
     * Looks up a security entry by owner name. The overload below looks it up by numeric id and
     * takes no logical address.
     */
    public DynamicSecurity getDynamicSecurity( String logicalAddress, String loginKey, String ownerName )
            throws RptServerException
    {
        try {
            return remote.getDynamicSecurity(logicalAddress,loginKey,ownerName  );
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            throw new RptServerException( e  );
        }

    }

    public DynamicSecurity getDynamicSecurity( int id,    String loginKey )
            throws RptServerException
    {
        try {
            return remote.getDynamicSecurity(id, loginKey);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            throw new RptServerException( e  );
        }
    }

    public int addDynamicSecurity( DynamicSecurity dynamicSecurity, String loginKey )
            throws RptServerException
    {
        try {
            return remote.addDynamicSecurity(dynamicSecurity, loginKey);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            throw new RptServerException( e  );
        }
    }
    /**
     * Identical to the two-argument add except that the realtime flag is passed on; its meaning is
     * decided remotely.
     */
    public int addDynamicSecurity( DynamicSecurity dynamicSecurity, String loginKey, boolean realtime )
           throws RptServerException
    {
        try {
            return remote.addDynamicSecurity(dynamicSecurity, loginKey, realtime);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            throw new RptServerException( e  );
        }
    }
    /**
     * All five arguments, including the list of deleted field orders, are forwarded in their
     * original order. The int that the remote update returns is handed back unchanged.
     */
    public int updateDynamicSecurity( String logicalAddress, String loginKey, DynamicSecurity dynamicSecurity,
                                                     String operatorKey, List deletedFieldOrders )
            throws RptServerException
    {
        try {
            return remote.updateDynamicSecurity( logicalAddress, loginKey, dynamicSecurity,
                   operatorKey, deletedFieldOrders );
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            throw new RptServerException( e  );
        }
    }

    public int setDynamicSecurityDefault(   String logicalAddress, String loginKey,boolean isDefault,String ownerName )
            throws RptServerException
    {
        try {
            return remote.setDynamicSecurityDefault(logicalAddress, loginKey,  isDefault, ownerName);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            throw new RptServerException( e  );
        }
    }

    /**
     * This overload identifies the entry by id and takes an operate string in place of the logical
     * address and login key.
     */
    public int setDynamicSecurityDefault(   int id ,boolean isDefault,String operate )
            throws RptServerException
    {
        try {
            return remote.setDynamicSecurityDefault(id, isDefault, operate);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            throw new RptServerException( e  );
        }
    }



    public int deleteDynamicSecurity(  String logicalAddress, String loginKey, String ownerName )
            throws RptServerException
    {
        try {
            return remote.deleteDynamicSecurity(logicalAddress, loginKey, ownerName);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            throw new RptServerException( e  );
        }
    }

    /**
     * Batch delete: the whole id array goes to the remote side in one call. A single
     * RemoteException therefore fails the whole batch from the caller's view, and no partial count
     * comes back.
     */
    public int deleteDynamicSecuritys( int[] id,String operate )
            throws RptServerException
    {
        try {
            return remote.deleteDynamicSecuritys(id, operate);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            throw new RptServerException( e  );
        }
    }

}

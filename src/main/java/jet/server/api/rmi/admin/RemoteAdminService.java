package jet.server.api.rmi.admin;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Root of the remote administration API: each getter hands back a further remote object, so every
 * call here and on the returned objects is a network round trip and may fail with RemoteException.
 */
public interface RemoteAdminService extends Remote {

    /**
     * Get a remote object of cluster administration.
     */
    RemoteClusterAdminService getClusterAdminService() throws RemoteException;

    /**
     * Get a remote object of resource administration.
     */
    RemoteResourceAdminService getResourceAdminService() throws RemoteException;

    /**
     * Get a remote object of security administration.
     */
    RemoteSecurityAdminService getSecurityAdminService() throws RemoteException;

    /**
     * Get a remote object of configuration service.
     */
    RemoteConfigService getConfigService() throws RemoteException;

    /**
     * Returned values cross the RMI boundary, so callers see remote stubs for Remote types rather
     * than local objects.
     */
    RemoteConnectionPoolManager getConnectionPoolManager() throws RemoteException;

    RemoteDataManager getDataManager() throws RemoteException;

    RemoteResourceAliasManager getResourceAliasManager() throws RemoteException;

    RemoteConnectionInfoProviderService getConnectionInfoProviderService() throws RemoteException;

    RemoteCatalogInfoManager getCatalogInfoManager() throws RemoteException;

    RemoteDynamicConnectionManager getDynamicConnectionManager() throws RemoteException;

    RemoteOrganizationManager getOrganizationManager() throws RemoteException;

    /**
     * Each manager getter returns a separate remote object; none of them takes a password, so any
     * checks happen in the returned object's own methods.
     */
    RemoteDynamicBVElementDisplayNameManager getDynamicBVElementDisplayNameManager() throws RemoteException;

    RemoteDynamicSecurityManager getDynamicSecurityManager() throws RemoteException;

}

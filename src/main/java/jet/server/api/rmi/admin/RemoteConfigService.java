/*
 * Remote entry point to server configuration: a caller gets this object, then asks it for one
 * typed remote object per configuration area, such as mail, cache, logging, LDAP, cluster, fax,
 * RMI or geo maps, and works through that object. Every method is a remote call and can fail with
 * RemoteException, including the plain host check.
 */
package jet.server.api.rmi.admin;

import java.rmi.Remote;
import java.rmi.RemoteException;

import jet.server.api.rmi.admin.cfg.RemoteConfigurationAdhocUpload;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationCache;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationFax;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationGeoMap;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationLDAP;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationLDAPServer;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationLog;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationMail;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationPerformance;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationPrecisionMapping;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationRMI;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationService;
import jet.server.api.rmi.admin.cfg.RemoteOrgConfiguration;
import jet.server.api.rmi.admin.cfg.custom.RemoteCustomFieldManager;

public interface RemoteConfigService extends Remote {

    /**
     * Takes only a host name and, unlike the other methods, returns a plain boolean rather than a
     * remote object.
     */
    boolean isLocalRequest(String host) throws RemoteException;

    RemoteConfigurationService getConfigurationService() throws RemoteException;

    RemoteConfigurationMail getConfigurationMail() throws RemoteException;

    RemoteConfigurationCache getConfigurationCache() throws RemoteException;

    RemoteConfigurationPerformance getConfigurationPerformance() throws RemoteException;

    RemoteConfigurationAdvanced getConfigurationAdvanced() throws RemoteException;

    RemoteConfigurationLog getConfigurationLog() throws RemoteException;

    /**
     * LDAP has two getters, one typed for the LDAP server and the other for LDAP settings in
     * general.
     */
    RemoteConfigurationLDAPServer getConfigurationLDAPServer() throws RemoteException;

    RemoteConfigurationLDAP getConfigurationLDAP() throws RemoteException;

    RemoteConfigurationCluster getConfigurationCluster() throws RemoteException;

    RemoteConfigurationFax getConfigurationFax() throws RemoteException;

    RemoteConfigurationRMI getConfigurationRMI() throws RemoteException;

    RemoteConfigurationPrecisionMapping getConfigurationPrecisionMapping() throws RemoteException;

    RemoteConfigurationAdhocUpload getConfigurationAdhocUpload() throws RemoteException;

    /**
     * Custom fields come back as a manager type from the cfg.custom package rather than as a
     * configuration type.
     */
    RemoteCustomFieldManager getCustomFieldManager() throws RemoteException;

    RemoteConfigurationGeoMap getConfigurationGeoMap() throws RemoteException;

    /**
     * The only getter with an argument: the organization id picks which organization's
     * configuration comes back.
     */
    RemoteOrgConfiguration getOrgConfiguration(String orgId) throws RemoteException;

}

package jet.server.api.admin.cfg;

import jet.server.api.admin.cfg.custom.CustomFieldManager;

/**
 * Provides access to the configuration objects of the server.
 */
public interface ConfigService {
	
    /**
     * is request from local address
     */
    public boolean isLocalRequest(final String clientAddress);

    /**
     * to get the reference of ConfigurationService
     */
    public ConfigurationService getConfigurationService();

    /**
     * to get the reference of ConfigurationMail
     */
    public ConfigurationMail getConfigurationMail();

    /**
     * to get the reference of ConfigurationCache
     */
    public ConfigurationCache getConfigurationCache();

    /**
     * to get the reference of ConfigurationPerformance
     */
    public ConfigurationPerformance getConfigurationPerformance();

    /**
     * to get the reference of ConfigurationAdvanced
     */
    public ConfigurationAdvanced getConfigurationAdvanced();

    /**
     * to get the reference of ConfigurationLog
     */
    public ConfigurationLog getConfigurationLog();

    /**
     * to get the reference of ConfigurationLDAPServer
     */
    public ConfigurationLDAPServer getConfigurationLDAPServer();

    /**
     * to get the reference of ConfigurationLDAP
     */
    public ConfigurationLDAP getConfigurationLDAP();
    
    /**
     * to get the reference of ConfigurationCluster
     */
    public ConfigurationCluster getConfigurationCluster();
    
    /**
     * to get the reference of ConfigurationFax
     */
    public ConfigurationFax getConfigurationFax();

    /**
     * RMI host and port settings; the port is held as a String here, as in ConfigurationCluster.
     */
    public ConfigurationRMI getConfigurationRMI();
    
    /**
     * Precision settings keyed by an int format code.
     */
    public ConfigurationPrecisionMapping getConfigurationPrecisionMapping();

    /**
     * File-type switches and the size limit for adhoc uploads.
     */
    public ConfigurationAdhocUpload getConfigurationAdhocUpload();

    /**
     * Custom fields are reached through a manager object rather than a Configuration* interface.
     */
    public CustomFieldManager getCustomFieldManager();

    /**
     * Map service policy, plus addresses and properties for each service type.
     */
    public ConfigurationGeoMap getConfigurationGeoMap();

    /**
     * The only accessor here that takes an argument; the result depends on the given id.
     */
    public OrgConfiguration getOrgConfiguration(String id);
}

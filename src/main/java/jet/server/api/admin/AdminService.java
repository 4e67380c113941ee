/*
 * Acts as a single entry point that hands out the server's administrative sub-services and
 * managers, one getter for each. It keeps no state of its own. Callers fetch the manager they need
 * here and then work with it directly.
 */
package jet.server.api.admin;

import jet.server.api.admin.cfg.ConfigService;

public interface AdminService
{
    public ClusterAdminService getClusterAdminService();
    
    public ResourceAdminService getResourceAdminService();
    
    public SecurityAdminService getSecurityAdminService();
    
    public ConfigService getConfigService();

    public ConnectionPoolManager getConnectionPoolManager();
    
    public DataManager getDataManager();
    
    public ResourceAliasManager getResourceAliasManager();
    
    public ConnectionInfoProviderService getConnectionInfoProviderService();

    public CatalogInfoManager getCatalogInfoManager();
    
    public DynamicConnectionManager getDynamicConnectionManager();
    
    public DynamicBVElementDisplayNameManager getDynamicBVElementDisplayNameManager();
    
    public OrganizationManager getOrganizationManager();
    
    public DynamicSecurityManager getDynamicSecurityManager();
}

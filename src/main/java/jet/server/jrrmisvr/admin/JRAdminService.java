package jet.server.jrrmisvr.admin;

import jet.server.api.admin.AdminService;
import jet.server.api.admin.CatalogInfoManager;
import jet.server.api.admin.ClusterAdminService;
import jet.server.api.admin.ConnectionInfoProviderService;
import jet.server.api.admin.ConnectionPoolManager;
import jet.server.api.admin.DataManager;
import jet.server.api.admin.DynamicBVElementDisplayNameManager;
import jet.server.api.admin.DynamicConnectionManager;
import jet.server.api.admin.DynamicSecurityManager;
import jet.server.api.admin.OrganizationManager;
import jet.server.api.admin.ResourceAdminService;
import jet.server.api.admin.ResourceAliasManager;
import jet.server.api.admin.SecurityAdminService;
import jet.server.api.admin.cfg.ConfigService;
import jet.server.api.rmi.admin.RemoteAdminService;

/**
 * Wraps RMI remote interface AdminService
 *
 */


public class JRAdminService implements AdminService {

	// interface to Remote AdminService
	private RemoteAdminService remoteAdminService;
	
	// AdminService components
	private SecurityAdminService securityAdminService = null;
	private ConfigService configService = null;
	private ConnectionPoolManager connectionPoolManager = null;
	private DataManager dataManager = null;
	private ResourceAliasManager resourceAliasManager = null;
	private ConnectionInfoProviderService connectionInfoProviderService = null;
	private CatalogInfoManager catalogInfoManager = null;
	private ClusterAdminService clusterAdminService = null;
	private ResourceAdminService resourceAdminService = null;
	private DynamicConnectionManager dynamicConnectionManager = null;
	private OrganizationManager organizationManager = null;
	private DynamicBVElementDisplayNameManager dynamicBVElementDisplayNameManager = null;
	private DynamicSecurityManager dynamicSecurityManager = null;
	
	// ****************** Public Constructor **********************************

	/**
	 * Constructs JRAdminService with the remote interface
	 * 
	 * @param remoteAdminService
	 * 		RemoteAdminService
	 * @throws Exception
	 * 		if an exception occurs while wrapping the remote components
	 */
	public JRAdminService(RemoteAdminService remoteAdminService)
	throws Exception { 
		// Every remote component is fetched and wrapped here, once. Each getter below returns the
		// same cached wrapper.
		this.remoteAdminService = remoteAdminService;

		// If any remote getter fails, the exception leaves the constructor and no partly built
		// service is returned. The order of these calls only decides which failure is seen first.
		securityAdminService = new JRSecurityAdminService(
				remoteAdminService.getSecurityAdminService());	
		configService = new JRConfigService(
				remoteAdminService.getConfigService());
		connectionPoolManager = new JRConnectionPoolManager(
				remoteAdminService.getConnectionPoolManager());
		dataManager = new JRDataManager(remoteAdminService.getDataManager());
		resourceAliasManager = new JRResourceAliasManager(
				remoteAdminService.getResourceAliasManager());
		connectionInfoProviderService = new JRConnectionInfoProviderService(
				remoteAdminService.getConnectionInfoProviderService());
		catalogInfoManager = new JRCatalogInfoManager(
				remoteAdminService.getCatalogInfoManager());
		clusterAdminService = new JRClusterAdminService(remoteAdminService.getClusterAdminService());
		resourceAdminService = new JRResourceAdminService(
				remoteAdminService.getResourceAdminService());
		dynamicConnectionManager = new JRDynamicConnectionManager(remoteAdminService.getDynamicConnectionManager());
		organizationManager = new JROrganizationManager(remoteAdminService.getOrganizationManager());
		dynamicBVElementDisplayNameManager = new JRDynamicBVElementDisplayNameManager(remoteAdminService.getDynamicBVElementDisplayNameManager());
		dynamicSecurityManager = new JRDynamicSecurityManager(remoteAdminService.getDynamicSecurityManager());
	}
	
	// *********** Public Methods - AdminService Implementation ***************
	
	/**
	 * Get CatalogInfoManager object.
	 * 
	 * @return CatalogInfoManager
	 * 		CatalogInfoManager object
	 */
	@Override
	public CatalogInfoManager getCatalogInfoManager() {
		return (catalogInfoManager);
	}
	
	/**
	 * Get ClusterAdminService object.
	 * 
	 * @return ClusterAdminService
	 * 		ClusterAdminService object
	 */
	@Override
	public ClusterAdminService getClusterAdminService() {
		return (clusterAdminService);
	}
	
	/**
	 * Get ConfigService object.
	 * 
	 * @return ConfigService
	 * 		ConfigService object
	 */
	@Override
	public ConfigService getConfigService() {
		return (configService);
	}
	
	/**
	 * Get ConnectionInfoProviderService object.
	 * 
	 * @return ConnectionInfoProviderService
	 * 		ConnectionInfoProviderService object
	 */
	@Override
	public ConnectionInfoProviderService getConnectionInfoProviderService() {
		return (connectionInfoProviderService);
	}

	/**
	 * Get ConnectionPoolManager object.
	 * 
	 * @return ConnectionPoolManager
	 * 		ConnectionPoolManager object
	 */
	@Override
	public ConnectionPoolManager getConnectionPoolManager() {
		return (connectionPoolManager);
	}	
	
	/**
	 * Get DataManager object.
	 * 
	 * @return DataManager
	 * 		DataManager object
	 */
	@Override
	public DataManager getDataManager() {
		return (dataManager);
	}
	
	/**
	 * Get ResourceAdminService object.
	 * 
	 * @return ResourceAdminService
	 * 		ResourceAdminService object
	 */
	@Override
	public ResourceAdminService getResourceAdminService() {
		return (resourceAdminService);
	}
	
	/**
	 * Get ResourceAliasManager object.
	 * 
	 * @return ResourceAliasManager
	 * 		ResourceAliasManager object
	 */
	@Override
	public ResourceAliasManager getResourceAliasManager() {
		return (resourceAliasManager);
	}

	/**
	 * Get SecurityAdminService object.
	 * 
	 * @return SecurityAdminService
	 * 		SecurityAdminService object
	 */
	@Override
	public SecurityAdminService getSecurityAdminService() {
		return (securityAdminService);
	}
	
	/**
	 * Gets DynamicConnectionManager object.
	 * 
	 * @return DynamicConnectionManager object
	 * 		DynamicConnectionManager object
	 */
	@Override
	public DynamicConnectionManager getDynamicConnectionManager(){
		return dynamicConnectionManager;
	}
	
	
    /**
     * Gets OrganizationManager object.
	 * 
     * @return OrganizationManager object
     */
    @Override
    public OrganizationManager getOrganizationManager(){
    	return organizationManager;
    }

    /**
     * DynamicBVElementDisplayNameManager object.
	 * 
     * @return DynamicBVElementDisplayNameManager object
     */
    @Override
    public DynamicBVElementDisplayNameManager getDynamicBVElementDisplayNameManager(){
    	return dynamicBVElementDisplayNameManager;
    }
	
    /**
     * DynamicSecurityManager object.
	 * 
     * @return DynamicSecurityManager object
     */
    @Override
    public DynamicSecurityManager getDynamicSecurityManager(){
    	return dynamicSecurityManager;
    }
}

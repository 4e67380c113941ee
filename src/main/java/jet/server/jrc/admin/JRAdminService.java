/*
 * Builds and holds one instance of each administration service and manager for a report server,
 * and hands them out through the AdminService getters. All wiring happens in the constructor,
 * which gives the server to the config and dynamic security parts and casts the server's cluster
 * and data services to their JR types. The connection info provider is also exported over RMI when
 * RMI is enabled. clearMem undoes that export and drops the reference, so
 * getConnectionInfoProviderService returns null after it has run.
 */
package jet.server.jrc.admin;

import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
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
import jet.server.jrc.JRClusterService;
import jet.server.jrc.JRConnectionInfoProviderService;
import jet.server.jrc.JRDataService;
import jet.server.jrserver.JRRptServer;
import jet.server.jrserver.cfg.JRConfigService;
import jet.server.log.ServiceLogger;

public class JRAdminService implements AdminService{
	private JRSecurityAdminService securityAdminService = null;
	private JRClusterAdminService clusterAdminService = null;
	private JRResourceAdminService resourceAdminService = null;
	private JRConfigService configService = null;
	private ConnectionPoolManager connectionPoolManager = null;
	private DataManager dataManager = null;
	private ResourceAliasManager resourceAliasManager = null;
	private ConnectionInfoProviderService connectionInfoProviderService = null;
	private CatalogInfoManager catalogInfoManager = null;
	private DynamicConnectionManager dynamicConnectionManager = null;
	private OrganizationManager organizationManager = null;
	private DynamicBVElementDisplayNameManager dynamicBVElementDisplayNameManager = null;
	private DynamicSecurityManager dynamicSecurityManager = null;

	/**
	 * configService is created before the cluster admin service because that service reads its
	 * configuration, advanced and mail views from it.
	 */
	public JRAdminService(JRRptServer server) {
		securityAdminService = new JRSecurityAdminService();
		configService = new JRConfigService(server);
		resourceAdminService = new JRResourceAdminService();
		connectionPoolManager = new JRConnectionPoolManager();
		// The cast throws ClassCastException if the cluster service is some other type. A null
		// cluster service leaves clusterAdminService null.
		JRClusterService clusterService = (JRClusterService) server.getClusterService();
		if (clusterService != null) {
			clusterAdminService = new JRClusterAdminService(clusterService, configService);
		}
		dataManager = new JRDataManager();
		resourceAliasManager = new JRResourceAliasManager();
		try {
			// The provider is assigned before it is exported, so if exporting throws
			// RemoteException the field still holds an unexported provider. If construction itself
			// throws, the field stays null. In both cases the error is only logged.
			connectionInfoProviderService = new JRConnectionInfoProviderService();
			if (ServerEnv.shouldStartRMI()) {
				// A port of 0 lets RMI choose any free port, while a configured fixed port pins
				// the export to that port.
				UnicastRemoteObject.exportObject((Remote) connectionInfoProviderService, CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
			}
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		catalogInfoManager = new JRCatalogInfoManager();
		// Both managers receive the same data service instance from the server, cast to
		// JRDataService.
		dynamicConnectionManager = new JRDynamicConnectionManager((JRDataService) server.getDataService());
		dynamicBVElementDisplayNameManager = new JRDynamicBVElementDisplayNameManager((JRDataService) server.getDataService());
		organizationManager = new JROrganizationManager();
		dynamicSecurityManager = new JRDynamicSecurityManager(server);
	}
	/**
	 * Returns null when the server had no cluster service at construction time.
	 */
	@Override
	public ClusterAdminService getClusterAdminService() {
		return clusterAdminService;
	}

	@Override
	public ResourceAdminService getResourceAdminService() {
		return resourceAdminService;
	}
	@Override
	public SecurityAdminService getSecurityAdminService() {
		return securityAdminService;
	}
	@Override
	public ConfigService getConfigService() {
		return configService;
	}
	@Override
	public ConnectionPoolManager getConnectionPoolManager() {
		return connectionPoolManager;
	}

	@Override
	public DataManager getDataManager() {
		return dataManager;
	}

	@Override
	public ResourceAliasManager getResourceAliasManager() {
		return resourceAliasManager;
	}

	@Override
	public ConnectionInfoProviderService getConnectionInfoProviderService() {
		return connectionInfoProviderService;
	}
	@Override
	public CatalogInfoManager getCatalogInfoManager() {
		return catalogInfoManager;
	}
	@Override
	public DynamicConnectionManager getDynamicConnectionManager() {
		return dynamicConnectionManager;
	}
	@Override
	public OrganizationManager getOrganizationManager() {
		return organizationManager;
	}

	@Override
	public DynamicBVElementDisplayNameManager getDynamicBVElementDisplayNameManager() {
		return dynamicBVElementDisplayNameManager;
	}
	@Override
	public DynamicSecurityManager getDynamicSecurityManager() {
		return dynamicSecurityManager;
	}
	/**
	 * Unexports with force set to true, so pending remote calls do not block it. If the provider
	 * was never exported, for example because RMI was off, the NoSuchObjectException is logged and
	 * the reference is still cleared.
	 */
	public void clearMem() {
		try {
			UnicastRemoteObject.unexportObject((JRConnectionInfoProviderService)connectionInfoProviderService, true);
		} catch (NoSuchObjectException e) {
			ServiceLogger.logError(e);
		}
		connectionInfoProviderService = null;
	}
}

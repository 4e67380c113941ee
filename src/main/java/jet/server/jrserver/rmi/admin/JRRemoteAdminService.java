/*
 * Publishes one local AdminService to RMI clients as a single entry point. The constructor exports
 * this object, then wraps each of the thirteen sub-services the local service hands out in its own
 * remote wrapper, once. Every getter afterwards returns the wrapper built at construction, so
 * repeated calls and different clients all reach the same server-side objects. The wrappers shown
 * in this package also extend UnicastRemoteObject, so RMI gives a client a stub for them rather
 * than a copy. Each call a client makes on such a stub runs on the server and is forwarded to the
 * matching local service.
 */
package jet.server.jrserver.rmi.admin;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.AdminService;
import jet.server.api.rmi.admin.RemoteAdminService;
import jet.server.api.rmi.admin.RemoteCatalogInfoManager;
import jet.server.api.rmi.admin.RemoteClusterAdminService;
import jet.server.api.rmi.admin.RemoteConfigService;
import jet.server.api.rmi.admin.RemoteConnectionInfoProviderService;
import jet.server.api.rmi.admin.RemoteConnectionPoolManager;
import jet.server.api.rmi.admin.RemoteDataManager;
import jet.server.api.rmi.admin.RemoteDynamicBVElementDisplayNameManager;
import jet.server.api.rmi.admin.RemoteDynamicConnectionManager;
import jet.server.api.rmi.admin.RemoteDynamicSecurityManager;
import jet.server.api.rmi.admin.RemoteOrganizationManager;
import jet.server.api.rmi.admin.RemoteResourceAdminService;
import jet.server.api.rmi.admin.RemoteResourceAliasManager;
import jet.server.api.rmi.admin.RemoteSecurityAdminService;

/**
 * Provides the administration functionality of the server over the wide
 * area network via RMI.
 */

public class JRRemoteAdminService extends UnicastRemoteObject implements RemoteAdminService {

	// Generated serial version unique ID
	private static final long serialVersionUID = 1948893121209247715L;

	/**
	 * Local AdminService for delegations
	 */
	private AdminService service;

	/**
	 * @see RemoteSecurityAdminService
	 */
	private RemoteSecurityAdminService securityAdminService = null;

	/**
	 * @see RemoteConfigService
	 */
	private RemoteConfigService configService = null;
	
	/**
	 * @see RemoteConnectionPoolManager
	 */
	private RemoteConnectionPoolManager connectionPoolManager = null;
	
	/**
	 * @see RemoteDataManager
	 */
	private RemoteDataManager dataManager = null;
	
	/**
	 * @see RemoteResourceAliasManager
	 */
	private RemoteResourceAliasManager resourceAliasManager = null;
	
	/**
	 * @see RemoteConnectionInfoProviderService
	 */
	private RemoteConnectionInfoProviderService connectionInfoProviderService = null;

	/**
	 * @see RemoteCatalogInfoManager
	 */
	private RemoteCatalogInfoManager catalogInfoManager = null;

	/**
	 * @see RemoteClusterAdminService
	 */
	private RemoteClusterAdminService clusterAdminService = null;
	
	/**
	 * @see RemoteResourceAdminService
	 */
	private RemoteResourceAdminService resourceAdminService = null;

	/**
	 * @see RemoteDynamicConnectionManager
	 */
	private RemoteDynamicConnectionManager dynamicConnectionManager = null;

	/**
	 * @see RemoteOrganizationManager
	 */
	private RemoteOrganizationManager organizationManager = null;
	
	/**
	 * @see RemoteDynamicBVElementDisplayNameManager
	 */
	private RemoteDynamicBVElementDisplayNameManager dynamicBVElementDisplayNameManager = null;

	/**
	 * @see RemoteDynamicSecurityManager
	 */
	private RemoteDynamicSecurityManager dynamicSecurityManager = null;

	/**
	 * Constructor of this class. Sets the local AdminService implementation.
	 * 
	 * @param service AdminService
	 * @throws RemoteException
	 */
	public JRRemoteAdminService(AdminService service) throws RemoteException {
		
		// The fixed RMI port from the server environment is parsed to an int and handed to
		// UnicastRemoteObject, which exports this object on that port while the constructor runs.
		// A port of 0 lets the RMI runtime pick any free port. Each wrapper shown in this package
		// makes the same call, so they share one port when a fixed port is configured.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		
		// Local object of the AdminService
		this.service = service;
		
		// Create all other local and remote objects
		this.securityAdminService = new JRRemoteSecurityAdminService(this.service.getSecurityAdminService());
		// Each sub-service is fetched from the local service and wrapped at once. A null service
		// argument therefore fails in this block with a NullPointerException, and a
		// RemoteException from any wrapper's export aborts the whole constructor. The config
		// wrapper built here goes on to create its own set of configuration wrappers.
		this.configService = new JRRemoteConfigService(this.service.getConfigService());
		this.connectionPoolManager = new JRRemoteConnectionPoolManager(this.service.getConnectionPoolManager());
		this.dataManager = new JRRemoteDataManager(this.service.getDataManager());
		this.resourceAliasManager = new JRRemoteResourceAliasManager(this.service.getResourceAliasManager());
		this.connectionInfoProviderService = new JRRemoteConnectionInfoProviderService(this.service.getConnectionInfoProviderService());
		this.catalogInfoManager = new JRRemoteCatalogInfoManager(this.service.getCatalogInfoManager());
		// The cluster wrapper only forwards calls to the local ClusterAdminService it receives
		// here. Changes a client makes through it act directly on that same object.
		this.clusterAdminService = new JRRemoteClusterAdminService(this.service.getClusterAdminService());
		this.resourceAdminService = new JRRemoteResourceAdminService(this.service.getResourceAdminService());
		this.dynamicConnectionManager = new JRRemoteDynamicConnectionManager(this.service.getDynamicConnectionManager());
		this.organizationManager = new JRRemoteOrganizationManager(this.service.getOrganizationManager());
		this.dynamicBVElementDisplayNameManager = new JRRemoteDynamicBVElementDisplayNameManager(this.service.getDynamicBVElementDisplayNameManager());
		this.dynamicSecurityManager = new JRRemoteDynamicSecurityManager(this.service.getDynamicSecurityManager());
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteAdminService#getCatalogInfoManager()
	 */
	public RemoteCatalogInfoManager getCatalogInfoManager() {
		// Returns the wrapper created in the constructor; nothing is built or exported per call.
		return catalogInfoManager;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteAdminService#getClusterAdminService()
	 */
	public RemoteClusterAdminService getClusterAdminService() {
		return clusterAdminService;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteAdminService#getConfigService()
	 */
	public RemoteConfigService getConfigService() {
		// The same config wrapper is returned every time, so its cached organization
		// configurations are shared by all clients.
		return configService;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteAdminService#getConnectionInfoProviderService()
	 */
	public RemoteConnectionInfoProviderService getConnectionInfoProviderService() {
		return connectionInfoProviderService;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteAdminService#getConnectionPoolManager()
	 */
	public RemoteConnectionPoolManager getConnectionPoolManager() {
		return connectionPoolManager;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteAdminService#getDataManager()
	 */
	public RemoteDataManager getDataManager() {
		// Like the other getters, this only reads a field assigned once in the constructor.
		return dataManager;
	}
	
	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteAdminService#getResourceAdminService()
	 */
	public RemoteResourceAdminService getResourceAdminService() {
		return resourceAdminService;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteAdminService#getResourceAliasManager()
	 */
	public RemoteResourceAliasManager getResourceAliasManager() {
		return resourceAliasManager;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteAdminService#getSecurityAdminService()
	 */
	public RemoteSecurityAdminService getSecurityAdminService() {
		return securityAdminService;
	}

	/**
	 * Getter for the local AdminService implementation
	 * 
	 * @return AdminService
	 */
	public AdminService getService() {
		// Unlike the other getters, returns the local delegate passed to the constructor, not a
		// remote wrapper.
		return service;
	}

    /**
     * @see jet.server.api.rmi.admin.RemoteAdminService#getDynamicConnectionManager()
     */
	public RemoteDynamicConnectionManager getDynamicConnectionManager() {
		return dynamicConnectionManager;
	}

    /**
     * @see jet.server.api.rmi.admin.RemoteAdminService#getOrganizationManager()
     */
	public RemoteOrganizationManager getOrganizationManager() {
		return organizationManager;
	}
	
	/**
	 * @see jet.server.api.rmi.admin.RemoteAdminService#getDynamicBVElementDisplayNameManager()
	 */
	public RemoteDynamicBVElementDisplayNameManager getDynamicBVElementDisplayNameManager() throws RemoteException {
		// Declares RemoteException although the body only reads a field.
		return dynamicBVElementDisplayNameManager;
	}
	
	/**
	 * @see jet.server.api.rmi.admin.RemoteAdminService#getDynamicSecurityManager()
	 */
	public RemoteDynamicSecurityManager getDynamicSecurityManager() {
		// Returns the last wrapper the constructor builds.
		return dynamicSecurityManager;
	}

}

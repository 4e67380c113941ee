/*
 * Exposes the server's configuration over RMI by wrapping one local ConfigService. The constructor
 * exports this object, then builds one remote wrapper per configuration area from the matching
 * local object and keeps them for the life of this object. The plain getters return those same
 * wrappers each time. Organization configurations work differently: each is wrapped lazily on the
 * first request for its organization and cached in a map, so later requests for that organization
 * get the same wrapper. Apart from that lookup, isLocalRequest is the only method that calls the
 * local service after construction.
 */
package jet.server.jrserver.rmi.admin;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Map;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigService;
import jet.server.api.admin.cfg.OrgConfiguration;
import jet.server.api.rmi.admin.RemoteConfigService;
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
import jet.server.jrserver.rmi.admin.cfg.JRRemoteConfigurationAdhocUpload;
import jet.server.jrserver.rmi.admin.cfg.JRRemoteConfigurationAdvanced;
import jet.server.jrserver.rmi.admin.cfg.JRRemoteConfigurationCache;
import jet.server.jrserver.rmi.admin.cfg.JRRemoteConfigurationCluster;
import jet.server.jrserver.rmi.admin.cfg.JRRemoteConfigurationFax;
import jet.server.jrserver.rmi.admin.cfg.JRRemoteConfigurationGeographyMap;
import jet.server.jrserver.rmi.admin.cfg.JRRemoteConfigurationLDAP;
import jet.server.jrserver.rmi.admin.cfg.JRRemoteConfigurationLDAPServer;
import jet.server.jrserver.rmi.admin.cfg.JRRemoteConfigurationLog;
import jet.server.jrserver.rmi.admin.cfg.JRRemoteConfigurationMail;
import jet.server.jrserver.rmi.admin.cfg.JRRemoteConfigurationPerformance;
import jet.server.jrserver.rmi.admin.cfg.JRRemoteConfigurationPrecisionMapping;
import jet.server.jrserver.rmi.admin.cfg.JRRemoteConfigurationRMI;
import jet.server.jrserver.rmi.admin.cfg.JRRemoteConfigurationService;
import jet.server.jrserver.rmi.admin.cfg.JRRemoteOrgConfiguration;
import jet.server.jrserver.rmi.admin.cfg.custom.JRRemoteCustomFieldManager;

/**
 * Provides the configuration settings of the server over the wide 
 * area network via RMI.
 *
 */

public class JRRemoteConfigService extends UnicastRemoteObject implements RemoteConfigService {

	// Generated serial version unique ID
	private static final long serialVersionUID = 4526724406105785585L;

	/**
	 * Local ConfigService for delegations
	 */
	private ConfigService service;

	/**
	 * @see jet.server.api.admin.cfg.ConfigurationService
	 */
	private RemoteConfigurationService configurationService;

	/**
	 * @see jet.server.api.admin.cfg.ConfigurationMail
	 */
	private RemoteConfigurationMail configurationMail;

	/**
	 * @see jet.server.api.admin.cfg.ConfigurationCache
	 */
	private RemoteConfigurationCache configurationCache;

	/**
	 * @see jet.server.api.admin.cfg.ConfigurationPerformance
	 */
	private RemoteConfigurationPerformance configurationPerformance;

	/**
	 * @see jet.server.api.admin.cfg.ConfigurationAdvanced
	 */
	private RemoteConfigurationAdvanced configurationAdvanced;

	/**
	 * @see jet.server.api.admin.cfg.ConfigurationLog
	 */
	private RemoteConfigurationLog configurationLog;

	/**
	 * @see jet.server.api.admin.cfg.ConfigurationCluster
	 */
	private RemoteConfigurationCluster configurationCluster;

	/**
	 * @see jet.server.api.admin.cfg.ConfigurationFax
	 */
	private RemoteConfigurationFax configurationFax;

	/**
	 * @see jet.server.api.admin.cfg.ConfigurationRMI
	 */
	private RemoteConfigurationRMI configurationRMI;
	
	/**
	 * @see jet.server.api.admin.cfg.ConfigurationLDAPServer
	 */
	private RemoteConfigurationLDAPServer configurationLDAPServer = null;
	
	/**
	 * @see jet.server.api.admin.cfg.ConfigurationLDAP
	 */
	private RemoteConfigurationLDAP configurationLDAP = null;
	
	/**
     * @see RemoteConfigurationPrecisionMapping
     */
	private RemoteConfigurationPrecisionMapping configurationPrecisionMapping = null;

	/**
     * @see RemoteConfigurationAdhocUpload
     */
	private RemoteConfigurationAdhocUpload configurationAdhocUpload = null;

    /**
     * @see RemoteCustomFieldManager
     */
	private RemoteCustomFieldManager customFieldManager = null;
	
	/**
     * @see RemoteConfigurationGeoMap
	 */
	private RemoteConfigurationGeoMap configurationGeoMap = null;
	
	/**
	 * A map of remote organization configurations that have already been instantiated. The idea is to
	 * create one and return it thereafter for simple repeated calls.
	 */
	private Map orgConfigurations = null;

	/**
	 * Constructor of this class. Sets the local ConfigService implementation
	 * 
	 * @param service ConfigService
	 * @throws RemoteException
	 */
	public JRRemoteConfigService(ConfigService service) throws RemoteException {
		
		// The object is exported on the configured fixed RMI port, or on any free port when the
		// value parses to 0.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.service = service;
		// All fifteen area wrappers are created here, in this order, before the constructor
		// returns. A null delegate, or a failing export in any of them, aborts construction before
		// the organization map is created.
		this.configurationService = new JRRemoteConfigurationService(this.service.getConfigurationService());
		this.configurationMail = new JRRemoteConfigurationMail(this.service.getConfigurationMail());
		this.configurationCache = new JRRemoteConfigurationCache(this.service.getConfigurationCache());
		this.configurationPerformance = new JRRemoteConfigurationPerformance(this.service.getConfigurationPerformance());
		this.configurationAdvanced = new JRRemoteConfigurationAdvanced(this.service.getConfigurationAdvanced());
		this.configurationLog = new JRRemoteConfigurationLog(this.service.getConfigurationLog());
		this.configurationCluster = new JRRemoteConfigurationCluster(this.service.getConfigurationCluster());
		this.configurationFax = new JRRemoteConfigurationFax(this.service.getConfigurationFax());
		// The RMI settings area is wrapped like every other area, from the object the local
		// service returns at this moment.
		this.configurationRMI = new JRRemoteConfigurationRMI(this.service.getConfigurationRMI());
		this.configurationLDAPServer = new JRRemoteConfigurationLDAPServer(this.service.getConfigurationLDAPServer());
		this.configurationLDAP = new JRRemoteConfigurationLDAP(this.service.getConfigurationLDAP());
		this.configurationPrecisionMapping = new JRRemoteConfigurationPrecisionMapping(this.service.getConfigurationPrecisionMapping());
		this.configurationAdhocUpload = new JRRemoteConfigurationAdhocUpload(this.service.getConfigurationAdhocUpload());
		// The custom field manager is wrapped here as well, so its getter also returns a fixed
		// instance.
		this.customFieldManager = new JRRemoteCustomFieldManager( this.service.getCustomFieldManager() );
		// The field and getter use the GeoMap name while the wrapper class is named GeographyMap;
		// both refer to the object from getConfigurationGeoMap.
		this.configurationGeoMap = new JRRemoteConfigurationGeographyMap(this.service.getConfigurationGeoMap());
		// The map starts empty and is filled only by getOrgConfiguration. Nothing here removes
		// entries, so each organization wrapper stays cached for the life of this object.
		this.orgConfigurations = new HashMap();
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteConfigService#getConfigurationAdvanced()
	 */
	public RemoteConfigurationAdvanced getConfigurationAdvanced() {
		// Returns the wrapper built in the constructor, the same instance on every call.
		return configurationAdvanced;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteConfigService#getConfigurationCache()
	 */
	public RemoteConfigurationCache getConfigurationCache() {
		return configurationCache;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteConfigService#getConfigurationCluster()
	 */
	public RemoteConfigurationCluster getConfigurationCluster() {
		return configurationCluster;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteConfigService#getConfigurationFax()
	 */
	public RemoteConfigurationFax getConfigurationFax() {
		return configurationFax;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteConfigService#getConfigurationLDAP()
	 */
	public RemoteConfigurationLDAP getConfigurationLDAP() {
		return configurationLDAP;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteConfigService#getConfigurationLDAPServer()
	 */
	public RemoteConfigurationLDAPServer getConfigurationLDAPServer() {
		return configurationLDAPServer;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteConfigService#getConfigurationLog()
	 */
	public RemoteConfigurationLog getConfigurationLog() {
		return configurationLog;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteConfigService#getConfigurationMail()
	 */
	public RemoteConfigurationMail getConfigurationMail() {
		return configurationMail;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteConfigService#getConfigurationPerformance()
	 */
	public RemoteConfigurationPerformance getConfigurationPerformance() {
		return configurationPerformance;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteConfigService#getConfigurationRMI()
	 */
	public RemoteConfigurationRMI getConfigurationRMI() {
		// The RMI settings wrapper is fixed at construction like the others; this getter never
		// rebuilds it.
		return configurationRMI;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteConfigService#getConfigurationService()
	 */
	public RemoteConfigurationService getConfigurationService() {
		return configurationService;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteConfigService#isLocalRequest(java.lang.String)
	 */
	public boolean isLocalRequest(String address) {
		// The address string is forwarded as given, and the answer comes from the local service.
		return service.isLocalRequest(address);
	}

	/**
	 * Like the other area getters, this returns the wrapper built in the constructor.
	 */
	public RemoteConfigurationPrecisionMapping getConfigurationPrecisionMapping() throws RemoteException {
		return configurationPrecisionMapping;
	}

	/**
	 * Declares no RemoteException; the body only reads a field set once in the constructor.
	 */
	public RemoteConfigurationAdhocUpload getConfigurationAdhocUpload(){
		return configurationAdhocUpload;
	}
	
	/**
	 * @see jet.server.api.rmi.admin.RemoteConfigService#getCustomFieldManager()
	 */
	public RemoteCustomFieldManager getCustomFieldManager() throws RemoteException {
		return customFieldManager;
	}

	/**
	 * @see jet.server.api.rmi.admin.RemoteConfigService#getConfigurationGeoMap()
	 */
	public RemoteConfigurationGeoMap getConfigurationGeoMap() throws RemoteException {
		// Returns the geography map wrapper created in the constructor.
		return configurationGeoMap;
	}
	
	/**
	 * @see jet.server.api.rmi.admin.RemoteConfigService#getOrgConfiguration(java.lang.String)
	 */
	public RemoteOrgConfiguration getOrgConfiguration( String organization ) throws RemoteException 
	{
	   // The map is keyed by the organization string exactly as given. Names that differ only in
	   // case therefore get separate entries, and a null name is also a valid HashMap key.
	   RemoteOrgConfiguration config = null;
	   // The assignment inside the test places any cached wrapper in config, so only a miss
	   // reaches the local service.
	   if( (config = (RemoteOrgConfiguration)orgConfigurations.get(organization)) == null ){
	   	 // On a miss, the local service is asked for the organization's configuration.
	   	 OrgConfiguration orgConf = service.getOrgConfiguration(organization);
	   	 // A null answer is not cached: the method returns null, and the next call for the same
	   	 // name asks the local service again. Example: a first call for orgA with a non-null
	   	 // answer creates and stores a wrapper, and a second call for orgA returns that same
	   	 // wrapper without calling the service.
	   	 if( orgConf != null ){
	   	 	config = new JRRemoteOrgConfiguration(orgConf);
	   	 	// The wrapper is stored only after it has been built, so a failing wrapper constructor
	   	 	// leaves the map unchanged.
	   	 	orgConfigurations.put(organization,config);	
	   	 }
	   }
	   // Returns the cached wrapper, a newly built one, or null when the local service had no
	   // configuration for the organization.
	   return config;
	}
}

/*
 * Gives callers of the ConfigService interface one object per configuration area. Most of them are
 * built when the fields are initialised; mail, advanced, geo map and the organisation manager are
 * built in the constructor because they need the report server or ReportEnv.binPath. The LDAP pair
 * is created lazily, and only on the cluster admin server. Custom field and organisation lookups
 * go to the server and the organisation manager on each call. isLocalRequest decides whether a
 * remote address names this host.
 */
package jet.server.jrserver.cfg;

import java.net.InetAddress;
import java.util.StringTokenizer;

import jet.ReportEnv;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigService;
import jet.server.api.admin.cfg.ConfigurationAdhocUpload;
import jet.server.api.admin.cfg.ConfigurationAdvanced;
import jet.server.api.admin.cfg.ConfigurationCache;
import jet.server.api.admin.cfg.ConfigurationCluster;
import jet.server.api.admin.cfg.ConfigurationFax;
import jet.server.api.admin.cfg.ConfigurationGeoMap;
import jet.server.api.admin.cfg.ConfigurationLDAP;
import jet.server.api.admin.cfg.ConfigurationLDAPServer;
import jet.server.api.admin.cfg.ConfigurationLog;
import jet.server.api.admin.cfg.ConfigurationMail;
import jet.server.api.admin.cfg.ConfigurationPerformance;
import jet.server.api.admin.cfg.ConfigurationPrecisionMapping;
import jet.server.api.admin.cfg.ConfigurationRMI;
import jet.server.api.admin.cfg.ConfigurationService;
import jet.server.api.admin.cfg.OrgConfiguration;
import jet.server.api.admin.cfg.custom.CustomFieldManager;
import jet.server.jrc.JRDataService;
import jet.server.jrserver.JRRptServer;

public class JRConfigService implements ConfigService {
	
	/**
	 * ConfigurationService instance.
	 */
	private JRConfigurationService configurationService = new JRConfigurationService();
	
	/**
	 * ConfigurationMail instance.
	 */
	private JRConfigurationMail configurationMail = null;
	
	/**
	 * ConfigurationCache instance.
	 */
	private JRConfigurationCache configurationCache = new JRConfigurationCache();
	
	/**
	 * ConfigurationPerformance instance
	 */
	private JRConfigurationPerformance configurationPerformance = new JRConfigurationPerformance();

	/**
	 * ConfigurationAdvanced instance
	 */
	private JRConfigurationAdvanced configurationAdvanced = null; 
	
	/**
	 * ConfigurationLog instance
	 */
	private JRConfigurationLog configurationLog = new JRConfigurationLog();

	/**
	 * JRConfigurationCluster instance
	 */	
	private ConfigurationCluster configurationCluster = new JRConfigurationCluster();	
	
	/**
	 * ConfigurationFax
	 */
	private JRConfigurationFax configurationFax = new JRConfigurationFax();
	
	/**
	 * ConfigurationRMI
	 */
	private JRConfigurationRMI configurationRMI = new JRConfigurationRMI();
	
	//LDAP support
	//ConfigurationLDAPServer instance
	JRConfigurationLDAPServer serLDAPServer = null;
	//ConfigurationLDAP instance
	ConfigurationLDAP serLDAP = null;
	//for dataservice
	private JRDataService dataService = null;
	
	/**
	 * JRRptServer instance
	 */
	private JRRptServer rptServer = null;
	
	 /**
	  * Built once per service with no arguments, like the other field-initialised parts; the
	  * getters below return these same instances.
	  */
	 private ConfigurationPrecisionMapping configurationPrecisionMapping =new JRConfigurationPrecisionMapping();
    private ConfigurationAdhocUpload configurationAdhocUpload =new JRConfigurationAdhocUpload();
    /**
     * Stays null until the constructor builds it from ReportEnv.binPath.
     */
    private ConfigurationGeoMap configurationGeoMap = null;
    private JROrgConfigurationMgr orgConfigurationMgr = null;
	
	/**
	 * Constructor
	 */
	public JRConfigService(JRRptServer rptServer) {
		// The mail, advanced and organisation parts take the server passed in, so they are wired
		// to the same server that getCustomFieldManager later uses.
		this.rptServer = rptServer;
		configurationMail = new JRConfigurationMail(rptServer);
		configurationAdvanced = new JRConfigurationAdvanced(rptServer);
		configurationGeoMap = new JRConfigurationGeoMap(ReportEnv.binPath);
		orgConfigurationMgr = new JROrgConfigurationMgr(rptServer);
	}
	
	//Initializing the LDAP properties
	private void initLDAP() {
		// Both LDAP objects are created together. On any other server they stay null, so the LDAP
		// getters return null and re-enter this method on every call.
		if(ServerEnv.isClusterAdminServer()){ //Only the server that has LDAP
			serLDAPServer=new JRConfigurationLDAPServer();
			serLDAP=new JRConfigurationLDAP();
		}
	}
	
	
	/**
	 * remoteAddr must not be null, because startsWith would throw a NullPointerException.
	 */
	public boolean isLocalRequest(String remoteAddr) {
		String addr = remoteAddr;
		
		// These are prefix tests, and the "localhost" test ignores case. Any other loopback form
		// falls through to the comparison with the host's own addresses below.
		if (addr.startsWith("127.0.0.1") || addr.toLowerCase().startsWith("localhost")) {
			return true;
		}
		
		InetAddress[] ips = ServerEnv.getHostAddrs();
		for (int i = 0; i < ips.length; i++) {
			// Permit the addr start with 'host/'( the host name of InetAddress
			// object)
			// or equal 'host' (the host address of InetAddress object) here.
			StringTokenizer hosts = new StringTokenizer(ips[i].toString(), "/");
			while (hosts.hasMoreTokens()) {
				String host = hosts.nextToken().toLowerCase();
				String lowerAddr = addr.toLowerCase();
				if (lowerAddr.equals(host) || lowerAddr.startsWith(host + "/")) {
					return true;
				}
			}
		}
		// Neither a loopback prefix nor any token of the host's addresses matched.
		return false;
	}
	
	/**
	 * get ConfigurationService instance
	 */
	public ConfigurationService getConfigurationService() {
		return configurationService;
	}
	
	/**
	 * get ConfigurationMail instance
	 */
	public ConfigurationMail getConfigurationMail() {
		return configurationMail;
	}
	
	/**
	 * get ConfigurationCache instance
	 */
	public ConfigurationCache getConfigurationCache() {
		return configurationCache;
	}
	
	/**
	 * get ConfigurationPerformance instance
	 */
	public ConfigurationPerformance getConfigurationPerformance() {
		return configurationPerformance;
	}
	
	
	/**
	 * get ConfigurationAdvanced instance
	 */
	public ConfigurationAdvanced getConfigurationAdvanced() {
		return configurationAdvanced;
	}

	/**
	 * get ConfigurationLog instance
	 */
	public ConfigurationLog getConfigurationLog() {
		return configurationLog;
	}
	
	
	
	//get ConfigurationLDAPServer interface
	public ConfigurationLDAPServer getConfigurationLDAPServer(){
		// Lazy creation: the first call on the admin server also fills serLDAP, so a later
		// getConfigurationLDAP call skips initLDAP.
		if(serLDAPServer==null){
			initLDAP();
		}
		return serLDAPServer;
	}

	//get ConfigurationLDAP interface
	public ConfigurationLDAP getConfigurationLDAP(){
		// Same lazy path as getConfigurationLDAPServer; whichever getter runs first creates both
		// objects.
		if(serLDAP==null){
			initLDAP();
		}
		return serLDAP;
	}
	
	/**
	 * get JRConfigurationCluster instance
	 */
	public ConfigurationCluster getConfigurationCluster() {
		return configurationCluster;
	}

	@Override
	public ConfigurationFax getConfigurationFax() {
		return configurationFax;
	}
	
	@Override
	public ConfigurationRMI getConfigurationRMI() {
		return configurationRMI;
	}


    @Override
    public ConfigurationPrecisionMapping getConfigurationPrecisionMapping() {
        return configurationPrecisionMapping;
    }


    public ConfigurationAdhocUpload getConfigurationAdhocUpload() {
		return configurationAdhocUpload;
	}


    @Override
    public CustomFieldManager getCustomFieldManager() {
        // Not cached: each call asks the report server, so the result follows whatever manager the
        // server currently holds.
        return this.rptServer.getCustomFieldManager();
    }

    @Override
    public ConfigurationGeoMap getConfigurationGeoMap(){
       return configurationGeoMap;
    }
    
    @Override
    public OrgConfiguration getOrgConfiguration(String orgId){
    	// Each call delegates to the manager built in the constructor, which resolves the
    	// configuration for the given organisation id.
    	return orgConfigurationMgr.getOrgConfiguration(orgId);
    }
    


}

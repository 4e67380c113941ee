/*
 * Builds the client-side ConfigService from a RemoteConfigService stub. It fetches each
 * configuration section's remote object once and wraps it in the matching JR adapter. All section
 * wrappers are created eagerly in the constructor and returned by plain getters, so each getter
 * always returns the same instance and makes no RMI round trip. Per-organization configurations
 * are fetched lazily by name and cached in a map after the first successful lookup. Only
 * isLocalRequest and the org lookup call the stub after construction; both log a RemoteException
 * and return a fallback.
 */
package jet.server.jrrmisvr.admin;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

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
import jet.server.api.rmi.admin.RemoteConfigService;
import jet.server.api.rmi.admin.cfg.RemoteOrgConfiguration;
import jet.server.jrrmisvr.ServiceLogger;
import jet.server.jrrmisvr.admin.cfg.JRConfigurationAdhocUpload;
import jet.server.jrrmisvr.admin.cfg.JRConfigurationAdvanced;
import jet.server.jrrmisvr.admin.cfg.JRConfigurationCache;
import jet.server.jrrmisvr.admin.cfg.JRConfigurationCluster;
import jet.server.jrrmisvr.admin.cfg.JRConfigurationFax;
import jet.server.jrrmisvr.admin.cfg.JRConfigurationGeoMap;
import jet.server.jrrmisvr.admin.cfg.JRConfigurationLDAP;
import jet.server.jrrmisvr.admin.cfg.JRConfigurationLDAPServer;
import jet.server.jrrmisvr.admin.cfg.JRConfigurationLog;
import jet.server.jrrmisvr.admin.cfg.JRConfigurationMail;
import jet.server.jrrmisvr.admin.cfg.JRConfigurationPerformance;
import jet.server.jrrmisvr.admin.cfg.JRConfigurationPrecisionMapping;
import jet.server.jrrmisvr.admin.cfg.JRConfigurationRMI;
import jet.server.jrrmisvr.admin.cfg.JRConfigurationService;
import jet.server.jrrmisvr.admin.cfg.JROrgConfiguration;
import jet.server.jrrmisvr.admin.cfg.custom.JRCustomFieldManager;

public class JRConfigService implements ConfigService 
{
	/**
	 * Kept after construction for isLocalRequest and getOrgConfiguration; the section wrappers
	 * receive their own remote objects when they are built.
	 */
	private RemoteConfigService remote;
	private ConfigurationService configurationService;
	private ConfigurationMail configurationMail;
	private ConfigurationCache configurationCache;
	private ConfigurationPerformance configurationPerformance;
	private ConfigurationAdvanced configurationAdvanced;	
	private ConfigurationLog configurationLog;
	private ConfigurationCluster configurationCluster;
	private ConfigurationFax configurationFax;
	private ConfigurationRMI configurationRMI;
	private ConfigurationLDAPServer configurationLDAPServer = null;
	private ConfigurationLDAP configurationLDAP = null;
	private ConfigurationPrecisionMapping configurationPrecisionMapping = null;
	private ConfigurationAdhocUpload configurationAdhocUpload = null;
	private CustomFieldManager customFieldManager = null;
	private ConfigurationGeoMap configurationGeoMap = null;
	/**
	 * Cache from org name to its JROrgConfiguration wrapper. It is filled only by
	 * getOrgConfiguration and never cleared, so a wrapper stays for the life of this service.
	 */
	private Map orgConfigurations = null;


	/**
	 * Nothing here catches exceptions, so any failure from a remote getter or a wrapper
	 * constructor aborts construction and no half-built service is returned.
	 */
	public JRConfigService(RemoteConfigService remote) throws Exception
	{
		// Must be assigned first, because each following line reads this.remote to fetch its
		// section.
		this.remote = remote;
		configurationService = new JRConfigurationService(this.remote.getConfigurationService());
		configurationMail = new JRConfigurationMail(this.remote.getConfigurationMail());
		configurationCache = new JRConfigurationCache(this.remote.getConfigurationCache());
		configurationPerformance = new JRConfigurationPerformance(this.remote.getConfigurationPerformance());
		configurationAdvanced = new JRConfigurationAdvanced(this.remote.getConfigurationAdvanced());
		configurationLog = new JRConfigurationLog(this.remote.getConfigurationLog());
		configurationCluster = new JRConfigurationCluster(this.remote.getConfigurationCluster());
		configurationFax = new JRConfigurationFax(this.remote.getConfigurationFax());
		configurationRMI = new JRConfigurationRMI(this.remote.getConfigurationRMI());
		configurationLDAPServer = new JRConfigurationLDAPServer(this.remote.getConfigurationLDAPServer());
		configurationLDAP = new JRConfigurationLDAP(this.remote.getConfigurationLDAP());
		configurationPrecisionMapping = new JRConfigurationPrecisionMapping(this.remote.getConfigurationPrecisionMapping());
		configurationAdhocUpload = new JRConfigurationAdhocUpload(this.remote.getConfigurationAdhocUpload());
		customFieldManager = new JRCustomFieldManager(this.remote.getCustomFieldManager());
		configurationGeoMap = new JRConfigurationGeoMap(this.remote.getConfigurationGeoMap());
		// Starts empty; getOrgConfiguration adds entries on demand.
		orgConfigurations = new HashMap();
	}


	public ConfigurationAdvanced getConfigurationAdvanced() 
	{
		return configurationAdvanced;
	}

	public ConfigurationCache getConfigurationCache() 
	{
		return configurationCache;
	}

	public ConfigurationCluster getConfigurationCluster() 
	{
		return configurationCluster;
	}

	public ConfigurationFax getConfigurationFax()
	{
		return configurationFax;
	}

	public ConfigurationLDAP getConfigurationLDAP()
	{
		return configurationLDAP;
	}

	public ConfigurationLDAPServer getConfigurationLDAPServer()
	{
		return configurationLDAPServer;
	}

	public ConfigurationLog getConfigurationLog() 
	{
		return configurationLog;
	}

	public ConfigurationMail getConfigurationMail() 
	{
		return configurationMail;
	}

	public ConfigurationPerformance getConfigurationPerformance() 
	{
		return configurationPerformance;
	}

	public ConfigurationRMI getConfigurationRMI() 
	{
		return configurationRMI;
	}

	public ConfigurationService getConfigurationService() 
	{
		return configurationService;
	}

	public boolean isLocalRequest(String requestHost) 
	{
		try
		{
			return remote.isLocalRequest(requestHost);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
			// Returns false on transport failure, so an unreachable server makes every request
			// look non-local.
			return false;
		}
	}


	public ConfigurationPrecisionMapping getConfigurationPrecisionMapping() 
	{
		return configurationPrecisionMapping;
	}

	public ConfigurationAdhocUpload getConfigurationAdhocUpload()
	{
		return configurationAdhocUpload;
	}

	public CustomFieldManager getCustomFieldManager()
	{
		return customFieldManager;
	}

	public ConfigurationGeoMap getConfigurationGeoMap() 
	{
		return configurationGeoMap;
	}

	public OrgConfiguration getOrgConfiguration(String orgName)
	{
		// A null name is rejected before the lookup, so the HashMap never holds a null key.
		if (orgName == null)
			return null;
		
		// A cache hit returns the wrapper without an RMI call; for example, a second
		// getOrgConfiguration("sales") reuses the object built by the first.
		OrgConfiguration orgConfiguration = (OrgConfiguration)orgConfigurations.get(orgName);
		if (orgConfiguration == null)
		{
			RemoteOrgConfiguration remoteOrgConfiguration = null;
			try
			{
				remoteOrgConfiguration = remote.getOrgConfiguration(orgName);
			}
			catch(RemoteException e)
			{
				// The failure is logged and remoteOrgConfiguration stays null, so nothing is
				// cached and the next call for the same name asks the server again.
				ServiceLogger.logError(e);
			}
			// A null returned by the stub is not cached either, and the method then returns null
			// for that org.
			if (remoteOrgConfiguration != null)
			{
				orgConfiguration = new JROrgConfiguration(remoteOrgConfiguration);
				// Only successful lookups are stored, which keeps null values out of the map.
				orgConfigurations.put(orgName,orgConfiguration);
			}
		}
		return orgConfiguration;
	}

}

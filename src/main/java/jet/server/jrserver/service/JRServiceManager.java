/*
 * Keeps the server's managed services in a map from a type key to a list of services, where a
 * service that belongs to an organization is keyed as org + "$" + type. Construction builds the
 * shared ServiceEnv, registers a data service for the server and one for every organization of the
 * active security realm, registers the WebOS service, and then listens for new organizations so
 * their data services are registered too. Each registration initializes the service with its own
 * environment before storing it. start and quit walk every stored service to start or stop it, and
 * listServices returns a copy of the list for one key.
 */
package jet.server.jrserver.service;

import com.mirevo.common.impl.DriverConfigFactory;
import com.mirevo.web.service.WebOSServiceImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import jet.dataengine.api.DSException;
import jet.dataservice.api.ManagedServiceFactory;
import jet.server.ServerEnv;
import jet.server.api.admin.security.JOrganization;
import jet.server.intf.security.PrincipalListener;
import jet.server.intf.security.SecurityService;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrserver.JRRptServer;
import jet.server.log.ServiceLogger;
import jet.server.resstore.impl.JRServerResourceStoreFactory;
import jet.server.service.ManagedService;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceManager;

public class JRServiceManager implements ServiceManager, PrincipalListener {

    private JRRptServer server;

    private String reportHome;

    private ServiceEnv serviceEnv;
    
    /**
     * Raw map from type key (a plain type, or org$type) to an ArrayList of ManagedService; a list
     * is created on the first registration for its key and is never removed.
     */
    private Map servicesByType;
    
    public JRServiceManager(JRRptServer jrServer) {
        super();
        
        servicesByType = new HashMap();

        server = jrServer;
       
        // Runs only after server is assigned, because organization data services read their
        // configuration through server.getAdminService() and the shared environment returns
        // server.
        createManagedDataService();
    }
    
    public void start()
    {
        // Starts services key by key in HashMap order, so no order between types is promised; a
        // service that throws ends the loop for those that follow.
        Iterator it = servicesByType.values().iterator();
        while(it.hasNext())
        {
            List services = (List) it.next();
            Iterator eachService = services.iterator();
            while(eachService.hasNext())
            {
                ManagedService svc = (ManagedService) eachService.next();

                svc.start();
            }
        }
    }
    
    public void quit()
    {
        // Stops every registered service in the same way start starts them; an exception from one
        // stop ends the loop.
        Iterator it = servicesByType.values().iterator();
        while(it.hasNext())
        {
            List services = (List) it.next();
            Iterator eachService = services.iterator();
            while(eachService.hasNext())
            {
                ManagedService svc = (ManagedService) eachService.next();

                svc.stop();
            }
        }
    }
    
    private List getServicesByType(String type)
    {
        return (List) servicesByType.get(type);
    }
    
    public List listServices(String type) {
        return listServices(null, type);
    }

    public List listServices(String org, String type) {
        ServiceLogger.logDebug("JRServiceManager: listServices(" + org + ", " + type + ")......", 6);
        // services of an organization are keyed as "org$type"
        if(org != null)
        {
            // For example, org "sales" and type "data" look up the key "sales$data"; a null org
            // looks up the bare type, so organization services never appear in the server-wide
            // list.
            type = org + "$" + type;
        }

        List services = getServicesByType(type);

        // Returns null, not an empty list, when nothing was ever registered under the key.
        if (services == null) {
            ServiceLogger.logDebug("JRServiceManager: return null.(type is " + type + ")", 6);
            return null;
        }

        // Copies the stored list so callers cannot change the registry through the result; the
        // services themselves are shared.
        List serviceList = new ArrayList();
        Iterator it = services.iterator();
        while (it.hasNext()) {
            ManagedService svc = (ManagedService) it.next();
            serviceList.add(svc);
        }
        ServiceLogger.logDebug("JRServiceManager: return list size is " + serviceList.size() + ".(type is " + type
            + ")", 6);
        return serviceList;
    }
    
    /**
     * Initializes the service, then files it under its type key, with the org prefix when org is
     * given. Every Throwable, from init or from storing, is logged and swallowed, so a failing
     * service is left out.
     */
    private void registerService(final ManagedService svc, final Properties configs, String org)
    {
        ServiceLogger.logDebug("ServiceManager: regsterService[" + svc + "], .", 6);
        try
        {
            ServiceLogger.logDebug("ServiceManager: regsterService[type=" + svc.getType() + ", org=" + org + "].", 6);
            
            svc.init(new ServiceEnv() {

                // Rebuilt on each call: the shared environment's properties (the system
                // properties) are copied first and this service's own configs second, so a
                // per-service key overrides a system property of the same name.
                public Properties getConfig() {
                    Properties props = new Properties();
                    Properties rootPros = serviceEnv.getConfig();
                    if(rootPros != null)
                    {
                        for(Iterator it = rootPros.keySet().iterator(); it.hasNext();)
                        {
                            Object key = it.next();
                            Object value = rootPros.get(key);
                            if(value != null)
                                props.put(key, value);
                        }
                    }
                    if(configs != null)
                    {
                        for(Iterator it = configs.keySet().iterator(); it.hasNext();)
                        {
                            Object key = it.next();
                            Object value = configs.get(key);
                            if(value != null)
                                props.put(key, value);
                        }
                    }
                    return props;
                }

                public JRRptServer getRptServer() {
                    return serviceEnv.getRptServer();
                }

                public String getTempPath() {
                    return serviceEnv.getTempPath();
                }
                
                public String getReportHome() {
                    return serviceEnv.getReportHome();
                }
            });
            // Locked because registrations can also arrive through addOrganization after
            // construction.
            synchronized (servicesByType) {
                String type = svc.getType();
                // The type is checked only after init, so a service with a blank type has already
                // been initialized but is never stored.
                if (type == null || type.trim().length() == 0) {
                    ServiceLogger.logError("ServiceManager: managed service type is null or empty string.", 2);
                    return;
                }

                if(org != null)
                    type = org + "$" + type;
                List services = (List) servicesByType.get(type);
                if (services == null) {
                    services = new ArrayList();
                    servicesByType.put(type, services);
                }

                // Duplicates are not checked, so registering the same organization twice stores
                // two data services under its key.
                services.add(svc);
            }
        }
        catch(Throwable ex)
        {
            ServiceLogger.logError(ex, 2);
        }
    }
    
    private void registerDataService(String org)
    {        
        ServiceLogger.logDebug("ServiceManager: regesterDataService..... org: " + org, 6);
        
        Properties serviceProps = new Properties();

        // The server-wide data service takes the global compression flag, while an organization's
        // data service takes isCompressSwapFiles from that organization's configuration.
        serviceProps.put("CacheZip", String.valueOf(org == null ? ServerEnv.getCompressIO() : server.getAdminService().getConfigService().getOrgConfiguration(org).isCompressSwapFiles() ));
        serviceProps.put("SingleTread", String.valueOf(ServerEnv.getEngineSingleThread()));
        serviceProps.put("ThreadPriority", String.valueOf(ServerEnv.getEnginePriority()));
        
        serviceProps.put("JdbcDriversConfig", DriverConfigFactory.getJdbcDriversConfig());
        serviceProps.put("ResourceStore", JRServerResourceStoreFactory.getInstance().getResourceStore(org));
        
        int sortMemorySize = -1;
        try {
            // -1 is kept when reading the property fails; the failure is only logged.
            sortMemorySize = ServerEnv.getServerProps().getProperty("engine.sort.buffer_size", -1);
        } catch (Exception ex) {
            ServiceLogger.logError(ex, 3);
        }
        serviceProps.put("SortMemorySize", Integer.valueOf(sortMemorySize));
        
        try
        {
            // If the factory throws DSException, the error is logged and nothing is registered, so
            // that organization has no data service.
            registerService(ManagedServiceFactory.createManagedDataService(), serviceProps, org);
        }
        catch(DSException ex)
        {
            ServiceLogger.logError(ex, 3);
        }
        ServiceLogger.logDebug("ServiceManager: regesterDataService end.", 6);
    }
    
    private void registerWebOSService()
    {        
        ServiceLogger.logDebug("ServiceManager: registerWebOSService.....", 6);
        
        Properties serviceProps = new Properties();
        
        registerService(WebOSServiceImpl.getInstance(), serviceProps, null);
        
        ServiceLogger.logDebug("ServiceManager: registerWebOSService end.", 6);
    }
    
    private void createManagedDataService()
    {        
        reportHome = ServerEnv.getReportHome();       

        // Assigned before any registration, because each service's own environment delegates to
        // this one whenever it is called.
        serviceEnv = new ServiceEnv() {

            public Properties getConfig() {
                return System.getProperties();
            }

            public JRRptServer getRptServer() {
                return server;
            }

            public String getTempPath() {
            	// Without a shared temp dir, the path is reportHome plus "temp" and a separator;
            	// for example, a report home of "/srv/reports/" gives "/srv/reports/temp/".
            	// reportHome is joined without a separator, so it must already end with one.
            	return ServerEnv.isSharedTempDir() ? ServerEnv.getSharedTempDir() : reportHome + "temp" + File.separator;
            }
            
            public String getReportHome() {
                return reportHome;
            }
            
        };

        // Registration order is the server-wide data service first, then one per organization of
        // the active realm, then WebOS; the listener is added last.
        registerDataService(null);
        SecurityService securitySvc = UserDataToolkit.getSecurityService(ServerEnv.getActiveRealm());
        List orgs = securitySvc.getOrganizations();
        for(Iterator it = orgs.iterator(); it.hasNext();)
        {
            JOrganization jorg = (JOrganization) it.next();
            registerDataService(jorg.getName());
        }
        
        registerWebOSService();
        
        securitySvc.addPrincipalListener(this);
    }

    public void removePrincipal(String principal, int type) {
        
    }

    /**
     * Listener callback that registers a data service for the new organization, the same way
     * construction does for existing ones.
     */
    public void addOrganization(String org) {
        registerDataService(org);        
    }

    public void removeOrganization(String org) {
    }
}

/*
 * Builds, stores and tears down the server's per-realm security, data, version and resource-tree
 * services, keeping them in static Hashtables keyed by realm name. buildResourceAndSecurity sets
 * up the user mail list first, then calls buildRealms. buildRealms finds the realm names, runs
 * initRealm(realm, true) for the chosen online realm and initRealm(realm, false) for every other
 * name; each run creates the realm's services and registers them through the put helpers.
 * Afterwards the security adapter and NLS manager are created locally or proxied to the cluster,
 * and are exported over RMI when it is enabled. The get methods read those tables; clearMem,
 * clearAllTables and removeManager empty them. Realm and per-user folder properties are files
 * under ServerEnv.realmsPath.
 */
package jet.server.jrc.security;

import com.mirevo.ibus.InformationBusManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.Classes;
import jet.JSRuntimeException;
import jet.ReportEnv;
import jet.acl.SecurityContextAdapter;
import jet.api.CatalogAPI;
import jet.bean.JREngine;
import jet.cs.CSUtil;
import jet.cs.EncodeExProperties;
import jet.cs.ExProperties;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.DSException;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JDenyListProvider;
import jet.dataservice.api.JDenyListProviderFactory;
import jet.objectman.ObjectManager;
import jet.server.ServerEnv;
import jet.server.api.RptServer;
import jet.server.api.SecurityContext;
import jet.server.api.SecurityWebAdaptor;
import jet.server.api.UserMailList;
import jet.server.api.UserMailListFactory;
import jet.server.api.admin.security.JOrganization;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpUtil;
import jet.server.cluster.ClusterRemoteObjectLocator;
import jet.server.cluster.RemoteObjectInvocationHandler;
import jet.server.intf.jrs.RemoteNLSManager;
import jet.server.intf.resource.AdhocResourceManager;
import jet.server.intf.resource.Folder;
import jet.server.intf.resource.NLSManager;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.Resource;
import jet.server.intf.security.ExSecurityData;
import jet.server.intf.security.SecurityAdapter;
import jet.server.intf.security.SecurityProvider;
import jet.server.intf.security.SecurityService;
import jet.server.intf.version.PlsResultManager;
import jet.server.jrc.JRDataService;
import jet.server.jrc.JRRemoteMailList;
import jet.server.jrc.JRRemoteMailListBase;
import jet.server.jrc.JRTaskManager;
import jet.server.jrc.JRVersionService;
import jet.server.jrc.resource.AdhocResourceManagerImpl;
import jet.server.jrc.resource.ResourceToolkit;
import jet.server.jrc.resource.ResourceTreeManagerImpl;
import jet.server.jrc.resource.nls.NLSManagerImpl;
import jet.server.jrc.security.config.SecurityProvidersManagerImpl;
import jet.server.jrc.security.config.intf.SecurityConfiguration;
import jet.server.jrc.security.config.xml.SecurityConfigurationImpl;
import jet.server.jrc.security.custom.SecurityTransceiver;
import jet.server.jrc.security.custom.comp.AuthenticationProviderCompImpl;
import jet.server.jrc.security.custom.db.SecurityDBEnv;
import jet.server.jrc.security.ldap.LDAPData;
import jet.server.jrc.security.ldap.LDAPManagerImpl;
import jet.server.jrc.security.ldap.intf.LDAPManager;
import jet.server.jrrmisvr.JRNLSManager;
import jet.server.jrserver.JRRptServer;
import jet.server.jrserver.ibus.JRInformationBusManagerImpl;
import jet.server.jrserver.rmi.JRRemoteNLSManager;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.service.ManagedService;
import jet.server.service.ServiceManager;
import jet.server.userman.UserMailListImpl;
import jet.server.util.WebSecurityUtil;

/**
 * Every member is static, so the tables and managers are shared by the whole process, and each
 * realm's entries are valid only after initRealm has run for it.
 */
public class UserDataToolkit {
	/**
	 * Name of the single realm that initUserData creates when no realm can be found.
	 */
	public final static String defaultRealm = "defaultRealm";

	/**
	 * Per-user properties file, stored at realmsPath/<realm>/<lowercased user>/ and read or
	 * written by the user-folder methods below.
	 */
	public static final String USER_FOLDER_PROP_FILENAME = "folder.properties";

	/**
	 * Key in folder.properties for the user's personal folder path, which defaults to the user
	 * directory plus "my".
	 */
	public static final String PROP_MY = "my";

	/**
	 * Key in folder.properties for the public catalog, which defaults to
	 * ServerEnv.getDefaultPublicCatalog().
	 */
	public static final String PROP_PUBLIC = "public";

	/**
	 * Realm name to ResourceTreeManagerImpl. clearResourceManagers swaps in a new Hashtable, so
	 * code that kept the old reference sees an empty table.
	 */
	public static Hashtable htResourceManager = new Hashtable();
	
	/**
	 * Realm name to SecurityService, filled by initRealm through putSecurityService.
	 */
	public static Hashtable htSecurityService = new Hashtable();
	/**
	 * Realm name to SecurityProvider. initRealm stores the same object here that it puts in
	 * htSecurityService.
	 */
	public static Hashtable htSecurityProvider = new Hashtable();
	/**
	 * Realm name to JRVersionService, which owns that realm's history directory.
	 */
	public static Hashtable htVersionService = new Hashtable();
	/**
	 * Realm name to JRDataService. It can also be overwritten from outside through setDataService.
	 */
	public static Hashtable htDataService = new Hashtable();
	
	/**
	 * Realm name to the ExCachedSecurityDataImpl built in initRealm. clearMem destroys each one
	 * before clearing the table.
	 */
	public static Hashtable htSecurityCache = new Hashtable();
	/**
	 * Realm name to the SecurityWebAdaptor that wraps the realm's web UI controller.
	 */
	public static Hashtable htSecurityWebAdaptor = new Hashtable();
	/**
	 * Either a local SecurityAdapterImpl or a cluster proxy, depending on the localSecurity flag
	 * of buildResourceAndSecurity. clearMem sets it back to null.
	 */
	public static SecurityAdapter securityAdapter = null;

	/**
	 * Only setSecurityData writes this field. That happens for the online realm in initRealm and
	 * for the remote adapter in connectRemote, so the field is null before either has run.
	 */
	private static ExSecurityData globalSecurityData;
	
	public static ExSecurityData getSecurityData(){
		return globalSecurityData;
	}

    /**
     * When the task manager has a security context for the active realm, this realm, type and uid,
     * that context is adapted and used. Otherwise the stable snapshot of the global security data
     * is used. The realm string is also resolved as a principal display name to pick the data
     * service.
     */
    public static JDenyListProvider getDenyListProvider(String realm, String type, int uid) throws DSException {
    	JRRptServer server = (JRRptServer)HttpUtil.getHttpRptServer();
    	JRTaskManager taskManager = (JRTaskManager)server.getTaskManager();
    	SecurityContext securityContext = taskManager.getSecurityContext(ServerEnv.getActiveRealm(), realm, type, uid);

		SecurityData sd;
		if(securityContext == null) {
			// Fallback when no live context exists. It wraps globalSecurityData, so it depends on
			// an online realm having been initialised.
			sd = getSecurityDataStableImpl(realm);
		} else {
			sd = new SecurityContextAdapter(securityContext);
		}
    	return JDenyListProviderFactory.createJDenyListProvider(sd, getJDataServiceByUser(realm), realm);
    }

	/**
	 * Passes the current global security data to SecurityDataStableImpl, together with the realm.
	 */
	public static SecurityData getSecurityDataStableImpl(String realm){
		return SecurityDataStableImpl.getSecurityDataStableImpl(realm, globalSecurityData);
	}
	
	/**
	 * Pushes the same object to the report engine and the catalog API, so all three read the same
	 * security data.
	 */
	private static void setSecurityData(ExSecurityData securityData){
		globalSecurityData = securityData;
		JREngine.setSecurityData(securityData);
		CatalogAPI.setSecurityData(securityData);
	}
	
	public static LDAPManager getLdapManager() {
		return ldapManager;
	}

	public static void setLdapManager(LDAPManager ldapManager) {
		UserDataToolkit.ldapManager = ldapManager;
	}

	/**
	 * Set by buildRealms to a new LDAPManagerImpl after the LDAP properties path has been
	 * configured.
	 */
	public static LDAPManager ldapManager;
	
	/**
	 * Replaced by buildRealms with a new NLSManagerImpl, or by connectRemote with a wrapper around
	 * the remote manager.
	 */
	private static NLSManager nlsManager = null;
    
	public static NLSManager getNLSManager() {
		return nlsManager;
	}

	public static void setNLSManager(NLSManager m) {
		nlsManager = m;
	}
    
	/**
	 * Null until buildRealms loads it from the bin directory. Until then the two useBuiltin
	 * methods return their defaults.
	 */
	private static SecurityConfiguration securityConfiguration;
 
	/**
	 * Created lazily and keyed by RptServer instance. clearMem sets it to null, and the next
	 * lookup creates it again.
	 */
	private static Map adhocResourceManagers = null;

    /**
     * Synchronized on the class, so concurrent first calls for the same server share one
     * AdhocResourceManagerImpl instead of creating two.
     */
    public synchronized static AdhocResourceManager getAdhocResourceManager(RptServer baseServer) {
    	if(baseServer.isClusterEnable()) {
    		ServiceLogger.logDebug("getAdhocResourceManager: serverId=" + baseServer.getClusterService().getLocalMember().getID(), 6);
    	}
    	
    	if (adhocResourceManagers == null) {
			adhocResourceManagers = new HashMap();
		}

		AdhocResourceManager m = (AdhocResourceManager)adhocResourceManagers.get(baseServer);
		if (m == null) {
			m = new AdhocResourceManagerImpl(baseServer);
			adhocResourceManagers.put(baseServer, m);
		}
		return m;
    }
    /**
     * Uses the server returned by HttpUtil as the default key into the same per-server map.
     */
    public static AdhocResourceManager getAdhocResourceManager() {
    	ServiceLogger.logDebug("getAdhocResourceManager: for default server", 6);
    	return getAdhocResourceManager(HttpUtil.getHttpRptServer());
    }

	private static ObjectManager objectManager = null;

	private static PlsResultManager plsResultManager = null;

	private static ServiceManager serviceManager = null;
	
	public static void setServiceManager(ServiceManager m) {
		serviceManager = m;		
	}

	public static ServiceManager getServiceManager() {
		return serviceManager;
	}
	
	/**
	 * parsePrincipalDisplayName splits the principal string, and element 0 is used as the realm
	 * name for the service lookup.
	 */
	public static JDataService getJDataServiceByUser(String user) {
		return getJDataService(CSUtil.parsePrincipalDisplayName(user)[0]);
	}
	
	/**
	 * Services are registered as "<realm>$" plus the interface's class name; for example realm
	 * "r1" gives "r1$jet.dataservice.api.JDataService". A null realm looks up the bare class name.
	 * The first listed service with a null summary wins, and null is returned when no service
	 * qualifies. setServiceManager must have been called first.
	 */
	public static JDataService getJDataService(String realm) {
		String className = JDataService.class.getName();
		if (realm != null)
			className = realm + "$" + className;		
		List jds = serviceManager.listServices(className);
		int count = jds.size();
		for (int i=0; i<count; i++) {
			ManagedService svc = (ManagedService)jds.get(i);
			if (svc.getSummary() == null) {
				return (JDataService)svc;
			}
		}
		return null;		
	}

	public static void setObjectManager(ObjectManager m) {
		objectManager = m;
	}
	public static ObjectManager getObjectManager() {
		return objectManager;
	}

	public static PlsResultManager getPlsResultManager() {
		return plsResultManager;
	}

	public static void setPlsResultManager(PlsResultManager m) {
		plsResultManager = m;
	}

	private static UserMailList mailList = null;

	public static void setMailList(UserMailList m) {
		mailList = m;
	}

	public static UserMailList getMailList() {
		return mailList;
	}

	private static UserMailListFactory mailListFactory = null;

	public static void setMailListFactory(UserMailListFactory m) {
		mailListFactory = m;
	}

	public static UserMailListFactory getMailListFactory() {
		return mailListFactory;
	}

	/**
	 * Accepts 1 to 32 ASCII letters, digits or underscores. For example "sales_2" passes, while ""
	 * and "my-realm" fail. A null value throws NullPointerException on length().
	 */
	public static boolean isValidName(String value) {
		if (value.length() > 0 && value.length() <= 32) {
			char ch;
			for (int i = 0; i < value.length(); i++) {
				ch = value.charAt(i);
				// The ranges are ASCII '0'-'9', 'a'-'z' and 'A'-'Z', plus '_' (0x5F). Any other
				// character, non-ASCII included, rejects the name at once.
				if ((ch < 0x30 || ch > 0x39) && (ch < 0x61 || ch > 0x7A)
						&& (ch < 0x41 || ch > 0x5A) && ch != 0x5F) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Before buildRealms loads the configuration, the built-in security API is assumed to be in
	 * use.
	 */
	public static boolean useBuiltinSecurityAPI() {
		if(securityConfiguration != null){
			return securityConfiguration.useBuiltinAPI();
		}else{
			return true;
		}
	}
	
	/**
	 * Before the configuration is loaded, the built-in authorization provider is assumed not to be
	 * in use.
	 */
	public static boolean useBuiltinAuthorizationProvider() {
		if(securityConfiguration != null){
			return securityConfiguration.useBuiltinAuthorizationProvider();
		}else{
			return false;
		}
	}
	
	public static void initInactiveRealm(String realm) throws Exception
	{
		initRealm(realm, false);
	}

	/**
	 * The data service is registered first because the version service and tree manager are built
	 * on it. The security services come next, and the resource tree comes last. Only an online
	 * call sets the global security data, creates the information bus and creates organization log
	 * folders. Exceptions from building services propagate. Failures inside initResourceManager
	 * are logged, except runtime ones.
	 */
	private static void initRealm(String realm, boolean isOnline) throws Exception {
		JRDataService ds = new JRDataService(realm);
        putDataService(realm, ds);
        ServiceLogger.logDebug(6630016, 6);
        
        // Element 0 is passed as the built-in admin user and element 1 as its password.
        String[] builtInUserPassword = SecurityDBEnv.getBuiltinAdminUserPwd(realm);
        SecurityProvidersManagerImpl securityProvidersManager = new SecurityProvidersManagerImpl(securityConfiguration, builtInUserPassword[0], builtInUserPassword[1]);
        SecurityWebUIControllerImpl webUIController = new SecurityWebUIControllerImpl(realm, securityProvidersManager);
        ExCachedSecurityDataImpl cachedSecurityData = new ExCachedSecurityDataImpl(realm, securityProvidersManager);
        if(isOnline)
        	setSecurityData(cachedSecurityData);
        
        putSecurityCache(realm, cachedSecurityData);
        ServiceLogger.logDebug(6630017, 6);
        
        SecurityService securityService = new SecurityServiceImpl(realm, cachedSecurityData, webUIController);
        if(isOnline) {
            // informationBusManager is one static field, so each online initialisation replaces
            // the previous bus. The bus also listens to the security service's principal changes.
            informationBusManager = new JRInformationBusManagerImpl(securityService, cachedSecurityData);
        	securityService.addPrincipalListener(((JRInformationBusManagerImpl)informationBusManager));
        }
        
        putSecurityService(realm, securityService);
        
        ServiceLogger.logDebug(6630018, 6);
        // The cast requires the SecurityService object to also implement SecurityProvider.
        // Otherwise a ClassCastException stops the initialisation.
        putSecurityProvider(realm, (SecurityProvider) securityService);
        
        ServiceLogger.logDebug(6630019, 6);
        
        if(isOnline) {
	        String sPath = ServerEnv.homePath + "logs";
	        File f;        
	        // Makes sure a logs/<organization name> directory exists for each organization the
	        // security service reports.
	        for(JOrganization jOrg : (List<JOrganization>)securityService.getOrganizations()) {
	        	f = new File(sPath, jOrg.getName());
	        	if(!f.exists())
	        		f.mkdirs();
	        }
	    }
        
        SecurityWebAdaptor securityWebAdaptor = new SecurityWebAdaptorImpl(webUIController);
        putSecurityWebAdaptor(realm, securityWebAdaptor);

        ServiceLogger.logDebug(6630020, 6);
		// The system property history_dir overrides homePath + "history". A shared history
		// directory, when ServerEnv enables one, takes precedence over both.
		String sHistDir = null;
		if(System.getProperty("history_dir") != null)
			sHistDir = System.getProperty("history_dir");
		else
			sHistDir = ServerEnv.homePath + "history";

		String historyRoot = ServerEnv.isSharedHistDir() ? ServerEnv.getSharedHistDir() : sHistDir;
        JRVersionService versionService = new JRVersionService(ds, historyRoot);
        putVersionService(realm, versionService);
        
        ServiceLogger.logDebug(6630021, 6);
        ResourceTreeManagerImpl treemgr = new ResourceTreeManagerImpl(ds, versionService, securityService, realm);
        // The tree manager is linked back into the version service before the node table merges
        // its old information, because that merge is handed the version service.
        versionService.setResourceTreeManager(treemgr);
        
        ds.getResourceNodeTable().mergeOldInformation(versionService);
        
        // The tree must be registered and initialised before disk allocation and before the ACL
        // merge, which receives the tree manager.
        initResourceManager(realm, treemgr);
        versionService.allocateDisk();
        
        ds.getAclsWithResourceTable().mergeOldInformation(treemgr);
        ServiceLogger.logDebug(6630022, 6);
	}

	/**
	 * The manager is put in the table before initTree, so getResourceManager returns it even if
	 * initialisation fails. A missing root means a fresh repository: the default tree is loaded,
	 * default permissions and resources are imported, and hidden reports are marked. An existing
	 * tree instead goes through the upgrade steps below.
	 */
	private static void initResourceManager(String realm, ResourceTreeManagerImpl man)
	{
		htResourceManager.put(realm, man);

        try{
            man.initTree();
            if(man.getRoot() == null){                
                man.loadDefaultTree();
                
                // set up default permissions for the system				
				Hashtable hshPermission[] = new Hashtable[3];
				Hashtable hshUserAlong = new Hashtable();
				// permissions of everyone on root
				hshUserAlong.put("everyone", "110000000");
				hshPermission[1] = hshUserAlong;
				man.setPermissions("/",-1,hshPermission,"JReport_System_User");
                
				// permissions of everyone on the component library
				hshUserAlong = hshPermission[1];
				hshUserAlong.put("everyone", "100000000");                
				man.setPermissions("/COMPONENT_LIB",-1,hshPermission, "JReport_System_User");

                // init core resource
                if(!ServerEnv.isClusterEnabled()) {
                    // locations maps catalog folder paths to filesystem paths. When there is none,
                    // the resource root from ServerEnv is imported if it is set.
                    ExProperties locations = ResourceToolkit.getResources(realm);
                    if (locations == null) {
                        String srcDir = ServerEnv.getResourceRoot();
                        if(srcDir != null) {
                            ResourceToolkit.importResourcesWithConvert(new File(srcDir),man.getRoot(),true,true, man, "JReport_System_User");
                            ResourceToolkit.importResourcesWithConvert(new File(srcDir),man.getLCRoot(),true,true, man, "JReport_System_User");                                
                        }
                    } else {
                        // The "/" entry gives the directory imported into both roots.
                        File defPath = new File(locations.getProperty("/"));
                        ResourceToolkit.importResourcesWithConvert(defPath,man.getRoot(),true,true, man, "JReport_System_User");
                        ResourceToolkit.importResourcesWithConvert(defPath,man.getLCRoot(),true,true, man, "JReport_System_User");
                        
                        String com_id,fsPath;
                        StringTokenizer st;                            
                        Folder current = null;
                        Hashtable hsh;
                        File srcFolder;
                        // The "/" key is also visited. It yields no path tokens, so current stays
                        // the root and the root check below skips a second import.
                        Enumeration en = locations.keys();
                        while(en.hasMoreElements()){
                            com_id = (String)en.nextElement();
                            fsPath = locations.getProperty(com_id);
                            
                            // For example, key "/a/b" yields tokens "a" and "b". Folder a is
                            // created or entered under the root, then b under a, and fsPath is
                            // imported into b.
                            st = new StringTokenizer(com_id, "/");
                            current = man.getRoot();
                            while (st.hasMoreTokens()) {
                                String segment = st.nextToken();
                                try{
                                    hsh = new Hashtable();
                                    hsh.put("jrs.node_name",segment);
                                    hsh.put("jrs.ignore_permissions","true");
                                    current = man.addSubFolder(current, hsh, "JReport_System_User");
                                }catch(NodeExistsException e){
                                    Node node = current.getChild(segment);
                                    if (node.getNodeType() == Node.FOLDER) {
                                        current = (Folder) node;
                                    } else {
                                        current = null;
                                        break;
                                    }
                                }
                            }
                            if ((current != null) && (current != man.getRoot())) {
                                srcFolder = new File(fsPath);
                                ResourceToolkit.importResourcesWithConvert(srcFolder, current, true, true, man, "JReport_System_User");
                            }
                        }                        
                    }

                    // import reports in hiddenReports.lst to hidden mode
             		String hiddenReportsFileName = ServerEnv.getReportHome()+ "bin"+ File.separator + "hiddenReports.lst";
					// Each line of the file is a catalog path. Only resources of type 2 get the
					// permission set below, and unknown paths are logged and skipped.
					File hiddenFile = new File(hiddenReportsFileName);
					if( hiddenFile.exists() && !hiddenFile.isDirectory() )
					{
						BufferedReader reader = new BufferedReader(new FileReader(hiddenFile));
						String line;
						
						// Same three-slot shape as the default permissions, with a different
						// string for "everyone".
						Hashtable hashNoAccessSet[] = new Hashtable[3];
						Hashtable hashNoAccessUser = new Hashtable();
						hashNoAccessUser.put("everyone","010000000");
						hashNoAccessSet[1] = hashNoAccessUser;
						while( ((line = reader.readLine()) != null) )
						{
							try{
								Node node;
								node = man.getNodeByPath(line);
								if (node != null) {
									if((node.getNodeType() == Node.RESOURCE) && (((Resource) node).getResourceType() == 2))
										man.setPermissions(line, -1, hashNoAccessSet, "JReport_System_User");
								}
							}
							catch (UnknownResource exx){						
								ServiceLogger.logError(exx, 3);
								continue;
							}
						}
						// An IOException from readLine skips this close and is logged by the outer
						// catch.
						reader.close();
					}
                }
            } else {
                // Runs on every start against an existing tree.
                man.upgradeLCPermission();
                man.upgradeLinkedCatalogIDForLCAndDataMapping();
                man.cleanupUserFolder();
                man.upgradeDashboardPermission();
                man.upgradeOrganizationRootPermissions();
            }            
		}catch(RuntimeException e){
			throw e;
        }catch(Exception ex){
            ServiceLogger.logError(ex);
        }
	}
	
	private static void removeResourceManager(String realm)
	{
		htResourceManager.remove(realm);
	}
	
	/**
	 * Each manager is quit before the table is dropped and replaced with a new one.
	 */
	private static void clearResourceManagers()
	{
		Enumeration en = htResourceManager.elements();
		while(en.hasMoreElements())
		{
			ResourceTreeManagerImpl rman = (ResourceTreeManagerImpl)en.nextElement();		
			rman.quit();
		}
        htResourceManager.clear();
        htResourceManager = new Hashtable();
	}          
	
	public static ResourceTreeManagerImpl getResourceManager(String realm)
	{
		return (ResourceTreeManagerImpl)htResourceManager.get(realm);
	}
	
	private static void putSecurityService(String realm, SecurityService securityService)
	{
		htSecurityService.put(realm, securityService);
	}
	private static void removeSecurityService(String realm)
	{
		htSecurityService.remove(realm);
	}
	private static void clearSecurityServices()
	{		
		htSecurityService.clear();
		htSecurityService = new Hashtable();
	}
	public static SecurityService getSecurityService(String realm)
	{
	    return (SecurityService) htSecurityService.get(realm);
	}
	
	private static void putSecurityCache(String realm, ExCachedSecurityDataImpl cache)
	{
		htSecurityCache.put(realm, cache);
	}
	public static ExCachedSecurityDataImpl getSecurityCache(String realm)
	{
	    return (ExCachedSecurityDataImpl) htSecurityCache.get(realm);
	}
	private static void removeSecurityCache(String realm)
	{
		htSecurityCache.remove(realm);
	}
	private static void clearSecurityCaches()
	{
		htSecurityCache.clear();
		htSecurityCache = new Hashtable();
	}
	
	private static void putSecurityProvider(String realm, SecurityProvider securityProvider)
	{
		htSecurityProvider.put(realm, securityProvider);				
	}
	private static void removeSecurityProvider(String realm)
	{
		htSecurityProvider.remove(realm);
	}
	private static void clearSecurityProviders()
	{
		htSecurityProvider.clear();
		htSecurityProvider = new Hashtable();
	}
	public static SecurityProvider getSecurityProvider(String realm)
	{
	    return (SecurityProvider) htSecurityProvider.get(realm);
	}
		

	private static void putSecurityWebAdaptor(String realm, SecurityWebAdaptor securityWebAdaptor)
	{
		htSecurityWebAdaptor.put(realm, securityWebAdaptor);				
	}
	private static void removeSecurityWebAdaptor(String realm)
	{
		htSecurityWebAdaptor.remove(realm);
	}
	private static void clearSecurityWebAdaptors()
	{
		htSecurityWebAdaptor.clear();
		htSecurityWebAdaptor = new Hashtable();
	}
	public static SecurityWebAdaptor getSecurityWebAdaptor(String realm)
	{
	    return (SecurityWebAdaptor) htSecurityWebAdaptor.get(realm);
	}

	private static void putVersionService(String realm, JRVersionService service)
	{
		htVersionService.put(realm, service);
	}
	private static void removeVersionService(String realm)
	{
		htVersionService.remove(realm);
	}
	private static void clearVersionServices()
	{		
		htVersionService.clear();
		htVersionService = new Hashtable();
	}
	public static JRVersionService getVersionService(String realm)
	{
	    return (JRVersionService) htVersionService.get(realm);
	}

	private static void putDataService(String realm, JRDataService service)
	{
		htDataService.put(realm, service);
	}
	/**
	 * Destroys the removed service. The realm must have one, because a missing entry makes remove
	 * return null.
	 */
	private static void removeDataService(String realm)
	{
		JRDataService ds = (JRDataService)htDataService.remove(realm);
		ds.destroy();
	}
	/**
	 * Unlike removeDataService, this calls quit rather than destroy on each service before
	 * replacing the table.
	 */
	private static void clearDataServices()
	{		
		Enumeration en = htDataService.elements();
		while(en.hasMoreElements())
		{
			JRDataService ds = (JRDataService)en.nextElement();
			ds.quit();
		}
		htDataService.clear();
		htDataService = new Hashtable();
	}
	/**
	 * Overwrites any service that initRealm registered for the realm.
	 */
	public static void setDataService(String realm, JRDataService service)
	{
		htDataService.put(realm, service);
	}
	public static JRDataService getDataService(String realm)
	{
	    return (JRDataService) htDataService.get(realm);
	}

	/**
	 * Names from a custom user authenticator take precedence over the Realm registry. Its
	 * Enumeration is copied into a list so the result can be an Iterator.
	 */
	public static Iterator getRealmNames() {
		if (AuthenticationProviderCompImpl.getUserAuthenticator() != null) {
			Enumeration en = AuthenticationProviderCompImpl.getUserAuthenticator().getRealmNames();
			ArrayList list = new ArrayList();
			while (en.hasMoreElements()) {
				list.add(en.nextElement());
			}
			return list.iterator();
		} else {
			return Realm.getRealmNames();
		}
	}

	/**
	 * Writes realmsPath/<realm>/realm.properties and creates the realm directory when needed.
	 */
	public static void saveRealmProperties(ExProperties properties, String realm)
			throws IOException {
		String strPath = ServerEnv.realmsPath + realm + File.separator;
		File f = WebSecurityUtil.validateFilePath(strPath);
		if (!f.exists()) {
			f.mkdirs();
		}
		properties.save(strPath + "realm.properties", "");
	}

	/**
	 * Same layout as saveRealmProperties, but rooted at the given path, which must end with a
	 * separator.
	 */
	public static void saveOldRealmProperties(ExProperties properties, String path,
			String realm) throws IOException {
		String strPath = path + realm + File.separator;
		File f = WebSecurityUtil.validateFilePath(strPath);
		if (!f.exists()) {
			f.mkdirs();
		}
		properties.save(strPath + "realm.properties", "");
	}

	/**
	 * Leaves properties unchanged when an argument is null or the realm is empty, when
	 * validateFilePath rejects the path, or when the file does not exist.
	 */
	public static void loadRealmProperties(ExProperties properties, String realm)
			throws IOException {
		if (properties == null || realm == null || realm.length() == 0) {
			return;
		}

		File f = WebSecurityUtil.validateFilePath(ServerEnv.realmsPath + realm + File.separator + "realm.properties");
		if (f == null) {
			return;
		}
		if (f.exists()) {
			properties.load(f);
		} 
	}

	/**
	 * Returns null only for a null or empty realm. A missing file still gives an empty
	 * EncodeExProperties.
	 */
	public static EncodeExProperties loadRealmProperties(String realm)
			throws IOException {
		if (realm == null || realm.length() == 0) {
			return null;
		}

		EncodeExProperties properties = new EncodeExProperties();
		loadRealmProperties(properties, realm);
		return properties;
	}

	/**
	 * The empty-name guard matters because realmPath would otherwise be realmsPath plus a
	 * separator, deleting every realm's data.
	 */
	public static void deleteRealmData(String realm) {
		if(realm.equals(""))
			return;
		String realmPath = ServerEnv.realmsPath + realm + File.separator;
		deleteFile(realmPath);
	}

	/**
	 * Children are deleted before their directory because File.delete does not remove non-empty
	 * directories. The separator is appended so that path + child name forms a valid child path.
	 */
	public static void deleteFile(String path) {
		File file = WebSecurityUtil.validateFilePath(path);
		if (file == null) {
			return;
		}
		if (file.isDirectory()) {
			if (!path.endsWith(File.separator)) {
				path = path + File.separator;
			}
			String[] fileList = file.list();
			if (fileList != null && fileList.length > 0) {
				for (int i = 0; i < fileList.length; i++) {
					File childFile = new File(path + fileList[i]);
					if (childFile.isDirectory()) {
						deleteFile(childFile.getPath());
					} else {
						childFile.delete();
					}
				}
			}
		}
		file.delete();
	}

	/**
	 * Resets the Realm registry to the single default realm and saves it. Any failure is only
	 * logged.
	 */
	public static void initUserData() {
		try {
			Realm.clearAll();
			SharedPasswordRealm2 realm = new SharedPasswordRealm2(defaultRealm);
			Realm.add(realm);
			realm.save();
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}
	
	/**
	 * Called by buildRealms before an offline rebuild, so services from an earlier build do not
	 * remain.
	 */
	private static void clearAllTables()
	{
		clearResourceManagers();
		clearSecurityServices();
		clearSecurityProviders();
		clearSecurityWebAdaptors();	
		clearSecurityCaches();
		clearVersionServices();
		clearDataServices();
	}
	
	/**
	 * Drops every service of one realm. The data service goes last and is destroyed; the other
	 * entries are only removed.
	 */
	public static void removeManager(String realm)
	{
		removeResourceManager(realm);
		removeSecurityService(realm);
		removeSecurityProvider(realm);
		removeSecurityWebAdaptor(realm);
		removeSecurityCache(realm);
		removeVersionService(realm);
		removeDataService(realm);
	}
	
	/**
	 * Reloads each realm's tree. An SQLException is logged and the loop moves on to the next
	 * realm, while other exceptions end the loop.
	 */
	public static void reloadAllResourceTree()
	{
		ResourceTreeManagerImpl rtm;
		Enumeration en = htResourceManager.keys();
		while(en.hasMoreElements())
		{
			rtm = (ResourceTreeManagerImpl)htResourceManager.get((String)en.nextElement());
	        try{
	        	rtm.reloadTree();
	        }catch(SQLException se){
	            ServiceLogger.logError(se, 2);	       
	        }
		}
	}

	/**
	 * The user name is lowercased, so "Bob" and "bob" share realmsPath/<realm>/bob/. When
	 * folder.properties is missing, the defaults are written into destProps itself and saved, and
	 * the same object is returned.
	 */
	public static ExProperties checkUserFolderProperties(String realm, String user) throws IOException 
	{
		user = user.toLowerCase();

		String strPath = ServerEnv.realmsPath + realm + File.separator + user + File.separator;
		ExProperties destProps = new ExProperties();
		   
		String strFilePath = strPath + USER_FOLDER_PROP_FILENAME;
		
		File file = new File(strFilePath);
		if (!file.exists())
		{
			// destProps is not null, so the defaults are set on it directly and defProps is that
			// same object.
			ExProperties defProps = getDefaultUserFolderProperties(destProps, realm, user);
		    
		    saveUserFolderProperties(defProps, realm, user);			
		}
		else
		{
			destProps.load(strPath + USER_FOLDER_PROP_FILENAME);
		}
		return destProps;
	}
	/**
	 * Creates the user directory if needed. For realm "r1" and user "Bob", "my" becomes realmsPath
	 * + "r1/bob/my" and "public" becomes the default public catalog.
	 */
	public static ExProperties getDefaultUserFolderProperties(ExProperties props, String realm, String user) throws IOException 
	{
		user = user.toLowerCase();

		String strPath = ServerEnv.realmsPath + realm + File.separator + user + File.separator;
		
		File file = new File(strPath);
        if(!file.exists()){
        	file.mkdirs();
        }
   
		String defPublicProp = ServerEnv.getDefaultPublicCatalog(); 
				
		String defMyProp = strPath + "my";		
		
		if(props == null) 
			props = new ExProperties();
		
        props.setProperty(PROP_PUBLIC, defPublicProp);
        props.setProperty(PROP_MY, defMyProp);
		
        return props;
	}
   /**
    * Saves folder.properties into the user directory, then creates the directory named by "my".
    * When "my" is absent it falls back to the user directory plus "my".
    */
   public static void saveUserFolderProperties(ExProperties props, String realm, String user) throws IOException
   {
	   user = user.toLowerCase();

	   String strPath = ServerEnv.realmsPath + realm + File.separator + user + File.separator;

       File file = new File(strPath);
       if(!file.exists()){
    	 file.mkdirs();
       }

       props.getProperty(PROP_PUBLIC, ServerEnv.getDefaultPublicCatalog());
   		
   	   String myPath = props.getProperty(PROP_MY, strPath + "my");
   		
       props.save( strPath + USER_FOLDER_PROP_FILENAME, "User Resource");
    
      	file = new File(myPath);
   		if(!file.exists()) {
   			file.mkdirs();
   		}
   }
   
   /**
    * Releases everything built by initRealm: resource trees are quit and cleared, the bus and
    * security caches are destroyed, and the tables are emptied in place rather than replaced. The
    * adhoc map is set to null, so the next getAdhocResourceManager call starts a new one.
    */
   public static void clearMem()
   {		
		if(htResourceManager != null)
		{
			ResourceTreeManagerImpl rtm;
			Enumeration en = htResourceManager.elements();			
			while(en.hasMoreElements())
			{
				rtm = (ResourceTreeManagerImpl)en.nextElement();		
				rtm.quit();
				rtm.clearMem();
				rtm = null;
			}
			htResourceManager.clear();	
		}
		
        if (null != informationBusManager) {
        	((JRInformationBusManagerImpl)informationBusManager).destroy();
        }
		 
		if(htSecurityCache != null)
		{
			Enumeration en = htSecurityCache.elements();
			while(en.hasMoreElements())
			{
				ExCachedSecurityDataImpl cache = (ExCachedSecurityDataImpl)en.nextElement();
				cache.destory();
				cache = null;
			}
			htSecurityCache.clear();	
		}
		
		if(htSecurityService != null)
		{
			Enumeration en = htSecurityService.elements();
			while(en.hasMoreElements())
			{
				SecurityService securityService = (SecurityService)en.nextElement();
				securityService = null;
				securityService = null;					
			}
			htSecurityService.clear();	
		}			

		// Security database state is cleared between the security and version/data teardown.
		SecurityDBEnv.clearMem();

		if(htVersionService != null)
		{
			Enumeration en = htVersionService.elements();
			while(en.hasMoreElements())
			{
				JRVersionService service = (JRVersionService)en.nextElement();
				service.clearMem();
				service = null;
			}			
			htVersionService.clear();	
		}
		
		if(htDataService != null)
		{
			Enumeration en = htDataService.elements();
			while(en.hasMoreElements())
			{
				JRDataService service = (JRDataService)en.nextElement();
				service.clearMem();
				service = null;
			}			
			htDataService.clear();	
		}	
		
		if(htSecurityProvider != null)
		{
			Enumeration en = htSecurityProvider.elements();
			while(en.hasMoreElements())
			{
				SecurityProvider sp = (SecurityProvider)en.nextElement();
				sp = null;					
			}
			htSecurityProvider.clear();	
		}				
   		securityAdapter = null;

		if (adhocResourceManagers != null) {
			adhocResourceManagers.clear();
			adhocResourceManagers = null;
		}
   }
   
   
    /**
     * Same creation and export as the localSecurity branch of buildResourceAndSecurity. Port 0
     * from parseInt lets RMI choose an anonymous port, and a RemoteException becomes
     * JSRuntimeException.
     */
    public static void promoteSecurityAdapter() {
        try {
        	securityAdapter = new SecurityAdapterImpl();
            
            if(ServerEnv.shouldStartRMI())
            	UnicastRemoteObject.exportObject(securityAdapter, CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
            if(RemoteObjectFactory.isStartedRMI())
            	RemoteObjectFactory.register("securityAdapter", securityAdapter);
        } catch(RemoteException e) {
            ServiceLogger.logError(e);
            throw new JSRuntimeException(e);
        }
    }
	
	/**
	 * Mail lists are set up before the realms. Then the security adapter is either created locally
	 * or proxied to the cluster. The NLS manager is exported last, after buildRealms has
	 * installed a fresh one.
	 */
	public static Vector buildResourceAndSecurity(boolean isOnline, boolean localSecurity, ExProperties props) throws Exception {
		RemoteObjectInvocationHandler invocationHandler = null;

		initMailLists();

		Vector realms = buildRealms(isOnline, props);
		if(localSecurity) { 
			try {
				securityAdapter = new SecurityAdapterImpl();				
				if(ServerEnv.shouldStartRMI())
					UnicastRemoteObject.exportObject(securityAdapter, CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
				if(RemoteObjectFactory.isStartedRMI())
					RemoteObjectFactory.register("securityAdapter", securityAdapter);
			} catch(RemoteException e) {
				ServiceLogger.logError(e);
				throw new JSRuntimeException(e);
			}			
		} else {			
			// In a cluster the adapter is a dynamic proxy whose calls go to the "securityAdapter"
			// object found by the cluster locator.
			invocationHandler = new RemoteObjectInvocationHandler(ClusterRemoteObjectLocator.getInstance(), "securityAdapter");
			
			securityAdapter = (SecurityAdapter)Proxy.newProxyInstance(SecurityAdapter.class.getClassLoader(), new Class[]{SecurityAdapter.class}, invocationHandler);			
			
			// The proxy is wrapped and exported under the same "securityAdapter" name, so local
			// RMI clients reach the cluster adapter through this server.
			SecurityAdapterRemoteImpl s = new SecurityAdapterRemoteImpl(securityAdapter);
			
			if(ServerEnv.shouldStartRMI())
				UnicastRemoteObject.exportObject(s, CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
			if(RemoteObjectFactory.isStartedRMI())
				RemoteObjectFactory.register("securityAdapter", s);
		}
		
		try {
			if(nlsManager == null)
				nlsManager = new NLSManagerImpl();

			// The manager is wrapped for RMI. An export failure stops the build with a
			// RuntimeException.
			JRRemoteNLSManager nlsMgr = new JRRemoteNLSManager(nlsManager);
			if(ServerEnv.shouldStartRMI())
				UnicastRemoteObject.exportObject(nlsMgr, CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
			if(RemoteObjectFactory.isStartedRMI())
				RemoteObjectFactory.register("nlsManager", nlsMgr);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
			throw new RuntimeException("can not build NLS system, failed.");
		}

		try {
			String homepath = ServerEnv.realmsPath;
			String activeRealm = ServerEnv.getActiveRealm();
		} catch (Exception e) {
			ServiceLogger.logError(e);
			throw new RuntimeException("can not build Adhoc resource manager, failed.");
		}
		
		return realms;
	}

	/**
	 * Makes this server a client of another server. It fetches "securityAdapter" from host:port,
	 * installs a SecurityDataRemoteImpl built on it as the global security data, and re-exports a
	 * wrapper. Any failure becomes JSRuntimeException 630062. The NLS manager and the mail list
	 * are then taken from the same host.
	 */
	private static void connectRemote(String host, int port) {
		try {
			securityAdapter = (SecurityAdapter)RemoteObjectFactory.getRemoteObject(host, port, "securityAdapter");

			setSecurityData(new SecurityDataRemoteImpl(securityAdapter));
			
			SecurityAdapterRemoteImpl s = new SecurityAdapterRemoteImpl(securityAdapter);
			if(ServerEnv.shouldStartRMI())
				UnicastRemoteObject.exportObject(s, CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
			if(RemoteObjectFactory.isStartedRMI())
				RemoteObjectFactory.register("securityAdapter", s);
			
		} catch (Exception e) {
			ServiceLogger.logError(e);
			throw new JSRuntimeException(630062);
		}

		try {
			final RemoteNLSManager nlsMgr = (RemoteNLSManager)RemoteObjectFactory.getRemoteObject(host,
					port, "nlsManager");
			nlsManager = new JRNLSManager(nlsMgr);

		// When this server also serves RMI, the wrapped remote NLS manager is re-exported under
		// "nlsManager".
		if (ServerEnv.isRMIServerEnable()) {
			NLSManager mgr = nlsManager;
			if (nlsManager == null) {
				mgr = new NLSManagerImpl();
			}
			JRRemoteNLSManager nlsMgrRemote = new JRRemoteNLSManager(mgr);
			if(ServerEnv.shouldStartRMI())
				UnicastRemoteObject.exportObject(nlsMgrRemote, CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
			RemoteObjectFactory.register("nlsManager", nlsMgrRemote);
		}
		} catch (Exception e) {
			ServiceLogger.logError(e);
			throw new RuntimeException("can not build NLS system, failed.");
		}

		// Replaces whatever initMailLists installed.
		mailList = new JRRemoteMailList(host, port);
	}

	/**
	 * Precedence: a factory class named by a system property, then a UserMailList class named by a
	 * second property, then the class mapped to "UserMailList" in bin/classes.properties. Only a
	 * failure in the last branch aborts startup.
	 */
	private static void initMailLists() {
		String reportPath = ReportEnv.homePath;
		if (!reportPath.endsWith(File.separator))
			reportPath = reportPath + File.separator;

		UserMailListFactory mailListFactory = null;
		/* First, check for inserted factory */
		if (System.getProperty("com.mirevo.mailListFactory") != null) {
			try {
				String mailClass = System.getProperty("com.mirevo.mailListFactory");
				// A bad factory class is logged, and selection falls through to the later options.
				mailListFactory = (UserMailListFactory)Class.forName(mailClass).newInstance();
				setMailListFactory(mailListFactory);
			} catch (Throwable t) {
				ServiceLogger.logError(t);
			}
		}

		UserMailList ml = null;
		/* Obtain usable mail list and perform check for inserted UserMailList */
		try {
			if (mailListFactory != null)
				ml = mailListFactory.getInstance(null);
		} catch (Throwable t) {
			ServiceLogger.logError(t, 3);
		}
		if (ml != null) {
			setMailList(ml);
		}
		else if (System.getProperty("com.mirevo.mailList") != null) {
			try {
				String sMailList = System.getProperty("com.mirevo.mailList");
				// If the named class cannot be created, UserMailListImpl is used instead.
				setMailList((UserMailList)Class.forName(sMailList).newInstance());
			} catch (Throwable t) {
				setMailList(new UserMailListImpl());	
				ServiceLogger.logError(t);
			}
		} else {
			String sPath = reportPath + "bin" + File.separator + "classes.properties";

			try {
				ExProperties mp = new ExProperties();
				// UserMailListImpl is supplied as the default class name next to the
				// classes.properties file passed to Classes.loadData.
				mp.put("class.UserMailList", UserMailListImpl.class.getName());
				Classes.loadData(sPath, mp);

				setMailList((UserMailList) Classes.newInstance("UserMailList"));
				ServiceLogger.logDebug(4630024, "" + "class.UserMailList = " + Classes.getClass("UserMailList") , 4);
			} catch (Exception e) {
				ServiceLogger.logError(e);
				throw new JSRuntimeException(630093, new Object[]{ e.getMessage() }, null);
			}
		}

		try {
			// The mail list is exported only when the RMI registry is running. An export failure
			// is logged and startup continues.
			if (RemoteObjectFactory.isStartedRMI()) {
				JRRemoteMailListBase rml = new JRRemoteMailListBase(getMailList());
				if(ServerEnv.shouldStartRMI()) 
					UnicastRemoteObject.exportObject(rml, CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
				RemoteObjectFactory.register("UserMailList", rml);
			}
		} catch (RemoteException e) {
			ServiceLogger.logError(e, 3);
		}
	}
    	
	/**
	 * Returns the validated realm names and initialises each realm. With props given, it also
	 * records the active realm there, or in ServerEnv under clustering. Realm discovery must
	 * finish before SecurityDBEnv.init and the security configuration are loaded, and the online
	 * realm is initialised before the others.
	 */
	private static Vector buildRealms(boolean isOnline, ExProperties props) throws Exception{
		String reportPath;
		
		if(isOnline) {
			// Online builds rescan realm directories from disk. Offline builds keep the Realm
			// registry as it is.
			loadRealms();
		}
		
		LDAPData.setPath(ServerEnv.propertiesPath);
		setLdapManager(new LDAPManagerImpl());
		
        Iterator itRealms = getRealmNames();
        // With no realms at all, the default realm is created, and the names are read again so the
        // loop below sees it.
        if(!itRealms.hasNext()) {
        	ServiceLogger.logDebug(4630025, 4);
        	initUserData();
        	ServiceLogger.logDebug(4630026, 4);
        	itRealms = getRealmNames();        	
        }
        if(!isOnline) {
        	clearAllTables();
        }

 		String homePath = ServerEnv.getReportHome();
		if(homePath.endsWith(File.separator))
			reportPath = homePath + "bin";
		else
			reportPath = homePath + File.separator + "bin";
    	
    	
    	SecurityDBEnv.init();
    	// The security configuration is read from the report home's bin directory.
    	securityConfiguration = new SecurityConfigurationImpl(reportPath);
    	
    	if (securityConfiguration.useBuiltinAPI()) {        
	        ServiceLogger.logDebug(6630027, 6);
	        itRealms = getRealmNames();
        }
    	else
    		SecurityDBEnv.isBuiltinAPI = false;
    		
    	if(ServerEnv.isClusterEnabled())
    		new SecurityTransceiver();
    	
    	Vector realmVec = new Vector();
        while(itRealms.hasNext ()) {      
			String realm = (String)itRealms.next();
			// A single invalid realm name aborts the whole build, after it is logged.
			if(!isValidName(realm)){
				JSRuntimeException ex = new JSRuntimeException(630094, new Object[]{realm}, null);
				ServiceLogger.logError(ex);
				throw ex;
			}
			// With a custom authenticator, each name is also added and saved as a
			// SharedPasswordRealm2, so a file-backed Realm entry exists for it.
			if(AuthenticationProviderCompImpl.getUserAuthenticator() != null) {
				SharedPasswordRealm2 ru = new SharedPasswordRealm2(realm);
				Realm.add(ru);					
				ru.save();				
			} 
			
			realmVec.addElement(realm);
        }
        
    	// With active "admin", realms [r1, r2] and non-null props, onlineRealm becomes r1. With
    	// null props it stays "admin", which is not in the list, so no realm is initialised online
    	// and r1 and r2 are both initialised as inactive.
    	String activeRealm = ServerEnv.getActiveRealm();
    	String onlineRealm = activeRealm;
    	if (props != null && !realmVec.isEmpty() && !realmVec.contains(activeRealm))
    		onlineRealm = (String)realmVec.elementAt(0);
        if (realmVec.contains(onlineRealm)) {
			ServiceLogger.logDebug(6630028, onlineRealm, 6);
			initRealm(onlineRealm, true);
			ServiceLogger.logDebug(6630029, onlineRealm, 6);
		}
        Iterator it = realmVec.iterator();
        while(it.hasNext()) {
        	String realm = (String) it.next();
        	// The active realm is skipped here because it was already built above. The comparison
        	// is case-sensitive like realmVec.contains above, so every other realm is initialised.
        	if (!realm.equals(onlineRealm)) {
        	    ServiceLogger.logDebug(6630028, realm, 6);
        		initInactiveRealm(realm);
        	    ServiceLogger.logDebug(6630029, realm, 6);
        	}
        }           
        
        // When props are given, a missing or unknown active realm is replaced by the first realm
        // and logged. The result is written to props, or registered with ServerEnv when clustering
        // is on.
        if(props != null) {
        	if (activeRealm != null) {
        		if (!realmVec.contains(activeRealm)) {
        			activeRealm = (String)realmVec.elementAt(0);
        			ServiceLogger.logError(3670001,
        					     new Object[] {activeRealm, realmVec.elementAt(0)},
        					     3);
        		}
        	}
        	else {
    			activeRealm = (String)realmVec.elementAt(0);
    			ServiceLogger.logError(3670002,
					     realmVec.elementAt(0),
					     3);        		
        	}
			ServiceLogger.logDebug(4670003, activeRealm, 4);

        	if (!ServerEnv.isClusterEnabled()) {
	            props.setProperty("server.realm.active", activeRealm);
        	} else {
        		ServerEnv.registerProperty("server.realm.active", activeRealm);
        	}
        }
        
        ServiceLogger.logDebug(4630030, realmVec, 4);
        
		// A new NLS manager is installed on every build. buildResourceAndSecurity later exports
		// it.
		setNLSManager(new NLSManagerImpl());
    	
        // throw exception if no realms exist.
        if (realmVec.size() == 0) {
        	ServiceLogger.logError("No realm found!");
			throw new JSRuntimeException(630095);
        } else {
            // Logs ServerEnv's active realm, which may differ from the corrected value just
            // written to props.
            ServiceLogger.logDebug(4630031, ServerEnv.getActiveRealm(), 4);
        }
        return realmVec;
	}
    
	/**
	 * Every subdirectory of realmsPath becomes a realm loaded from its realm.properties. A failure
	 * is only logged, and the remaining realms are still loaded.
	 */
	private static void loadRealms() {
		// The registry is cleared first, so realms whose directories were removed disappear.
		// realmsPath is used as a prefix without a separator and so must end with one.
		Realm.clearAll();
		String realmPath = ServerEnv.realmsPath;
		File dirFile = new File(realmPath);
		String[] realms = dirFile.list();
		if (realms == null || realms.length <= 0) {
			return;
		}
		
		for(int i=0;i<realms.length;i++)
		{
			try{
				if(new File(realmPath + realms[i]).isDirectory()){
					SharedPasswordRealm2 ru = new SharedPasswordRealm2(realms[i]);
					Realm.add(ru);					
					ru.load(realmPath + realms[i] + File.separator + "realm.properties");		
				}
			}catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}		
	}

	/**
	 * Set by initRealm for the online realm only, and destroyed by clearMem.
	 */
	private static InformationBusManager informationBusManager;
	public static InformationBusManager getInformationBusManager() {
		return informationBusManager;
	}
}

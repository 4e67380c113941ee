/*
 * Keeps one resource store per organization name in a lazily created process-wide singleton. The
 * null key holds the system store, which is built first and becomes the parent of every
 * organization store. Lookups by org name, principal or resource path all end in getOrCreateStore,
 * which creates a store with default limits and then applies that organization's configuration if
 * init has set a ConfigService. init replaces the system store's limits from the global cache
 * settings and reapplies organization settings to every store already in the map. A daemon thread
 * reconciles tracked disk usage in each store every 30 minutes, and destroy stops it and empties
 * the map.
 */
package jet.server.resstore.impl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigService;
import jet.server.api.admin.cfg.OrgConfiguration;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrc.version.SimpleVersionInfo;
import jet.server.log.ServiceLogger;
import jet.server.resstore.ServerResourceStoreFactory;
import jet.server.resstore.SpaceAllocatorExt;
import jet.server.storage.Storage;
import jet.server.storage.StorageEnv;

public class JRServerResourceStoreFactory extends ServerResourceStoreFactory {
	/**
	 * 1000 * 60 * 30 = 1,800,000 ms. The sleep happens before each pass, so every refresh starts
	 * 30 minutes after the previous one ended, not on a fixed schedule.
	 */
	private static final long CLEANUP_INTERVAL = 1000 * 60 * 30;

	private static JRServerResourceStoreFactory instance;

	/**
	 * Synchronized on the class so concurrent first calls build only one factory. The temp and
	 * history directories are read from the local storage environment at that moment and stay
	 * fixed for the instance's lifetime.
	 */
	public synchronized static JRServerResourceStoreFactory getInstance() {
		if( instance==null ) {
			File tempDir = new File( StorageEnv.localEnv().getDiskDir(Storage.StorageRoot.TEMP) );
			File historyDir = new File( StorageEnv.localEnv().getDiskDir(Storage.StorageRoot.HISTORY) );
			instance = new JRServerResourceStoreFactory(tempDir, historyDir);
		}
		return instance;
	}

	/**
	 * A later getInstance builds a fresh factory with a new cleaner thread and an empty map, so
	 * stores handed out earlier are not in its map.
	 */
	public synchronized static void destroy() {
		if( instance!=null ) {
			instance.shutdown();
			instance = null;
		}
	}
	
	public static void init(ConfigService configService) {
		getInstance().configure(configService);
	}

	private final File tempDir;
	private final File historyDir;

	private ConfigService configService;
	private final JRServerResourceStore systemStore;
	/**
	 * Maps an organization name, or null for the system store, to its JRServerResourceStore. It is
	 * guarded by the factory monitor, and the cleaner copies it under that monitor before
	 * iterating.
	 */
	private final Map resourceStores = new HashMap();
	
	private final Thread cleanerThread;

	private JRServerResourceStoreFactory(File tempDir, File historyDir) {
		this.tempDir = tempDir;
		this.historyDir = historyDir;
		// The map already exists here because its field initializer runs first. The null-name path
		// never reads systemStore, which is still unassigned at this point.
		this.systemStore = getOrCreateStore(null, null);

		cleanerThread = new Thread("DiskStoreCleaner") {
			public void run() {
				// An interrupt during sleep ends the loop. An interrupt that lands while
				// refreshing leaves the flag set, so the next sleep throws at once.
				try {
					while( true ) cleanup();
				} catch (InterruptedException ex) {
					// interrupted on shutdown
				}
			}
		};
		cleanerThread.setDaemon(true);
		cleanerThread.start();
	}

	/**
	 * The map is snapshotted under the lock and refreshed outside it, so lookups are not blocked
	 * while each disk store walks its files. Stores added after the snapshot wait for the next
	 * pass.
	 */
	private void cleanup() throws InterruptedException {
		Thread.sleep(CLEANUP_INTERVAL);
		List stores;
		synchronized (this) {
			stores = new ArrayList( resourceStores.values() );
		}
		for( Iterator itr = stores.iterator(); itr.hasNext(); ) {
			JRServerResourceStore resourceStore = (JRServerResourceStore) itr.next();
			resourceStore.getDiskStore().refreshFiles();
		}
	}

	/**
	 * Stores already handed out keep their allocators and tracked files; only the factory's own
	 * references are dropped.
	 */
	private synchronized void shutdown() {
		cleanerThread.interrupt();
		resourceStores.clear();
		configService = null;
	}

	/**
	 * The next lookup for this name builds a new store with default limits and reapplies its
	 * configuration.
	 */
	public synchronized void removeResourceStore(String orgName) {
		resourceStores.remove(orgName);
	}

	public JRServerResourceStore getResourceStore(String orgName) {
		return getOrCreateStore(orgName, null);
	}

	/**
	 * Only the first element of the parsed principal selects the store, as the organization name;
	 * a blank value resolves to the system store.
	 */
	public JRServerResourceStore getResourceStoreByUser(String principal) {
		String[] userIds = CSUtil.parsePrincipalDisplayName(principal);
		return getOrCreateStore(userIds[0], userIds[1]);
	}

	public JRServerResourceStore getResourceStoreByResourcePath(String resourcePath) {
		String[] orgPath = CSUtil.parseVirtualResourcePath(resourcePath);
		return getResourceStore(orgPath[0]);
	}

	public JRServerResourceStore getResourceStoreByRealDiskPath(String diskPath) {
		SimpleVersionInfo versionInfo = UserDataToolkit.getResourceManager(ServerEnv.getActiveRealm()).getResourceVersionByDiskPath(diskPath);
		if( versionInfo==null )
			ServiceLogger.logDebug("ResourceStore:: getResourceStoreByRealDiskPath() not found the resource path For the disk path: " + diskPath, 4);

		return getResourceStoreByResourcePath(versionInfo==null ? null : versionInfo.getResourcePath());
	}

	/**
	 * Lookup, creation and insertion all happen under the factory monitor, so each normalized name
	 * gets at most one store.
	 */
	private synchronized JRServerResourceStore getOrCreateStore(String orgName, String userName) {
		// Null, empty and whitespace-only names all become null, so "  " returns the system store.
		// Other names are kept untrimmed, so " sales" and "sales" are distinct keys.
		orgName = orgName==null || orgName.trim().isEmpty() ? null : orgName;
		
		JRServerResourceStore store = (JRServerResourceStore) resourceStores.get(orgName);
		if( store==null ) {
			// the system resource store has no parent
			if( orgName == null ) {
				store = createStore(null, orgName);
			} else {
				store = createStore(systemStore, orgName);

				// This is null before init sets a ConfigService. applyOrgConfiguration ignores a
				// null configuration, so the createStore defaults stay in place.
				OrgConfiguration configuration = findOrgConfiguration(orgName);
				applyOrgConfiguration(store, configuration);
			}

			resourceStores.put(orgName, store);
		}

		return store;
	}

	private OrgConfiguration findOrgConfiguration(String orgName) {
		if( configService != null )
			return configService.getOrgConfiguration(orgName);
		else
			return null;
	}

	/**
	 * Sets default limits by role. The system store (no parent) gets unbounded disk and memory
	 * space but keeps at most 10 catalogs and 10 reports. Organization stores get fixed byte
	 * budgets and unbounded entry counts.
	 */
	private JRServerResourceStore createStore(JRServerResourceStore parent, String orgName) {
		JRServerResourceStore newStore = new JRServerResourceStore(parent, orgName, tempDir, historyDir);

		if( parent==null ) {
			newStore.getDiskStore().getSpaceAllocator().setMaxSpace(Long.MAX_VALUE);
			newStore.getMemoryStore().getSpaceAllocator().setMaxSpace(Long.MAX_VALUE);

			newStore.getMemoryStore().getCatalogLoader().setMaxSize( 10 );
			newStore.getMemoryStore().getCatalogLoader().setMaxSpace( Long.MAX_VALUE );
			newStore.getMemoryStore().getReportLoader().setMaxSize( 10 );
			newStore.getMemoryStore().getReportLoader().setMaxSpace( Long.MAX_VALUE );
			newStore.getMemoryStore().getImageLoader().setMaxSize( Integer.MAX_VALUE );
			newStore.getMemoryStore().getImageLoader().setMaxSpace( Long.MAX_VALUE );
		}
		else {
			// 100 × 1024³ = 107,374,182,400 bytes of disk and 4 × 1024³ = 4,294,967,296 bytes of
			// memory. The long literals keep the products from overflowing int.
			newStore.getDiskStore().getSpaceAllocator().setMaxSpace( 100l*1024l*1024l*1024l );
			newStore.getMemoryStore().getSpaceAllocator().setMaxSpace( 4l*1024l*1024l*1024l );

			newStore.getMemoryStore().getCatalogLoader().setMaxSize( Integer.MAX_VALUE );
			newStore.getMemoryStore().getCatalogLoader().setMaxSpace( 50l*1024l*1024l );
			newStore.getMemoryStore().getReportLoader().setMaxSize( Integer.MAX_VALUE );
			newStore.getMemoryStore().getReportLoader().setMaxSpace( 50l*1024l*1024l );
			newStore.getMemoryStore().getImageLoader().setMaxSize( Integer.MAX_VALUE );
			newStore.getMemoryStore().getImageLoader().setMaxSpace( 50l*1024l*1024l );
		}

		// 512 × 1024² = 536,870,912 bytes for the auto-cache disk area, for both roles.
		newStore.getDiskStore().getCrdAutoCacheDiskStore().getSpaceAllocator().setMaxSpace(512l*1024l*1024l);

		// Cube space starts at zero and the data cache at 4 × 1024² = 4,194,304 bytes until
		// configure or applyOrgConfiguration sets other values.
		newStore.getMemoryStore().getCubeSpaceAllocator().setMaxSpace(0l);
		newStore.getMemoryStore().getCrdCache().setMaxMemorySize(4*1l*1024l*1024l);

		return newStore;
	}
	/**
	 * Synchronized on the factory, as it reads and writes resourceStores and configService, which
	 * store lookups share.
	 */
	private synchronized void configure(ConfigService configService) {
		ServiceLogger.logDebug("ResourceStore:: config system resource store", 4);

		// Set before the loop below, because findOrgConfiguration reads this field for each
		// organization.
		this.configService = configService;

		JRServerResourceStore store = systemStore;

		//disk cache
		store.getDiskStore().getSpaceAllocator().setMaxSpace( Long.MAX_VALUE );
		// getMaxDiskUsage is in megabytes, so 2048 becomes 2,147,483,648 bytes. It must be set
		// before the loop, since applyOrgConfiguration copies this limit into every organization
		// store.
		store.getDiskStore().getCrdAutoCacheDiskStore().getSpaceAllocator().setMaxSpace( configService.getConfigurationCache().getMaxDiskUsage()* 1024l*1024l );

		//memory cache
		store.getMemoryStore().getSpaceAllocator().setMaxSpace( Long.MAX_VALUE );
		store.getMemoryStore().getCatalogLoader().setMaxSpace( Long.MAX_VALUE );
		store.getMemoryStore().getCatalogLoader().setMaxSize( configService.getConfigurationCache().getMaxCacheCatalogSize() );
		store.getMemoryStore().getCatalogLoader().setCacheEnabled(configService.getConfigurationCache().getEnableCacheCatelog());

		store.getMemoryStore().getReportLoader().setMaxSpace( Long.MAX_VALUE );
		store.getMemoryStore().getReportLoader().setMaxSize( configService.getConfigurationCache().getMaxCacheReportSize() );
		store.getMemoryStore().getReportLoader().setCacheEnabled(configService.getConfigurationCache().getEnableCacheReport());

		store.getMemoryStore().getImageLoader().setMaxSpace( Long.MAX_VALUE );
		// When all images are cached, the count limit is lifted and the configured image count is
		// ignored.
		if (configService.getConfigurationCache().isCacheAllImages()) {
			store.getMemoryStore().getImageLoader().setMaxSize( Integer.MAX_VALUE );
		} else {
			store.getMemoryStore().getImageLoader().setMaxSize( configService.getConfigurationCache().getMaxCacheImageSize() );
		}
		store.getMemoryStore().getImageLoader().setCacheEnabled(configService.getConfigurationCache().getEnableCacheImage());

		//cubemanager cache
		store.getMemoryStore().getCubeSpaceAllocator().setMaxSpace( (long)(SpaceAllocatorExt.MB * configService.getConfigurationCache().getMaxCubeMemory() ));
		store.getMemoryStore().getCrdCache().setMaxMemorySize(configService.getConfigurationCache().getCRDMemoryUsage()* 1024l*1024l);

		// Visits every store in the map, including the system store under the null key. A store
		// whose lookup yields no configuration keeps its current limits.
		for (Iterator iter = resourceStores.values().iterator(); iter.hasNext();) {
			JRServerResourceStore resourceStore = (JRServerResourceStore) iter.next();
			OrgConfiguration configuration = findOrgConfiguration(resourceStore.getOrganizationName());
			applyOrgConfiguration(resourceStore, configuration);
		}

	}
	
	/**
	 * Converts organization settings to bytes. Disk and memory space are in gigabytes (2 gives
	 * 2,147,483,648), while cache, cube and report data limits are in megabytes (50 gives
	 * 52,428,800). Entry counts are unbounded, so only byte totals limit the loaders.
	 */
	private void applyOrgConfiguration(JRServerResourceStore store, OrgConfiguration configuration) {
		// Apply organization changes
		if( configuration == null )
			return;
		
		ServiceLogger.logDebug("ResourceStore:: config org resource store: " + store.getOrganizationName(), 4);
  		store.getDiskStore().getSpaceAllocator().setMaxSpace( configuration.getMaxDiskSpace()* 1024l*1024l*1024l );
  		// Organization stores take the system store's current auto-cache disk limit instead of a
  		// setting of their own.
  		store.getDiskStore().getCrdAutoCacheDiskStore().getSpaceAllocator().setMaxSpace( this.systemStore.getDiskStore().getCrdAutoCacheDiskStore().getSpaceAllocator().getMaxSpace() );
		
		store.getMemoryStore().getSpaceAllocator().setMaxSpace( configuration.getMaxMemorySpace() * 1024l*1024l*1024l );
		store.getMemoryStore().getCatalogLoader().setMaxSpace(configuration.getMaxCacheCatalogsSize()* 1024l*1024l);
		store.getMemoryStore().getCatalogLoader().setMaxSize(Integer.MAX_VALUE);
		store.getMemoryStore().getCatalogLoader().setCacheEnabled(configuration.isEnabledCacheCatalogs());
		
		store.getMemoryStore().getReportLoader().setMaxSpace( configuration.getMaxCacheReportsSpace()* 1024l*1024l );
		store.getMemoryStore().getReportLoader().setMaxSize( Integer.MAX_VALUE );
		store.getMemoryStore().getReportLoader().setCacheEnabled( configuration.isEnabledCacheReports() );
		
		store.getMemoryStore().getImageLoader().setMaxSpace( configuration.getMaxCacheImagesSpace()* 1024l*1024l );
		store.getMemoryStore().getImageLoader().setMaxSize( Integer.MAX_VALUE );
		store.getMemoryStore().getImageLoader().setCacheEnabled( configuration.isEnabledCacheImages() );
		
		store.getMemoryStore().getCubeSpaceAllocator().setMaxSpace(configuration.getMaxCubeSpace()*1024l*1024l);
		store.getMemoryStore().getCrdCache().setMaxMemorySize(configuration.getMaxReportDataSpace()* 1024l*1024l);
	}
}

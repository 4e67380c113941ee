/*
 * Loads catalogs, reports and images for one organization through three cacheable loaders, and
 * keeps a lazily built CRD cache; all of them share one memory space allocator. When a parent
 * store is set, each load first decides whether the resource belongs to this organization. If it
 * does not, the resource is loaded through the parent's loaders instead of this store's.
 * Path-based loads take ownership from the organization segment of the resource path. File-based
 * loads first look up the resource path recorded for the file's canonical disk path. With no
 * parent store, every resource is loaded locally.
 */
package jet.server.resstore.impl;

import com.mirevo.resstore.ResourceLoadException;
import com.mirevo.resstore.ResourceNotFoundException;
import com.mirevo.resstore.loader.CacheableLoader;
import com.mirevo.resstore.loader.CatalogIDImpl;
import com.mirevo.resstore.loader.ImageIDImpl;
import com.mirevo.resstore.loader.ReportIDImpl;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import jet.cache.Cache;
import jet.cache.CacheImpl;
import jet.cache.CacheManager;
import jet.controls.JetObject;
import jet.cs.CSUtil;
import jet.jetc.JetObjectLoader;
import jet.jetc.UniverseLoader;
import jet.server.ServerEnv;
import jet.server.api.http.HttpUtil;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrc.version.SimpleVersionInfo;
import jet.server.log.ServiceLogger;
import jet.server.resstore.ServerMemoryStore;
import jet.server.resstore.SpaceAllocatorExt;
import jet.server.schedule.JRServerEnv;
import jet.server.util.StringUtils;
import jet.universe.JetUUniverse;
import jet.util.image.ImageResource;
import jet.util.image.ImageResourceLoader;

public class JRServerMemoryStore implements ServerMemoryStore {

    /**
     * Name under which the CRD cache is registered in cacheManager; getCrdCache both looks it up
     * and creates it under this name.
     */
    private final static String CRD_CACHE_NAME = "CRD";

    /**
     * Only handed to catalogs loaded by this store through setResourceStore.
     */
    private JRServerResourceStore resourceStore; // for setting to Universe only
    private final String orgName;
    /**
     * Null marks a top-level store; then both ownership checks answer true, so nothing is ever
     * delegated.
     */
    private final JRServerMemoryStore parentStore;
    /**
     * Shared by the catalog, report and image loaders and by the CRD cache, and used as the base
     * of cubeSpaceAllocator.
     */
    private final JRServerSpaceAllocator spaceAllocator;

    private CacheableLoader catalogLoader;
    private CacheableLoader reportLoader;
    private CacheableLoader imageLoader;
    private CacheManager cacheManager;
    private JRServerSpaceAllocator cubeSpaceAllocator;

    /**
     * Each loader is given the same spaceAllocator, so catalogs, reports and images loaded here
     * all draw on one allocator.
     */
    public JRServerMemoryStore(JRServerResourceStore resourceStore, String orgName, JRServerMemoryStore parentStore, JRServerSpaceAllocator spaceAllocator) {
        super();

        this.resourceStore = resourceStore;
        this.orgName = orgName;
        this.parentStore = parentStore;
        this.spaceAllocator = spaceAllocator;

        this.catalogLoader = new UniverseLoader();
        this.catalogLoader.setSpaceAllocator(spaceAllocator);
        this.reportLoader = new JetObjectLoader();
        this.reportLoader.setSpaceAllocator(spaceAllocator);
        this.imageLoader = new ImageResourceLoader();
        this.imageLoader.setSpaceAllocator(spaceAllocator);
        this.cacheManager = new CacheManager();
        // The cube allocator carries the organization in its name and is built over this store's
        // allocator rather than standing alone.
        this.cubeSpaceAllocator = new JRServerSpaceAllocator("MemoryStore-Cube[" + orgName + "]", true, this.spaceAllocator);
    }

    @Override
    public String toString() {
        return "MemoryStore@" + orgName;
    }

    // resolves the disk file to its resource path and checks whether it belongs to this organization
    private boolean isLocalResource(File file, boolean catalog) throws ResourceNotFoundException {
        // With no parent there is nowhere to delegate to, so the resource manager lookup is
        // skipped entirely.
        if (parentStore == null) {
            return true;
        }

        try {
            // The resource manager is queried with the canonical path; getCanonicalPath may throw
            // IOException, which becomes a ResourceNotFoundException.
            SimpleVersionInfo versionInfo = UserDataToolkit.getResourceManager(ServerEnv.getActiveRealm()).getResourceVersionByDiskPath(file.getCanonicalPath());
            // A file with no recorded version info is logged and treated as local instead of
            // failing the load.
            if (versionInfo != null) {
                String resourcePath =  versionInfo.getResourcePath();
                return isOwnOrg(resourcePath);

            } else {
                ServiceLogger.logDebug("ResourceStore:: " + this + ":: not found the resource path For the disk path: " + file, 3);
                return true;
            }

        } catch (IOException e) {
            throw new ResourceNotFoundException(e);
        }
    }

    /**
     * Compares the first segment returned by parseVirtualResourcePath with orgName. On a mismatch,
     * a top-level store logs the inconsistency and still reports ownership, so it loads the
     * resource itself. A store with a parent returns false, which sends the load to the parent.
     */
    private boolean isOwnOrg(String resourcePath) {
        String[] paths = CSUtil.parseVirtualResourcePath(resourcePath);
        String org = paths[0];
        if (StringUtils.equals(org, orgName)) {
            return true;
        } else {
            if (parentStore == null) {
                ServiceLogger.logDebug("ResourceStore:: " + this + ":: inconsistent organization resource access: " + resourcePath, 3);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Turns organization, path and scope into a disk file through the HTTP report server's
     * resource manager. Any exception, including a failed cast to JRServerEnv, is rethrown as
     * ResourceNotFoundException.
     */
    private File resolveRealFile(String organization, String resPath, int scope) throws ResourceNotFoundException {
        try {
            JRServerEnv srvEnv = (JRServerEnv) HttpUtil.getHttpRptServer().getResourceManager();
            return new File(srvEnv.getRealPath(organization, resPath, scope));
        } catch (Exception e) {
            throw new ResourceNotFoundException(e);
        }
    }

    /**
     * The loader is keyed by a CatalogIDImpl built from the file. A non-null catalog is tied to
     * this store's resourceStore. When the call runs on the parent store, the parent's
     * resourceStore is attached instead.
     */
    private JetUUniverse loadCatalogFile(File catFile, boolean noCache) throws ResourceNotFoundException, ResourceLoadException {
        ServiceLogger.logDebug("ResourceStore:: " + this + ":: loading Catalog: noCache=" + noCache + ", catFile=" + catFile + ", space=" + spaceAllocator, 5);
        JetUUniverse cat = (JetUUniverse) catalogLoader.load(new CatalogIDImpl(catFile), noCache);
        ServiceLogger.logDebug("ResourceStore:: " + this + ":: loaded Catalog: catFile=" + catFile + ", space=" + spaceAllocator, 6);

        if (cat != null) {
            cat.setResourceStore(resourceStore);
        }

        return cat;
    }

    /**
     * Reports are keyed by file, report name and locale together, so one file can yield separate
     * cache entries per name and locale.
     */
    private JetObject loadReportFile(File catFile, String rptName, Locale locale, boolean noCache) throws ResourceNotFoundException, ResourceLoadException {
        ServiceLogger.logDebug("ResourceStore:: " + this + ":: loading Report: noCache=" + noCache + ", rptFile=" + catFile + ", space=" + spaceAllocator, 5);
        JetObject rpt = (JetObject) reportLoader.load(new ReportIDImpl(catFile, rptName, locale), noCache);
        ServiceLogger.logDebug("ResourceStore:: " + this + ":: loaded Report: rptFile=" + catFile + ", space=" + spaceAllocator, 6);
        return rpt;
    }

    /**
     * Images are keyed by the file together with the image name.
     */
    private ImageResource loadImageFile(File catFile, String imageName, boolean noCache) throws ResourceNotFoundException, ResourceLoadException {
        ServiceLogger.logDebug("ResourceStore:: " + this + ":: loading Image: noCache=" + noCache + ", catFile=" + catFile + ", image=" + imageName + ", space=" + spaceAllocator, 5);
        ImageResource img = (ImageResource) imageLoader.load(new ImageIDImpl(catFile, imageName), noCache);
        ServiceLogger.logDebug("ResourceStore:: " + this + ":: loaded Image: catFile=" + catFile + ", image=" + imageName + ", space=" + spaceAllocator, 6);
        return img;
    }

    @Override
    public JetUUniverse loadCatalog(String organization, String catPath, int catScope) throws ResourceNotFoundException, ResourceLoadException {
        // The file is resolved before the ownership check, so a resolution failure throws even for
        // resources that would be delegated.
        File catFile = resolveRealFile(organization, catPath, catScope);
        // Ownership is judged from catPath; the organization argument is only used to resolve the
        // file.
        if (isOwnOrg(catPath)) {
            return loadCatalogFile(catFile, false);
        } else {
            ServiceLogger.logDebug("ResourceStore:: " + this + ":: delegate parent load: " + catPath, 4);
            // parentStore is non-null here, because isOwnOrg only returns false when a parent
            // exists.
            return parentStore.loadCatalogFile(catFile, false);
        }
    }

    @Override
    public JetUUniverse loadCatalog(File catFile) throws ResourceNotFoundException, ResourceLoadException {
        return loadCatalog(catFile, false);
    }

    /**
     * Same routing as loadCatalog(File), but passes noCache=true to whichever loader ends up being
     * used.
     */
    public JetUUniverse loadCatalogNoCache(File catFile) throws ResourceNotFoundException, ResourceLoadException {
        return loadCatalog(catFile, true);
    }

    /**
     * Shared by the cached and uncached File overloads; the noCache flag is forwarded unchanged to
     * the local or parent loader.
     */
    protected JetUUniverse loadCatalog(File catFile, boolean noCache) throws ResourceNotFoundException, ResourceLoadException {
        if (isLocalResource(catFile, true)) {
            return loadCatalogFile(catFile, noCache);
        } else {
            ServiceLogger.logDebug("ResourceStore:: " + this + ":: delegate parent load: " + catFile, 4);
            return parentStore.loadCatalogFile(catFile, noCache);
        }
    }

    @Override
    public JetObject loadReport(String organization, String rptPath, int scope, String rptName, Locale locale) throws ResourceNotFoundException, ResourceLoadException {
        File rptFile = resolveRealFile(organization, rptPath, scope);
        if (isOwnOrg(rptPath)) {
            return loadReportFile(rptFile, rptName, locale, false);
        } else {
            ServiceLogger.logDebug("ResourceStore:: " + this + ":: delegate parent load cat: " + rptPath, 4);
            return parentStore.loadReportFile(rptFile, rptName, locale, false);
        }
    }

    @Override
    public JetObject loadReport(File rptFile, String rptName, Locale locale) throws ResourceNotFoundException, ResourceLoadException {
        return loadReport(rptFile, rptName, locale, false);
    }

    /**
     * Uncached counterpart of loadReport(File, String, Locale).
     */
    public JetObject loadReportNoCache(File rptFile, String rptName, Locale locale) throws ResourceNotFoundException, ResourceLoadException {
        return loadReport(rptFile, rptName, locale, true);
    }

    /**
     * Decides ownership from the disk path, then loads locally or through the parent with the
     * given noCache flag.
     */
    protected JetObject loadReport(File rptFile, String rptName, Locale locale, boolean noCache) throws ResourceNotFoundException, ResourceLoadException {
        if (isLocalResource(rptFile, false)) {
            return loadReportFile(rptFile, rptName, locale, noCache);
        } else {
            ServiceLogger.logDebug("ResourceStore:: " + this + ":: delegate to parent load rpt: " + rptFile, 4);
            return parentStore.loadReportFile(rptFile, rptName, locale, noCache);
        }
    }

    @Override
    public ImageResource loadImage(String organization, String catPath, int catScope, String imageName) throws ResourceNotFoundException, ResourceLoadException {
        File catFile = resolveRealFile(organization, catPath, catScope);
        if (isOwnOrg(catPath)) {
            return loadImageFile(catFile, imageName, false);
        } else {
            ServiceLogger.logDebug("ResourceStore:: " + this + ":: delegate to parent load img: " + catPath + "]" + imageName, 4);
            return parentStore.loadImageFile(catFile, imageName, false);
        }
    }

    @Override
    public ImageResource loadImage(File catFile, String imageName) throws ResourceNotFoundException, ResourceLoadException {
        if (isLocalResource(catFile, true)) {
            return loadImageFile(catFile, imageName, false);
        } else {
            ServiceLogger.logDebug("ResourceStore:: " + this + ":: delegate to parent load: " + catFile + "]" + imageName, 4);
            return parentStore.loadImageFile(catFile, imageName, false);
        }
    }

    @Override
    public SpaceAllocatorExt getSpaceAllocator() {
        return spaceAllocator;
    }

    @Override
    public CacheableLoader getCatalogLoader() {
        return catalogLoader;
    }

    @Override
    public CacheableLoader getReportLoader() {
        return reportLoader;
    }

    @Override
    public CacheableLoader getImageLoader() {
        return imageLoader;
    }

    @Override
    public Cache getCrdCache() {
        Cache cache = cacheManager.getCache(CRD_CACHE_NAME);
        if (cache == null) {
            synchronized (cacheManager) {
                cache = cacheManager.getCache(CRD_CACHE_NAME);
                if (cache == null) {
                    cache = new CacheImpl(CRD_CACHE_NAME, spaceAllocator);
                    cacheManager.addCache(cache);
                }
            }
        }
        return cache;
    }

    @Override
    public SpaceAllocatorExt getCubeSpaceAllocator() {
        return cubeSpaceAllocator;
    }

}

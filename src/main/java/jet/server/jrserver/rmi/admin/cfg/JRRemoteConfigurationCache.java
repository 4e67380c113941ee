/*
 * Makes the server's cache configuration reachable by remote admin clients through Java RMI by
 * forwarding each call unchanged to a local ConfigurationCache. It covers cached catalog and
 * report lists, security cache sizes, image cache entries with their lock state, sort buffer and
 * memory limits, and disk-usage, expiry and auto-cache settings. Catalog and report selections
 * travel as Vectors, and image entries are addressed by a catalog, report and style-name triple.
 * The delegate holds every value, and loadProperties and saveProperties let a client reload or
 * store those values explicitly.
 */
package jet.server.jrserver.rmi.admin.cfg;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationCache;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationCache;

public class JRRemoteConfigurationCache extends UnicastRemoteObject implements RemoteConfigurationCache
{

    /**
     * Fixed so the serialized form keeps one identity across recompiles. Changing it breaks
     * reading earlier serialized instances.
     */
    private static final long serialVersionUID = 1818526478433216998L;
    /**
     * This is the only state in the class and is set only in the constructor. A null argument
     * leads to a NullPointerException on the first forwarded call.
     */
    private ConfigurationCache  delegate;
    
    public JRRemoteConfigurationCache(ConfigurationCache cache) throws RemoteException
    {
        // If the parsed fixed-port setting is 0, the RMI runtime exports on any free port. Any
        // other value shares that port with the other admin configuration wrappers that compute it
        // the same way.
        super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));

        delegate = cache;
    }
    
    
    /**
     * For a remote caller, RMI serializes the returned Vector, so edits made to it on the client
     * never reach the cache. A caller in the same JVM gets whatever object the delegate returns.
     */
    public Vector getCachedCatalogs()
    {
        return delegate.getCachedCatalogs();
    }

    
    public Vector getCachedReports()
    {
        return delegate.getCachedReports();
    }

    
    public Vector getCachedReportsWithStyles()
    {
        return delegate.getCachedReportsWithStyles();
    }

    
    public boolean getEnableCacheCatelog()
    {
        return delegate.getEnableCacheCatelog();
    }

    
    public boolean getEnableCacheReport()
    {
        return delegate.getEnableCacheReport();
    }

    
    public int getMaxCacheCatalogSize()
    {
        return delegate.getMaxCacheCatalogSize();
    }

    
    public int getMaxCacheReportSize()
    {
        return delegate.getMaxCacheReportSize();
    }

    
    public int getSecurityGroupCacheSize()
    {
        return delegate.getSecurityGroupCacheSize();
    }

    
    /**
     * This reader is spelled getSecurityProectionCacheSize, while its writer further down is
     * setSecurityProtectionCacheSize.
     */
    public int getSecurityProectionCacheSize()
    {
        return delegate.getSecurityProectionCacheSize();
    }

    
    public int getSecurityRoleCacheSize()
    {
        return delegate.getSecurityRoleCacheSize();
    }

    
    public int getSecurityUserCacheSize()
    {
        return delegate.getSecurityUserCacheSize();
    }

    public int getSecurityCacheExpireTime()
    {
        return delegate.getSecurityCacheExpireTime();
    }
    
    
    /**
     * Load and save are forwarded as separate calls. Settings changed through the setters here are
     * only written out if the delegate does so or a client calls saveProperties.
     */
    public void loadProperties()
    {
        delegate.loadProperties();
    }

    
    public void saveProperties()
    {
        delegate.saveProperties();
    }

 
    public void setEnableCacheImage(boolean enable)
    {
        delegate.setEnableCacheImage(enable);
    }

    
    public void setDisplayImageDetail(boolean display)
    {
        delegate.setDisplayImageDetail(display);
    }

    
    public boolean getEnableCacheImage()
    {
        return delegate.getEnableCacheImage();
    }

    
    public boolean getDisplayImageDetail()
    {
        return delegate.getDisplayImageDetail();
    }

    
    public long getUsedImageCacheSize()
    {
        return delegate.getUsedImageCacheSize();
    }

    
    /**
     * Image entries are keyed by the catalog, report and style-name triple. The same three strings
     * must be passed to append, remove, lock, unlock and isLockedImage to reach the same entry.
     */
    public long getAnImageSize(String catalog, String report, String styleName)
    {
        return delegate.getAnImageSize(catalog, report, styleName);
    }

    
    public Vector getCachedImages()
    {
        return delegate.getCachedImages();
    }

    
    /**
     * This wrapper does not check whether the entry already exists before appending or removing.
     * Duplicates and unknown triples are handled entirely by the delegate.
     */
    public void appendImage(String catalog, String report, String styleName)
    {
        delegate.appendImage(catalog, report, styleName);
    }

    
    public void removeImage(String catalog, String report, String styleName)
    {
        delegate.removeImage(catalog, report, styleName);
    }
    
    /**
     * Takes only a style name, so the delegate alone decides which catalog owns it when several
     * could match.
     */
    public String getImageBelongedCatalog(String styleName)
    {
        return delegate.getImageBelongedCatalog(styleName);
    }

    
    public void removeAllImages()
    {
        delegate.removeAllImages();
    }

    
    /**
     * RMI may run remote calls on separate threads at once, and this wrapper adds no
     * synchronization. The correctness of lock, unlock and the lock check under concurrency
     * therefore rests on the delegate.
     */
    public boolean lockCachedImage(String catalog, String report, String styleName)
    {
        return delegate.lockCachedImage(catalog, report, styleName);
    }

    
    public boolean unlockCachedImage(String catalog, String report, String styleName)
    {
        return delegate.unlockCachedImage(catalog, report, styleName);
    }

    
    public boolean isLockedImage(String catalog, String report, String styleName)
    {
        return delegate.isLockedImage(catalog, report, styleName);
    }

    
    public void setCacheAllImages(boolean shouldCache)
    {
        delegate.setCacheAllImages(shouldCache);
    }

    public boolean isCacheAllImages()
    {
        return delegate.isCacheAllImages();
    }
    
    public void setMaxCacheImageSize(int maxSize)
    {
        delegate.setMaxCacheImageSize(maxSize);
    }

    
    public int getMaxCacheImageSize()
    {
        return delegate.getMaxCacheImageSize();
    }

    
    /**
     * This overload takes the whole selection, and the next takes a catalog name plus its
     * selection. Both return the delegate's boolean unchanged, so a false result carries whatever
     * meaning the delegate gives it.
     */
    public boolean setCachedCatalogs(Vector catalogs)
    {
        return delegate.setCachedCatalogs(catalogs);
    }

    
    public boolean setCachedCatalogs(String catalog, Vector objCachedCatalogs)
    {
        return delegate.setCachedCatalogs(catalog, objCachedCatalogs);
    }

    
    public boolean setCachedReports(Vector reports)
    {
        return delegate.setCachedReports(reports);
    }

    
    public boolean setCachedReportsWithStyles(Vector reports)
    {
        return delegate.setCachedReportsWithStyles(reports);
    }

    
    public boolean setCachedReportsWithStyles(String catalog, Vector objCachedReports)
    {
        return delegate.setCachedReportsWithStyles(catalog, objCachedReports);
    }

    
    public void setEnableCacheCatelog(boolean enable)
    {
        delegate.setEnableCacheCatelog(enable);
    }

    
    public void setEnableCacheReport(boolean enable)
    {
        delegate.setEnableCacheReport(enable);
    }

    
    public void setMaxCacheCatalogSize(int maxSize)
    {
        delegate.setMaxCacheCatalogSize(maxSize);
    }

    
    public void setMaxCacheReportSize(int maxSize)
    {
        delegate.setMaxCacheReportSize(maxSize);
    }

    
    public void setSecurityGroupCacheSize(int size)
    {
        delegate.setSecurityGroupCacheSize(size);
    }

    
    public void setSecurityProtectionCacheSize(int size)
    {
        delegate.setSecurityProtectionCacheSize(size);
    }

    
    public void setSecurityRoleCacheSize(int size)
    {
        delegate.setSecurityRoleCacheSize(size);
    }

    
    public void setSecurityUserCacheSize(int size)
    {
        delegate.setSecurityUserCacheSize(size);
    }

    
    public void setSecurityCacheExpireTime(int time)
    {
        delegate.setSecurityCacheExpireTime(time);
    }

    
    /**
     * The unload overloads mirror the set overloads: either a whole Vector, or a catalog name with
     * its Vector. They return nothing, so a failure is visible only as an exception.
     */
    public void unloadCatalogs(Vector catalogs)
    {
        delegate.unloadCatalogs(catalogs);
    }

    
    public void unloadCatalogs(String catalog, Vector objCachedCatalogs)
    {
        delegate.unloadCatalogs(catalog, objCachedCatalogs);
    }

    
    public void unloadReports(Vector reports)
    {
        delegate.unloadReports(reports);
    }

    
    public void unloadReportsWithStyles(Vector reports)
    {
        delegate.unloadReportsWithStyles(reports);
    }

    
    public void unloadReportsWithStyles(String catalog, Vector objCachedReports)
    {
        delegate.unloadReportsWithStyles(catalog, objCachedReports);
    }

    
    public int getEngineSortBufferSize()
    {
        return delegate.getEngineSortBufferSize();
    }

    
    public void setEngineSortBufferSize(int size)
    {
        delegate.setEngineSortBufferSize(size);
    }

    /**
     * From here on the methods declare RemoteException. Callers in the same JVM must handle it
     * even though the forwarding itself adds no remote step.
     */
    public void setCRDMemoryUsage(int memoryUsage) throws RemoteException
    {
        delegate.setCRDMemoryUsage(memoryUsage);
    }

    
    public int getCRDMemoryUsage() throws RemoteException
    {
        return delegate.getCRDMemoryUsage();
    }

    
    public long getExpiredTime() throws RemoteException
    {
        return delegate.getExpiredTime();
    }

    
    public int getMaxDiskUsage() throws RemoteException
    {
        return delegate.getMaxDiskUsage();
    }

    
    public boolean isAutoCache() throws RemoteException
    {
        return delegate.isAutoCache();
    }

    
    public boolean isNeverExpire() throws RemoteException
    {
        return delegate.isNeverExpire();
    }

    
    public void setEnableAutoCache(boolean autoCache) throws RemoteException
    {
        delegate.setEnableAutoCache(autoCache);
    }

    
    public void setExpiredTime(long time) throws RemoteException
    {
        delegate.setExpiredTime(time);
    }

    
    /**
     * The value is passed through as an int with no range check. Zero or negative limits reach the
     * delegate unchanged.
     */
    public void setMaxDiskUsage(int maxMB) throws RemoteException
    {
        delegate.setMaxDiskUsage(maxMB);
    }

    
    /**
     * The never-expire flag is stored separately from the expiry time. Setting it here does not
     * clear or adjust the value given to setExpiredTime.
     */
    public void setNeverExpire(boolean never) throws RemoteException
    {
        delegate.setNeverExpire(never);
    }

    /**
     * This is the only setting in the class carried as a double, so fractional values survive the
     * round trip to the delegate.
     */
    public double getMaxCubeMemory() throws RemoteException
    {
        return delegate.getMaxCubeMemory();
    }

    public void setMaxCubeMemory(double memory) throws RemoteException
    {
        delegate.setMaxCubeMemory(memory);
    }

}

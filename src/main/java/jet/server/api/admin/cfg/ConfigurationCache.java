package jet.server.api.admin.cfg;

import java.util.Vector;

/**
 * Cache settings for catalogs, images and reports, security cache sizes, and engine memory limits.
 * Unlike most sibling interfaces, it declares both loadProperties and saveProperties.
 */
public interface ConfigurationCache {

    /**
     * "Catelog" is part of these method names; implementations must match it exactly.
     */
    public void setEnableCacheCatelog( boolean enable );

    public boolean getEnableCacheCatelog();

    public void setMaxCacheCatalogSize( int size );

    public int getMaxCacheCatalogSize();
    
    public void setEnableCacheImage( boolean enable );

    /**
     * to set whether show the image cache details
     * @param displayImageDetail - true to show the image details, false otherwise.
     */
    public void setDisplayImageDetail(boolean displayImageDetail);
    
    public boolean getEnableCacheImage();

    /**
     * See whether show the image cache details
     * @return - true to show the image details, false otherwise.
     */
    public boolean getDisplayImageDetail();
    
    public void setMaxCacheImageSize( int size );

    public int getMaxCacheImageSize();

    /**
     * Two overloads exist: this one takes typed names, and the other takes an application name and
     * a raw Vector. Both return whether the set succeeded.
     */
    public boolean setCachedCatalogs( Vector<String> catalogs );
    
    /**
     * Sets cached catalogs managed by the application of specified name.
     * @param name Name of application.
     * @param catalogs list of catalogs cached by archived server.
     * @return <code>true</code> if set successfully, otherwise, <code>false</code>.
     */
    public boolean setCachedCatalogs( String name, Vector catalogs );

    public Vector getCachedImages();

    /**
     * An image is addressed by catalog ID, report name and image name; the lock, unlock, lookup
     * and size calls use the same triple with a report ID.
     */
    public void appendImage( String catalogID, String reportName, String imageName );

    public void removeImage( String catalogID, String reportName, String imageName );

    public void removeAllImages();

    /**
     * Lock and unlock return a boolean, so callers can tell whether the call took effect;
     * isLockedImage reports the current state.
     */
    public boolean lockCachedImage( String catalogID, String reportID, String name );

    public boolean unlockCachedImage( String catalogID, String reportID, String name );

    public String getImageBelongedCatalog( String imageName );

    public boolean isLockedImage( String catalogID, String reportID, String name );

    public boolean isCacheAllImages();

    public void setCacheAllImages( boolean cacheAllImages );

    /**
     * getAnImageSize is stated in bytes; no unit is stated for this total.
     */
    public long getUsedImageCacheSize();
    
    /**
     *  get an image's size  unit--bytes
     */
    public long getAnImageSize(String catalogID, String  reportID, String name);
    
    public Vector getCachedCatalogs();
    
    public void setEnableCacheReport( boolean enable );

    public boolean getEnableCacheReport();
    
    public void setMaxCacheReportSize( int size );

    public int getMaxCacheReportSize();
    
    /**
     * Reports come in three forms: plain IDs, IDs with styles, and IDs with styles under an
     * archived file name. The unload methods mirror these forms.
     */
    public boolean setCachedReports( Vector reports );
    
    public boolean setCachedReportsWithStyles( Vector reports );
    
    /**
     * Sets cached report with specified archived file name and list of report IDs.
     * @param fileName name of archived file.
     * @param reports list of cached reports(report IDs).
     */
    public boolean setCachedReportsWithStyles( String fileName, Vector reports );
    
    public Vector getCachedReports();
    
    public Vector getCachedReportsWithStyles();
    
    public void unloadCatalogs(Vector catalogIds);
    
    public void unloadCatalogs(String catalogId, Vector catalogIds);
    
    public void unloadReports(Vector reportIds);
    
    public void unloadReportsWithStyles(Vector reportIds);

    public void unloadReportsWithStyles(String archivedName, Vector reportIds);
    
    
    /**
     * Separate sizes for the user, role, group and protection security caches.
     */
    public void setSecurityUserCacheSize( int size );
    
	public int getSecurityUserCacheSize();
	
	public void setSecurityRoleCacheSize( int size );
	
	public int getSecurityRoleCacheSize();
	
	public void setSecurityGroupCacheSize( int size );
	
	public int getSecurityGroupCacheSize();
	
	public void setSecurityProtectionCacheSize( int size );
	
	/**
	 * Getter for setSecurityProtectionCacheSize; its name reads "Proection" and must be kept as
	 * is.
	 */
	public int getSecurityProectionCacheSize();

    /**
     * get security cache expire time
     * @return int, security cache expire time;
     */
    public int getSecurityCacheExpireTime();
    
    /**
     * set security cache expire time
     * @param expiretime
     */
    public void setSecurityCacheExpireTime(int expiretime);

    /**
     * Pairs with saveProperties below.
     */
    public void loadProperties();
    
    public void saveProperties();

    /**
     * get the setting value for engine sort buffer size, the unit is Kb.
     * 
     * @return The setting value.
     */
    public int getEngineSortBufferSize();

    /**
     * set the engine sort buffer size.
     * 
     * @param size The size of engine sort buffer, the unit is Kb.
     */
    public void setEngineSortBufferSize(int size);

    /**
     * set Memory (M) used for each CRD (E.g. the whole tree structure) 
     * @param crdMemory
     */
    public void setCRDMemoryUsage(int crdMemory);
    
    /**
     * get Memory used for each CRD (E.g. the whole tree structure) , the unit is M
     * @return int, memory used by CRD(M)
     */
    public int getCRDMemoryUsage();
    
    
    /**
     * The setter is named setEnableAutoCache, not setAutoCache.
     */
    public boolean isAutoCache();

    public void setEnableAutoCache(boolean autoCache);
    
    public void setMaxDiskUsage(int size);

    public int getMaxDiskUsage();
    
    /**
     * The never-expire flag and the expired time are separate properties; the time is a long with
     * no unit stated.
     */
    public boolean isNeverExpire();

    public void setNeverExpire(boolean neverExpire);

    public void setExpiredTime(long expiredTime);

    public long getExpiredTime();
    
    /**
     * Cube memory is a double, unlike the int sizes above; no unit is stated.
     */
    public double getMaxCubeMemory();

    public void setMaxCubeMemory(double maxCubeMemory);
}

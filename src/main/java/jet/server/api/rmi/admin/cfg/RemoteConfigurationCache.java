/*
 * Remote contract for the server's caches and related memory settings. It covers catalog, image
 * and report caches, security caches, the engine sort buffer, CRD memory usage, auto-cache disk
 * use and expiry, and a cube memory limit. Scalar settings come as getter and setter pairs.
 * Catalogs, images and reports travel as raw Vectors, so their element types are not checked at
 * compile time. Several list operations have an overload that takes a domain String before the
 * Vector, and every call declares RemoteException.
 */
package jet.server.api.rmi.admin.cfg;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

public interface RemoteConfigurationCache extends Remote
{
	public void setEnableCacheCatelog(boolean enable) throws RemoteException;

	public boolean getEnableCacheCatelog() throws RemoteException;

	public void setMaxCacheCatalogSize(int size) throws RemoteException;

	public int getMaxCacheCatalogSize() throws RemoteException;

	public void setEnableCacheImage(boolean enable) throws RemoteException;
	public void setDisplayImageDetail(boolean enable) throws RemoteException;

	public boolean getEnableCacheImage() throws RemoteException;
	public boolean getDisplayImageDetail() throws RemoteException;

	public void setMaxCacheImageSize(int size) throws RemoteException;

	public int getMaxCacheImageSize() throws RemoteException;

	/**
	 * Unlike the void scalar setters, this returns a boolean, and the overload further down takes
	 * a domain String as well.
	 */
	public boolean setCachedCatalogs(Vector catalogs) throws RemoteException;

	public Vector getCachedImages()throws RemoteException;

	/**
	 * Append, remove, lock, unlock and isLocked all name an image by the same three Strings in the
	 * same order: document, page, name.
	 */
	public void appendImage(String document, String page, String name)throws RemoteException;

	public void removeImage(String document, String page, String name) throws RemoteException;
	
	

	/**
	 * Takes no arguments, so it works on every image at once rather than on one named image.
	 */
	public void removeAllImages() throws RemoteException;


	/**
	 * Lock and unlock each return a boolean, while isLockedImage only reads the lock state for the
	 * same triple.
	 */
	public boolean lockCachedImage(String document, String page, String name) throws RemoteException;
	
	public boolean unlockCachedImage(String document, String page, String name) throws RemoteException;
	
	public boolean isLockedImage(String document, String page, String name) throws RemoteException;
	
	/**
	 * Takes a single image String rather than the document, page, name triple used above.
	 */
	public String getImageBelongedCatalog(String image) throws RemoteException;
	
	public boolean isCacheAllImages() throws RemoteException;
	
	public void setCacheAllImages(boolean allmages)throws RemoteException;
	
	/**
	 * Returns a long, while the maximum image size is set and read as an int.
	 */
	public long getUsedImageCacheSize()throws RemoteException;
	
	/**
	 * The arguments here are catalog, document, name, with no page and catalog first, so they must
	 * not be passed in the document, page, name order used by the image calls above.
	 */
	public long getAnImageSize(String catalog, String document, String name) throws RemoteException;
	
	public boolean setCachedCatalogs(String domain, Vector catalogs) throws RemoteException;

	public Vector getCachedCatalogs() throws RemoteException;
	
	public void setEnableCacheReport(boolean enable) throws RemoteException;

	public boolean getEnableCacheReport() throws RemoteException;

	public void setMaxCacheReportSize(int size) throws RemoteException;

	public int getMaxCacheReportSize() throws RemoteException;

	/**
	 * Plain report calls take Vectors named rptObTwo, while the WithStyles calls and their unload
	 * counterparts take rptObThree.
	 */
	public boolean setCachedReports(Vector rptObTwo) throws RemoteException;
	
	public boolean setCachedReportsWithStyles(Vector rptObThree) throws RemoteException;
	
	public boolean setCachedReportsWithStyles(String domain, Vector rptObThree) throws RemoteException;
	
	public Vector getCachedReports() throws RemoteException;
	
	public Vector getCachedReportsWithStyles() throws RemoteException;
	
	/**
	 * The unload methods mirror the set methods, including the overloads that take a domain String
	 * first.
	 */
	public void unloadCatalogs(Vector catalogs) throws RemoteException;
	
	public void unloadCatalogs(String domain, Vector catalogs) throws RemoteException;
	
	public void unloadReports(Vector rptObTwo) throws RemoteException;
	
	public void unloadReportsWithStyles(Vector rptObThree) throws RemoteException;

	public void unloadReportsWithStyles(String domain, Vector rptObThree) throws RemoteException;

	/**
	 * User, role, group and protection cache sizes and the expire time are all ints, and the
	 * protection size is read back through getSecurityProectionCacheSize further down.
	 */
	public void setSecurityUserCacheSize(int size) throws RemoteException;

	public int getSecurityUserCacheSize() throws RemoteException;

	public void setSecurityRoleCacheSize(int size) throws RemoteException;

	public int getSecurityRoleCacheSize() throws RemoteException;

	public void setSecurityGroupCacheSize(int size) throws RemoteException;

	public int getSecurityGroupCacheSize() throws RemoteException;

	public void setSecurityProtectionCacheSize(int size) throws RemoteException;

	public void setSecurityCacheExpireTime(int time) throws RemoteException;

	public int getSecurityCacheExpireTime() throws RemoteException;

	public int getSecurityProectionCacheSize() throws RemoteException;

	/**
	 * Load and save take no arguments, so a caller can persist settings only through
	 * saveProperties.
	 */
	public void loadProperties() throws RemoteException;

	public void saveProperties() throws RemoteException;

	/*CRD memory usage and sort buffer size*/

	public int getEngineSortBufferSize() throws RemoteException;

	public void setEngineSortBufferSize(int bufferSize) throws RemoteException;

	/**
	 * The parameter is named percentage, so the value is an int share rather than a size.
	 */
	public void setCRDMemoryUsage(int percentage) throws RemoteException;

	public int getCRDMemoryUsage() throws RemoteException;

	/*auto-cache*/

	public boolean isAutoCache() throws RemoteException;

	public void setEnableAutoCache(boolean enable) throws RemoteException;

	public void setMaxDiskUsage(int size) throws RemoteException;

	public int getMaxDiskUsage() throws RemoteException;
	
	/**
	 * The never-expire flag is a boolean stored separately from the long expired time below.
	 */
	public boolean isNeverExpire() throws RemoteException;
	
	public void setNeverExpire(boolean neverExpire) throws RemoteException;

	public void setExpiredTime(long expiredtime) throws RemoteException;

	public long getExpiredTime()throws RemoteException;
	
	/**
	 * The cube memory limit is the only double-valued setting in this interface.
	 */
	public double getMaxCubeMemory()throws RemoteException;

	public void setMaxCubeMemory(double maxMemory)throws RemoteException;


}

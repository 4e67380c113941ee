/*
 * Adapts the remote configuration-cache service to the local ConfigurationCache interface, so
 * callers can read and change cache settings without handling RemoteException. Every method
 * forwards its arguments unchanged to the single RemoteConfigurationCache held from construction
 * and returns that result as is. When the remote call throws RemoteException, the method logs it
 * through ServiceLogger and returns a fixed fallback instead. The fallback is null for Vector and
 * String results, 0 or 0L for most numbers, and false for most booleans, with a few true or
 * non-zero values noted at their methods. Only RemoteException is caught, so other exceptions
 * reach the caller, and no state is kept besides the remote reference.
 */
package jet.server.jrrmisvr.admin.cfg;

import java.rmi.RemoteException;
import java.util.Vector;

import jet.server.api.admin.cfg.ConfigurationCache;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationCache;
import jet.server.jrrmisvr.ServiceLogger;

public class JRConfigurationCache implements ConfigurationCache
{
	/**
	 * The stub that every method forwards to; it is assigned once in the constructor and never
	 * replaced.
	 */
	private RemoteConfigurationCache remoteCache;
	
	/**
	 * Stores the given stub without checking it. If it is null, the first forwarded call throws
	 * NullPointerException, which the RemoteException handlers below do not catch, so it reaches
	 * the caller.
	 */
	public JRConfigurationCache( RemoteConfigurationCache cache) throws Exception
	{
		remoteCache = cache;
	}

	/**
	 * Returns the remote Vector unchanged. A null result can come either from the remote side or
	 * from a failed call, so callers must handle null before iterating.
	 */
	public Vector getCachedCatalogs()
	{
		try
		{
			return remoteCache.getCachedCatalogs();
		}
		catch( RemoteException e )
		{
			// Logging takes the place of rethrowing: control leaves the catch and reaches the null
			// below. Every method in this class repeats this log-then-fallback shape.
			ServiceLogger.logError(e);
		}
		
		return null;
	}

	public Vector getCachedReports()
	{
		try
		{
			return remoteCache.getCachedReports();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		
		return null;
	}

	public Vector getCachedImages()
	{
		try
		{
			return remoteCache.getCachedImages();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		
		return null;
	}
	
	/**
	 * Returns nothing, so a failed remote append shows only in the log, and the caller cannot tell
	 * whether the image was added.
	 */
	public void appendImage( String catalogName, String reportName, String imageName )
	{
		try
		{
			remoteCache.appendImage(catalogName, reportName, imageName);
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
	}
	
	public void removeImage( String catalogName, String reportName, String imageName )
	{
		try
		{
			remoteCache.removeImage(catalogName, reportName, imageName);
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
	}
	/**
	 * A null result can come from the remote side or from a failed call.
	 */
	public String getImageBelongedCatalog( String imageName ) 
	{
		try
		{
			return remoteCache.getImageBelongedCatalog(imageName);
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	public void removeAllImages()
	{
	    try
	    {
	    	remoteCache.removeAllImages();
	    }
	    catch( RemoteException e )
	    {
	    	ServiceLogger.logError(e);
	    }
	}
	
	/**
	 * On failure this returns false, the same value as an unsuccessful lock, so false alone does
	 * not show that the remote call was made.
	 */
	public boolean lockCachedImage( String catalogName, String reportName, String imageName )
	{
		try
		{
			return remoteCache.lockCachedImage(catalogName, reportName, imageName);
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}

		return false;
	}
	
	/**
	 * Uses the same false fallback as lockCachedImage. The wrapper keeps no local record of which
	 * images it locked, so every lock and unlock is decided remotely.
	 */
	public boolean unlockCachedImage( String catalogName, String reportName, String imageName )
	{
		try
		{
			return remoteCache.unlockCachedImage(catalogName, reportName, imageName);
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}

		return false;
	}
	
	/**
	 * Reports the image as unlocked (false) when the call fails.
	 */
	public boolean isLockedImage( String catalogName, String reportName, String imageName)
	{
		try
		{
			return remoteCache.isLockedImage(catalogName, reportName, imageName);
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}

		return false;
	}
	
	public boolean isCacheAllImages()
	{
		try
		{
			return remoteCache.isCacheAllImages();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}

		// Unlike most boolean getters here, the fallback is true, so a failed call reports that
		// all images are cached.
		return true;
	}
	
	public void setCacheAllImages(boolean value)
	{
		try
		{
			remoteCache.setCacheAllImages(value);
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
	}
	
	public long getUsedImageCacheSize()
	{
		try
		{
			return remoteCache.getUsedImageCacheSize();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}

		// A failed call reports 0 used, the same value as an empty cache.
		return 0L;
	}
	
	public long getAnImageSize( String catalogName, String reportName, String imageName )
	{
		try
		{
			return remoteCache.getAnImageSize(catalogName, reportName, imageName);
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		// 0L on failure, the same value as a zero-size image.
		return 0L;
	}
	
	public Vector getCachedReportsWithStyles()
	{
		try
		{
			return remoteCache.getCachedReportsWithStyles();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}

		return null;
	}

	public boolean getEnableCacheCatelog()
	{
		try
		{
			return remoteCache.getEnableCacheCatelog();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}

		return false;
	}

	public boolean getEnableCacheReport()
	{
		try
		{
			return remoteCache.getEnableCacheReport();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}

		return false;
	}

	/**
	 * This and the other void setters drop the value when the remote call fails and leave only the
	 * log entry. Read the value back with its getter to confirm that it took effect.
	 */
	public void setEnableCacheImage( boolean value )
	{
		try
		{
			remoteCache.setEnableCacheImage(value);
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
	}
	
	public void setDisplayImageDetail( boolean value )
	{
		try
		{
			remoteCache.setDisplayImageDetail(value);
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
	}

	public boolean getEnableCacheImage()
	{
		try
		{
			return remoteCache.getEnableCacheImage();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}

		return false;
	}

	public boolean getDisplayImageDetail()
	{
		try
		{
			return remoteCache.getDisplayImageDetail();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}

		// The fallback is true, as in isCacheAllImages.
		return true;
	}

	public void setMaxCacheImageSize( int size )
	{
		try
		{
			remoteCache.setMaxCacheImageSize(size);
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
	}

	/**
	 * This getter and every size or time getter down to getSecurityCacheExpireTime return 0 on
	 * failure, so a 0 cannot be told apart from a configured zero.
	 */
	public int getMaxCacheImageSize()
	{
		try
		{
			return remoteCache.getMaxCacheImageSize();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}

		return 0;
	}

	public int getMaxCacheCatalogSize()
	{
		try
		{
			return remoteCache.getMaxCacheCatalogSize();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}

		return 0;
	}

	public int getMaxCacheReportSize()
	{
		try
		{
			return remoteCache.getMaxCacheReportSize();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}

		return 0;
	}

	public int getSecurityGroupCacheSize()
	{
		try
		{
			return remoteCache.getSecurityGroupCacheSize();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}

		return 0;
	}

	/**
	 * This getter is spelled getSecurityProectionCacheSize, while its setter is
	 * setSecurityProtectionCacheSize. Each name matches the remote method it calls.
	 */
	public int getSecurityProectionCacheSize()
	{
		try
		{
			return remoteCache.getSecurityProectionCacheSize();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}

		return 0;
	}

	public int getSecurityRoleCacheSize()
	{
		try
		{
			return remoteCache.getSecurityRoleCacheSize();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}

		return 0;
	}

	public int getSecurityUserCacheSize()
	{
		try
		{
			return remoteCache.getSecurityUserCacheSize();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}

		return 0;
	}

	public int getSecurityCacheExpireTime()
	{
		try
		{
			return remoteCache.getSecurityCacheExpireTime();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}

		return 0;
	}

	/**
	 * Takes no arguments and returns nothing, so whether the remote call succeeded shows only in
	 * the log.
	 */
	public void loadProperties()
	{
		try
		{
			remoteCache.loadProperties();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
	}

	public void saveProperties()
	{
		try
		{
			remoteCache.saveProperties();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Returns the remote boolean unchanged; false also stands for a failed call.
	 */
	public boolean setCachedCatalogs( Vector catalogs )
	{
		try
		{
			return remoteCache.setCachedCatalogs(catalogs);
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}

		return false;
	}

	/**
	 * This overload passes catalogName through alongside the Vector. How the name and the list are
	 * combined is decided entirely by the remote side.
	 */
	public boolean setCachedCatalogs( String catalogName, Vector catalogs )
	{
		try
		{
			return remoteCache.setCachedCatalogs(catalogName, catalogs);
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}

		return false;
	}

	public boolean setCachedReports( Vector reports )
	{
		try
		{
			return remoteCache.setCachedReports(reports);
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}

		return false;
	}

	public boolean setCachedReportsWithStyles(Vector reports)
	{
		try
		{
			return remoteCache.setCachedReportsWithStyles(reports);
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}

		return false;
	}

	public boolean setCachedReportsWithStyles( String reportName, Vector reports )
	{
		try
		{
			return remoteCache.setCachedReportsWithStyles(reportName, reports);
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}

		return false;
	}
	
	public void setEnableCacheCatelog( boolean value )
	{
		try
		{
			remoteCache.setEnableCacheCatelog(value);
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
	}

	public void setEnableCacheReport( boolean value )
	{
		try
		{
			remoteCache.setEnableCacheReport(value);
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
	}

	public void setMaxCacheCatalogSize(int size)
	{
		try
		{
			remoteCache.setMaxCacheCatalogSize(size);
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
	}

	public void setMaxCacheReportSize(int size)
	{
		try
		{
			remoteCache.setMaxCacheReportSize(size);
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
	}

	public void setSecurityGroupCacheSize(int size)
	{
		try
		{
			remoteCache.setSecurityGroupCacheSize(size);
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
	}

	public void setSecurityProtectionCacheSize(int size)
	{
		try
		{
			remoteCache.setSecurityProtectionCacheSize(size);
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
	}

	public void setSecurityRoleCacheSize(int size)
	{
		try
		{
			remoteCache.setSecurityRoleCacheSize(size);
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
	}

	public void setSecurityUserCacheSize(int size)
	{
		try
		{
			remoteCache.setSecurityUserCacheSize(size);
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
	}

	public void setSecurityCacheExpireTime(int time)
	{
		try
		{
			remoteCache.setSecurityCacheExpireTime(time);
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Like the void setters, the unload calls report failure only through the log.
	 */
	public void unloadCatalogs(Vector catalogs)
	{
		try
		{
			remoteCache.unloadCatalogs(catalogs);
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
	}

	public void unloadCatalogs(String catalogName, Vector catalogs)
	{
		try
		{
			remoteCache.unloadCatalogs(catalogName, catalogs);
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
	}

	public void unloadReports(Vector reports)
	{
		try
		{
			remoteCache.unloadReports(reports);
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
	}

	public void unloadReportsWithStyles(Vector reports)
	{
		try
		{
			remoteCache.unloadReportsWithStyles(reports);
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
	}

	public void unloadReportsWithStyles(String reportName, Vector reports)
	{
		try
		{
			remoteCache.unloadReportsWithStyles(reportName, reports);
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
	}
	
	public int getEngineSortBufferSize()
	{
		try
		{
			return remoteCache.getEngineSortBufferSize();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}

		// Returns -1 on failure, unlike the 0 used by the other size getters.
		return -1;
	}

	public void setEngineSortBufferSize(int size)
	{
		try
		{
			remoteCache.setEngineSortBufferSize(size);
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
	}

	public void setCRDMemoryUsage(int usage)
	{
		try
		{
			remoteCache.setCRDMemoryUsage(usage);
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
	}

	public int getCRDMemoryUsage()
	{
		try
		{
			return remoteCache.getCRDMemoryUsage();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		
		// Falls back to 4 rather than 0; getMaxDiskUsage uses the same 4.
		return 4;
	}
	
	public long getExpiredTime()
	{
		try
		{
			return remoteCache.getExpiredTime();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		
		return 0;
	}

	public int getMaxDiskUsage()
	{
		try
		{
			return remoteCache.getMaxDiskUsage();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		
		return 4;
	}

	public boolean isAutoCache()
	{
		try
		{
			return remoteCache.isAutoCache();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		
		// Returns true on failure, as isNeverExpire, isCacheAllImages and getDisplayImageDetail
		// also do.
		return true;
	}

	public boolean isNeverExpire()
	{
		try
		{
			return remoteCache.isNeverExpire();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		
		return true;
	}

	public void setEnableAutoCache(boolean value)
	{
		try
		{
			remoteCache.setEnableAutoCache(value);
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
	}

	public void setExpiredTime(long time)
	{
		try
		{
			remoteCache.setExpiredTime(time);
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
	}

	public void setMaxDiskUsage(int size)
	{
		try
		{
			remoteCache.setMaxDiskUsage(size);
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
	}

	public void setNeverExpire(boolean value)
	{
		try
		{
			remoteCache.setNeverExpire(value);
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
	}
	
	public double getMaxCubeMemory()
	{
		try
		{
			return remoteCache.getMaxCubeMemory();
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		
		// The return type widens the long literal 0L to the double 0.0.
		return 0L;
	}

	/**
	 * Passes the double through unchanged. Like the other setters, it reports failure only in the
	 * log.
	 */
	public void setMaxCubeMemory(double memory)
	{
		try
		{
			remoteCache.setMaxCubeMemory(memory);
		}
		catch( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
	}
}

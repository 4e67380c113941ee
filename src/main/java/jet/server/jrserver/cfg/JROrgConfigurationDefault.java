/*
 * Supplies the fallback values for organization settings. The constructor seeds a Properties with
 * a string for each known key from the constants. load then overlays values from a properties file
 * in the storage PROPERTIES directory, or writes that file from the seeded values when it is
 * absent. Getters parse the stored strings, with the constants as the second fallback. The usage,
 * preload and cache-list members return 0, null or a fixed 10, or do nothing.
 */
package jet.server.jrserver.cfg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.server.api.admin.cfg.OrgConfiguration;
import jet.server.log.ServiceLogger;
import jet.server.storage.Storage;
import jet.server.storage.StorageEnv;

class JROrgConfigurationDefault implements OrgConfiguration
{
	public static final String CONFIG_FILE_NAME = "organization_config.properties";

	public static final int CONCURRENT_USERS_MAXSIZE_DEFAULT_VALUE = 1000;

	public static final int CONCURRENT_REPORTS_MAXSIZE_DEFAULT_VALUE = 1000;

	/**
	 * In gigabytes, the unit JROrgConfiguration.setProperty applies to "Maximum_Disk_Size". The
	 * memory default below uses the same unit.
	 */
	public static final int DISK_MAXSIZE_DEFAULT_VALUE = 100;

	public static final int MEMERY_MAXSIZE_DEFAULT_VALUE = 4;

	public static final boolean CACHE_CATALOGS_ENABLED_DEFAULT_VALUE = true;

	/**
	 * In megabytes, the unit the per-organization setProperty uses for the cache, report data and
	 * cube size keys.
	 */
	public static final int CACHE_CATALOGS_MAXSIZE_DEFAULT_VALUE = 50;

	public static final boolean CACHE_REPORTS_ENABLED_DEFAULT_VALUE = true;

	public static final int CACHE_REPORTS_MAXSIZE_DEFAULT_VALUE = 50;

	public static final boolean CACHE_IMAGES_ENABLED_DEFAULT_VALUE = true;

	public static final int CACHE_IMAGES_MAXSIZE_DEFAULT_VALUE = 50;

	public static final int REPORT_DATA_MAXSIZE_DEFAULT_VALUE = 500;

	public static final int CUBE_MAXSIZE_DEFAULT_VALUE = 500;

	public static final boolean COMPRESS_SWAP_FILES_DEFAULT_VALUE = false;

	/**
	 * The seeded key set also defines which keys are accepted, both by load's retainAll and by
	 * setProperty's containsKey.
	 */
	private Properties properties = new Properties();

	public JROrgConfigurationDefault()
	{
		properties.setProperty( "Concurrent_Users", String
			.valueOf( CONCURRENT_USERS_MAXSIZE_DEFAULT_VALUE ) );
		properties.setProperty( "Concurrent_Reports", String
			.valueOf( CONCURRENT_REPORTS_MAXSIZE_DEFAULT_VALUE ) );
		properties.setProperty( "Maximum_Disk_Size", String.valueOf( DISK_MAXSIZE_DEFAULT_VALUE ) );
		properties.setProperty( "Maximum_Memory_Size", String.valueOf( MEMERY_MAXSIZE_DEFAULT_VALUE ) );
		properties.setProperty( "Enable_cache_catalogs", String
			.valueOf( CACHE_CATALOGS_ENABLED_DEFAULT_VALUE ) );
		properties.setProperty( "Maximum_cache_catalog_size", String
			.valueOf( CACHE_CATALOGS_MAXSIZE_DEFAULT_VALUE ) );
		properties.setProperty( "Enable_cache_reports", String
			.valueOf( CACHE_REPORTS_ENABLED_DEFAULT_VALUE ) );
		properties.setProperty( "Maximum_cache_report_size", String
			.valueOf( CACHE_REPORTS_MAXSIZE_DEFAULT_VALUE ) );
		properties.setProperty( "Enable_cache_images", String
			.valueOf( CACHE_IMAGES_ENABLED_DEFAULT_VALUE ) );
		properties.setProperty( "Maximum_cache_image_size", String
			.valueOf( CACHE_IMAGES_MAXSIZE_DEFAULT_VALUE ) );
		properties.setProperty( "Maximum_report_data_size", String
			.valueOf( REPORT_DATA_MAXSIZE_DEFAULT_VALUE ) );
		properties.setProperty( "Maximum_cube_size", String.valueOf( CUBE_MAXSIZE_DEFAULT_VALUE ) );
		properties.setProperty( "Compress_Swap_Files", String
			.valueOf( COMPRESS_SWAP_FILES_DEFAULT_VALUE ) );
	}

	/**
	 * Not called by the constructor; the owner must call it to pick up file values. I/O failures
	 * are logged, and the seeded values stay in use.
	 */
	void load()
	{
		try
		{
			Properties tmp = new Properties();
			File file = new File(StorageEnv.localEnv()
					.getDiskDir(Storage.StorageRoot.PROPERTIES), CONFIG_FILE_NAME);
			if(file.exists())
			{
				FileInputStream fis = new FileInputStream(file);
				try
				{
					tmp.load(fis);
					// only keys that have a default are taken from the file
					tmp.keySet().retainAll(this.properties.keySet());
					// Only keys present in the file override their seeded values; all others keep
					// the constants.
					this.properties.putAll(tmp);
				}
				finally
				{
					fis.close();
				}
			}
			else
				this.save();
		}
		catch(IOException e)
		{
			ServiceLogger.logError(e, 3);
		}
	}
	
	/**
	 * Overwrites the whole file with every current property, seeded or loaded.
	 */
	void save()
	{
		try
		{
			File file = new File(StorageEnv.localEnv()
					.getDiskDir(Storage.StorageRoot.PROPERTIES), CONFIG_FILE_NAME);
			FileOutputStream fos = new FileOutputStream(file);
			try
			{
				properties.store(fos,null);
			}
			finally
			{
				fos.close();
			}
		}
		catch(IOException e)
		{
			ServiceLogger.logError(e, 3);
		}
	}

	/**
	 * Ignores names outside the seeded set and does no validation. The value lives only in memory
	 * until save is called.
	 */
	public void setProperty( String name, String value )
	{
		if(this.properties.containsKey(name))
			properties.setProperty( name, value );
	}

	public int getMaxConcurrentUsers()
	{
		// The constant is passed as CSUtil.parseInt's fallback for the stored string.
		return CSUtil.parseInt( properties.getProperty( "Concurrent_Users" ), 
			CONCURRENT_USERS_MAXSIZE_DEFAULT_VALUE );
	}

	public int getMaxConcurrentReports()
	{
		return CSUtil.parseInt( properties.getProperty( "Concurrent_Reports" ),
				CONCURRENT_REPORTS_MAXSIZE_DEFAULT_VALUE );
	}

	public int getMaxDiskSpace()
	{
		return CSUtil.parseInt(
				properties.getProperty( "Maximum_Disk_Size" ), 
						DISK_MAXSIZE_DEFAULT_VALUE );
	}

	public int getMaxMemorySpace()
	{
		return CSUtil.parseInt(
				properties.getProperty( "Maximum_Memory_Size" ), 
						MEMERY_MAXSIZE_DEFAULT_VALUE );
	}

	public boolean isEnabledCacheCatalogs()
	{
		return CSUtil.getBoolean(
				properties.getProperty( "Enable_cache_catalogs" ), 
			CACHE_CATALOGS_ENABLED_DEFAULT_VALUE );
	}

	public int getMaxCacheCatalogsSize()
	{
		return CSUtil.parseInt(
				properties.getProperty( "Maximum_cache_catalog_size" ), 
				CACHE_CATALOGS_MAXSIZE_DEFAULT_VALUE );
	}

	public boolean isEnabledCacheReports()
	{
		return CSUtil.getBoolean(
				properties.getProperty( "Enable_cache_reports" ), 
			CACHE_REPORTS_ENABLED_DEFAULT_VALUE );
	}

	public int getMaxCacheReportsSpace()
	{
		return CSUtil.parseInt(
				properties.getProperty( "Maximum_cache_report_size" ), 
				CACHE_REPORTS_MAXSIZE_DEFAULT_VALUE );
	}

	public boolean isEnabledCacheImages()
	{
		return CSUtil.getBoolean(
				properties.getProperty( "Enable_cache_images" ), 
			CACHE_IMAGES_ENABLED_DEFAULT_VALUE );
	}

	public int getMaxCacheImagesSpace()
	{
		return CSUtil.parseInt(
				properties.getProperty( "Maximum_cache_image_size" ), 
				CACHE_IMAGES_MAXSIZE_DEFAULT_VALUE );
	}

	public int getMaxReportDataSpace()
	{
		String maximum = properties.getProperty( "Maximum_report_data_size" );
		return CSUtil.parseInt( maximum, REPORT_DATA_MAXSIZE_DEFAULT_VALUE );
	}

	public int getMaxCubeSpace()
	{
		String maximum = properties.getProperty( "Maximum_cube_size" );
		return CSUtil.parseInt( maximum, CUBE_MAXSIZE_DEFAULT_VALUE );
	}

	public boolean isCompressSwapFiles()
	{
		String compression = properties.getProperty( "Compress_Swap_Files" );
		return CSUtil.getBoolean( compression, COMPRESS_SWAP_FILES_DEFAULT_VALUE );
	}

	public int getCurConcurrentUsers()
	{
		// No organization is tracked here, so every current-usage getter reports 0.
		return 0;
	}
	
	public int getCurConcurrentReports()
	{
		return 0;
	}

	public int getCurDiskSpace()
	{
		return 0;
	}

	public int getCurMemorySpace()
	{
		return 0;
	}

	public List getPreloadCatalogsName()
	{
		return null;
	}

	public void setPreloadCatalogsName( List catalogsName )
	{

	}

	public List getPreloadReportsName()
	{
		return null;
	}

	public void setPreloadReportsName( List reportsName )
	{

	}

	public int getMaxCachedCatalogSize()
	{
		// Fixed rather than read from properties. No "cache.catalogs.maxsize" key is seeded, so
		// load's retainAll drops it from the file and cannot change this value.
		return 10;
	}

	public List getCachedCatalogs()
	{
		return null;
	}

	public void setCachedCatalog( String orgId, String catalog, boolean cached )
	{

	}

	public int getMaxCachedReportSize()
	{
		return 10;
	}

	public List getCachedReports()
	{
		return null;
	}

	public void setCachedReport( String orgId, String report, boolean cached )
	{

	}

}

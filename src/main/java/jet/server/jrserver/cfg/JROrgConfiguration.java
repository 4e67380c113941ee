/*
 * Manages one organization's settings, keeping them in an in-memory Properties loaded from a
 * props-table row and falling back to a shared defaults object for keys that row lacks.
 * setProperty checks a named setting and applies it to the organization's resource store, such as
 * a space limit, a loader's cache switch or its maximum size. It then records the value in memory
 * and writes it to the table only when the value differs. Getters read the in-memory copy, while
 * current-usage getters query the session manager, the concurrent report manager or the resource
 * store. The cache methods list and load or evict catalogs and reports in the memory store.
 */
package jet.server.jrserver.cfg;

import com.mirevo.resstore.loader.CatalogID;
import com.mirevo.resstore.loader.CatalogIDImpl;
import com.mirevo.resstore.loader.ReportID;
import com.mirevo.resstore.loader.ReportIDImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.OrgConfiguration;
import jet.server.api.http.HttpUtil;
import jet.server.db.cfg.PropsTable;
import jet.server.jrc.ConcurrentReportManager;
import jet.server.jrc.JRTaskManager;
import jet.server.jrc.resource.ResourceTreeManagerImpl;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrc.version.SimpleVersionInfo;
import jet.server.jrserver.JRRptServer;
import jet.server.jrserver.JRUserSessionManager;
import jet.server.log.ServiceLogger;
import jet.server.resstore.ServerResourceStore;
import jet.server.resstore.ServerResourceStoreFactory;
import jet.server.util.ResourceConvertor;

public class JROrgConfiguration implements OrgConfiguration
{
	private static final String PRELOAD_CATALOGS_KEY = "preload.catalogs";//$NON-NLS-1$

	private static final String PRELOAD_REPORTS_KEY = "preload.reports";//$NON-NLS-1$

	private static final String SEPARATOR = ",";//$NON-NLS-1$

	private String orgId;
	
	private String configKey;
	
	private PropsTable propsTable;
	
	private Properties activeProps = new Properties();
	
	private JROrgConfigurationDefault defaults;
	
	private JRUserSessionManager userSessionManager;
	
	private ConcurrentReportManager concurrentReportManager;
	
	/**
	 * @param orgid
	 * @param propsTable
	 * @param defaults
	 */
	public JROrgConfiguration( String orgid, PropsTable propsTable,JROrgConfigurationDefault defaults)
	{
		this.orgId = orgid;
		// The table key adds the organization id to the shared file name, so id "o1" gives
		// "organization_config.properties_o1".
		this.configKey = "organization_config.properties" + "_" + orgid;//$NON-NLS-1$ //$NON-NLS-2$
		this.defaults = defaults;
		this.propsTable = propsTable;
		// If the query fails, activeProps keeps its empty initial Properties and every getter
		// falls through to the defaults.
		this.loadProperties();
	}
	
	private JRUserSessionManager getUserSessionManager()
	{
		// Fetched lazily from the HTTP report server and cached; if that call yields null, the
		// lookup runs again on the next call.
		if( userSessionManager == null )
		{
			userSessionManager = (JRUserSessionManager)HttpUtil.getHttpRptServer().getUserSessionManager();
		}
		return userSessionManager;
	}
	
	private ConcurrentReportManager getConcurrentReportManager()
	{
		if( concurrentReportManager == null )
		{
			// Reaches the concurrent report manager through the server's task manager, cast to the
			// JR types, and caches it like the session manager.
			JRTaskManager jrtaskManager = (JRTaskManager)( (JRRptServer)HttpUtil.getHttpRptServer() ).getTaskManager();
			concurrentReportManager = jrtaskManager.getConcurrentReportManager();
		}
		return concurrentReportManager;
	}

	public void loadProperties()
	{
		try
		{
			// Replaces the whole in-memory set rather than merging, so values set locally since
			// the last load are dropped unless they were persisted.
			activeProps = this.propsTable.queryProp(this.configKey);
		}
		catch( Exception e )
		{
			ServiceLogger.logError( e, 3 );
		}
	}
	
	/**
	 * Unrecognized names return early and are neither applied nor stored. A bad number becomes
	 * IllegalArgumentException before anything is stored. The store is changed before persisting,
	 * so a later table failure leaves the store updated and only logs the error.
	 */
	public void setProperty(String name, String value)
	{
		ServerResourceStore store = ServerResourceStoreFactory.getInstance().getResourceStore(
			this.orgId);
		try
		{
			// The two concurrency limits change nothing in the store here; they only have to be at
			// least 1 and take effect through the getters.
			if( "Concurrent_Users".equals( name ) )
			{
				if(Integer.parseInt(value) < 1)
					throw new IllegalArgumentException();
			}
			else
				if( "Concurrent_Reports".equals( name ))
				{
					if(Integer.parseInt(value) < 1)
						throw new IllegalArgumentException();
				}
				else if(("Maximum_Disk_Size".equals(name)))
				{
					int size = Integer.parseInt(value);
					if(size < 1)
						throw new IllegalArgumentException();
					// Gigabytes are converted to bytes with a long multiplier so large values
					// don't overflow int: 2 becomes 2147483648.
					store.getDiskStore().getSpaceAllocator()
					.setMaxSpace(size * 1073741824L);
				}
				else
					if("Maximum_Memory_Size".equals(name))
					{
						int size = Integer.parseInt(value);
						if(size < 1)
							throw new IllegalArgumentException();
						store.getMemoryStore().getSpaceAllocator()
						.setMaxSpace(size * 1073741824L);
					}
					else if("Enable_cache_catalogs".equals(name))
					{
						boolean enabled = CSUtil.getBoolean(value);
						store.getMemoryStore().getCatalogLoader().setCacheEnabled(enabled);
					}
					else if("Maximum_cache_catalog_size".equals(name))
					{
						int size = Integer.parseInt(value);
						if(size < 0)
							throw new IllegalArgumentException();
						// Megabytes to bytes: 50 becomes 52428800. Unlike the disk and memory
						// limits, zero is accepted here.
						store.getMemoryStore().getCatalogLoader().setMaxSpace(size * 1048576L);
					}
					else if("Enable_cache_reports".equals(name))
					{
						boolean enabled = CSUtil.getBoolean(value);
						store.getMemoryStore().getReportLoader().setCacheEnabled(enabled);
					}
					else if("Maximum_cache_report_size".equals(name))
					{
						int size = Integer.parseInt(value);
						if(size < 0)
							throw new IllegalArgumentException();
						store.getMemoryStore().getReportLoader().setMaxSpace(size * 1048576L);
					}
					else if("Enable_cache_images".equals(name))
					{
						boolean enabled = CSUtil.getBoolean(value);
						store.getMemoryStore().getImageLoader().setCacheEnabled(enabled);
					}
					else if("Maximum_cache_image_size".equals(name))
					{
						int size = Integer.parseInt(value);
						if(size < 0)
							throw new IllegalArgumentException();
						store.getMemoryStore().getImageLoader().setMaxSpace(size * 1048576L);
					}
					else if("Maximum_report_data_size".equals(name))
					{
						// Parsed as long here, while its getter parses the stored string through
						// CSUtil.parseInt.
						long size = Long.parseLong(value);
						if(size < 0)
							throw new IllegalArgumentException();
						store.getMemoryStore().getCrdCache().setMaxMemorySize(size * 1048576L);
					}
					else if("Maximum_cube_size".equals(name))
					{
						long size = Long.parseLong(value);
						if(size < 0)
							throw new IllegalArgumentException();
						store.getMemoryStore().getCubeSpaceAllocator().setMaxSpace(size * 1048576L);
					}
					else
						if("Compress_Swap_Files".equals(name))
						{}
						else
							if(PRELOAD_CATALOGS_KEY.equals(name))
							{}
							else
								if(PRELOAD_REPORTS_KEY.equals(name))
								{}
								else if("cache.catalogs.maxsize".equals(name))
								{
									int max = Integer.parseInt(value);
									if(max < 0)
										throw new IllegalArgumentException();
									// This is an entry-count limit passed as given, not a byte
									// size, so no unit conversion applies.
									store.getMemoryStore().getCatalogLoader().setMaxSize(max);
								}
								else if("cache.reports.maxsize".equals(name))
								{
									int max = Integer.parseInt(value);
									if(max < 0)
										throw new IllegalArgumentException();
									store.getMemoryStore().getReportLoader().setMaxSize(max);
								}
								else
									return;
		}
		catch( NumberFormatException e )
		{
			// A null or non-numeric value for any numeric key reaches here through parseInt or
			// parseLong.
			throw new IllegalArgumentException(e);
		}
		
		try
		{
			// Properties.setProperty returns the previous value, null the first time a key is set,
			// so a first write always differs and is persisted.
			String oldvalue =  (String) this.activeProps.setProperty( name, value );
			if( !value.equals( oldvalue ) )
			{
				this.propsTable.updateProp( this.configKey, name, value );
			}
		}
		catch( Exception e )
		{
			// Only logged, and the in-memory value has already changed, so getters report the new
			// value even though the table does not hold it.
			ServiceLogger.logError( e );
		}
	}

	public int getMaxConcurrentUsers()
	{
		// A stored string takes precedence, and the defaults object's value is passed to
		// CSUtil.parseInt as the fallback. The other max and enable getters follow the same
		// pattern.
		String mximun = activeProps.getProperty("Concurrent_Users");
		return CSUtil.parseInt(
			mximun,
			defaults.getMaxConcurrentUsers());
	}

	public int getMaxConcurrentReports()
	{
		String mximun = activeProps.getProperty("Concurrent_Reports");
		return CSUtil.parseInt(
			mximun,
			defaults.getMaxConcurrentReports());
	}

	public int getMaxDiskSpace()
	{
		String mximun = activeProps.getProperty("Maximum_Disk_Size");
		return CSUtil.parseInt(mximun,
			defaults.getMaxDiskSpace());
	}

	public int getMaxMemorySpace()
	{
		String mximun = activeProps.getProperty("Maximum_Memory_Size");
		return CSUtil.parseInt(mximun,
			defaults.getMaxMemorySpace());
	}

	public boolean isEnabledCacheCatalogs()
	{
		String enable = activeProps.getProperty( "Enable_cache_catalogs");
		return CSUtil.getBoolean(enable, defaults.isEnabledCacheCatalogs());
	}

	public int getMaxCacheCatalogsSize()
	{
		String mximun = activeProps.getProperty("Maximum_cache_catalog_size");
		return CSUtil.parseInt(mximun,
			defaults.getMaxCacheCatalogsSize());
	}

	public boolean isEnabledCacheReports()
	{
		String enable = activeProps.getProperty("Enable_cache_reports");
		return CSUtil.getBoolean(enable, defaults.isEnabledCacheReports());
	}

	public int getMaxCacheReportsSpace()
	{
		String mximun = activeProps.getProperty("Maximum_cache_report_size");
		return CSUtil.parseInt(mximun,
			defaults.getMaxCacheReportsSpace());
	}

	public boolean isEnabledCacheImages()
	{
		String enable = activeProps.getProperty("Enable_cache_images");
		return CSUtil.getBoolean(enable, defaults.isEnabledCacheImages());
	}

	public int getMaxCacheImagesSpace()
	{
		String mximun = activeProps.getProperty("Maximum_cache_image_size");
		return CSUtil.parseInt(mximun,
			defaults.getMaxCacheImagesSpace());
	}

	public int getMaxReportDataSpace()
	{
		String maximum = this.activeProps.getProperty("Maximum_report_data_size");
		return CSUtil.parseInt(maximum,
			defaults.getMaxReportDataSpace());
	}

	public int getMaxCubeSpace()
	{
		String maximum = this.activeProps.getProperty("Maximum_cube_size");
		return CSUtil.parseInt(maximum,
			defaults.getMaxCubeSpace());
	}

	public boolean isCompressSwapFiles()
	{
		String compression = this.activeProps.getProperty("Compress_Swap_Files");
		return CSUtil.getBoolean(compression, defaults.isCompressSwapFiles());
	}

	public int getCurConcurrentUsers()
	{
		if( this.getUserSessionManager() != null )
		{
			// The guard call above sets the field, so reading it directly here is safe.
			return userSessionManager.getUserSessionNumberByOrg( this.orgId );	
		}
		return 0;
	}

	public int getCurConcurrentReports()
	{
		if( this.getConcurrentReportManager() != null )
		{
			return concurrentReportManager.getCurrentReportsByOrg( this.orgId );	
		}
		return 0;
	}

	public int getCurDiskSpace()
	{
		long usedSpace = ServerResourceStoreFactory.getInstance().getResourceStore(orgId)
				.getDiskStore().getSpaceAllocator().getUsedSpace();
		// used space in whole gigabytes, rounded up
		return (int) Math.ceil(usedSpace / 1073741824.0);
	}

	public int getCurMemorySpace()
	{
		long usedSpace = ServerResourceStoreFactory.getInstance().getResourceStore(orgId).getMemoryStore().getSpaceAllocator()
				.getUsedSpace();
		// Uses the same rounding up as disk space: 1610612736 bytes (1.5 GB) gives 2, and 0 gives
		// 0.
		return (int) Math.ceil(usedSpace / 1073741824.0);
	}
	
	public List getPreloadCatalogsName()
	{
		return splitToList(activeProps.getProperty(PRELOAD_CATALOGS_KEY));
	}

	public void setPreloadCatalogsName(List list)
	{
		// joinList leaves a trailing comma, so ["a","b"] is stored as "a,b,", and splitToList
		// drops the empty last piece when reading it back.
		setProperty(PRELOAD_CATALOGS_KEY,joinList(list));
	}

	public List getPreloadReportsName()
	{
		return splitToList(activeProps.getProperty(PRELOAD_REPORTS_KEY));
	}

	public void setPreloadReportsName(List list)
	{
		setProperty(PRELOAD_REPORTS_KEY,joinList(list));
	}
	
	private List splitToList(String names)
	{
		List list = new ArrayList();
		// A missing or blank value gives an empty list, never null.
		if( names == null || names.trim().isEmpty() )
			return list;
		// The -1 limit keeps trailing empty pieces, which the loop below filters out.
		String arry[] = names.split(SEPARATOR,-1);
		for( String name : arry )
		{
			// Blank pieces are skipped, but kept names are not trimmed: " a" stays " a".
			if( !name.trim().isEmpty() )
				list.add(name);
		}
		return list;
	}
	
	private String joinList(List list)
	{
		StringBuilder sb = new StringBuilder();
		// A null list joins to "", which is stored and reads back as an empty list.
		if( list != null )
			for( String str : (List<String>)list )
								sb.append(str).append(SEPARATOR);
		return sb.toString();
	}
	
	public int getMaxCachedCatalogSize()
	{
		String mximun = activeProps.getProperty("cache.catalogs.maxsize");
		return CSUtil.parseInt(
			mximun,
			defaults.getMaxCachedCatalogSize());
	}

	public List getCachedCatalogs()
	{
		List list = new ArrayList();
		ServerResourceStore store = ServerResourceStoreFactory.getInstance().getResourceStore(
			orgId);
		// The keys of the memory store's catalog cache are CatalogIDs whose files are disk paths.
		List files = store.getMemoryStore().getCatalogLoader().getKeys();
		ResourceTreeManagerImpl rm = UserDataToolkit.getResourceManager(ServerEnv.getActiveRealm());
		for(Iterator ita = files.iterator();ita.hasNext();)
		{
			CatalogID id = (CatalogID)ita.next();
			// With no resource manager for the active realm, or no version record for the path,
			// the raw disk path is listed instead.
			SimpleVersionInfo info = rm == null? null : rm.getResourceVersionByDiskPath(id.getFile().toString());
	     // A versioned entry shows as resource path, "-V" and version number, so "/a/b.cat" at
	     // version 3 gives "/a/b.cat-V3".
	     list.add(info == null ? id.getFile().toString(): (info.getResourcePath() + "-V" + info.getVersionNumber()));
		}
		return list;
	}

	public void setCachedCatalog(String rootPath, String catPath, boolean cached)
	{
		try
		{
			File file = new File(ResourceConvertor.getInstance().getCatRealPath(
				rootPath, catPath));
			// Loading and removing both key on the same resolved File, so removal only evicts an
			// entry loaded from the same real path. Errors are logged, not thrown.
			if(cached)
				ServerResourceStoreFactory.getInstance().getResourceStore(orgId).getMemoryStore().loadCatalog(file);
			else
				ServerResourceStoreFactory.getInstance().getResourceStore(orgId).getMemoryStore().getCatalogLoader().remove(new CatalogIDImpl(file));
		}
		catch( Exception e )
		{
			ServiceLogger.logError(e);
		}
	}

	public int getMaxCachedReportSize()
	{
		String mximun = activeProps.getProperty("cache.reports.maxsize");
		return CSUtil.parseInt(
			mximun,
			defaults.getMaxCachedReportSize());
	}

	public List getCachedReports()
	{
		List list = new ArrayList();
		ServerResourceStore store = ServerResourceStoreFactory.getInstance().getResourceStore(
			orgId);
		List files = store.getMemoryStore().getReportLoader().getKeys();
		ResourceTreeManagerImpl rm = UserDataToolkit.getResourceManager(ServerEnv.getActiveRealm());
		for(Iterator ita = files.iterator();ita.hasNext();)
		{
			ReportID id = (ReportID)ita.next();
			SimpleVersionInfo info = rm == null? null : rm.getResourceVersionByDiskPath(id.getFile().toString());
	     // Labels are built the same way as catalog entries, with any style group then appended in
	     // parentheses, as in "/r.rpt-V2(g)".
	     String tmp = ( info == null ? id.getFile().toString(): (info.getResourcePath() + "-V" + info.getVersionNumber()));
	     if(id.getStyleGroup() != null)
	    	 tmp+= "(" + id.getStyleGroup() + ")";
	     list.add(tmp);
		}
		return list;
	}

	public void setCachedReport(String rootPath, String rptPath, boolean cached)
	{
		try
		{
			String str = ResourceConvertor.getInstance().getRptRealPath(rootPath, rptPath);
			// a trailing "(styleGroup)" on the path selects the style group
			Pattern pattern = Pattern.compile("^(.*)\\((.*)\\)$");
			Matcher matcher = pattern.matcher(str);
			String style = null;
			File file = null;
			// The first group is greedy, so "x(a)(b)" gives file "x(a)" and style "b". Without a
			// parenthesized suffix, the whole path is the file and the style stays null.
			if(matcher.matches())
			{
				file = new File(matcher.group(1));
				style =matcher.group(2);
			}
			else
				file = new File(str);
			
			// Removal builds a ReportIDImpl from the same file and style with a null third part,
			// matching what loadReport was given.
			if(cached)
				ServerResourceStoreFactory.getInstance().getResourceStore(orgId).getMemoryStore().loadReport(file,style,null);
			else
				ServerResourceStoreFactory.getInstance().getResourceStore(orgId).getMemoryStore().getReportLoader().remove(new ReportIDImpl(file,style,null));
		}
		catch(Exception e)
		{
			ServiceLogger.logError(e);
		}
	}
}

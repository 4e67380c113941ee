/*
 * Gathers the files that reports, dashboards, live cubes and catalogs depend on, such as fonts,
 * styles, data files, language files and hierarchical data sources. It also lists catalog
 * connections and reads per-report flags. Each lookup dispatches on the path's extension: .rpt
 * files are loaded directly, .dsh files go through the dashboard provider plus a scan of a sibling
 * DASHNLS folder, and other paths go to JReportUtil. Report flags are read through a static
 * Hashtable keyed by path and reloaded when the file's last-modified time changes; clear() empties
 * it. Catalog connection info walks each database of a loaded universe and flattens its
 * connections, user data sources and hierarchical data sources into one vector.
 */
package jet.server.util;

import com.mirevo.resstore.ResourceLoadException;
import com.mirevo.resstore.ResourceNotFoundException;
import com.mirevo.web.modules.dashboard.service.util.DashboardProvider;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetObject;
import jet.jetc.JetCReader;
import jet.jetc.ReadFailureException;
import jet.lc.LCObject;
import jet.lc.io.LCObjectIO;
import jet.lc.logic.LCLogicFactory;
import jet.report.JReportUtil;
import jet.report.JetRptReportPanel;
import jet.reportset.JetRptReportSet;
import jet.server.api.CatConnectionInfo;
import jet.server.jrserver.JRCatConnectionInfo;
import jet.server.log.ServiceLogger;
import jet.server.resstore.ServerResourceStoreFactory;
import jet.server.resstore.impl.JRServerResourceStoreFactory;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUWebServiceConnection;
import jet.universe.JetUXMLConnection;
import jet.universe.exception.UniverseFileException;

/**
 * Holds only static members; the one piece of mutable state is the report-property cache further
 * down.
 */
public class RefResource
{
	/*
	 * get font files by locale and report resource file
	 */
	public static Vector getFontFiles(String reportResource, String locale)
		throws Exception
	{
		// A null path yields null rather than an empty vector, so callers must check for null.
		if (reportResource == null)
			return null;

		Vector[] tmpRefFiles = null;
		JetObject rptPanel = null;
		// Only .rpt files are loaded here. The loaded object may be a single report panel or a
		// report set, each with its own getInternalResource overload. The locale fills the first
		// slot of the three-element argument array, and the other two slots stay null.
		if (reportResource.endsWith(".rpt"))
		{
			// Loads through the default resource store's memory store, bypassing its cache.
			rptPanel = ServerResourceStoreFactory.getInstance().getResourceStore(null).getMemoryStore().loadReportNoCache(new File(reportResource), null, null);
			if (rptPanel instanceof JetRptReportPanel)
			{
				tmpRefFiles = JReportUtil.getInternalResource((JetRptReportPanel)rptPanel,new String[] {locale,null,null});
			}
			else if (rptPanel instanceof JetRptReportSet)
			{
				tmpRefFiles = JReportUtil.getInternalResource((JetRptReportSet)rptPanel,new String[] {locale,null,null});
			} else
			{
				// Any other object type loaded from an .rpt file yields null.
				return null;
			}
		}
		else if (reportResource.endsWith(".lc")) // lc
		{
			// Live cube paths get no font list here; getLcRefFiles covers them.
			return null;
		}
		else
		{
			// Any other extension is resolved by path through JReportUtil with the same locale
			// array.
			tmpRefFiles = JReportUtil.getReportResource(reportResource, new String[] {locale,null,null});
		}

		// Of the returned array of vectors, only the font slot picked by IRT_FONT is handed back.
		return tmpRefFiles[JReportUtil.IRT_FONT];
	}
	/*
	 * get user defined style files by folder
	 */
	public static Vector getStyleFilesByExt(String baseurllibStyle)
		throws IOException
	{
		// Always returns a vector, which is empty when the folder is null, missing or not a
		// directory.
		Vector vecStyle = new Vector();

		if (baseurllibStyle != null)
		{
			// scan the folder
			File file = new File(baseurllibStyle);
			if (file.exists() && file.isDirectory())
			{
				// list() gives bare names, so each match is joined back onto the folder path
				// below.
				String[] files = file.list();
				if (files.length > 0)
				{
					for (int i = 0; i < files.length; i++)
					{
						// Keeps names ending in _stl.xsd or .css. For example, folder /s holding
						// a.css and b.txt gives one entry, /s plus the separator plus a.css.
						if (files[i].endsWith("_stl.xsd")
							|| files[i].endsWith(".css"))
						{
							vecStyle.addElement(baseurllibStyle 
								+ File.separator + files[i]);
						}
					}
				}
			}
		}
		
		return vecStyle;
	}

	/**
	 * Returns an array of vectors indexed by resource kind. For .dsh and .va paths an eight-slot
	 * array is built here, with slot 1 for data files, slot 2 for style files and, for dashboards
	 * only, slot 4 for language files. A null path throws NullPointerException at the first
	 * endsWith.
	 */
	public static Vector[] getRptFiles(String reportResource)
		throws Exception
	{
		if (reportResource.endsWith(".dsh"))
		{
			// The provider's list is read by position: element 0 holds data files and element 1
			// holds style files. Either element may be null and is then skipped.
			List dsRefFiles = DashboardProvider.getDashboardRelatedRes(reportResource);
			Vector dsDataFiles = new Vector();
			Vector dsStlFiles = new Vector();
			if (dsRefFiles != null)
			{
				if (dsRefFiles.get(0) != null)
				{
					dsDataFiles.addAll((Collection) dsRefFiles.get(0));
				}
				if (dsRefFiles.get(1) != null)
				{
					dsStlFiles.addAll((Collection) dsRefFiles.get(1));
				}
			}
			Vector dsLanguageFiles = new Vector();
			String dshNLSFile = null;
			String dshNLSFileBaseName = null;
			// Language files sit in a DASHNLS folder beside the dashboard, and the base name is
			// the file name minus its four-character .dsh suffix. With / as separator,
			// /r/sales.dsh gives base name sales and folder /r/DASHNLS.
			int pos = reportResource.lastIndexOf(File.separator);
			if(-1 != pos) {
				dshNLSFileBaseName = reportResource.substring(reportResource.lastIndexOf(File.separator) + 1, reportResource.length() - 4);
				dshNLSFile = reportResource.substring(0, reportResource.lastIndexOf(File.separator) + 1) + "DASHNLS";
			}else {
				// Without a separator the path is a bare file name, so the DASHNLS folder resolves
				// against the working directory.
				dshNLSFileBaseName = reportResource.substring(0, reportResource.length() - 4);
				dshNLSFile = "DASHNLS";
			}
			
			File dshNLSFileFolder = new File(dshNLSFile);
			if(dshNLSFileFolder.exists() && dshNLSFileFolder.isDirectory()) {
				File[] files = dshNLSFileFolder.listFiles();
				for(File file : files) {
					String fileName = file.getName();
					// Any name that starts with the base name and ends in .properties counts, e.g.
					// sales_de.properties for sales.dsh. Entries are stored as DASHNLS plus
					// separator plus name, not as full paths.
					if(fileName.startsWith(dshNLSFileBaseName) && fileName.endsWith(".properties")) {
						dsLanguageFiles.add("DASHNLS" + File.separator + fileName);
					}
				}
			}
			// Slots 0, 3, 5, 6 and 7 stay null.
			Vector[] tmpRefFiles = new Vector[8];
			tmpRefFiles[0] = null;
			tmpRefFiles[1] = dsDataFiles;
			tmpRefFiles[2] = dsStlFiles;
			tmpRefFiles[4] = dsLanguageFiles;
			return tmpRefFiles;
		}
		else if(reportResource.endsWith(".va")) 
		{
			List<Vector<String>> vaRefFiles = null;
			Vector vaDataFiles = new Vector();
			Vector vaStlFiles = new Vector();
			if (vaRefFiles != null)
			{
				if (vaRefFiles.get(0) != null)
				{
					vaDataFiles.addAll(vaRefFiles.get(0));
				}
				if (vaRefFiles.get(1) != null)
				{
					vaStlFiles.addAll(vaRefFiles.get(1));
				}
			}
			
			Vector[] tmpRefFiles = new Vector[8];
			tmpRefFiles[0] = null;
			tmpRefFiles[1] = vaDataFiles;
			tmpRefFiles[2] = vaStlFiles;
			return tmpRefFiles;
		}
		else
		{
			// The flag passed here is true and there are no directory overrides, unlike
			// getRptFilesWithoutEnv, which passes false with three directories.
			return JReportUtil.getReportResource(reportResource, true, new String[0]);
		}
	}
	
	/**
	 * Behaves like getRptFiles for .dsh and .va paths. For other reports, the font, style and GIS
	 * info folders come from the given map under the jrs.deploy_local_* keys.
	 */
	public static Vector[] getRptFilesWithoutEnv(String reportResource, Map<String, String> map)
		throws Exception
	{
		if (reportResource.endsWith(".dsh"))
		{
			List dsRefFiles = DashboardProvider.getDashboardRelatedRes(reportResource);
			Vector dsDataFiles = new Vector();
			Vector dsStlFiles = new Vector();
			if (dsRefFiles != null)
			{
				if (dsRefFiles.get(0) != null)
				{
					dsDataFiles.addAll((Collection) dsRefFiles.get(0));
				}
				if (dsRefFiles.get(1) != null)
				{
					dsStlFiles.addAll((Collection) dsRefFiles.get(1));
				}
			}
			Vector dsLanguageFiles = new Vector();
			String dshNLSFile = null;
			String dshNLSFileBaseName = null;
			int pos = reportResource.lastIndexOf(File.separator);
			if(-1 != pos) {
				dshNLSFileBaseName = reportResource.substring(reportResource.lastIndexOf(File.separator) + 1, reportResource.length() - 4);
				dshNLSFile = reportResource.substring(0, reportResource.lastIndexOf(File.separator) + 1) + "DASHNLS";
			}else {
				dshNLSFileBaseName = reportResource.substring(0, reportResource.length() - 4);
				dshNLSFile = "DASHNLS";
			}
			
			File dshNLSFileFolder = new File(dshNLSFile);
			if(dshNLSFileFolder.exists() && dshNLSFileFolder.isDirectory()) {
				File[] files = dshNLSFileFolder.listFiles();
				for(File file : files) {
					String fileName = file.getName();
					if(fileName.startsWith(dshNLSFileBaseName) && fileName.endsWith(".properties")) {
						dsLanguageFiles.add("DASHNLS" + File.separator + fileName);
					}
				}
			}
			Vector[] tmpRefFiles = new Vector[8];
			tmpRefFiles[0] = null;
			tmpRefFiles[1] = dsDataFiles;
			tmpRefFiles[2] = dsStlFiles;
			tmpRefFiles[4] = dsLanguageFiles;
			return tmpRefFiles;
		}
		else if(reportResource.endsWith(".va")) 
		{
			List<Vector<String>> vaRefFiles = null;
			Vector vaDataFiles = new Vector();
			Vector vaStlFiles = new Vector();
			if (vaRefFiles != null)
			{
				if (vaRefFiles.get(0) != null)
				{
					vaDataFiles.addAll(vaRefFiles.get(0));
				}
				if (vaRefFiles.get(1) != null)
				{
					vaStlFiles.addAll(vaRefFiles.get(1));
				}
			}
			
			Vector[] tmpRefFiles = new Vector[8];
			tmpRefFiles[0] = null;
			tmpRefFiles[1] = vaDataFiles;
			tmpRefFiles[2] = vaStlFiles;
			return tmpRefFiles;
		}
		else
		{
			String fontPath = null;
			String stylePath = null;
			String gisInfoPath = null;
			if (map != null)
			{
				// Each configured path is checked by WebSecurityUtil. A null or whitespace-only
				// result becomes null, so JReportUtil receives no override for that folder.
				fontPath = WebSecurityUtil.validateFilePathStr(map.get("jrs.deploy_local_font_dir"));
				fontPath = ((fontPath != null) && (fontPath.trim().length() > 0)) ? fontPath  : null;
				stylePath = WebSecurityUtil.validateFilePathStr(map.get("jrs.deploy_local_style_dir"));
				stylePath = ((stylePath != null) && (stylePath.trim().length() > 0)) ? stylePath : null;
				gisInfoPath = WebSecurityUtil.validateFilePathStr(map.get("jrs.deploy_local_gisinfo_dir"));
				gisInfoPath = ((gisInfoPath != null) && (gisInfoPath.trim().length() > 0)) ? gisInfoPath : null;
			}
			// The array order is font, style, GIS info; a null map leaves all three null.
			return JReportUtil.getReportResource(reportResource, false, new String[]{fontPath, stylePath, gisInfoPath});
		}
	}
	
	/*
	 * get the font/style/i18n/sameaswith resource file of live cube report
	 */
	public static List<List<String>> getLcRefFiles(LCObject lcObject, File lcFile, Map<String, String> map)
		throws Exception
	{				
		// Each directory stays null when its key is absent from the map or its checked value is
		// blank.
		File fontsDir = null;
		File stlDir = null;
		File giDir = null;		
		
		if (map != null){
			String fontPath = WebSecurityUtil.validateFilePathStr(map.get("jrs.deploy_local_font_dir"));
			if ((fontPath != null) && (fontPath.trim().length() > 0)){
				fontsDir = new File(fontPath);
			}
			String stylePath = WebSecurityUtil.validateFilePathStr(map.get("jrs.deploy_local_style_dir"));
			if ((stylePath != null) && (stylePath.trim().length() > 0)){
				stlDir = new File(stylePath);
			}
			String gisInfoPath = WebSecurityUtil.validateFilePathStr(map.get("jrs.deploy_local_gisinfo_dir"));
			if ((gisInfoPath != null) && (gisInfoPath.trim().length() > 0)){
				giDir = new File(gisInfoPath);
			}
		}
		
		// Directory order is font, style, GIS info, as in getRptFilesWithoutEnv; the file lists
		// come entirely from the live cube logic.
		return LCLogicFactory.getLCObjectLogic().getInternalResource(lcObject, lcFile, new File[]{fontsDir, stlDir, giDir});
	}
	
	/**
	 * Loads the live cube from disk through the default resource store, then delegates to the
	 * overload above with the same path as a File.
	 */
	public static List<List<String>> getLcRefFiles(String lcPath, Map<String, String> map)
			throws Exception
	{
		LCObject lcObject = null;
		lcObject = LCObjectIO.loadLCObject(new File(lcPath), null, ServerResourceStoreFactory.getInstance().getResourceStore(null));
		File lcFile = new File(lcPath);
		return getLcRefFiles(lcObject, lcFile, map);
	}
	
	public static Vector getCatRefFiles(String catalogName)
		throws Exception
	{
		// Returns JReportUtil's list of files tied to the catalog unchanged.
		return JReportUtil.getCatalogRelatvieFiles(catalogName);
	}
	
	/**
	 * get all the hierarchical data source file
	 */
	public static Vector getHdsFiles(String catalog, String report) throws ReadFailureException, UniverseFileException, IOException{
		// Both paths are required; if either is null the result is null.
		if (catalog == null || report == null){
			return null;
		}
		Vector hdsFiles = new Vector();		
	    JetObject rptObj = null;
	    JetUUniverse uni = null;

    	// The report is read before the catalog is loaded, so a report read failure surfaces
    	// first.
    	JetCReader reader = new JetCReader( null, true );
	    rptObj = reader.read(report);
	    
	    try {
			uni = ServerResourceStoreFactory.getInstance().getResourceStore(null).getMemoryStore().loadCatalogNoCache(new File(catalog));
		} catch(ResourceNotFoundException e) {
			throw new ReadFailureException(e);
		} catch (ResourceLoadException e) {
			throw new ReadFailureException(e);
		}		
		// The report object is cast to a report set, so a report that reads back as another type
		// throws ClassCastException.
		return JReportUtil.getHdsFiles(uni, (JetRptReportSet)rptObj);
	}
	
	
	public static boolean hasHierDataSource(String catPath) throws ReadFailureException, UniverseFileException, IOException
	{
		if (catPath == null)
			return false;
		JetUUniverse cat = null;
		try {
			// Unlike getHdsFiles, the store is chosen by the catalog's real disk path rather than
			// taken as the default store.
			cat = JRServerResourceStoreFactory.getInstance().getResourceStoreByRealDiskPath(catPath).getMemoryStore().loadCatalogNoCache(new File(catPath));
		} catch (ResourceNotFoundException e) {
			throw new ReadFailureException(e);
		} catch (ResourceLoadException e) {
			throw new ReadFailureException(e);
		}
		// A null catalog from the store counts as having no hierarchical data source.
		if (cat == null)
			return false;
		else
			return cat.hasHierDataSource();
	}

	public static Vector<CatConnectionInfo> getCatConnectionInfo(String catalogPath) throws Exception{
		// A null or empty path yields null. Load failures propagate here, unlike the overload,
		// which logs and returns null.
		if( catalogPath == null || catalogPath.length()==0 )return null;
		JetUUniverse universe = JRServerResourceStoreFactory.getInstance().getResourceStoreByRealDiskPath(catalogPath).getMemoryStore().loadCatalogNoCache(new File(catalogPath));
		return getCatConnectionInfo( universe );
	}

	/**
	 * Adds, for each database in order, one entry per JDBC, XML or web service connection, then
	 * one per user data source, then one per hierarchical data source. Any exception is logged and
	 * null is returned, so null means failure while an empty vector means no databases.
	 */
	public static Vector<CatConnectionInfo> getCatConnectionInfo( JetUUniverse universe )
	{
		try{

			Vector<CatConnectionInfo> result = new Vector<CatConnectionInfo>();
			Vector dbs = universe.getAllDatabases();
			if( dbs == null || dbs.isEmpty() ) return result;

			String dbName = null;
			String connectionName = null;
			String description = null;
			boolean isDefault = false;
			for( int i=0; i<dbs.size(); i++ )
			{
				JetUDatabase db = (JetUDatabase)dbs.elementAt(i);
				
				dbName = db.getResourceName();

				// deal with connections
				Vector connections = db.getConnections();
				// getConnection() gives the database's default connection, which is matched to
				// each listed connection by resource name.
				JetUConnection defaultConnection = db.getConnection();
				if( connections != null && !connections.isEmpty() )
				{
					for( int j=0; j<connections.size(); j++ )
					{
						JetUConnection connection = (JetUConnection)connections.elementAt(j);
						connectionName = connection.getResourceName();
						description = connection.getDesc();
						// isDefault is set per connection; without a default connection it is false.
						isDefault = defaultConnection != null
							&& connectionName.equals(defaultConnection.getResourceName());

						// Only JDBC, XML and web service connections are reported; connections of
						// any other type add no entry.
						if( connection instanceof JetUJDBCConnection )
						{
							// The JDBC entry uses the short constructor and takes its details from
							// the connection's own connection info.
							result.addElement(
								new JRCatConnectionInfo(
									dbName,
									"JDBC Connection",
									((JetUJDBCConnection)connection).getConnectionInfo(),
									isDefault
									));
						}
						else if( connection instanceof JetUXMLConnection )
						{
							// XML and web service entries put the connection name in the third
							// argument and the source URI in the tenth.
							String source = ((JetUXMLConnection)connection).getXMLMetadata().getInstSource().getInstURI();
							result.addElement(
								new JRCatConnectionInfo(
									dbName,
									"XML Connection",
									connectionName,
									null,
									null,
									null,
									null,
									null,
									null,
									source,
									null,
									null,
									isDefault
									));
						}
						else if( connection instanceof JetUWebServiceConnection )
						{
							String source = ((JetUWebServiceConnection)connection).getUri();
							result.addElement(
								new JRCatConnectionInfo(
									dbName,
									"Web Service Connection",
									connectionName,
									null,
									null,
									null,
									null,
									null,
									null,
									source,
									null,
									null,
									isDefault
									));
						}
					}
				}

				// deal with data sources
				Vector dataSources = db.getDataSources();
				// Reset so the data-source and hierarchical entries below do not inherit the flag
				// from the last connection.
				isDefault = false;
				if( dataSources != null && !dataSources.isEmpty() )
				{
					for( int j=0; j<dataSources.size(); j++ )
					{
						JetUUserDataSource dataSource = (JetUUserDataSource)dataSources.elementAt(j);
						connectionName = dataSource.getResourceName();
						description = dataSource.getDesc();

						// Data-source entries are never marked as the default.
						result.addElement(
							new JRCatConnectionInfo(
								dbName,
								"UDS",
								connectionName,
								description,
								null,
								null,
								null,
								null,
								dataSource.getUDSClassName(),
								null,
								null,
								null,
								isDefault
								));
					}
				}

				// deal with hierarchy data sources
				Vector hierDataSources = db.getHierDataSources();
				if( hierDataSources != null && !hierDataSources.isEmpty() )
				{
					for( int j=0; j<hierDataSources.size(); j++ )
					{
						JetUHierDataSource hierDataSource = (JetUHierDataSource)hierDataSources.elementAt(j);
						connectionName = hierDataSource.getResourceName();
						description = hierDataSource.getDesc();

						// Hierarchical entries carry the URI, XSD and root name in the tenth to
						// twelfth arguments.
						result.addElement(
							new JRCatConnectionInfo(
								dbName,
								"HDS",
								connectionName,
								description,
								null,
								null,
								null,
								null,
								null,
								hierDataSource.getURIValue(),
								hierDataSource.getXSDValue(),
								hierDataSource.getRootName(),
								isDefault
								));
					}
				}
			}

			return result;
		}catch(Exception e){
			ServiceLogger.logError(e);
			return null;
		}
	} 
	
	// caches report properties such as "LiveCube" and "Locale-Sensitive" by report path;
	// the last modified time distinguishes different versions of the same report
	private static class ReportProperty
	{
		/**
		 * File modification time seen at the last read; File.lastModified gives 0 when the file is
		 * missing.
		 */
		long lastModified;
		/**
		 * Results of getReportLogicProperties read by position: the methods below take index 0 as
		 * the locale-sensitive flag and index 1 as the live flag, both as Boolean.
		 */
		Object[] properties;
	}
	
	/**
	 * Keyed by the exact path string passed in, so two spellings of one file get separate entries.
	 */
	private static Hashtable<String, ReportProperty> cache = new Hashtable<String, ReportProperty>();
	
	private static Object[] getReportProperties(String key)
	{
		ReportProperty property = cache.get(key);
		// Read on every call, so a changed file is noticed without clearing the cache. For
		// example, a cached time of 1000 and a current time of 2000 trigger a reload.
		long lastModified = new File(key).lastModified();
		if (property == null)
		{
			property = new ReportProperty();
			property.lastModified = lastModified;
			property.properties = JReportUtil.getReportLogicProperties(key);
			cache.put(key, property);
		}
		else if (lastModified != property.lastModified)
		{
			// The existing entry is updated in place rather than replaced in the table.
			property.lastModified = lastModified;
			property.properties = JReportUtil.getReportLogicProperties(key);
		}
		
		return property.properties;
	}
	
	/**
	 * Empties the cache; a server started again in the same process fills it anew.
	 */
	public static void clear()
	{
		// Besides getReportProperties, this is the only code that changes the cache.
		if (cache != null) 
		{
			cache.clear();
		}
	}
	
	public static boolean isLiveReport(String rptPath)
	{
		// The suffix checks ignore case, so X.WLS is live and X.DSH is not. Only paths that match
		// none of the three suffixes reach the cache.
		if (rptPath.toLowerCase().endsWith(".wls"))
			return true;
		
		if (rptPath.toLowerCase().endsWith(".dsh"))
		{
			return false;
		}
		
		if (rptPath.toLowerCase().endsWith(".va"))
			return false;
		
		// check if it's live report by getReportProperties
		return ((Boolean) getReportProperties(rptPath)[1]).booleanValue();
	}
	
	/**
	 * Uses the same suffix dispatch as isLiveReport but has no .wls shortcut, and reads slot 0 of
	 * the cached properties.
	 */
	public static boolean isNationalLanguageSupport(String rptPath)
	{
		// dashboard has no multilanguage support
		if (rptPath.toLowerCase().endsWith(".dsh"))
		{
			return false;
		}
		
		if (rptPath.toLowerCase().endsWith(".va"))
			return false;
		
		// check if it supports national language by getReportProperties
		return ((Boolean) getReportProperties(rptPath)[0]).booleanValue();
	}
}

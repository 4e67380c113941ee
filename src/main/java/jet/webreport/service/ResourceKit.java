/*
 * Static helpers around the server's resource manager: they turn report and catalog paths plus
 * version numbers into disk paths, deploy reports and catalogs as server nodes, and load catalogs
 * through the object manager. Each loaded catalog is registered with the user's data service. The
 * static block sets resourceManager and objectManager once, and setResourceManager can replace the
 * resource manager later. catalogKeys is shared state keyed by document path: getCatalog writes to
 * it, getCatalogKey reads it and unRegisterCatalog removes from it. openReport and
 * getPreparedCatalog both run prepareOpenReport first, which fills the parameter table with the
 * catalog, its registration key and the data service.
 */
package jet.webreport.service;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.api.objectmanager.ObjectManager;
import com.mirevo.api.objectmanager.ResourceWrapper;
import com.mirevo.resstore.MemoryStore;
import com.mirevo.resstore.ResourceLoadException;
import com.mirevo.resstore.ResourceNotFoundException;
import com.mirevo.util.JDLog;
import com.mirevo.util.JRLog;
import com.mirevo.web.modules.resource.service.util.ReportSetProviderImpl;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.Tools;

import java.io.File;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.dataengine.api.DSException;
import jet.dataservice.api.JDataService;
import jet.jetc.ReadFailureException;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportLogic;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.ReportInformation;
import jet.rptservice.design.ReportRst;
import jet.rptservice.pub.PrincipalAttributes;
import jet.rptservice.util.ReportTools;
import jet.server.api.CatalogVersionRecord;
import jet.server.api.PathInfo;
import jet.server.api.RptServerException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.intf.jrs.ExResourceManager;
import jet.server.jrserver.JRRptServer;
import jet.server.jrserver.http.JRHttpRptServer;
import jet.server.service.ManagedService;
import jet.universe.JetUUniverse;
import jet.web.dhtml.DHTMLConstant;
import jet.web.dhtml.ParamDescTool;

public final class ResourceKit {
	

	/**
	 * The webos folder 
	 **/
	public final static String DHTML_FOLDER = "webos";

	/**
	 * Parameter key whose value, when present, makes openReport build the report set provider from
	 * the catalog and this path instead of from the report set id.
	 */
	public static final String LCLINKRPT = "LCLINKRPT";
	
	/**
	 * Every path, version and deploy method here calls through this manager.
	 */
	private static ExResourceManager resourceManager = null;
	
	/**
	 * Set only when the HTTP server is a JRHttpRptServer; otherwise it stays null.
	 */
	private static ObjectManager objectManager = null;
	
	/**
	 * Maps a document path to the CatalogKey returned by the data service when getCatalog
	 * registered that document's catalog.
	 */
	private static Hashtable catalogKeys = null;	
	
	/**
	 * Built once by getTempPath and reused afterwards.
	 */
	private static String tempPath = null;
	
	static {
		HttpRptServer httpServer = HttpUtil.getHttpRptServer();
		// Any failure here is swallowed, so either manager can remain null; catalogKeys is still
		// created because it sits outside the try.
		try {
			resourceManager = (ExResourceManager)httpServer.getResourceManager();
			if (httpServer instanceof JRHttpRptServer) {
				objectManager = ((JRHttpRptServer)httpServer).getObjectManager();
			}
		} catch (Exception ex) {}
		catalogKeys = new Hashtable();		
	}
	
	public static void setResourceManager(ExResourceManager resManager) {
		resourceManager = resManager;
	}

	public static String getReportRealPath(String username, String reportPath,
		int versionNumber) throws NoPrivilegeException, UnknownResource
	{
		if (reportPath == null) {
			return null;
		}
		// A version of 0 is sent on as -1, and any other value is passed unchanged, so 0 and 5
		// become -1 and 5.
		int realVersionNumber = versionNumber == 0 ? -1 : versionNumber;
		return resourceManager.
				getReportVersion(username, reportPath, realVersionNumber).getRealPath();
	}


	public static String getCatalogRealPath(String username, String catalogPath,
		int versionNumber) throws NoPrivilegeException, UnknownResource
	{
		if (catalogPath == null) {
			return null;
		}
		int realVersionNumber = versionNumber == 0 ? -1 : versionNumber;
		CatalogVersionRecord catVersion = resourceManager.getCatalogVersion(
				username, catalogPath, realVersionNumber);
		return catVersion.getRealPath();
	}


	public static String getCatalogPath(String username, String catalogName)
		throws RptServerException
	{
		if (catalogName == null) {
			return null;
		}
		// The catalog name is resolved to its server path through the path info of that name.
		return resourceManager.getPathInfo(username, catalogName).getPath();
	}
	
	public static String getTempPath() {
		// Fast unsynchronized check first, then a second check inside the lock so only one thread
		// builds the path.
		if (tempPath != null) {
			return tempPath;
		}
		synchronized (ResourceKit.class) {
			if (tempPath != null) {
				return tempPath;
			}
			StringBuffer buf = new StringBuffer();
			// No separator is added between the temp dir and the folder, so the temp dir must
			// already end with one; "/tmp/" gives "/tmp/webos/".
			buf.append(resourceManager.getTempDir());
			buf.append(DHTML_FOLDER);
			buf.append(File.separator);
			tempPath = buf.toString();
		}
		return tempPath;
	}
	
	public static String getResultTempPath(String sessionID, String catalName, 
			String uni, String reportPath) {
		StringBuffer sb = new StringBuffer();
		String sep = File.separator;
		// For catalog "c", universe "u" and report "r" this yields "/tmp/webos/c/u/r/", always
		// ending with a separator.
		sb.append(getTempPath()).append(catalName).append(sep).
				append(uni).append(sep).append(reportPath).append(sep);
		
		return sb.toString();
	}
	
	public static String getCatalogByReport(String username, String reportPath)
			throws Exception {
		PathInfo reportPathInfo = resourceManager.getPathInfo(username,
				reportPath);
		// Only report nodes are accepted; any other node type raises UnknownResource.
		if (!reportPathInfo.isReport()) {
			throw new UnknownResource(reportPath);
		}

		// A linked catalog comes either from the inherited setting or from the report's own link.
		// Otherwise the first catalog found in the report's folder is used, and UnknownResource is
		// raised when that folder has none.
		if (reportPathInfo.isEnableLinkedCatalog()) {
			String reportPath1 = null;
			if (reportPathInfo.isUseInherited()) {
				reportPath1 = resourceManager.getInheritedLinkedCatalog(
						username, reportPath);
			} else {
				reportPath1 = reportPathInfo.getLinkedCatalog();
			}

			return reportPath1;

		} else {
			String parent = reportPathInfo.getParentPath();
			Vector catalogs = resourceManager.getCatalogsInPath(username, parent);
			if (catalogs != null && catalogs.size() > 0) {
				reportPathInfo = (PathInfo) catalogs.elementAt(0);
				return reportPathInfo.getPath();

			} else {
				throw new UnknownResource(reportPath);
			}
		}
	}

	/**
	 * Derived source paths and flags that deployReport uses to choose where the saved report file
	 * goes.
	 */
	static class SaveInfo {
		boolean isNewReport;
		boolean overwrite;
		boolean sameFolder;
		String srcPath;
		String nodeName;
		String srcRealFile;
		String srcRealPath;
	}
	
	/**
	 * deployReport passes its own reportPath as reportName and its reportName as reportPath.
	 * Inside this method, reportName is therefore the source report and reportPath is the target.
	 * srcPath stays null for a new report being overwritten, and sameFolder stays false for any
	 * new report.
	 */
	private static SaveInfo buildSaveInfo(boolean isNewReport,
			boolean overwrite, String reportName, String username,
			String reportPath, String parent, String nodeName,
			int versionNumber) throws NoPrivilegeException, UnknownResource {
		SaveInfo si = new SaveInfo();
		si.isNewReport = isNewReport;
		si.overwrite = overwrite;
		si.nodeName = nodeName;
		if (si.isNewReport) {
			if (!overwrite) {
				si.srcPath = resourceManager.getArchivePath(username)
						+ File.separator;
				si.srcRealFile = si.srcPath + nodeName;
			} else {
				si.srcRealFile = getReportRealPath(username, parent + nodeName,
						versionNumber);
			}
		} else {
			si.srcPath = FileUtil.getFilePath(reportName);
			if (overwrite) {
				si.srcRealFile = getReportRealPath(username, reportPath,
						versionNumber);
			} else {
				si.srcRealFile = getReportRealPath(username, reportName,
						versionNumber);
			}

			// True when source and target are the same path, or when the source folder equals the
			// target's parent, for example "/a/" for a target of "/a/x.cls".
			si.sameFolder = reportName.equals(reportPath)
					|| si.srcPath.equals(parent);
		}
		si.srcRealPath = FileUtil.getFilePath(si.srcRealFile);
		return si;
	}
	
	public static void deployReport(String username, String reportName,
			String desc, String reportPath, int versionNumber,
			String catalogPath, int catVersionNumber, boolean enableLinked,
			Map paramHash) throws Exception {
		// if deploy, the new report file's name equal origin report file name.
		DesignService designService = (DesignService) paramHash.get("DesignService");
		String rptSetId = (String) paramHash.get("rptset_id");
		// A flag is true only when its parameter is exactly "true"; a missing entry gives false.
		boolean filter = "true".equals((String) paramHash.get("check_savefilter"));
		boolean sort = "true".equals((String) paramHash.get("check_savesort"));
		boolean overwrite = "true".equals((String) paramHash.get("check_overwrite"));
		boolean isFromAdHoc = false;
		String nodeName = FileUtil.getFileName(reportName);
		String parent = FileUtil.getFilePath(reportName);
		PathInfo parentInfo = resourceManager.getPathInfo(username, parent);
		boolean isDynamic = parentInfo.isDynamic();
		// A null reportPath means no source report exists yet, so buildSaveInfo treats it as a new
		// report.
		SaveInfo si = buildSaveInfo(reportPath == null, overwrite, reportPath,
				username, reportName, parent, nodeName, versionNumber);
		boolean sameFolder = si.sameFolder;
		String def = null;
		// The target file def is chosen here. A dynamic folder saves straight into that folder's
		// real directory. Overwrite reuses the source file. Any other case writes beside the
		// source with a unique id prefix, giving "/d/" + "<id>" + "r.cls".
		if (isDynamic) {
			String saveDir = parentInfo.getRealPath(); // the dynamic folder path 
			def = saveDir + File.separator + si.nodeName;
		} else if (overwrite) {
			def = si.srcRealFile;
		} else {
			def = si.srcRealPath + Tools.getUniqueID() + si.nodeName;
		}
		designService.saveAs(
				 rptSetId, 
				 filter, 
				 sort,  
				 def); 
		Properties props = new Properties();
		// Node type 0 is used for reports here, while deployCatalog uses 2 for catalogs.
		props.setProperty("jrs.node_type", String.valueOf(0));
		props.setProperty("jrs.node_name", nodeName);
		props.setProperty("jrs.deploy_from_file", def);
		props.setProperty("jrs.node_desc", desc);
		props.setProperty("jrs.report_from_adhoc", String.valueOf(isFromAdHoc));
		String isEnableLinkedCatalog = "false";
		String isUseInherited = "true";
		// A blank or missing catalog path leaves the report with no catalog properties, so linking
		// stays "false" and inheriting stays "true".
		if (catalogPath != null && catalogPath.trim().length() > 0) {
			props.setProperty("jrs.catalog", catalogPath);
			// Catalog version 0 is stored as -1, following the same rule as getReportRealPath.
			int catVersion = catVersionNumber == 0 ? -1 : catVersionNumber;
			props.setProperty("jrs.cat_version", String.valueOf(catVersion));
			// Linking applies only outside dynamic folders, and a linked catalog is never copied.
			// An unlinked catalog is copied next to the report only when the report moved folders
			// and its name does not end in ".clx".
			if (enableLinked && !isDynamic) {
				isEnableLinkedCatalog = "true";
				isUseInherited = "false";
				props.setProperty("jrs.linked.catalog", catalogPath);
			} else if (!sameFolder && !reportName.endsWith(".clx")) {
				String catName = FileUtil.getFileName(catalogPath);
				// copy the catalog next to the report
				if (isDynamic) {
					String srcPath = getCatalogRealPath(username,
						catalogPath, catVersion);
					String targetFile = parentInfo.getRealPath()
							+ File.separator + catName;
					// Copying is skipped when the catalog already is the target file.
					if (!srcPath.equals(targetFile)) {
						FileUtil.copyFile(srcPath, targetFile);
					}
				} else {
					// The catalog is deployed as a new node in the report's folder under its own
					// file name, with an empty description.
					deployCatalog(username, parent + catName, "", catalogPath,
						catVersion, paramHash);
				}
			}
		}
		props.setProperty("jrs.enable.linked.catalog", isEnableLinkedCatalog);
		props.setProperty("jrs.is.use.inherited", isUseInherited);
		// Nodes are added here only outside dynamic folders and without overwrite, using def as
		// the deploy-from file. Status and NLS are set in a second call once the node exists, and
		// then the temporary def file is deleted. In the other cases def is itself the saved
		// report and is kept.
		if (!isDynamic && !overwrite) {
			resourceManager.addResource(username, parent, props, null);
			props.put("jrs.node_status", String.valueOf(1));
			props.setProperty("jrs.enable_nls", String.valueOf(true)); // Defaut open
			resourceManager.setNodeProperties(username, reportName, props, null);
			new File(def).delete();
		}
	}

	public static void deployCatalog(String username, String catalogName,
			String desc, String catalogPath, int versionNumber, Map params)
			throws Exception {
		Properties props = new Properties();
		String parent = FileUtil.getFilePath(catalogName);
		// Node type 2 is used for catalogs, in contrast to type 0 for reports in deployReport.
		props.setProperty("jrs.node_type", String.valueOf(2));
		props.setProperty("jrs.node_name", FileUtil.getFileName(catalogName));
		props.setProperty("jrs.deploy_from_file", getCatalogRealPath(username,
			catalogPath, versionNumber));
		props.setProperty("jrs.node_desc", desc);
		resourceManager.addResource(username, parent, props, null);
	}
	
	public static CatalogKeyImpl getCatalogKey(String path, int version,
			boolean isRealPath, String username, String document_path) {
		// A key cached for this document path is returned as is, so path and version are ignored
		// on later calls until unRegisterCatalog removes the entry.
		CatalogKeyImpl catKey = (CatalogKeyImpl) catalogKeys.get(document_path);
		if (catKey == null) {
			long lastModified = 0l;
			// For a real path, a missing file leaves lastModified at 0. For a server path, the
			// version is replaced by the record's actual number, and privilege or unknown-resource
			// errors keep the given version with lastModified 0.
			if (isRealPath) {
				File catFile = new File(path);
				if (catFile.exists()) {
					lastModified = catFile.lastModified();
				}
			} else {
				try {
					CatalogVersionRecord catVersion = resourceManager
							.getCatalogVersion(username, path, version);
					version = catVersion.getVersionNumber();
					File catFile = new File(catVersion.getRealPath());
					lastModified = catFile.lastModified();
				} catch (NoPrivilegeException ex) {
				} catch (UnknownResource ex) {
				}
			}
			// This fresh key is not cached here; getCatalog stores the key returned by
			// registration instead.
			return new CatalogKeyImpl(path, version, lastModified);
		} else {
			return catKey;
		}
	}
		
	public static CatalogWrapper getCatalog(String path, 
			int versionNumber, boolean isRealPath, String username, 
			String document_path)
	{
		CatalogKeyImpl catkey = getCatalogKey(
			path, versionNumber, isRealPath, username, document_path);
		// The wrapper uses CatalogLoader, and user and type are recorded as dependent info for the
		// object manager.
		ResourceWrapper wrapper = new ResourceObject(
			catkey, path, versionNumber, isRealPath);		
		((ResourceObject) wrapper).setLoader(new CatalogLoader());
		wrapper.putDependentInfo("dep.user", username);
		wrapper.putDependentInfo("dep.type", "catalog");
		// Load failures are rethrown as unchecked exceptions, so no null catalog is registered
		// or cached.
		try {
			// The object manager may return a different wrapper, so the catalog is read from the
			// returned one.
			wrapper = objectManager.get(wrapper);
		} catch (Exception ex) {
			throw new RuntimeException("Open catalog error [ " + path + "].", ex);
		}

		JetUUniverse catalog = (JetUUniverse)wrapper.getObject();
		
		// Only the first part of the parsed principal display name selects the data service.
		JDataService ds = getDataService(CSUtil.parsePrincipalDisplayName(username)[0]);
		CatalogKey resCatKey = ds.registCatalog(catkey, catalog);
		// Any earlier key for this document path is replaced by the newly registered one.
		catalogKeys.put(document_path, resCatKey);

		return new CatalogWrapper(catkey.getID(), catalog, resCatKey);
	}
	
	public static int getLastVersion(String catalogPath, boolean isRealPath, String username) {
		// Stays -1 for real paths or when the server reports the catalog as unknown.
		int versionNumber = -1;
		if (!isRealPath) {
			try {
				versionNumber = resourceManager.getLatestVersionNumber(catalogPath, username);
			} catch (UnknownResource ex) {
				//ignore this exception
			}			
		}		
		return versionNumber;
	}
	
	public static void putOpenRptDependentInfo(
		String catalogPath, int catalogVersion, String username,
		boolean isRealPath, String document_path, Hashtable param)
	{
		JDataService jds = getDataService(CSUtil.parsePrincipalDisplayName(username)[0]);
		CatalogWrapper cw = getCatalog(
			catalogPath, catalogVersion, isRealPath, username, document_path);
		// Three entries are placed in the table: "catalog" (principal attributes with disk and
		// server path), "catalog_key" (the registration id) and "data_service".
		PrincipalAttributes princAttr = new PrincipalAttributes(cw.catalog);
		princAttr.setDiskPath(cw.catalog.getFullFileName());
		princAttr.setServerPath(catalogPath);
		param.put("catalog", princAttr);
		param.put("catalog_key", cw.regID);
		param.put("data_service", jds);
	}
	
	public static JDataService getDataService(String username) {
		JRRptServer server = (JRRptServer) HttpUtil.getHttpRptServer();
		List services = server.getServiceManager().
				listServices(username, "jet.dataservice.api.JDataService");
		// The first service whose summary is null is returned, and null is returned when there is
		// none.
		int i, count = services.size();
		for (i = 0; i < count; i++) {
			ManagedService ds = (ManagedService)services.get(i);
			if (ds.getSummary() == null) {
				return (JDataService) ds;
			}
		}
		return null;
	}
	
	public static void unRegisterCatalog(String document_path, String username)
	{
		// The entry is removed before unregistering, so it is gone even if the data service throws
		// DSException, which is ignored.
		CatalogKey catalogKey = (CatalogKey)catalogKeys.remove(document_path);
		try {
			if (catalogKey != null) {
				JDataService dataService = getDataService(
					CSUtil.parsePrincipalDisplayName(username)[0]);		
				dataService.unregistCatalog(catalogKey);
			}
		} catch (DSException ex) {
					
		}
	}
	
	public static ReportRst openReport(DesignService designService,
			Hashtable paramHash, String document_path, String username,
			String rptSetId) {
		prepareOpenReport(designService, paramHash, document_path, username, rptSetId);
		Object obj = paramHash.get("catalog");
		// The catalog is null when prepareOpenReport found neither a catalog path nor a
		// "jrs.catalog" entry.
		JetUUniverse catalog = (obj == null ? null : (JetUUniverse)((PrincipalAttributes)obj).getPrincipal());		
		String lcLinkRptPath = (String)paramHash.get(LCLINKRPT);
		ReportSetProviderImpl provider = null;
		if(lcLinkRptPath == null) {
			provider = new ReportSetProviderImpl(rptSetId, username, catalog);			
		} else {
			provider = new ReportSetProviderImpl(catalog, lcLinkRptPath, username);
		}
		paramHash.put("rpt_set_provider", provider);
		paramHash.put("resource_store", 
				com.mirevo.web.modules.resource.service.util.ResourceKit.
				getResourceStoreByUser(username));
		// Parameter descriptions are extracted only after the provider and resource store are in
		// the table, just before the design service opens the report.
		ParamDescTool.extractParams(paramHash);
		return designService.openReport(paramHash);
	}	
	
	public static void prepareOpenReport(DesignService designService,
			Hashtable paramHash, String document_path, String username, 
			String rptSetId) {
		Object catalog = paramHash.get("catalog");
		// Nothing is done when a "catalog" entry is already present.
		if (catalog == null) {
			String catalogPath = (String)paramHash.get(DHTMLConstant.CATALOG_PATH);
			if (catalogPath != null) {
				// A catalog path with a prefix is rejected.
				if (catalogPath.indexOf(':') != -1) {
					throw new RuntimeException(
						"Open report error, incorrect catalog path [ " + catalogPath + "].");
				}
				// Use the specified version number of catalog.
				String verID = (String)paramHash.get(DHTMLConstant.CATALOG_VER_NUM);
				int versionNumber = -1;
				// A missing or non-numeric version leaves -1 because parseInt throws, and the
				// latest version is then used; "3" gives 3, while "abc" gives the latest.
				try {
					versionNumber = Integer.parseInt(verID);
				} catch (NumberFormatException nfe) {}
				if (versionNumber == -1) {
					versionNumber = getLastVersion(catalogPath, false, username);
				}
				// The catalog path entry is removed once consumed, unlike "jrs.catalog" in the
				// fallback branch.
				paramHash.remove(DHTMLConstant.CATALOG_PATH);
				putOpenRptDependentInfo(
						catalogPath, versionNumber, username, false, document_path, paramHash);
			} else {
				// fall back to the catalog given by the jrs.catalog entry
				catalogPath = (String) paramHash.get("jrs.catalog");
				// The "jrs.catalog" fallback always uses the latest catalog version.
				if (catalogPath != null) {
					putOpenRptDependentInfo(
							catalogPath, getLastVersion(catalogPath, false, username), 
							username, false, document_path, paramHash);					
				}
			}
		}
	}

	public static JetUUniverse getPreparedCatalog(DesignService designService,
			Hashtable paramHash, String document_path, String rptSetId,
			String username) {
		prepareOpenReport(designService, paramHash, document_path, username, null);
		PrincipalAttributes catalogAttr = 
				(PrincipalAttributes) paramHash.get("catalog");
		JetUUniverse catalog = null;
		// Without a prepared catalog, the design service supplies the universe. On
		// JRScheduleException the error is logged if that level is enabled, and null is returned.
		if (catalogAttr != null) {
			catalog = (JetUUniverse) catalogAttr.getPrincipal();
		} else {
			try {
				catalog = designService.getUniverse(document_path, rptSetId,
						null);
			} catch (JRScheduleException e) {
				if(JDLog.isError(2))
				{
					JDLog.error(2, null, e);
				}
				return null;
			}
		}
		return catalog;
	}
	
	public static Hashtable getReportSheetInfo(String rsFile,
			JetUUniverse catalog, MemoryStore resStore) {
		Hashtable sheetInfos = new Hashtable();
		JetRptReportSet rptSet = null;
		// Each of the three load failures is logged and makes the method return null.
		try {
			rptSet = ReportTools.loadReportSet(rsFile, 
					null, true, catalog, resStore);
		} catch (ResourceNotFoundException e) {
			JRLog.error(1, "", e);
			JRLog.trace(4, e);
			return null;
		} catch (ResourceLoadException e) {
			JRLog.error(1, "", e);
			JRLog.trace(4, e);
			return null;
		} catch (ReadFailureException e) {
			JRLog.error(1, "", e);
			JRLog.trace(4, e);
			return null;
		}
		ReportLogic rl = ObjectLogicFactory.getReportLogic(); 
		String[] allRptNames = rptSet.getAllReportsName();
		JetRptReport rpt;
		ReportInformation sheetInfo;
		// Entries are keyed by report name, and each holds the instance name, display name, status
		// and bursting flag.
		for(int j = 0; j < allRptNames.length; j++) {
			rpt = rptSet.getReport(allRptNames[j]);
			sheetInfo = new ReportInformation(rpt.getInstName());
			sheetInfo.setRptDisplayName(rpt.getDisplayName());
			sheetInfo.setStatus(rpt.getStatus());
			sheetInfo.setBurstingReport(rl.isBurstingReport(rpt));
			sheetInfos.put(allRptNames[j], sheetInfo);
		}
		// The report set is freed only after all sheet entries are built.
		rptSet.free();
		return sheetInfos;
	}		
}

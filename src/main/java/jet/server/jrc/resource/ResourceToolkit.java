/*
 * Imports a local directory tree into the server's resource tree, and copies each catalog, report
 * and live report, along with the files it references, into the account's archive directory.
 * importResources sorts one directory's entries into buckets and first creates the subfolders,
 * recursing into them when asked. It then adds catalogs before reports, live reports and .va
 * files, so those can be linked to the folder's catalog. addNode builds the node property table
 * and gets a ResourceInfo from createInfoFromFile, or from createInfoFromPath when a report must
 * be upgraded first. The copy helpers follow references recursively and share a visited list, so
 * each referenced name is handled once per top-level copy. convertReport upgrades an old report
 * into a temp directory and keeps the output path per file and account in a shared cache map.
 */
package jet.server.jrc.resource;

import com.mirevo.report.convert.Converter;
import com.mirevo.report.convert.ConverterException;
import com.mirevo.report.convert.ConverterFactory;
import com.mirevo.resstore.ResourceLoadException;
import com.mirevo.resstore.ResourceNotFoundException;
import com.mirevo.web.modules.dashboard.service.util.DashboardProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.JSvrResource;
import jet.ReportEnv;
import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.jetc.JetRptReportIOException;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.lc.LCObject;
import jet.lc.io.LCObjectIO;
import jet.report.JReportUtil;
import jet.server.ServerEnv;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;
import jet.server.db.version.ResultDetailedInfo;
import jet.server.intf.resource.Folder;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.Resource;
import jet.server.intf.resource.ResourceInfo;
import jet.server.intf.resource.Version;
import jet.server.log.ServiceLogger;
import jet.server.resstore.ServerResourceStoreFactory;
import jet.server.resstore.impl.JRServerResourceStoreFactory;
import jet.server.schedule.SchdTools;
import jet.server.schedule.jrtasks.ReportConvertEnvImpl;
import jet.server.storage.Storage;
import jet.server.storage.StorageEnv;
import jet.server.util.RefResource;
import jet.server.util.ServerUtil;
import jet.server.util.WebSecurityUtil;
import jet.universe.JetUUniverse;
import jet.universe.exception.FMLFileException;
import jet.universe.exception.UniverseFileException;
import jet.upgrade.JUpgradeException;
import jet.util.FontSets;
import jet.util.WildcardMatcher;

public class ResourceToolkit {

	// cached history directory
	private static String histDir = null;

	/**
	 * Maps a key of the form "filePath[account]" to the path of that file's upgraded copy. It is
	 * read and written only inside synchronized (convertedCache) blocks in convertReport.
	 */
	private static final Properties convertedCache = new Properties();
	/**
	 * Incremented on every convertReport call and appended to the generated temp directory name,
	 * so repeated conversions of the same source get distinct output directories.
	 */
	private static long callCounter = 0;

	/**
	 * Forwards to the next overload with byLiveTask false. The result of the import, the list of
	 * skipped live reports, is not returned to the caller.
	 */
	public static void importResources(File dir, Folder fld,
			boolean importSubDir, boolean replace,
			ResourceTreeManagerImpl treeMgr, String account) {
		importResources(dir, fld, importSubDir, replace, false, treeMgr,
				account);
	}

	public static void importResources(File dir, Folder fld,
			boolean importSubDir, boolean replace, boolean byLiveTask,
			ResourceTreeManagerImpl treeMgr, String account) {
		// Passes false for byLiveTask and for excludeCurrDir, plus a new empty Hashtable, so no
		// permission, status or style settings from properties apply.
		importResources(dir, fld, importSubDir, replace, false, treeMgr,
				account, false, new Hashtable());
	}

	public static void importResources(File dir, Folder fld,
			boolean importSubDir, boolean replace, boolean byLiveTask,
			ResourceTreeManagerImpl treeMgr, String account,
			boolean excludeCurrDir, Hashtable props) {
		// Forwards without conversion and with no directory name to exclude. The live report
		// string returned by the full form is dropped.
		importResources(dir, fld, importSubDir, replace, byLiveTask, false,
				treeMgr, account, excludeCurrDir, null, props);
	}

	public static void importResourcesWithConvert(File dir, Folder fld,
			boolean importSubDir, boolean replace,
			ResourceTreeManagerImpl treeMgr, String account) {
		// Same defaults as the plain import, but with conversion switched on, so old-format
		// reports are upgraded while they are imported.
		importResourcesWithConvert(dir, fld, importSubDir, replace, false,
				treeMgr, account, false, new Hashtable());
	}

	public static void importResourcesWithConvert(File dir, Folder fld,
			boolean importSubDir, boolean replace, boolean byLiveTask,
			ResourceTreeManagerImpl treeMgr, String account,
			boolean excludeCurrDir, Hashtable props) {
		// Same as the nine-argument importResources except that convert is true.
		importResources(dir, fld, importSubDir, replace, byLiveTask, true,
				treeMgr, account, excludeCurrDir, null, props);
	}

	/**
	 * Positions of the buckets in the array that classifyFiles returns; importResources and
	 * addNode also use them as the node kind argument.
	 */
	private static int DIR_INDEX = 0;

	private static int CATALOG_INDEX = 1;

	private static int REPORT_INDEX = 2;

	private static int LC_INDEX = 3;

	private static int RESOURCE_INDEX = 4;

	private static int SUBFOLDER_INDEX = 5;

	/**
	 * Number of lists classifyFiles allocates, one for each of the indexes 0 to 4.
	 */
	private static int ARRAY_SIZE = 5;

	/**
	 * Imports the content of a directory and returns the names of the live
	 * task reports that were skipped, as "LR:name1,name2...".
	 */
	public static String importResources(File dir, Folder fld,
			boolean importSubDir, boolean replace, boolean byLiveTask,
			boolean convert, ResourceTreeManagerImpl treeMgr, String account,
			boolean excludeCurrDir, String excludeDir, Hashtable props) {

		// Stays null until a live report is skipped. After that it has the form "LR:a.cls,b.cls",
		// and the names from sub-directories are merged into it.
		String live_reports = null;
		String path = "";
		Version ver = null;

		// When jrs.folder_with_contents is true, permission values from props are not copied onto
		// new folders or nodes. props is read here without a null check, so callers must pass a
		// table.
		boolean folderWithContents = CSUtil.getBoolean((String) props
				.get("jrs.folder_with_contents"), false);

		// Makes sure <reportHome>/temp/convertFiles exists before any upgrade writes into it. A
		// home of "/rh" or "/rh/" gives "/rh/temp/convertFiles" in both cases, because the
		// separator is added only when missing.
		if (convert) {
			String home = ServerEnv.getReportHome();
			String location = "";
			if (!home.endsWith(File.separator)) {
				location = home + File.separator + "temp" + File.separator
						+ "convertFiles";
			} else {
				location = home + "temp" + File.separator + "convertFiles";
			}
			File f = new File(location);
			if (!f.exists())
				f.mkdirs();
		}

		// If dir is missing or is not a directory, nothing is imported and null is returned.
		if (dir.exists() && dir.isDirectory()) {

			// categorize one folder's content
			ArrayList[] list = classifyFiles(dir);
			Folder tmpFolder = null;
			Resource tmpRes = null;

			// deploy the local style files
			if (props != null)
				saveStyleFiles(WebSecurityUtil
						.validateFilePathStr((String) props
								.get("jrs.deploy_local_style_dir")));

			// import folder
			if (!excludeCurrDir) {
				// Each directory entry becomes a subfolder of fld. The excludeDir name is compared
				// case-insensitively, so "Temp" also skips "temp".
				Iterator it = list[DIR_INDEX].iterator();
				File file;
				while (it.hasNext()) {
					file = (File) it.next();
					if (excludeDir != null
							&& file.getName().equalsIgnoreCase(excludeDir)) {
						continue;
					}
					try {
						tmpFolder = null;
						Hashtable table = new Hashtable();
						table.put("jrs.node_name", file.getName());

						// set permission
						if (!folderWithContents && props.get("jrs.permission_values") != null) {
							table.put("jrs.permission_values", props
									.get("jrs.permission_values"));
						}

						// If the folder already exists, the existing child is reused only when it
						// is a folder. A non-folder child with that name leaves tmpFolder null,
						// and that directory is not descended into.
						try {
							tmpFolder = treeMgr.addSubFolder(fld, table,
									account);
						} catch (NodeExistsException e) {
							tmpFolder = null;
							Node node = fld.getChild(file.getName());
							if (node != null
									&& node.getNodeType() == Node.FOLDER) {
								tmpFolder = (Folder) node;
							}
						}

						if (tmpFolder != null) {
							if (importSubDir) {
								// recursive
								// check if the subfolder has live task reports
								// and append them to live_reports string
								String nextdirReports = importResources(file,
										tmpFolder, importSubDir, replace,
										byLiveTask, convert, treeMgr, account,
										false, excludeDir, props);
								// Merges the child's result. indexOf("LR") + 3 skips the "LR:"
								// prefix, so a current value of "LR:x" and a child result of
								// "LR:a,b" give "LR:x,a,b".
								if (nextdirReports != null
										&& nextdirReports.indexOf("LR") != -1) {
									if (live_reports == null) {
										live_reports = nextdirReports;
									} else {
										live_reports += ","
												+ nextdirReports.substring(
														nextdirReports
																.indexOf("LR") + 3,
														nextdirReports.length());
									}
								}
							}
						}
					} catch (Exception ex) {
						// A failure in one subfolder is logged, and the loop goes on with the next
						// directory.
						ServiceLogger.logError(ex, 3);
					}
				}
			}

			// prt is the tree path and dsRealPath the real file path of the folder's catalog.
			// addNode uses prt to link live reports and resources, and dsRealPath as the catalog
			// to load and as the base for HDS copies.
			String prt = null;
			String dsRealPath = null;
			// import catalog
			for (int i = list[CATALOG_INDEX].size() - 1; i >= 0; i--) {
				if (excludeDir != null
						&& ((File) list[CATALOG_INDEX].get(i)).getName()
								.equalsIgnoreCase(excludeDir)) {
					continue;
				}
				try {
					Object[] values = addNode(
							(File) list[CATALOG_INDEX].get(i), fld,
							CATALOG_INDEX, replace, folderWithContents, convert,
							props, treeMgr, account, null, null,
							live_reports);
					ver = (Version) values[1];
					prt = ver.getParent().getAbsolutePath();
					dsRealPath = ver.getEntity().getRealPath();
				} catch (Exception ex) {
					ServiceLogger.logError(ex, 3);
				}
			}

			// When this directory brought no catalog but has reports or live reports, the first
			// existing resource in fld whose resource type is 1 supplies prt and dsRealPath
			// instead.
			if (prt == null
					&& (list[REPORT_INDEX].size() > 0 || list[LC_INDEX].size() > 0)) {
				// take the first catalog resource of the folder
				try {
					Vector ncoll = treeMgr.getResources(fld, account);
					for (Iterator it = ncoll.iterator(); it.hasNext();) {
						tmpRes = (Resource) it.next();
						if (tmpRes.getResourceType() == 1) {
							prt = tmpRes.getAbsolutePath();
							dsRealPath = tmpRes.getEntity().getRealPath();
							break;
						}
					}
				} catch (NoPrivilegeException e) {
					ServiceLogger.logError(e, 3);
				}
			}

			// import reports
			if (!fld.getAbsolutePath().startsWith("/COMPONENT_LIB")) {
				for (Iterator it = list[REPORT_INDEX].iterator(); it.hasNext();) {
					File file = (File) it.next();
					if (excludeDir != null
							&& file.getName().equalsIgnoreCase(excludeDir)) {
						continue;
					}

					try {
						Object[] values = addNode(file, fld, REPORT_INDEX,
								replace, folderWithContents, convert, props, treeMgr,
								account, prt, dsRealPath, live_reports);
						// Each addNode call returns the live report string with at most one name
						// appended, and that string is threaded into the next call.
						live_reports = (String) values[0];
					} catch (Exception ex) {
						ServiceLogger.logError(ex, 3);
					}
				}
			} else {
				for (Iterator it = list[LC_INDEX].iterator(); it.hasNext();) {
					File file = (File) it.next();
					if (excludeDir != null
							&& file.getName().equalsIgnoreCase(excludeDir)) {
						continue;
					}

					try {
						Object[] values = addNode(file, fld, LC_INDEX, replace,
								folderWithContents, convert, props, treeMgr, account,
								prt, dsRealPath, live_reports);
					} catch (Exception ex) {
						ServiceLogger.logError(ex, 3);
					}
				}
			}

			// import resources
			for (Iterator it = list[RESOURCE_INDEX].iterator(); it.hasNext();) {
				File file = (File) it.next();
				if (excludeDir != null
						&& file.getName().equalsIgnoreCase(excludeDir)) {
					continue;
				}
				try {
					addNode(file, fld, RESOURCE_INDEX, replace, folderWithContents,
							convert, props, treeMgr, account, prt, dsRealPath,
							live_reports);
				} catch (Exception ex) {
					ServiceLogger.logError(ex, 3);
				}
			}
		}

		// null means no live report was skipped in this directory or in any imported
		// sub-directory.
		return live_reports;
	}

	/**
	 * Adds one file as a node of the folder. Returns the updated live report
	 * names and the added version.
	 */
	private static Object[] addNode(File f, Folder fld, int type,
			boolean replace, boolean folderWithContents, boolean convert,
			Hashtable props, ResourceTreeManagerImpl treeMgr, String account,
			String prt, String schFilePath, String live_reports)
			throws IOException, NoPrivilegeException, NodeExistsException,
			JetRptReportIOException {
		// Stays null when the file is skipped as a live report or because a same-named child
		// exists. The caller then gets a null version in slot 1.
		Version ver = null;
		// Reports that RefResource marks as live are not imported unless the server runs in live
		// mode. Their names are collected instead: the first gives "LR:a.cls", and a later one
		// appends ",b.cls".
		if (type == REPORT_INDEX && !ReportEnv.isLive()
				&& RefResource.isLiveReport(f.getPath())) {
			if (live_reports == null) {
				live_reports = "LR:" + f.getName();
			} else {
				live_reports += "," + f.getName();
			}
			// output a log for this specific live report
			ServiceLogger.logError(2620030, new Object[] { f.getPath(),
					fld.getName() }, 5);
		} else {
			// With replace false, a file whose name is already a child of fld is left alone and
			// nothing is added.
			if (replace || !fld.hasChild(f.getName())) {

				Hashtable table = new Hashtable();
				table.put("jrs.node_name", f.getName());
				// The node type codes set here are "2" for catalogs, "5" for .va resources, "4"
				// for live reports and "0" for reports. These match the case labels
				// createResourceInfo uses for catalog, live report and report.
				if (type == CATALOG_INDEX) {
					table
							.put("jrs.node_type", String
									.valueOf(2));
				} else {
					if (type == RESOURCE_INDEX) {
						table.put("jrs.node_type", String
								.valueOf(5));
						// Status comes from jrs.node_status in props when given, otherwise "1".
						// Only .va resources and reports get a status.
						if (props != null
								&& props.get("jrs.node_status") != null) {
							table.put("jrs.node_status", props
									.get("jrs.node_status"));
						} else {
							table.put("jrs.node_status", String
									.valueOf(1));
						}
						// Links the resource to the catalog found for this directory. Without a
						// catalog, no link keys are set.
						if (prt != null) {
							table.put("jrs.enable.linked.catalog", String
									.valueOf(true));
							table.put("jrs.linked.catalog", prt);
						}
					} else {
						if (type == LC_INDEX) {
							table
									.put("jrs.node_type", String
											.valueOf(4));
							if (prt != null) {
								// link the live task to the catalog of the parent dir
								table.put("jrs.enable.linked.catalog", String
										.valueOf(true));
								table.put("jrs.linked.catalog", prt);
							}
						} else {
							table.put("jrs.node_type", String.valueOf(0));
							if (props != null && props.get("jrs.node_status") != null) {
								table.put("jrs.node_status", props.get("jrs.node_status"));
							} else {
								table.put("jrs.node_status", String.valueOf(1));
							}
						}
					}
				}

				// props is read without a null check here as well, so a null props fails once a
				// node is being added.
				if (!folderWithContents) {
					if (props.get("jrs.permission_values") != null) {
						table.put("jrs.permission_values", props.get("jrs.permission_values"));
					}
				}

				// Only reports imported with convert take the upgrade path. .dsh files are never
				// checked, and a ConverterException is logged and counts as no upgrade needed.
				if (type == REPORT_INDEX && convert) {
					// first check if need to convert
					String canonicalPath = f.getCanonicalPath();
					Converter converter = ConverterFactory.getReportConverter();

					boolean neepConvert = false;
					if (!canonicalPath.endsWith(".dsh")) {
						try {
							neepConvert = converter.isNeedUpgrade(new File(canonicalPath));
						} catch (ConverterException e) {
							ServiceLogger.logError(e, 3);
						}
					}
					ResourceInfo neededInfo;
					if (neepConvert) {
						// need to convert the old format report to the new one.
						String oldNeepUpgradePath = findCatalogFile(canonicalPath);
						if (oldNeepUpgradePath == null) {
							oldNeepUpgradePath = findReportPath(fld);
						}
						neededInfo = createInfoFromPath(canonicalPath, oldNeepUpgradePath, account, schFilePath, treeMgr, props);
					} else {
						neededInfo = createInfoFromFile(canonicalPath, account, schFilePath, treeMgr, props);
					}
					ver = treeMgr.addResource(fld, table, neededInfo, account);
					// The converter is released after each converted report is added.
					ConverterFactory.destroy();
				} else {
					ResourceInfo info = createInfoFromFile(
							f.getCanonicalPath(), account, schFilePath, treeMgr, props);
					ver = treeMgr.addResource(fld, table, info, account);
				}
			}
		}
        // Slot 0 holds the possibly extended live report string, and slot 1 holds the added
        // Version or null.
        return new Object[] {live_reports, ver};
	}

	/**
	 * Sorts one directory's entries, tested in this order: directory, catalog, ordinary report,
	 * live report file, then names ending in ".va" in any case. A name that matches several tests
	 * goes into the first bucket it matches, and any other file is ignored.
	 */
	private static ArrayList[] classifyFiles(File dir) {
		ArrayList[] list = new ArrayList[ARRAY_SIZE];
		for (int i = 0; i < ARRAY_SIZE; i++) {
			list[i] = new ArrayList();
		}
		// The order of the entries, and so the order of import inside each bucket, is whatever
		// File.listFiles returns.
		File[] files = dir.listFiles();
		File file;
		String fileName;
		for (int i = 0; i < files.length; i++) {
			file = files[i];
			fileName = file.getName();
			if (file.isDirectory()) {
				list[DIR_INDEX].add(file);
			} else if (CSUtil.isCatalogFile(fileName)) {
				list[CATALOG_INDEX].add(file);
			} else if (CSUtil.isOrdinaryReportFile(fileName)) {
				list[REPORT_INDEX].add(file);
			} else if (CSUtil.isLCFile(fileName)) {
				list[LC_INDEX].add(file);
			} else if (fileName.toLowerCase().endsWith(".va")) {
				list[RESOURCE_INDEX].add(file);
			}
		}
		return list;
	}

	// returns the real path of the first catalog in the folder
	private static String findReportPath(Folder fld) {
		Node node;
		// Folders and other nodes are skipped. Children are scanned in the order getChildren
		// returns, and the real path of the first catalog resource wins. Returns null when there
		// is none.
		Vector children = fld.getChildren();
		for (int i = 0; i < children.size(); i++) {
			node = (Node) children.elementAt(i);
			if (node.getNodeType() == Node.RESOURCE) {
				ResourceInfo fileInfo = ((Resource) node).getEntity();
				if (fileInfo.getResourceType() == ResourceInfo.CATALOG) {
					// first find the cat file
					return fileInfo.getRealPath();
				}
			}
		}
		return null;
	}

	// find the cat file in the same directory of a report file
	private static String findCatalogFile(String canonicalPath) {

		// Returns the canonical path of the first entry in the report's own directory that
		// isCatalogFile accepts, using listFiles order. Entries whose canonical path cannot be
		// resolved are skipped, and null is returned when the report does not exist or no catalog
		// is found.
		File file = new File(canonicalPath);
		if (file.exists()) {
			String parentPath = file.getParent();
			if (parentPath != null) {
				File standDir = new File(parentPath);
				if (standDir.isDirectory()) {
					File[] files = standDir.listFiles();
					for (int i = 0; i < files.length; i++) {
						File standFile = files[i];
						String pathTmp = null;
						try {
							pathTmp = standFile.getCanonicalPath();
						} catch (IOException e) {
							continue;
						}
						if (CSUtil.isCatalogFile(pathTmp)) {
							return pathTmp;
						}
					}
				}
			}
		}
		return null;
	}

	// Creates a concrete implement instance.
	public static ResourceInfo createResourceInfo(Hashtable table,
			String account, Folder fld, boolean convert, ResourceTreeManagerImpl treeMgr)
            throws UnknownResource {

		ResourceInfo info = null;
		// The node type comes from jrs.node_type. A result of -1, the default passed to parseInt,
		// makes the method return null without doing anything else.
		byte type = (byte) CSUtil.parseInt((String) table.get("jrs.node_type"),
				-1);
		if (type == -1) {
			return info;
		}

		// check folder name as file name.
		String strName = (String) table.get("jrs.node_name");
		// A null, blank or invalid jrs.node_name is logged and gives null, so callers must expect
		// a null info.
		if (strName == null
				|| strName.trim().length() == 0
				|| !CSUtil.isValidNodeName(strName)) {
			ServiceLogger.logError(JSvrResource.getMessage("RSC_ERROR4", (Object) strName), 3);
			return info;
		}

		// deploy the local style files
		if (table != null)
			saveStyleFiles(WebSecurityUtil
					.validateFilePathStr((String) table
							.get("jrs.deploy_local_style_dir")));

		// catalog of the folder and its directory, used by reports and live reports
		String catPath = null;
		// Only reports and live reports need the folder's catalog. strPath, the catalog's
		// directory, is passed to the copy helpers as their histDir argument, which is where HDS
		// reference files are copied.
		String strPath = null;
		if (type == 4 || type == 0) {
			catPath = findReportPath(fld);
            if (catPath != null){
                strPath = new File(catPath).getParent();
            }
		}

		switch (type) {
		case 2: // catalog
			CatalogInfoImpl cii = new CatalogInfoImpl();
			cii.setName(strName);
			// The source file comes from jrs.deploy_from_file, or from jrs.catalog when that is
			// blank. A blank path, or one that is not an existing regular file, returns null.
			String reportPath = (String) table.get("jrs.deploy_from_file");
			if (reportPath == null || reportPath.trim().length() == 0) {
				reportPath = (String) table.get("jrs.catalog");
			}
			reportPath = WebSecurityUtil.validateFilePathStr(reportPath);
			if (reportPath != null && reportPath.trim().length() != 0) {
				File catFile = new File(reportPath);
				if (catFile.exists() && catFile.isFile()) {
					// copyCatalog copies the catalog's references into the account's archive
					// directory and returns the archive path that is stored on the info.
					cii.setCatalog(copyCatalog(reportPath, account, treeMgr));
				} else {
					return null;
				}
				info = cii;
			} else {
				return null;
			}
			break;
		case 4: // live report
			LCInfoImpl lii = new LCInfoImpl();
			lii.setName(strName);
			// Same lookup order as for catalogs, using jrs.lc as the fallback key.
			String lcPath = (String) table.get("jrs.deploy_from_file");
			if (lcPath == null || lcPath.trim().length() == 0) {
				lcPath = (String) table.get("jrs.lc");
			}
			lcPath = WebSecurityUtil.validateFilePathStr(lcPath);
			if (lcPath == null || lcPath.trim().length() == 0) {
				return null;
			}
			File lcFile = new File(lcPath);
			if (lcFile.exists() && lcFile.isFile()) {
				JetUUniverse universe = null;
				try {
					// The folder's catalog is loaded into the account's memory store so the LC
					// object can be read against it. Load errors are logged, and the LC file is
					// then loaded with a null universe.
					if (null != catPath) {
						try {
							universe = ServerResourceStoreFactory.getInstance()
									.getResourceStoreByUser(account)
									.getMemoryStore().loadCatalog(new File(catPath));
						} catch (ResourceNotFoundException de) {
							ServiceLogger.logError(de);
						} catch (ResourceLoadException de) {
							ServiceLogger.logError(de);
						}
					}
					LCObject lc = LCObjectIO.loadLCObject(lcFile, universe,
							ServerResourceStoreFactory.getInstance().getResourceStoreByUser(account));
					lii.setAuthor(lc.getAuthor());
					lii.setAuthorEmail(lc.getAuthorEMail());
					lii.setBuildinDescription(lc.getDescription());
					// copy report files later
					if (!lcPath.startsWith(getHistDir())) {
						lii.setLc(appendLc(lc, lcPath, account, null, null, strPath, treeMgr, table));
                    } else {
                        lii.setLc(lcPath);
                    }
                } catch (ReadFailureException rfe) {
                    // On a read or upgrade failure the partly filled info is returned without an
                    // LC path. The finally block still frees the loaded catalog.
                    ServiceLogger.logError("read LC file " + lcFile.getName() + " error! " + rfe);
                    return lii;
                } catch (JUpgradeException e) {
                    ServiceLogger.logError("read LC file "	+ lcFile.getName() + " error! " + e);
                    return lii;
                } finally {
                    // release the loaded catalog
                    if (universe != null) {
                        universe.free();
                    }
                }
                info = lii;
            } else {
                return null;
            }
            break;
        case 0: // report
            // Makes sure the same temp/convertFiles directory that importResources prepares exists
            // before upgrades write into it.
            if (convert) {
                String home = ServerEnv.getReportHome();
                String location = "";
                if (!home.endsWith(File.separator)) {
                    location = home + File.separator + "temp" + File.separator
                            + "convertFiles";
                } else {
                    location = home + "temp" + File.separator + "convertFiles";
                }
                File convertDir = new File(location);
                if (!convertDir.exists())
                    convertDir.mkdirs();
            }
            ReportInfoImpl rii = new ReportInfoImpl();
            rii.setName(strName);
            // Uses jrs.deploy_from_file first and falls back to jrs.report. A blank result returns
            // null.
            String deployPath = (String) table.get("jrs.deploy_from_file");
            if (deployPath == null || deployPath.trim().length() == 0) {
                deployPath = (String) table.get("jrs.report");
            }
            deployPath = WebSecurityUtil.validateFilePathStr(deployPath);
            if (deployPath == null || deployPath.trim().length() == 0) {
                return null;
            }
            // The upgrade check is made on the deploy path itself. A ConverterException is logged
            // and treated as no upgrade needed, and the converter is released before the branch is
            // taken.
            if (convert) {
                // first check if need to convert
                Converter converter = ConverterFactory.getReportConverter();
                boolean needConvert = false;
                try {
                    needConvert = converter.isNeedUpgrade(new File(deployPath));
                } catch (ConverterException e) {
                    ServiceLogger.logError(e, 3);
                }
                ConverterFactory.destroy();
                if (needConvert) {
                    // The upgrade uses the catalog beside the source file, or else the first
                    // catalog resource of the target folder.
                    String oldNeepUpgradePath = findCatalogFile(deployPath);
                    if (oldNeepUpgradePath == null) {
                        oldNeepUpgradePath = findReportPath(fld);
                    }
                    File convertFile = new File(deployPath);
                    if (convertFile.exists() && convertFile.isFile()) {
                        // The upgraded copy and its references go to the archive, and break skips
                        // the plain copy below. If the deploy path is not an existing file, null
                        // is returned.
                        rii.setReportFile(copyReportWithRefs(deployPath, oldNeepUpgradePath, account, null, null, strPath, treeMgr, table));
                        info = rii;
                        break;
                    }
                    return null;
                }
            }
            File file = new File(deployPath);
            if (file.exists() && file.isFile()) {
                // jrs.report_from_adhoc defaults to false. Only an ad hoc report that already lies
                // under the history directory is referenced in place; every other report is
                // copied.
                if (CSUtil.getBoolean((String) table.get("jrs.report_from_adhoc"), false) && deployPath.startsWith(getHistDir())){
                    // when deploy report from adhoc in history folder, won't copy it again, just return it's path
                    rii.setReportFile(deployPath);
                } else {
                    // copy report file and it's references including scripts
                    rii.setReportFile(copyReportFiles(deployPath, account, null, null, strPath, treeMgr, table));
                }
            } else {
                return null;
            }
            info = rii;
            break;
        case 1:
            // result
            ResultInfoImpl resultInfo = new ResultInfoImpl();
            resultInfo.setName(strName);
            int iWhich = -1;

            // Report and catalog resource ids are looked up only when jrs.catalog is non-blank,
            // and then jrs.report is resolved too. A NoPrivilegeException is logged and leaves the
            // ids unset.
            String strPosition = (String) table.get("jrs.catalog");
            if (strPosition != null && strPosition.trim().length() != 0) {
                try{
                    resultInfo.setReportResourceId(treeMgr.getNodeByPath((String) table.get("jrs.report"), account).getID());
                    resultInfo.setCatalogReourceId(treeMgr.getNodeByPath(strPosition, account).getID());
                }catch (NoPrivilegeException nype){
                    ServiceLogger.logError(nype.getMessage());
                }
            }

            resultInfo.setParamFile((String) table.get("jrs.param_file"));
            Enumeration keys = table.keys();
            Hashtable<String, ResultDetailedInfo> rdis = new Hashtable<String, ResultDetailedInfo>();
            long resultefmts = 0;
            long constraintfmts = 0;
            ResultDetailedInfo rdi = null;
            // Each key "jrs.report_sheet$<sheet>" whose value is not false (a missing value counts
            // as true) adds one sheet entry. For "jrs.report_sheet$S1", skipping the length of
            // "jrs.report_sheet" plus one drops the "$" to give "S1". The entry then reads
            // "SheetDisplayName:$S1", the key "S1", "jrs.pls_result_fmts$S1" and
            // "jrs.sec_constraint_fmts$S1", and the format values default to 0.
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                if ((key != null) && key.startsWith("jrs.report_sheet$")) {
                    if (CSUtil.getBoolean((String) table.get(key), true)) {
                        String shName = key.substring("jrs.report_sheet".length() + 1);
                        String shID = shName;
                        String sDisplayName = (String) table.get("SheetDisplayName:$" + shName);
                        String sheetRst = (String) table.get(shName);
                        resultefmts = CSUtil.parseLong((String) table.get("jrs.pls_result_fmts$" + shName), 0);
                        constraintfmts = CSUtil.parseLong((String) table.get("jrs.sec_constraint_fmts$" + shName), 0);
                        rdi = new ResultDetailedInfo(shID, sDisplayName, sheetRst, 0L, resultefmts, constraintfmts);
                        rdis.put(shName, rdi);
                    }
                }
            }

            // report & rst results are concerned with the rst, wst, rsd and report result folders.
            if (table.get("jrs.rst_result") != null) {
                // Each of the four fixed result kinds is stored under its own key and reads its
                // format values from keys that end in that same key.
                String rstResult = (String) table.get("jrs.rst_result");
                resultefmts = CSUtil.parseLong((String) table.get("jrs.pls_result_fmts$jrs.rst_result"), 0);
                constraintfmts = CSUtil.parseLong((String) table.get("jrs.sec_constraint_fmts$jrs.rst_result"), 0);
                rdi = new ResultDetailedInfo("jrs.rst_result", null, rstResult, 0L, resultefmts, constraintfmts); // null is concerned with displayname
                rdis.put("jrs.rst_result", rdi);
            }

            if (table.get("jrs.wst_result") != null) {
                String wstResult = (String) table.get("jrs.wst_result");
                resultefmts = CSUtil.parseLong((String) table.get("jrs.pls_result_fmts$jrs.wst_result"), 0);
                constraintfmts = CSUtil.parseLong((String) table.get("jrs.sec_constraint_fmts$jrs.wst_result"), 0);
                rdi = new ResultDetailedInfo("jrs.wst_result", null, wstResult, 0L, resultefmts, constraintfmts); // null is concerned with displayname
                rdis.put("jrs.wst_result", rdi);
            }

            if (table.get("jrs.rsd_result") != null) {
                String rsdResult = (String) table.get("jrs.rsd_result");
                resultefmts = CSUtil.parseLong((String) table.get("jrs.pls_result_fmts$jrs.rsd_result"), 0);
                constraintfmts = CSUtil.parseLong((String) table.get("jrs.sec_constraint_fmts$jrs.rsd_result"), 0);
                rdi = new ResultDetailedInfo("jrs.rsd_result", null, rsdResult, 0L, resultefmts, constraintfmts); // null is concerned with displayname
                rdis.put("jrs.rsd_result", rdi);
            }

            if (table.get("jrs.report_result") != null) {
                String reportResult = (String) table.get("jrs.report_result");
                resultefmts = CSUtil.parseLong((String) table.get("jrs.pls_result_fmts$jrs.report_result"), 0);
                constraintfmts = CSUtil.parseLong((String) table.get("jrs.sec_constraint_fmts$jrs.report_result"), 0);
                rdi = new ResultDetailedInfo("jrs.report_result", null, reportResult, 0L, resultefmts, constraintfmts); // null is concerned with displayname
                rdis.put("jrs.report_result", rdi);
            }

            resultInfo.setSheetsResultDetails(rdis);

            // The result file path is passed through validateSubPath before it is stored.
            resultInfo.setResultFile(WebSecurityUtil.validateSubPath((String) table.get("jrs.result")));
            // resultefmts is reused here for the overall result formats from jrs.result_type,
            // which default to 0.
            resultefmts = CSUtil.parseLong((String) table.get("jrs.result_type"), 0);
            resultInfo.setResultFormats(resultefmts);
            // The report amount defaults to -1 and the launch type to 0 when their keys are
            // missing.
            iWhich = CSUtil.parseInt((String) table.get("jrs.result_report_amount"), -1);
            resultInfo.setReportAmount(iWhich);
            iWhich = CSUtil.parseInt((String) table.get("jrs.launch_type"), 0);
            resultInfo.setLaunchType(iWhich);
            resultInfo.setTaskId((String) table.get("jrs.task_id"));
            // jrs.expired_time must hold a Date object, not a string. When present, expiry is
            // switched on and the deletion method defaults to 1. Otherwise only the expiry time is
            // set, to 100 years from now: a result created in year Y gets year Y+100.
            Date date = (Date) table.get("jrs.expired_time");
            if (date != null) {
                resultInfo.setExpire(true);
                resultInfo.setExpireationTime(date);
                resultInfo.setExpireationMethod(CSUtil.parseInt((String) table.get("jrs.auto_delete_method"), 1));
            } else {
                GregorianCalendar calendar = new GregorianCalendar();
                calendar.add(Calendar.YEAR, 100);
                resultInfo.setExpireationTime(calendar.getTime());
            }

            resultInfo.setSpecifiedFolder((String) table.get("jrs.archive_specified_destination"));

            // The catalog and report version numbers default to 0.
            resultInfo.setCatalogVerNum(CSUtil.parseInt((String) table.get("jrs.cat_version"), 0));

            resultInfo
                    .setReportVerNum(CSUtil.parseInt((String) table.get("jrs.rpt_version"), 0));
            info = resultInfo;
            break;
        // Any other type code, for example "3", yields null.
        default:
            info = null;
        }
        return info;
    }

	// Creates a concrete ResourceInfo instance
	private static ResourceInfo createInfoFromFile(String file_name,
			String account, String catalogPath, ResourceTreeManagerImpl treeMgr, Map props) {
		ResourceInfo info = null;
		// The name is the part after the last platform separator. With no separator, lastIndexOf
		// gives -1 and the whole string is used.
		int index = file_name.lastIndexOf(File.separator);
		String strName = file_name.substring(index + 1);

		// check folder name as file name.
		if (strName == null
				|| strName.trim().length() == 0
				|| !CSUtil.isValidNodeName(strName)) {
			ServiceLogger.logError(JSvrResource.getMessage("RSC_ERROR4", (Object) strName), 3);
			return info;
		}
		String strPath = null;
		// catalogPath is the folder catalog's real path, or null. Its parent directory is handed
		// to the copy helpers as the histDir destination for HDS files.
		if (catalogPath != null) {
			strPath = new File(catalogPath).getParent();
		}
		// The kind is chosen from the file name: live report files first, then names ending in
		// ".CAT" or ".CAT.XML" in any case, and everything else, .va files included, is treated as
		// a report.
		if (CSUtil.isLCFile(file_name)) {
			LCInfoImpl lii = new LCInfoImpl();
			lii.setName(strName);
			File lcFile = new File(file_name);
			JetUUniverse universe = null;
			try {
				// When a catalog is known it is loaded so the LC object can resolve against it.
				// Otherwise the LC file is read with a null universe.
				if (null != catalogPath) {
					try {
						universe = ServerResourceStoreFactory
								.getInstance().getResourceStoreByUser(account)
								.getMemoryStore().loadCatalog(new File(catalogPath));
					} catch (ResourceNotFoundException de) {
						ServiceLogger.logError(de);
					} catch (ResourceLoadException de) {
						ServiceLogger.logError(de);
					}
				}
				LCObject lc = LCObjectIO.loadLCObject(lcFile, universe,
						ServerResourceStoreFactory.getInstance().getResourceStoreByUser(account));
				lii.setAuthor(lc.getAuthor());
				lii.setAuthorEmail(lc.getAuthorEMail());
				lii.setBuildinDescription(lc.getDescription());
				// copy report files later
				lii.setLc(appendLc(lc, file_name, account, null, null,
						strPath, treeMgr, props));
            } catch (ReadFailureException rfe) {
                // A failed read returns the info without an LC path. The finally block still frees
                // the catalog.
                ServiceLogger.logError("read LC file " + lcFile.getName() + " error! " + rfe);
                return lii;
            } catch (JUpgradeException e) {
                ServiceLogger.logError("read LC file " + lcFile.getName() + " error! " + e);
                return lii;
            } finally {
                // release the loaded catalog
                if (universe != null) {
                    universe.free();
                }
            }
            info = lii;
        } else if (strName.toUpperCase().endsWith(".CAT")
                || strName.toUpperCase().endsWith(".CAT.XML")) {
            // catalog
            String fileName = copyCatalog(file_name, account, treeMgr);
            CatalogInfoImpl cii = new CatalogInfoImpl();
            cii.setName(strName);
            cii.setCatalog(fileName);
            info = cii;
        } else {
            // report
            String fileName = copyReportFiles(file_name, account, null, null, strPath, treeMgr, props);
            ReportInfoImpl rii = new ReportInfoImpl();
            rii.setName(strName);
            rii.setReportFile(fileName);
            info = rii;
        }
        return info;
    }

	// this method is used for import a report which needs to convert first
	private static ResourceInfo createInfoFromPath(String filePath,
			String oldNeepUpgradePath, String account, String reportPath,
			ResourceTreeManagerImpl treeMgr, Map props) {
		ResourceInfo info = null;
		int index = filePath.lastIndexOf(File.separator);
		String strName = filePath.substring(index + 1);
		if (strName == null || strName.trim().length() == 0
				|| !CSUtil.isValidNodeName(strName)) {
			ServiceLogger.logError(JSvrResource.getMessage("RSC_ERROR4", (Object) strName), 3);
			return info;
		}
		String strPath = null;
		// reportPath is the folder catalog's real path here, as in createInfoFromFile. Its
		// directory receives HDS files, and the file itself is the catalog loaded for live
		// reports.
		if (reportPath != null) {
			strPath = new File(reportPath).getParent();
		}
		if (CSUtil.isLCFile(filePath)) {
			LCInfoImpl lii = new LCInfoImpl();
			lii.setName(strName);
			File lcFile = new File(filePath);
			JetUUniverse universe = null;
			try {
				if (null != reportPath) {
					try {
						universe = ServerResourceStoreFactory.getInstance()
								.getResourceStoreByUser(account)
								.getMemoryStore().loadCatalog(new File(reportPath));
					} catch (ResourceNotFoundException de) {
						ServiceLogger.logError(de);
					} catch (ResourceLoadException de) {
						ServiceLogger.logError(de);
					}
				}
				LCObject lc = LCObjectIO.loadLCObject(lcFile, universe,
						ServerResourceStoreFactory.getInstance().getResourceStoreByUser(account));
				lii.setAuthor(lc.getAuthor());
				lii.setAuthorEmail(lc.getAuthorEMail());
				lii.setBuildinDescription(lc.getDescription());
				// copy report files later
				lii.setLc(appendLc(lc, filePath, account, null, null, strPath, treeMgr, props));
            } catch (ReadFailureException rfe) {
                ServiceLogger.logError("read LC file " + lcFile.getName() + " error! " + rfe);
                return lii;
            } catch (JUpgradeException e) {
                ServiceLogger.logError("read LC file " + lcFile.getName() + " error! " + e);
                return lii;
            } finally {
                // release the loaded catalog
                if (universe != null) {
                    universe.free();
                }
            }
            info = lii;
        } else if (strName.toUpperCase().endsWith(".CAT") || strName.toUpperCase().endsWith(".CAT.XML")) {
            String fileName = copyCatalog(filePath, account, treeMgr);
            CatalogInfoImpl cii = new CatalogInfoImpl();
            cii.setName(strName);
            cii.setCatalog(fileName);
            info = cii;
        } else {
            // This branch is the only difference from createInfoFromFile: the report is upgraded
            // against oldNeepUpgradePath before it and its references are copied.
            String fileName = copyReportWithRefs(filePath, oldNeepUpgradePath,
                    account, null, null, strPath, treeMgr, props);

            ReportInfoImpl rii = new ReportInfoImpl();
            rii.setName(strName);
            rii.setReportFile(fileName);
            info = rii;
        }
        return info;
    }

	// upgrades a report and copies it with its references into the archive
	// directory
	private static String copyReportWithRefs(String filePath,
			String oldNeepUpgradePath, String account, String archiveDir,
			Vector visitedFiles, String histDir, ResourceTreeManagerImpl treeMgr, Map props) {
		// A null archiveDir falls back to the account's archive path. A separator is appended when
		// missing, so destDir + fileName is a valid path.
		String destDir = WebSecurityUtil.validateFilePathStr(archiveDir);
		if (destDir == null) {
			destDir = treeMgr.getVersionService().getArchivePath(account);
		}
		if (!destDir.endsWith(File.separator)) {
			destDir += File.separator;
		}

		// Splits at the last separator: "/src/r/a.cls" gives fileName "a.cls" and dirName
		// "/src/r".
		int index = filePath.lastIndexOf(File.separator);
		String fileName = filePath.substring(index + 1);
		String dirName = filePath.substring(0, index);

		// suppose this first file is report file.(what if this file is xpt?)
		String destPath = null;
		// Non-.dsh files are upgraded into temp/convertFiles. A null result, which .dsh files and
		// failed upgrades produce, makes the original file be copied as it is.
		if (!filePath.toLowerCase().endsWith(".dsh")) {
			destPath = upgradeToTemp(filePath, oldNeepUpgradePath, account);
		} else {
			destPath = null;
		}
		if (destPath == null) {
			destPath = filePath;
		}
		// The copy keeps the original file name, whichever file, upgraded or original, was its
		// source.
		SchdTools.copyFile(new File(destPath), new File(destDir, fileName));

		try {
			// For report-like extensions, the reference lists from RefResource are used by index:
			// 0 sub-reports, 1 images, 2 fonts, 3 styles, 4 map files, 6 cls files, 8 HDS files
			// and IRT_GMAPGEO for gis info. Each index is checked against the array length before
			// use, except index 2.
			if (filePath.endsWith(".cls") || filePath.endsWith(".rpt")
					|| filePath.endsWith(".clx")
					|| filePath.endsWith(".cls.xml")
					|| filePath.endsWith(".wls")
					|| filePath.endsWith(".dsh")
					|| filePath.endsWith(".va")) {
				Vector[] list = RefResource.getRptFilesWithoutEnv(filePath, props);
				if (list == null)
					return destDir + fileName;

				// Upgrade rpt/prt
				if (0 < list.length && list[0] != null) {
					// Sub-reports at index 0 are upgraded straight into destDir when the converter
					// says they need it, and copied otherwise.
					upgradeOrCopyFiles(dirName, destDir, list[0], oldNeepUpgradePath, account);
				}

				// copy imgs
				if (1 < list.length && list[1] != null) {
					copyRefFiles(dirName, destDir, list[1]);
				}

				// copy mapfiles
				if (4 < list.length && list[4] != null) {
					copyRefFiles(dirName, destDir, list[4]);
				}

				// copy HDSs
				if (8 < list.length && list[8] != null) {
					// HDS files go to the histDir argument, the catalog's directory, not to the
					// archive directory.
					copyRefFiles(dirName, histDir, list[8]);
				}

				// copy cls
				if (6 < list.length && list[6] != null) {
					upgradeOrCopyFiles(dirName, destDir, list[6],
							oldNeepUpgradePath, account);
				}

				// copy ttf
				copyRefFiles(dirName, filePath, (props == null ? null
						: WebSecurityUtil.validateFilePathStr((String)props.get("jrs.deploy_local_font_dir"))), list[2]);

				// copy style
				Vector stylefiles = (3 < list.length) ? list[3] : null;
				if (stylefiles != null && stylefiles.size() > 0) {
					copyFile(WebSecurityUtil.validateFilePathStr((props != null ? (String) props.get("jrs.deploy_local_style_dir") : null)),
									stylefiles, ServerEnv.stylePath);
				}

			// copy gis info
			Vector gisFiles = (JReportUtil.IRT_GMAPGEO < list.length) ? list[JReportUtil.IRT_GMAPGEO] : null;
			// Gis files are copied from jrs.deploy_local_gisinfo_dir into the server's gis info
			// path and registered in storage.
			if (gisFiles != null && gisFiles.size() > 0) {
				copyFile(WebSecurityUtil.validateFilePathStr((props != null ? (String) props.get("jrs.deploy_local_gisinfo_dir") : null)), gisFiles, ServerEnv.getGisinfoPath());
			}

			// copy sub report rpt or prt
			Vector subFiles = list[0];
			if (subFiles != null && subFiles.size() > 0) {
				// visitedFiles is shared by the whole recursion, so a sub-report is handled once
				// even when several reports name it. This also stops a cycle such as A to B to A.
				if (visitedFiles == null) {
					visitedFiles = new Vector();
				}
				for (int i = 0; i < subFiles.size(); i++) {
					if (!visitedFiles.contains(subFiles.elementAt(i))) {
						visitedFiles.add(subFiles.elementAt(i));
						// Each sub-report is handled recursively with destDir as its archive
						// directory, so it and its own references end up beside the parent report.
						copyReportWithRefs(dirName + File.separator
								+ (String) subFiles.elementAt(i),
								oldNeepUpgradePath, account, destDir,
								visitedFiles, histDir, treeMgr, props);
					}
				}
			}

				// copy sub report cls
				subFiles = 6 < list.length ? list[6] : null;
				if (subFiles != null && subFiles.size() > 0) {
					if (visitedFiles == null) {
						visitedFiles = new Vector();
					}
					for (int i = 0; i < subFiles.size(); i++) {
						if (!visitedFiles.contains(subFiles.elementAt(i))) {
							visitedFiles.add(subFiles.elementAt(i));
							copyReportWithRefs(dirName + File.separator
									+ (String) subFiles.elementAt(i),
									oldNeepUpgradePath, account, destDir,
									visitedFiles, histDir, treeMgr, props);
						}
					}
				}
			} else if (filePath.endsWith(".xpt") || filePath.endsWith(".xpt.xml")) {
				// For .xpt files, every file in the source directory that matches "<base>.*" is
				// copied. For example, "sales.xpt" gives the pattern "sales.*".
				String rptPre = fileName.substring(0, fileName
						.lastIndexOf(".xpt"));
				WildcardMatcher filter = new WildcardMatcher(rptPre + ".*",
						false, 2);
				File srcDir = new File(dirName);
				String[] files = srcDir.list(filter);
				for (int i = 0; i < files.length; i++) {
					SchdTools.copyFile(new File(srcDir, files[i]), new File(destDir, files[i]));
				}
			} else {
                // copy other files, now all treat as report.
                SchdTools.copyFile(new File(filePath), new File(destDir, fileName));
            }
        } catch (Exception e) {
            // Any exception while handling references is logged, and the archive path is still
            // returned.
            ServiceLogger.logError(e, 2);
        }
        return destDir + fileName;
    }

	// upgrades the files that need it in place, copies the others to destDir
	private static void upgradeOrCopyFiles(String srcDir, String destDir,
			Vector list, String oldNeepUpgradePath, String account) {
		// The converter is obtained before the null check, so it is requested even when list is
		// null.
		Converter converter = ConverterFactory.getReportConverter();
		if (!srcDir.endsWith(File.separator)) {
			srcDir += File.separator;
		}

		if (list == null)
			return;

		boolean needUpgrade = false;
		int size = list.size();
		String refFile = null;
		File fr = null;

		// The conversion environment carries the account's resource store and the catalog path
		// that upgrades resolve against.
		ReportConvertEnvImpl rcEnv = new ReportConvertEnvImpl(JRServerResourceStoreFactory.getInstance()
				.getResourceStoreByUser(account), oldNeepUpgradePath);

		for (int j = 0; j < size; j++) {
			refFile = (String) list.elementAt(j);
			// References whose destination resolves outside destDir, for example "../x.rpt", are
			// logged and skipped.
			if (!isInsideDir(destDir, new File(destDir, refFile))) {
				ServiceLogger.logError("referenced file " + refFile + " is outside of " + destDir);
				continue;
			}
			fr = new File(srcDir + refFile);
			needUpgrade = false;

			// .dsh files are never upgraded. A ConverterException from the check is logged and
			// leads to a plain copy.
			if (!fr.getAbsolutePath().toLowerCase().endsWith(".dsh")) {
				try {
					needUpgrade = converter.isNeedUpgrade(fr);
				} catch (ConverterException e) {
					ServiceLogger.logError(e, 3);
				}
			} else {
				needUpgrade = false;
			}

			// An upgraded file is written under destDir with its relative name, so its source in
			// srcDir is not changed.
			if (needUpgrade) {
				File dstFile = null;
				if (destDir.endsWith(File.separator)) {
					dstFile = new File(destDir + refFile);
				} else {
					dstFile = new File(destDir + File.separator + refFile);
				}
				try {
					converter.doUpgrade(fr, dstFile, rcEnv);
				} catch (ConverterException e) {
					ServiceLogger.logError(e);
				}
				ConverterFactory.destroy();
			} else {
				SchdTools.copyFile(new File(srcDir, refFile),
						new File(destDir, refFile));
			}
		}
	}

	// upgrades the report into the temp convertFiles directory, returns null
	// on failure
	private static String upgradeToTemp(String filePath,
			String oldNeepUpgradePath, String account) {
		Converter converter = ConverterFactory.getReportConverter();
		String home = ServerEnv.getReportHome();
		String location = "";
		if (!home.endsWith(File.separator)) {
			location = home + File.separator + "temp" + File.separator
					+ "convertFiles";
		} else {
			location = home + "temp" + File.separator + "convertFiles";
		}
		File f = new File(location);
		if (!f.exists())
			f.mkdirs();

		File rptFile = new File(filePath);
		String rptName = rptFile.getName();
		String destFile = location + File.separator + rptName;

		ReportConvertEnvImpl rcEnv = new ReportConvertEnvImpl(JRServerResourceStoreFactory.getInstance()
				.getResourceStoreByUser(account), oldNeepUpgradePath);

		try {
			converter.doUpgrade(rptFile, new File(destFile), rcEnv);
		} catch (ConverterException e) {
			ServiceLogger.logError(e);
			// null tells copyReportWithRefs to copy the original file instead.
			return null;
		}
		ConverterFactory.destroy();

		return destFile;
	}

	public static void setHistDir(String dir) {
		// Replaces the cached value. getHistDir appends a trailing separator on the next read if
		// this value lacks one.
		histDir = dir;
	}

	public static void setReportHome(String rptHome) {
	}

	protected static String getHistDir() {
		// Computed once and then cached. It is the shared history directory when one is
		// configured, otherwise <homePath>/history, so "/opt/jr" gives "/opt/jr/history/".
		if (histDir == null) {
			if (ServerEnv.isSharedHistDir()) {
				histDir = ServerEnv.getSharedHistDir();
			} else {
				String home = ServerEnv.homePath;
				if (!home.endsWith(File.separator)){
					home += File.separator;
				}
				histDir = home + "history";
			}
		}
		if (!histDir.endsWith(File.separator)) {
			histDir += File.separator;
		}
		return histDir;
	}

	// for importing cat/ref from a directory
	private static String copyCatalog(String filePath, String account, ResourceTreeManagerImpl treeMgr) {
		// Catalog references are always copied into the account's archive path, with a trailing
		// separator ensured.
		String destDir = treeMgr.getVersionService().getArchivePath(account);
		if (!destDir.endsWith(File.separator)) {
			destDir += File.separator;
		}

		int index = filePath.lastIndexOf(File.separator);
		String fileName = filePath.substring(index + 1);
		String dirName = filePath.substring(0, index);

		try {
			// copy the referenced files except the catalog's own *_ref files
			Vector list = RefResource.getCatRefFiles(filePath);
			// The catalog's own "<base>_ref.*" files are removed from the list before copying.
			// "Sales.cat" gives the pattern "Sales_ref.*". The lowercase search gives the same
			// index in the original name, and walking backwards keeps remove(i) from shifting
			// entries not yet checked.
			if (list != null) {
				String bottomRef = fileName.substring(0, fileName
						.toLowerCase().lastIndexOf(".cat"))
						+ "_ref.*";
				for (int i = list.size() - 1; i >= 0; i--) {
					String fileRef = (String) list.get(i);
					if (WildcardMatcher.matchWildcard(fileRef, bottomRef, false)) {
						list.remove(i);
					}
				}
				copyRefFiles(dirName, destDir, list);
			}
            String catalogName = fileName;
            try {
                // checkMLSAndFmlInCat is run on the catalog name inside destDir. Each of its four
                // exception types is logged and does not stop the import.
                ServerUtil.checkMLSAndFmlInCat(destDir, catalogName);
            } catch (ReadFailureException e) {
                ServiceLogger.logError(e);
            } catch (UniverseFileException e) {
                ServiceLogger.logError(e);
            } catch (FMLFileException e) {
                ServiceLogger.logError(e);
            } catch (WriteFailureException e) {
                ServiceLogger.logError(e);
            }

            // copy the hierarchical data source files used by the catalog
            list = new Vector();
            // Only catalogs with a hierarchical data source collect HDS files, from the reports
            // beside the source catalog, and copy them into destDir.
            boolean has = RefResource.hasHierDataSource(filePath);
            if (has) {
                list = checkMLSAndFmlInCat(filePath);
                if (list != null) {
                    copyRefFiles(dirName, destDir, list);
                }
            }
        } catch (Exception e) {
            ServiceLogger.logError(e, 3);
        }

		// The archive path is returned even when an exception was logged above.
		return destDir + fileName;
	}

	private static String appendLc(LCObject lc, String filePath,
			String account, String archiveDir, List visitedFiles, String histDir, ResourceTreeManagerImpl treeMgr, Map props) {

		// A null archiveDir falls back to the account's archive path, and a trailing separator is
		// ensured.
		String destDir = archiveDir;
		if (destDir == null) {
			destDir = treeMgr.getVersionService().getArchivePath(account);
		}
		if (!destDir.endsWith(File.separator)) {
			destDir += File.separator;
		}

		int index = filePath.lastIndexOf(File.separator);
		String fileName = filePath.substring(index + 1);
		String dirName = filePath.substring(0, index);

		File tmpFile = new File(filePath);
		// The LC file is copied before its references are read, so the archive holds it even if
		// reading them fails.
		SchdTools.copyFile(tmpFile, new File(destDir, fileName));

		try {
			// A null result means no references, and the archive path of the copied LC file is
			// returned.
			List rlist = RefResource.getLcRefFiles(lc, tmpFile, props);
			if (rlist == null)
				return destDir + fileName;
			if (0 < rlist.size() && rlist.get(0) != null) {
				copyRefFiles(dirName, destDir, (List) rlist.get(0)); // IMG
			}
			if (1 < rlist.size() && rlist.get(1) != null) {
				copyRefFiles(dirName, destDir, (List) rlist.get(1)); // PickList
			}
			if (2 < rlist.size() && rlist.get(2) != null) {
				copyRefFiles(dirName, destDir, (List) rlist.get(2)); // CLS
			}
			if (3 < rlist.size() && rlist.get(3) != null) {
				copyRefFiles(dirName, destDir, (List) rlist.get(3)); // data file
			}
			if (4 < rlist.size() && rlist.get(4) != null) {
				copyRefFiles(dirName, destDir, (List) rlist.get(4)); // map file
			}
			if (5 < rlist.size() && rlist.get(5) != null) {
				copyRefFiles(dirName, destDir, (List) rlist.get(5)); // prt file
			}
			// HDS files at index 9 go to the histDir argument, the catalog's directory, while the
			// other lists go to destDir.
			if (9 < rlist.size() && rlist.get(9) != null) {
				copyRefFiles(dirName, histDir, (List) rlist.get(9)); // HDS file
			}

			// Fonts at index 6 are copied from jrs.deploy_local_font_dir and also looked up from
			// the LC file itself.
			copyRefFiles(dirName, filePath, (props == null ? null
					: WebSecurityUtil.validateFilePathStr((String)props.get("jrs.deploy_local_font_dir"))), (List) rlist.get(6));

			List stylefiles = (7 < rlist.size()) ? (List) rlist.get(7) : null;
			if (stylefiles != null && stylefiles.size() > 0) {
				copyFile(WebSecurityUtil.validateFilePathStr((props != null ? (String) props.get("jrs.deploy_local_style_dir") : null)),
						stylefiles, ServerEnv.stylePath);
			}

			// copy gis info
			List gisfiles = (8 < rlist.size()) ? (List) rlist.get(8) : null;
			if (gisfiles != null && gisfiles.size() > 0) {
				copyFile(WebSecurityUtil.validateFilePathStr((props != null ? (String) props.get("jrs.deploy_local_gisinfo_dir") : null)),
						gisfiles, ServerEnv.getGisinfoPath());
			}

			// copy report files
			List allfiles = new LinkedList();
			if (rlist.get(0) != null) {
				allfiles.addAll((Collection) rlist.get(0));
			}
			if (rlist.get(1) != null) {
				allfiles.addAll((Collection) rlist.get(1));
			}
			if (rlist.get(2) != null) {
				allfiles.addAll((Collection) rlist.get(2));
			}

			// Names are added to visitedFiles before they are copied, so each name is handled once
			// across this call and its recursion.
			if (visitedFiles == null) {
				visitedFiles = new LinkedList();
			}
			Iterator ita = allfiles.iterator();

			String fileRef;
			while (ita.hasNext()) {
				fileRef = (String) ita.next();
				if (visitedFiles.contains(fileRef)) {
					continue;
				} else {
					visitedFiles.add(fileRef);
				}
				copyReportFiles(dirName + File.separator + fileRef, account,
						destDir, visitedFiles, histDir, treeMgr, props);
			}
		} catch (Exception e) {
			// The stack trace is printed and the error is also logged. The archive path is
			// returned either way.
			e.printStackTrace();
			ServiceLogger.logError(e, 3);
		}
		return destDir + fileName;
	}

	/**
	 * Collects the hierarchical data source files used by the reports in the
	 * directory of a catalog, as dependent files of the catalog.
	 * 
	 * @param catFilePath
	 *            the full path of a .cat file
	 * @return list of the hierarchical data source files related to the catalog
	 * @throws Exception
	 */
	private static Vector checkMLSAndFmlInCat(String catFilePath) throws Exception {
		Vector list = new Vector();
		// Takes the catalog's directory and collects HDS files from every .cls, .cls.xml, .wls,
		// .dsh or .va file in it. Duplicates from several reports are kept, and any exception
		// propagates to copyCatalog, which logs it.
		String catPath = catFilePath.substring(0, catFilePath.lastIndexOf(File.separator));
		File destDir = new File(catPath);
		if (destDir.exists() && destDir.isDirectory()) {
			String[] files = destDir.list();
			String fileName = null;
			String filePath = null;
			for (int i = 0; i < files.length; i++) {
				fileName = files[i];
				if (fileName != null && (fileName.endsWith(".cls") || fileName.endsWith(".cls.xml")
						|| fileName.endsWith(".wls") || fileName.endsWith(".dsh") || fileName.endsWith(".va"))) {
					filePath = catPath + File.separator + fileName;
					Vector hdsfiles = null;
					try {
						hdsfiles = RefResource.getHdsFiles(catFilePath, filePath);
					} catch (Exception e) {
						throw e;
					}
					if (hdsfiles != null && hdsfiles.size() > 0) {
						for (int z = 0; z < hdsfiles.size(); z++) {
							list.addElement(hdsfiles.elementAt(z));
						}
					}
				}
			}
		}

		return list;
	}

	/**
	 * Copies a report and its references without upgrading, into archiveDir or, when that is null,
	 * into the account's archive path. Returns destDir plus the file name, and sub-reports recurse
	 * through the shared visitedFiles list.
	 */
	private static String copyReportFiles(String filePath, String account, String archiveDir,
			List visitedFiles, String histDir, ResourceTreeManagerImpl treeMgr, Map props) {

		String destDir = archiveDir;
		if (destDir == null) {
			destDir = treeMgr.getVersionService().getArchivePath(account);
		}
		if (!destDir.endsWith(File.separator)) {
			destDir += File.separator;
		}

		int index = filePath.lastIndexOf(File.separator);
		String fileName = filePath.substring(index + 1);
		String dirName = filePath.substring(0, index);

		SchdTools.copyFile(new File(filePath), new File(destDir, fileName));
		try {
			// For .rpt and .clx files, a matching .auth file is copied when present. The base name
			// ends at the first dot, so "sales.v2.rpt" looks for "sales.auth".
			if (filePath.endsWith(".rpt") || filePath.endsWith(".clx")) {
                // copy the .auth file of the report
                String baseName = fileName.substring(0, fileName.indexOf("."));
                String authName = baseName+".auth";
                File authFile = new File(dirName, authName);
                if(authFile.exists()){
                    SchdTools.copyFile(new File(dirName, authName), new File(destDir, authName));
                }
			}
			if (filePath.endsWith(".cls") || filePath.endsWith(".rpt") || filePath.endsWith(".clx")
                    || filePath.endsWith(".cls.xml") || filePath.endsWith(".wls") || filePath.endsWith(".dsh")
                    || filePath.endsWith(".va")) {
                // copy the files referenced by the report
                Vector[] list = RefResource.getRptFilesWithoutEnv(filePath, props);
                // No reference lists means only the report itself, already copied above, is
                // archived.
                if (list == null) {
                    return destDir + fileName;
                }

				// copy sub reports
				if (0 < list.length && list[0] != null) {
					// Sub-reports, images, map files and cls files are copied into destDir. HDS
					// files go to histDir.
					copyRefFiles(dirName, destDir, list[0]);
				}

				if (1 < list.length && list[1] != null) {
					copyRefFiles(dirName, destDir, list[1]);
				}

				if (4 < list.length && list[4] != null) {
					copyRefFiles(dirName, destDir, list[4]);
				}

				if (8 < list.length && list[8] != null) {
					copyRefFiles(dirName, histDir, list[8]); // HDSs
				}

				if (6 < list.length && list[6] != null) {
					copyRefFiles(dirName, destDir, list[6]);
				}

				// fonts
				copyRefFiles(dirName, filePath,
						(props == null ? null
								: WebSecurityUtil.validateFilePathStr((String)props.get("jrs.deploy_local_font_dir"))),
						list[2]);

				// style && gis info
				Vector stylefiles = list[3];
				if (stylefiles != null && stylefiles.size() > 0) {
					copyFile(WebSecurityUtil.validateFilePathStr((props != null ? (String) props.get("jrs.deploy_local_style_dir") : null)),
									stylefiles, ServerEnv.stylePath);
				}

				List gisfiles = (JReportUtil.IRT_GMAPGEO < list.length) ? list[JReportUtil.IRT_GMAPGEO] : null;
				if (gisfiles != null && gisfiles.size() > 0) {
					copyFile(WebSecurityUtil.validateFilePathStr((props != null ? (String) props.get("jrs.deploy_local_gisinfo_dir") : null)), gisfiles, ServerEnv.getGisinfoPath());
				}

				// sub report rpt
				List subfiles = new LinkedList();
				// Sub-reports from indexes 0 and 6 recurse with destDir, so nested references land
				// in the same archive directory.
				if (list[0] != null) {
					subfiles.addAll((Collection) list[0]);
				}

				if (list[6] != null) {
					subfiles.addAll((Collection) list[6]);
				}

				String fileRef;
				if (visitedFiles == null) {
					visitedFiles = new LinkedList();
				}
				Iterator ita = subfiles.iterator();
				while (ita.hasNext()) {
					fileRef = (String) ita.next();
					if (visitedFiles.contains(fileRef)) {
						continue;
					} else {
						visitedFiles.add(fileRef);
					}
					copyReportFiles(dirName + File.separator + fileRef,
							account, destDir, visitedFiles, histDir, treeMgr, props);
				}
			} else if (filePath.endsWith(".xpt") || filePath.endsWith(".xpt.xml")) {
				// For .xpt files, every sibling file matching "<base>.*" is copied next to the
				// report.
				String rptPre = fileName.substring(0, fileName
						.lastIndexOf(".xpt"));
				WildcardMatcher filter = new WildcardMatcher(rptPre + ".*",
						false, 2);
				File srcDir = new File(dirName);
				String[] files = srcDir.list(filter);
				for (int i = 0; i < files.length; i++) {
					SchdTools.copyFile(new File(srcDir, files[i]), new File(destDir, files[i]));
				}
			} else if (filePath.endsWith(".dsh")) {
                // export associate resource
                List refs = DashboardProvider.getDashboardResource(filePath);
                copyRefFiles(dirName, destDir, refs);
            } else if (!filePath.endsWith(".va")) {
                // for other files(some of them might be never open)
                SchdTools.copyFile(new File(filePath), new File(destDir, fileName));
            }
        } catch (Throwable e) {
            // Throwable is caught, so errors as well as exceptions are logged, and the archive
            // path is still returned.
            ServiceLogger.logError(e, 2);
        }

		return destDir + fileName;
	}

	/**
	 * Does nothing for a null list. Each reference is read relative to dirName and written
	 * relative to destDir. Missing parent directories are created, so a reference such as
	 * "img/a.png" keeps its sub-directory.
	 */
	static void copyRefFiles(String dirName, String destDir, List fileList) {
		if (fileList == null)
			return;
		Iterator ita = fileList.iterator();
		while (ita.hasNext()) {
			String fileRef = (String) ita.next();
            File src = new File(dirName, fileRef);
            // Destinations are compared as canonical paths. With destDir "/a/b", the reference
            // "../x.png" resolves to "/a/x.png", which is outside, so it is logged and skipped.
            if (!isInsideDir(destDir, new File(destDir, fileRef))) {
                ServiceLogger.logError("referenced file " + fileRef + " is outside of " + destDir);
                continue;
            }
            if(src.exists()){
                File dest = new File(destDir, fileRef);
                File destParent = dest.getParentFile();
                if(!destParent.exists()){
                    destParent.mkdirs();
                }
                SchdTools.copyFile(new File(dirName, fileRef), new File(destDir, fileRef));
            }else{
                // A reference whose source file does not exist is logged, and copying goes on with
                // the rest of the list.
                ServiceLogger.logError(3620030, src.getAbsolutePath(), 3);
            }
		}
	}

	// checks that the file resolves to a location inside the base directory
	private static boolean isInsideDir(String baseDir, File file) {
		try {
			// A null baseDir is resolved from the empty path, which File treats as the current
			// working directory.
			String base = new File(baseDir == null ? "" : baseDir).getCanonicalPath();
			String path = file.getCanonicalPath();
			// The separator-terminated prefix keeps "/a/bc" from counting as inside "/a/b". A path
			// equal to the base itself counts as inside.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.equals(base) || path.startsWith(prefix);
		} catch (IOException e) {
			// A failure to resolve either path counts as outside, so the file is skipped.
			return false;
		}
	}

	public static ExProperties getResources(String realmName) {
		// realmsPath is joined to the realm name without adding a separator, so it must already
		// end with one.
		String strFileName = ServerEnv.realmsPath + realmName + File.separator
				+ "resource.alias";
		ExProperties params = new ExProperties();

		// A realm without a resource.alias file gives null.
		if (!new File(strFileName).exists()) {
			return null;
		}
		try {
			params.load(strFileName);
		} catch (Exception e) {
			// A load failure is logged, and the table, possibly empty, is still returned.
			ServiceLogger.logError(e, 3);
		}
		if (ServerEnv.getResourceRoot() != null) {
			// The configured resource root, when set, is stored under the key "/", overriding any
			// "/" entry from the file.
			params.setProperty("/", ServerEnv.getResourceRoot());
		}
		return params;
	}

	// copies the listed files found in srcDir to destDir and registers them
	// in the storage when destDir is the font, style or gis info path
	private static void copyFile(String srcDir, List fileList, String destDir) {
		// Does nothing when srcDir is null or blank.
		if (srcDir != null && srcDir.trim().length() > 0) {
			File src = new File(srcDir);
			// The storage root is chosen by comparing destDir as a string with the configured
			// font, style and gis info paths. Copies to any other directory are not registered.
			boolean isFontDir = destDir.equals(ServerEnv.getFontPath());
			boolean isStyleDir = destDir.equals(ServerEnv.stylePath);
			boolean isGisDir = destDir.equals(ServerEnv.getGisinfoPath());
			Iterator ita = fileList.iterator();
			while (ita.hasNext()) {
				// Each entry is reduced by getFileNameOnly and then looked up directly in srcDir.
				// Missing source files are skipped without logging.
				String fileName = CSUtil.getFileNameOnly((String) ita.next());
				File srcFile = new File(src, fileName);
				if (srcFile.exists()) {
					SchdTools.copyFile(srcFile, new File(destDir, fileName));
					try {
						if (isFontDir) {
							StorageEnv.getStorage().add(Storage.StorageRoot.FONT, fileName, null);
						} else if (isStyleDir) {
							StorageEnv.getStorage().add(Storage.StorageRoot.STYLE, fileName, null);
						} else if (isGisDir) {
							StorageEnv.getStorage().add(Storage.StorageRoot.GISINFO, fileName, null);
						}
					} catch (Exception e) {
						// A storage registration failure is logged after the file has already been
						// copied.
						ServiceLogger.logError(e, 3);
					}
				}
			}
		}
	}

	public static void saveStyleFiles(String styleDir) {
		// A null directory means no local style files are deployed.
		if (styleDir == null) {
			return;
		}
		try {
			Vector styleFiles = new Vector();
			// Style files are picked by extension from styleDir, then copied into the server style
			// path and registered.
			styleFiles = RefResource.getStyleFilesByExt(styleDir);
			if (styleFiles != null && styleFiles.size() > 0) {
				copyFile(styleDir, styleFiles, ServerEnv.stylePath);
			}
		} catch (IOException e) {
			ServiceLogger.logError(e);
		}
	}

	// copies the fonts used by a report from the local font directory
	private static void copyRefFiles(String dirName, String filePath, String fontDir, List fontList) {
		// A null filePath returns before even the listed fonts are copied.
		if (filePath == null) {
			return;
		}
		try {
			if (fontList != null && fontList.size() > 0) {
				copyFile(fontDir, fontList, ServerEnv.getFontPath());
			}
			// For .dsh and .va files only the listed fonts are copied, and the font set is not
			// reloaded.
			if (filePath.endsWith(".dsh") || filePath.endsWith(".va")) {
				return;
			}
			List fontFiles = RefResource.getFontFiles(filePath, fontDir);
			if (fontFiles != null && fontFiles.size() > 0) {
				copyFile(fontDir, fontFiles, ServerEnv.getFontPath());
			}
			// The server's font set is reloaded when any fonts were listed or found, even if
			// copyFile copied nothing because fontDir was null.
			if ((fontFiles != null && fontFiles.size() > 0)
					|| (fontList != null && fontList.size() > 0)) {
				FontSets.reGetAllFonts();
			}
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Synchronized on the class, so top-level conversions run one at a time. With no output
	 * directory, the cached result is used when it is still valid.
	 */
	public static synchronized String convertingOldReport(String account,
			String filePath) throws Exception {
		return convertReport(filePath, account, null, null);
	}

	private static String convertReport(String filePath, String account,
			String outputDir, Vector visitedFiles) throws Exception {

		callCounter++;
		// The cache key combines path and account, for example "/rh/history/u1/r.cls[u2]", so the
		// same file converted for two accounts is cached twice.
		String key = filePath + "[" + account + "]";
		String v = null;
		File cachedFile;
		// The whole conversion, recursive calls included, runs while holding this monitor. Java
		// monitors are reentrant, so nested calls enter it again.
		synchronized (convertedCache) {
			v = convertedCache.getProperty(key); // check if already converted
			// A cached path is returned only to top-level calls, and only while it is still a file
			// that isReportFile accepts. Otherwise the entry is removed and the file is converted
			// again.
			if (v != null && v.length() != 0) {
				cachedFile = new File(v);
				if (outputDir == null && cachedFile.isFile()
						&& CSUtil.isReportFile(v)) {
					return v;
				} else {
					convertedCache.remove(key);
				}
			}
			if (outputDir == null) {
				// build a temp output directory under temp/runingConvertFiles
				int lastIndexOf = -1;
				String suffix = "";
				// indexOf plus 8 skips "history" and the following separator. For
				// "/rh/history/u1/r.cls" the suffix becomes "u1/r.cls" and then "u1". With home
				// "/rh/" and counter 7, the output directory is
				// "/rh/temp/runingConvertFiles/u1_7".
				if ((lastIndexOf = filePath.indexOf("history")) != -1) {
					suffix = filePath.substring(lastIndexOf + 8);
					suffix = suffix.substring(0, suffix.lastIndexOf(File.separator));
				} else {// use current timestamp as the new file name
					// Files outside a history directory use the current time in milliseconds as
					// the directory name.
					suffix = String.valueOf(System.currentTimeMillis());
				}
				String home = ServerEnv.getReportHome();
				if (!home.endsWith(File.separator)) {
					suffix = home + File.separator + "temp" + File.separator
							+ "runingConvertFiles" + suffix + "_" + callCounter;
				} else {
					suffix = home + "temp" + File.separator
							+ "runingConvertFiles" + File.separator
							+ suffix + "_" + callCounter;
				}
				outputDir = suffix;
			}
			File file = new File(outputDir);
			if (!file.exists()) {
				file.mkdirs();
			}
			int lastIndexOf = filePath.lastIndexOf(File.separator);
			String name = filePath.substring(lastIndexOf + 1);
			String location = filePath.substring(0, lastIndexOf);
			Converter converter = ConverterFactory.getReportConverter();
			String savePath = outputDir + File.separator + name;
	        // Upgrades resolve against the first catalog file beside the source, or null when
	        // there is none.
	        ReportConvertEnvImpl rcEnv = new ReportConvertEnvImpl(JRServerResourceStoreFactory
	                .getInstance().getResourceStoreByUser(account),
	                findCatalogFile(filePath));
	        ServiceLogger.logDebug(6620024, new Object[] { filePath, account, savePath }, 6);
	        // A ConverterException from the upgrade propagates to the caller, and no cache entry
	        // is written for this file.
	        converter.doUpgrade(new File(filePath), new File(savePath), rcEnv);
	        ServiceLogger.logDebug(6620025, savePath, 6);

			ConverterFactory.destroy();
			// For report-like files, sub-reports at indexes 0 and 6 are converted recursively into
			// the same outputDir, and map files at index 4 are copied there.
			if (filePath.endsWith(".cls") || filePath.endsWith(".rpt")
					|| filePath.endsWith(".clx")
					|| filePath.endsWith(".cls.xml") || filePath.endsWith(".wls")
					|| filePath.endsWith(".dsh") || filePath.endsWith(".va")) {
				Vector[] list = null;
				list = RefResource.getRptFilesWithoutEnv(filePath, null);
				if (list != null) {
					// convert sub report rpt or prt
					Vector subFiles = list[0];
					if (subFiles != null && subFiles.size() > 0) {
						// visitedFiles is shared by all recursive calls, so each sub-report name
						// is converted once per top-level conversion.
						if (visitedFiles == null) {
							visitedFiles = new Vector();
						}
						for (int i = 0; i < subFiles.size(); i++) {
							if (!visitedFiles.contains(subFiles.elementAt(i))) {
								visitedFiles.add(subFiles.elementAt(i));
								convertReport(location + File.separator
										+ (String) subFiles.elementAt(i), account,
										outputDir, visitedFiles);
							}
						}
					}
					subFiles = 6 < list.length ? list[6] : null;
					if (subFiles != null && subFiles.size() > 0) {
						if (visitedFiles == null) {
							visitedFiles = new Vector();
						}
						for (int i = 0; i < subFiles.size(); i++) {
							if (!visitedFiles.contains(subFiles.elementAt(i))) {
								visitedFiles.add(subFiles.elementAt(i));
								convertReport(location + File.separator
										+ (String) subFiles.elementAt(i), account,
										outputDir, visitedFiles);
							}
						}
					}
					if (4 < list.length && list[4] != null) {
						copyRefFiles(location, outputDir, list[4]);
					}
				}
			} else if (filePath.endsWith(".xpt") || filePath.endsWith(".xpt.xml")) {
				String rptPre = name.substring(0, name.lastIndexOf(".xpt"));
				WildcardMatcher filter = new WildcardMatcher(rptPre + ".*", false,
						2);
				File srcDir = new File(location);
				String[] files = srcDir.list(filter);
				for (int i = 0; i < files.length; i++) {
					SchdTools.copyFile(new File(srcDir, files[i]), new File(outputDir, files[i]));
				}
			} else {
				SchdTools.copyFile(new File(filePath), new File(outputDir, name));
			}
			// Each converted file, sub-reports included, caches its own output path under its own
			// key.
			convertedCache.setProperty(key, savePath);
			return savePath;
		}
	}
}

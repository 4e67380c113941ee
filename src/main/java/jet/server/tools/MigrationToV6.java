/*
 * Migrates report server data from an original report home into a v6 report home. The constructor
 * resolves the properties, realm and history directories of both homes. It then points
 * ResourceToolkit and ServerEnv at the v6 home and builds the security migrator and v6 data
 * toolkit that every later step shares. The public migrate methods then work realm by realm on
 * resources and aliases, security data and schedule files, node ACLs, result versions copied into
 * the version archive, and per-report version limits. Copy steps are skipped when the original and
 * v6 directories compare equal ignoring case, and close calls removeAllManager on the data
 * toolkit.
 */
package jet.server.tools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.cs.util.APIUtil;
import jet.server.ServerEnv;
import jet.server.api.ResultVersionRecord;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;
import jet.server.db.resource.NodeTable;
import jet.server.intf.resource.Folder;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.Resource;
import jet.server.jrc.resource.ReportInfoImpl;
import jet.server.jrc.resource.ResourceToolkit;
import jet.server.jrc.resource.ResourceTreeManagerImpl;
import jet.server.jrc.resource.ResultInfoImpl;
import jet.server.schedule.JRResultFiles;
import jet.server.schedule.SchdTools;
import jet.server.tools.migration.DataToolkitV6;
import jet.server.tools.migration.SecurityMigratorV6;
import jet.util.WildcardMatcher;

public class MigrationToV6 {
	DataToolkitV6 dataV6 = null;
	SecurityMigratorV6 securityMigrator = null;
	/**
	 * Every path field below ends with File.separator, either from the constructor or from
	 * readPaths, so callers append names directly.
	 */
	String v6ReportHome = null;
	String v6PropertiesPath = null;
	String v6RealmsPath = null;
	String v6HistPath = null;
	String orgReportHome = null;
	String orgPropertiesPath = null;
	String orgRealmsPath = null;
	String orgHistPath = null;
	/**
	 * Snapshot of realm names taken in the constructor; migrateSecurity and migrateProtections
	 * iterate it, while migrateResource and migrateAlias ask the security migrator again.
	 */
	Vector realms = new Vector();

	public MigrationToV6(String orgReportHome, String v6ReportHome)
		throws Exception {
		// -------------------------------------------- [ add a separator ]----------------
		if (!orgReportHome.endsWith(File.separator)) {
			orgReportHome = orgReportHome + File.separator;
		}
		if (!v6ReportHome.endsWith(File.separator)) {
			v6ReportHome = v6ReportHome + File.separator;
		}

		// ----------------- [ parpare for v6 ]--------------
		this.orgReportHome = orgReportHome;
		this.v6ReportHome = v6ReportHome;
		// The v6 paths must be known before the static ResourceToolkit and ServerEnv settings
		// below, which the migrator and toolkit are created after.
		String[] v6Paths = readPaths(v6ReportHome);
		this.v6PropertiesPath = v6Paths[0];
		this.v6RealmsPath = v6Paths[1];
		this.v6HistPath = v6Paths[2];
		// ----------------- [ prepare for org ]----------------
		String[] orgPaths = readPaths(orgReportHome);
		this.orgPropertiesPath = orgPaths[0];
		this.orgRealmsPath = orgPaths[1];
		this.orgHistPath = orgPaths[2];
		ResourceToolkit.setReportHome(v6ReportHome);
		ResourceToolkit.setHistDir(v6HistPath);
		ServerEnv.histPath = v6HistPath;

		securityMigrator = new SecurityMigratorV6(orgRealmsPath, v6RealmsPath);
		Enumeration _realms = securityMigrator.getAllRealmNames();
		while (_realms.hasMoreElements()) {
			realms.addElement(_realms.nextElement());
		}
		// ServerEnv.realmsPath is set only after the security migrator is built and before the
		// data toolkit is built.
		ServerEnv.realmsPath = v6RealmsPath;
		dataV6 = new DataToolkitV6(v6ReportHome, v6PropertiesPath, v6HistPath);
		securityMigrator.setDataToolkit(dataV6);

	}

	/**
	 * Loads each realm's resource.alias from the original realms directory into the v6 data
	 * toolkit. loadResourceAlias returns null when a realm has no alias file, and that null is passed on
	 * as is.
	 */
	public void migrateResource() throws Exception {
		File orgProperitesDir = new File(orgRealmsPath);
		Enumeration _realms = securityMigrator.getAllRealmNames();
		while (_realms.hasMoreElements()) {
			String realm = (String) _realms.nextElement();
			Properties p = loadResourceAlias(orgRealmsPath + realm);
			dataV6.addAllManager(realm, p);
		}
		// in the same history directory, not necessary to copy parameter files again
		if (!orgHistPath.equalsIgnoreCase(v6HistPath)) {
			copyParamFiles();
		}
		// In the same report home, not need to copy style template files
		if (!orgReportHome.equalsIgnoreCase(v6ReportHome)) {
			copyFontsAndStyles();
		}

	}

	/**
	 * For each realm, takes the user names from the v6 user table, loads each user's alias table
	 * from the original realm directory, and hands them to addAliases together with the realm's
	 * resource.alias; users with no alias table are skipped.
	 */
	public void migrateAlias() {
		System.out.println("start migrate alias");
		File orgProperitesDir = new File(orgRealmsPath);
		Enumeration _realms = securityMigrator.getAllRealmNames();
		while (_realms.hasMoreElements()) {
			String realm = (String) _realms.nextElement();
			Vector usersName =
				dataV6
					.getDataService(realm)
					.getUserTable()
					.getAllUsersName();
			Properties p = getAliases(orgRealmsPath + realm, usersName);
			ResourceTreeManagerImpl mngr = dataV6.getResourceManager(realm);
			Properties systemProps = loadResourceAlias(orgRealmsPath + realm);

			for (int i = 0; i < usersName.size(); i++) {
				String user = (String) usersName.elementAt(i);
				Properties props = (Properties) p.get(user);
				if (props != null) {
					addAliases(user, props, systemProps, mngr);
				}
			}
			System.out.println("complete migrate alias in realm: " + realm);
		}
		System.out.println("migrate alias successfully!");
	}

	/**
	 * Builds a map from user name to that user's alias properties, for example dirPath
	 * "/r/realm/default" and user "admin" read "/r/realm/default/admin/alias_table.properties". A
	 * missing file adds no entry. A file that fails to load is still added with whatever was read.
	 */
	public Properties getAliases(String dirPath, Vector usersName) {
		Properties result = new Properties();
		for (int i = 0; i < usersName.size(); i++) {
			String userName = (String) usersName.elementAt(i);
			String filePath =
				dirPath
					+ File.separator
					+ userName
					+ File.separator
					+ "alias_table.properties";
			ExProperties props = null;
			if (new File(filePath).exists()) {
				props = new ExProperties();
				try {
					props.load(filePath);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if (props != null) {
				result.put(userName, props);
			}
		}
		return result;
	}

	/**
	 * Each key in props is a folder path under the user's folder and its value is a system name.
	 * systemProps maps that name to a real directory, and keys without a non-empty real directory
	 * are skipped. Nothing happens at all when systemProps is null or empty.
	 */
	public void addAliases(
		String user,
		Properties props,
		Properties systemProps,
		ResourceTreeManagerImpl mngr) {

		if (systemProps == null || systemProps.isEmpty())
			return;
		// separate report and folder
		Enumeration orginNames = props.keys();
		while (orginNames.hasMoreElements()) {
			// A fresh map per key means folders holds at most one entry in each pass of the outer
			// loop.
			Properties folders = new Properties();
			String folder = (String) orginNames.nextElement();
			String systemName = (String) props.get(folder);
			String realUserName =
				(String) systemProps.get(systemName);
			String userFolder = "/USERFOLDERPATH/" + user;
			if (realUserName != null && realUserName.length() != 0) {
				folders.put(folder, realUserName);
			}
			if(folders.isEmpty())
				continue;

			Folder userFolderNode = null;
			try {
				userFolderNode = (Folder) mngr.getNodeByPath(userFolder);

			} catch (UnknownResource e) {
				System.out.println(e);
			}
			// Imports go under /USERFOLDERPATH/<user>; if that lookup fails parentFolder stays
			// null.
			String parentPath = userFolder;
			Folder parentFolder = null;
			try {
				parentFolder = (Folder) mngr.getNodeByPath(parentPath);

			} catch (UnknownResource e) {
				System.out.println(e);
			}

			// The key "/" imports the real directory straight into the user folder; it yields no
			// tokens below, so currentFolder stays parentFolder and no second import happens.
			if (folder.equals("/")) {
				String realViewPicPath = folders.getProperty(folder);
				ResourceToolkit.importResources(
					new File(realViewPicPath),
					parentFolder,
					true,
					false,
					mngr,
					"JReport_System_User");
			}
			System.out.print(">");
			String _folder = null;
			String realFolderPath = null;
			Folder currentFolder = null;
			Hashtable props1 = null;
			Enumeration _folders = folders.keys();
			while (_folders.hasMoreElements()) {
				_folder = (String) _folders.nextElement();
				realFolderPath = folders.getProperty(_folder);
				// create sub-folders
				currentFolder = parentFolder;
				// Walks the key one segment at a time, for example "/sales/q1" creates or reuses
				// "sales" and then "q1" under the user folder before importing into q1.
				StringTokenizer st = new StringTokenizer(_folder, "/");
				while (st.hasMoreTokens()) {
					String subFolder = st.nextToken();
					props1 = new Hashtable();
					props1.put("jrs.node_name", subFolder);
					try {
						currentFolder =
							mngr.addSubFolder(currentFolder, props1, user);
					} catch (NodeExistsException e) {
						// An existing child of node type 1 is reused as a folder; any other type
						// stops the walk with null, so nothing is imported for this key.
						Node tmp = currentFolder.getChild(subFolder);
						if (tmp.getNodeType() != 1) {
							currentFolder = null;
							break;
						} else {
							currentFolder = (Folder) tmp;
						}
					} catch (NoPrivilegeException e) {
						e.printStackTrace();
					}
				}
				if (currentFolder != null && currentFolder != parentFolder) {
					ResourceToolkit.importResources(
						new File(realFolderPath),
						currentFolder,
						true,
						false,
						mngr,
						"JReport_System_User");
				}

				System.out.print(">");
			}
		}
	}
	
	private void copyFontsAndStyles()
	{
        // With the pattern "*.*" only names that contain a dot are copied from the font directory.
        // list returns null if the directory is missing, and then nothing is copied.
        WildcardMatcher xsdCssMatcher = new WildcardMatcher("*.*", false, 2);
        File fontDir = new File(orgReportHome + "font");
        String[] fonts = fontDir.list(xsdCssMatcher);
        for (int i = 0; fonts != null && i < fonts.length; i++)
        {
            SchdTools.copyFile(new File(fontDir, fonts[i]), new File(v6ReportHome + "font", fonts[i]));
        }

        // The two patterns are joined with the platform path separator into one filter string, and
        // matches go to the v6 style folder from ServerEnv.
        String filter = "*_stl.xsd" + System.getProperty("path.separator") + "*.css"; //$NON-NLS-1$ //$NON-NLS-2$
        WildcardMatcher wildcard = new WildcardMatcher(filter, false, 2);
        File dir = new File(orgReportHome + "template");
        String[] files = dir.list(wildcard);
        for (int i = 0; files != null && i < files.length; i++)
        {
            SchdTools.copyFile(new File(dir, files[i]), new File(v6ReportHome + ServerEnv.getStyleFolder(),
                    files[i]));
        }
	}

	/**
	 * Any exception, from loading or from a schedule copy, is caught here and printed, so realms
	 * after a failing one get no schedules copied.
	 */
	public void migrateSecurity(boolean option) {
		try {
			securityMigrator.loadSecurityData(option);
			// migrate from outside
			if (!orgRealmsPath.equalsIgnoreCase(v6RealmsPath)) {
				for (int i = 0; i < realms.size(); i++) {
					String realm = (String) realms.elementAt(i);
					copySchedules(realm);
				}
			}
		} catch (Exception e) {
			System.out.println(
				"!!!error when migrate security data: " + e.getMessage());
		}
	}

	/**
	 * For each realm, applies the ACL integers from the security migrator to the v6 node table by
	 * node ID; paths that do not resolve are reported and skipped.
	 */
	public void migrateProtections() {

		for (int i = 0; i < realms.size(); i++) {
			String realmName = (String) realms.elementAt(i);
			Hashtable access = securityMigrator.getProtections(realmName);
			ResourceTreeManagerImpl mngr =
				dataV6.getResourceManager(realmName);
			NodeTable nodeTable =
				dataV6.getDataService(realmName).getNodeTable();
			Enumeration nodePaths = access.keys();
			while (nodePaths.hasMoreElements()) {
				String nodePath = (String) nodePaths.nextElement();
				// This key is not a resource tree path, so it has no node to update.
				if (nodePath.equals("<the server>"))
					continue;
				int acl = ((Integer) access.get(nodePath)).intValue();
				try {
					Node node = mngr.getNodeByPath(nodePath);
					if (node != null) {
						nodeTable.updateAcl(node.getID(), acl);
					}
				} catch (UnknownResource e) {
					System.out.println(
						"!!!error when migrate protection: " + e.getMessage());
				}
			}
		}
	}

	/**
	 * Copies files named after the realm, for example realm "default" matches "default.*", from
	 * the original realm directory into the same name under the v6 realm directory. Only the
	 * copied ".tsk" files have their report paths rewritten.
	 */
	public void copySchedules(String realm) {
		System.out.println("start migrate schedules in realm " + realm);
		System.out.print("in migrating");
		File schedulesDir = new File(orgRealmsPath + realm);
		if (schedulesDir.exists() && schedulesDir.isDirectory()) {
			WildcardMatcher schedWC =
				new WildcardMatcher(
					realm + ".*",
					false,
					2);
			String[] scheduleFiles = schedulesDir.list(schedWC);
			for (int i = 0; i < scheduleFiles.length; i++) {
				File origin = new File(schedulesDir, scheduleFiles[i]);
				File newSchedule = new File(v6RealmsPath +realm,scheduleFiles[i]);
				SchdTools.copyFile(origin,newSchedule);
				
				if(newSchedule.getName().endsWith(".tsk")) {
					rewriteReportPaths(newSchedule); 
				}
				System.out.print(">");
			}
		}
		// The leading carriage return moves back over the ">" progress marks on the console line.
		System.out.println(
			"\r" + "complete schedule migration in realm "
				+ realm
				+ " successfully!");
	}
	
	/**
	 * Each non-blank line is a query string. When jrs.catalog contains "/", jrs.report is prefixed
	 * with the catalog's directory, for example catalog "/sales/sales.cat" and report "r1.cls"
	 * give "/sales/r1.cls". Other lines are kept as is and blank lines are dropped.
	 */
	private void rewriteReportPaths(File file) {
		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			String task = null;
			Vector v = new Vector();
			while ( (task = br.readLine()) != null) {
				if (task.trim().length() == 0)
					continue;
				Hashtable ht = CSUtil.parseQuery(task);
				String catalog = (String) ht.get("jrs.catalog");
				if (catalog == null ||catalog.lastIndexOf("/") < 0) {					
					v.addElement(task);
					continue;
				}

				int ind = catalog.lastIndexOf("/");
				String rptName = (String) ht.get("jrs.report");
				ht.put("jrs.report", catalog.substring(0, ind) + "/" + rptName);
				v.addElement(CSUtil.makeNoHeadQuery(ht));
			}
			br.close();
			// A file with no kept lines is left untouched instead of being truncated.
			if (v.size() == 0)
				return;
			int size = v.size();
			BufferedWriter bw = new BufferedWriter(new FileWriter(file));
			for (int i = 0; i < size; i++) {
				bw.write( (String) v.elementAt(i));
				bw.write(System.getProperty("line.separator"));
			}
			bw.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Copies every "*.param" file from the original history directory into the v6 one; a missing
	 * source directory copies nothing.
	 */
	public void copyParamFiles() {
		File paramDir = new File(this.orgHistPath);
		if (!paramDir.exists() || !paramDir.isDirectory()) {
			return;
		}
		WildcardMatcher paramWC =
			new WildcardMatcher("*.param", false, 2);
		String[] paramFiles = paramDir.list(paramWC);
		for (int i = 0; i < paramFiles.length; i++) {
			File origin = new File(paramDir, paramFiles[i]);
			File newParam = new File(v6HistPath, paramFiles[i]);
			SchdTools.copyFile(origin,newParam);
		}
	}
	public void migrateResultVersions(String realmName, Vector resultVersions) {
		System.out.println(
			"start migrate result versions in realm: " + realmName);

		// sort record
		Vector resultTimes = new Vector();
		for (int i = 0; i < resultVersions.size(); i++) {
			ResultVersionRecord tmp =
				(ResultVersionRecord) resultVersions.elementAt(i);
			resultTimes.addElement(tmp.getCreatedTime());
		}
		// Records are ordered by their created time so results are added to the tree in that
		// order.
		Vector sortedResultVersions =
			APIUtil.sortAsCol(resultVersions, resultTimes, true);
		
		ResourceTreeManagerImpl resourceManager =
			dataV6.getResourceManager(realmName);
			
		ResultVersionRecord rvRecord = null;
		String repfile = null, catfile = null;
		ResultInfoImpl resultInfo = null;
		Resource report = null;
		Node node = null;
		
		System.out.println("result version size: " + sortedResultVersions.size());
		System.out.print("in migrating");
		for (int i = 0; i < sortedResultVersions.size(); i++) {
			rvRecord = (ResultVersionRecord) sortedResultVersions.elementAt(i);
			repfile = rvRecord.getReportFile();
			catfile = rvRecord.getCatalogFile();
			// A report file with no "/" is taken as relative to the catalog's directory, for
			// example catalog "/a/b.cat" and report "c.cls" give "/a/c.cls".
			if (repfile.indexOf("/") < 0) {
				repfile = catfile.substring(0,catfile.lastIndexOf("/")+1) + repfile;
			}
						
			try {
				// node is reset to null so a missing report cannot reuse the previous record's
				// node. For a report created in the catch block node is looked up again after
				// creation, so its result can be attached.
				node = null;
				node = resourceManager.getNodeByPath(repfile);
			} catch (UnknownResource ur) {
				// There are no report, create the according report on the
				// system wide resource table
				Folder parentFolder = getOrCreateFolder(resourceManager,
						             repfile.substring(0, repfile.lastIndexOf("/")));
						             
				// When the parent folder cannot be found or created, node stays null and the
				// record's files are still copied but no result is added.
				if (parentFolder != null) {
					Hashtable options = new Hashtable();
					options.put("jrs.node_name",
								repfile.substring(repfile.lastIndexOf("/") + 1));
					options.put("jrs.node_type",
								String.valueOf(0));
					try {
						resourceManager.addResource(parentFolder,
								options, new ReportInfoImpl(), "JReport_System_User");
						node = resourceManager.getNodeByPath(repfile);
					} catch (Exception e) {
						System.err.println("!!!error when add report: "+repfile
								+"("+e.getMessage()+")");
						// A report that cannot be created skips this record entirely.
						continue;
					}

				}

			}
			resultInfo = toResultInfo(rvRecord,resourceManager);
			
			try {
				// Results are only attached to nodes of node type 2 whose resource type is 2.
				if (node != null && node.getNodeType() == 2) {
					report = (Resource)node;
					if (report.getResourceType() == 2) {
						resourceManager.addResult(report,
								new Hashtable(), resultInfo, "JReport_System_User");
					}
				}

			} catch (Exception e) {
				System.err
						.println("!!!error when add result version: " + e.getMessage());
			}
						
			// Progress output prints ">" every 20 records and restarts the line every 400.
			if (i%400 == 0) {
				System.out.print("\r");
				System.out.print("in migrating");
			}
			if (i%20 == 0) {
				System.out.print(">");
			}
			
		}
		System.out.print("\r");
		System.out.println("complete result version migration in realm: "+realmName
				+" successfully!");
	}

	/**
	 * Returns the folder at path, creating missing ancestors recursively: for "/a/b" with only
	 * "/a" present, it finds "/a" and adds "b" under it. An existing non-folder node, or a failed
	 * creation, returns null.
	 */
	private Folder getOrCreateFolder(ResourceTreeManagerImpl resourceManager, String path) {
	    Folder parent = null;
		Node node = null;
		try {
			node = resourceManager.getNodeByPath(path);
			if (node.getNodeType() == 1) {
				parent = (Folder)node;
			}
		} catch (UnknownResource ur) {
			Folder grandParent = getOrCreateFolder(resourceManager, path.substring(0, path.lastIndexOf("/")));
			// create the sub-folder ;
			Hashtable options = new Hashtable();
			options.put("jrs.node_name",
					path.substring(path.lastIndexOf("/") + 1));
			try {
				parent = resourceManager.addSubFolder(grandParent,
						options, "JReport_System_User");
			} catch (Exception e) {
				System.err.println("!!!error when add folder " + path);
			}
		}
	    return parent;
	}
	
	
	/**
	 * Convert a ResultVesionRecord to a ResultInfo according to the passed ResultVersionRecord
	 * @param rvRecord
	 * @param resourceManager the resource manager who create this resultInfo object
	 * @return the converted result info
	 */
	private ResultInfoImpl toResultInfo(ResultVersionRecord rvRecord,ResourceTreeManagerImpl resourceManager) {
		ResultInfoImpl resultInfo = new ResultInfoImpl();
		
		/* catalog resource */
		int catalogId = -1;
		String repfile = null, catfile = null;
		catfile = rvRecord.getCatalogFile();
		if (catfile != null && catfile.trim().length() != 0) {
			try {
				Node node = resourceManager.getNodeByPath(catfile);
				if (node != null)
					catalogId = node.getID();
			} catch (UnknownResource ex) {
				System.err.println(ex.getMessage());
			}
		}
		resultInfo.setCatalogReourceId(catalogId);
		
		/* report resource */
		int reportId = -1;
		repfile = rvRecord.getReportFile();
		if (repfile.indexOf("/") < 0) {
			repfile = catfile.substring(0,catfile.lastIndexOf("/")+1) + repfile;
		}
		try {
			Node rptNode = resourceManager.getNodeByPath(repfile);
			reportId = rptNode.getID();
		} catch (UnknownResource ex) {
			System.err.println(ex.getMessage());
		}
		
		resultInfo.setReportResourceId(reportId);
		
		/* paramters */
		resultInfo.setParamFile(rvRecord.getParamFile());
		
		/* Files */
		JRResultFiles v5Result = (JRResultFiles)rvRecord.getAllResultFiles();
		String shareFiles = v5Result.getSharedPrefix();
		// remove the parent
		int separator = shareFiles.lastIndexOf(File.separator);
		String justFileName = shareFiles.substring(separator+1);
		WildcardMatcher files = new WildcardMatcher(justFileName+"*.*",
				false,2);
		String vPath = resourceManager.getVersionService().getArchivePath("JReport_System_User");
		if (!vPath.endsWith(File.separator)) {
			vPath = vPath + File.separator;
		}
		
		// A prefix with no separator means the files sit directly in the original history
		// directory.
		String sPath = orgHistPath + (separator == -1 ? "" : shareFiles.substring(0, separator));
		
		File sourceDir = new File(sPath);
		if (sourceDir.exists() && sourceDir.isDirectory()) {
			String[] copyFiles = sourceDir.list(files);
			for (int i = 0; i < copyFiles.length; i++) {
				File origin = new File(sourceDir,copyFiles[i]);
				File newFile = new File(vPath, copyFiles[i]);
				SchdTools.copyFile(origin,newFile);
			}
		}
		
		// The result file is recorded under the archive path, not the original history path.
		resultInfo.setResultFile(vPath+justFileName);
		resultInfo.setName(justFileName);
		resultInfo.setResultFormats(v5Result.getResultFormats());
		
		/* dates */
		
		Date expireTime = rvRecord.getExpirationTime();
		GregorianCalendar gc = new GregorianCalendar();
		// Equal expiration and created times mean the result never expires, so the expiry is set
		// 100 years ahead of now.
		if (expireTime.equals(rvRecord.getCreatedTime())) {
			// this result do not expired
			gc.add(Calendar.YEAR, 100);
			expireTime = gc.getTime();
		}else {
			// Otherwise the result is marked expired whenever its expiration falls before ten
			// years from now; the recorded expiration time is kept.
			gc.add(Calendar.YEAR, 10);
			if (gc.getTime().compareTo(expireTime) > 0) {
				resultInfo.setExpire(true);
			}
		}
		resultInfo.setExpireationTime(expireTime);
		resultInfo.setCreatedTime(rvRecord.getCreatedTime().getTime());
		return resultInfo;
	}
	

	/**
	 * limitData maps node paths to Integer limits. For a report of node and resource type 2, a
	 * result with that limit is added when the report has none yet; otherwise the existing
	 * result's maximum version count is set. Exceptions are printed and the next path is
	 * processed.
	 */
	public void migrateVersionLimit(String realmName,Hashtable limitData) {
		ResourceTreeManagerImpl resourceManager =
			dataV6.getResourceManager(realmName);
		Node node = null;
		Resource resource = null;
		
		System.out.println("start migrate result limited data in realm: " +realmName);
		System.out.print("in migrating...");
		Enumeration nodepaths = limitData.keys();
		while (nodepaths.hasMoreElements()) {
			String path = (String)nodepaths.nextElement();
			int limit = ((Integer)limitData.get(path)).intValue();
			try {
				node = resourceManager.getNodeByPath(path);
				if(node == null)
					continue;
				if (node.getNodeType() == 2) {
					resource = (Resource)node;
					if (resource.getResourceType() == 2) {
						Resource catalog = resource.getResult();
						if (catalog == null) {
							resourceManager.addResult(resource,limit,"JReport_System_User");
						}else {
							resourceManager.setMaxVersionAmount(catalog,limit);							
						}
					}
				}
			} catch (Exception ex) {
				System.out.println(ex.getMessage());
			}
		}
		System.out.println("\rcomplete result limited data in realm: "+realmName
				+" successfully!");
	}

	protected void close() {
		this.dataV6.removeAllManager();
	}

	/**
	 * Returns null when the realm has no resource.alias file. A file that fails to load still
	 * returns the properties object, possibly empty.
	 */
	private Properties loadResourceAlias(String path) {
		String dbProperties = path + File.separator + "resource.alias";
		ExProperties v6Properties = new ExProperties();
		File rsp = new File(dbProperties);
		if (!rsp.exists())
			return null;
		try {
			v6Properties.load(dbProperties);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return v6Properties;
	}

	/**
	 * Configure the migrator according to the server.properties in the reportHome 
	 * @param reportHome
	 * @return array of file paths {propertiesPath, realmsPath, histPath}
	 * @throws Exception
	 */
	private String[] readPaths(String reportHome) throws Exception {
		// Values missing or blank in server.properties, or a missing file, fall back to defaults
		// under the report home, for example "/opt/rpt/" gives "/opt/rpt/properties/",
		// "/opt/rpt/realm/" and "/opt/rpt/history/".
		String propertiesPath = null, realmsPath = null, histPath = null;
		File f =
			new File(
				reportHome + "bin" + File.separator + "server.properties");
		ExProperties prop = new ExProperties();
		if (f.exists()) {
			prop.load(new FileInputStream(f));
			propertiesPath =
				prop.getProperty("resource.share.properties.dir");
			realmsPath = prop.getProperty("resource.share.realm.dir");
			histPath = prop.getProperty("resource.share.hist.dir");
		}
		if (propertiesPath == null || propertiesPath.trim().length() == 0)
			propertiesPath = reportHome + "properties";
		if (!propertiesPath.endsWith(File.separator)) {
			propertiesPath = propertiesPath + File.separator;
		}
		if (realmsPath == null || realmsPath.trim().length() == 0)
			realmsPath = reportHome + "realm";
		if (!realmsPath.endsWith(File.separator)) {
			realmsPath = realmsPath + File.separator;
		}
		if (histPath == null || histPath.trim().length() == 0)
			histPath = reportHome + "history";
		if (!histPath.endsWith(File.separator))
			histPath = histPath + File.separator;
		return new String[] { propertiesPath, realmsPath, histPath };
	}
}

/*
 * Normalises a virtual report-server path and answers questions about it: its name, its parent,
 * the disk path it maps to, and whether it is a directory, file, catalog or report. Paths under
 * /USERFOLDERPATH resolve against the user's personal folder, read from folder.properties and
 * cached in folderCache, and are classified by extension and by the file system. Every other path
 * is delegated to RptResourceManager. The is-methods and getDescription log exceptions and return
 * false or empty, while getRealPath and the methods that call it first wrap failures in
 * RptServerException.
 */
package jet.server.jrc;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;
import java.util.Hashtable;

import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.cs.UnknownPath;
import jet.server.ServerEnv;
import jet.server.api.RptServerException;
import jet.server.api.http.HttpUtil;
import jet.server.intf.jrs.RemotePathInfo;
import jet.server.log.ServiceLogger;
import jet.server.resource.RptResourceManager;
import jet.server.resource.RptResourceNode;
import jet.server.userman.UserDataToolkit;

public class JRRemotePathInfo implements RemotePathInfo {
	/**
	 * Shared by all instances and keyed by realm and user id. Maps each user to their resolved
	 * personal-folder directory, with no trailing separator.
	 */
	private static Hashtable folderCache = new Hashtable();

	private String userId = null;

	private String path = null;

	protected RptResourceManager resManager = null;

	private boolean userFolder = false;

	private boolean rootAsSlash = false;

	private String userSubPath = null;

	public JRRemotePathInfo(String user, String path, RptResourceManager resMgr)
			throws RemoteException {
		this(user, path, resMgr, false);
	}

	/**
	 * Stores the path with exactly one leading slash and no trailing slash, except for the root
	 * "/". For example, null or "" gives "/" and "reports/a/" gives "/reports/a". rootAsSlash only
	 * changes what getName returns for the root.
	 */
	public JRRemotePathInfo(String user, String path,
			RptResourceManager resMgr, boolean rootAsSlash) throws RemoteException {
		userId = user;
		this.rootAsSlash = rootAsSlash;

		if (path == null || path.length() == 0) {
			this.path = "/";
		} else if (!path.startsWith("/")) {
			this.path = "/" + path;
		} else {
			this.path = path;
		}

		// The length check keeps the root as "/" rather than trimming it to an empty string.
		if (this.path.length() > 1) {
			if (this.path.endsWith("/")) {
				this.path = this.path.substring(0, this.path.length() - 1);
			}
		}

		if (this.path.startsWith("/USERFOLDERPATH")) {
			this.userFolder = true;
			// Cut from the normalised path, then trimmed of one leading and one trailing slash.
			// For example, "/USERFOLDERPATH/x/r.cls/" gives "x/r.cls".
			this.userSubPath = this.path.substring("/USERFOLDERPATH".length());
			if (this.userSubPath.startsWith("/")) {
				this.userSubPath = this.userSubPath.substring(1);
			}
			if (this.userSubPath.endsWith("/")) {
				this.userSubPath = this.userSubPath.substring(0,
						this.userSubPath.length() - 1);
			}
		}
		this.resManager = resMgr;
	}

	public String getUserID() {
		return userId;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Returns the last path segment, for example "/a/b.cls" gives "b.cls". The root gives "", or
	 * "/" when rootAsSlash is set.
	 */
	public String getName() {
		String name;
		if (path.length() <= 1) {
			name = "";
		} else {
			int i = path.lastIndexOf("/");
			name = path.substring(i + 1);
		}
		if (this.rootAsSlash && "".equals(name)) {
			name = "/";
		}
		return name;
	}

	/**
	 * Returns null for the root. A top-level path keeps its slash, so "/a" gives "/", while "/a/b"
	 * gives "/a".
	 */
	public String getParentPath() {
		if (path.length() <= 1) {
			return null;
		}

		int i = path.lastIndexOf("/");
		String parent;
		if (i == 0) {
			parent = path.substring(0, i + 1);
		} else {
			parent = path.substring(0, i);
		}

		return parent;
	}

	/**
	 * For the personal folder, finds the user's home folder and then appends the sub-path. For
	 * other paths, asks the resource manager and passes its answer through CSUtil.getStdName when
	 * that gives a non-null result. Any exception, including UnknownPath, comes out as
	 * RptServerException.
	 */
	public String getRealPath() throws RptServerException {
		String realPath = null;
		try {
			realPath = null;
			if (this.userFolder) {
				// The cache key is realm plus user, so the same user id in two realms gets
				// separate entries.
				String login = resManager.getRealm() + "/" + userId;
				String userHome = (String) folderCache.get(login);
				if (userHome == null) {
					// Once the cache holds more than 1000 users, it is emptied completely before
					// the new entry is added.
					if (folderCache.size() > 1000) {
						folderCache.clear();
					}

					// getUserHome ends with a separator, so the properties file name can be
					// appended directly.
					userHome = getUserHome();

					String propFile = userHome + "folder.properties";
					ExProperties proper = new ExProperties();

					File file = new File(propFile);
					if (!file.exists()) {
						UserDataToolkit.saveUserFolderProperties(
								UserDataToolkit.getDefaultUserFolderProperties(
										proper, resManager.getRealm(), userId),
								resManager.getRealm(), userId);
					} else {
						proper.load(userHome + "folder.properties");
					}
					// The "my" property names the personal folder and defaults to "<home>my". One
					// trailing "/" and one trailing separator are then stripped, so later joins
					// add exactly one separator.
					userHome = proper.getProperty("my", userHome + "my");

					if (userHome.endsWith("/")) {
						userHome = userHome.substring(0, userHome.length() - 1);
					}

					if (userHome.endsWith(File.separator)) {
						userHome = userHome.substring(0, userHome.length() - 1);
					}
					folderCache.put(login, userHome);
				}

				// An empty sub-path means the path is "/USERFOLDERPATH" itself, which maps to the
				// folder root.
				if (this.userSubPath.length() > 0) {
					// A .cls report is placed through its parent path object, which resolves in
					// this same personal-folder branch.
					if (this.userSubPath.endsWith(".cls")) {
						JRRemotePathInfo ip = new JRRemotePathInfo(this.userId,
								getParentPath(), this.resManager);
						// When RMI is enabled, the helper object is exported on the configured
						// fixed port before it is used.
						if (ServerEnv.shouldStartRMI()) {
							UnicastRemoteObject.exportObject(ip, CSUtil
									.parseInt(ServerEnv.getRMIServerFixedPort(),
											0));
						}
						// A report under a catalog sits beside the catalog on disk. For example,
						// "/USERFOLDERPATH/a/b.cat/r.cls" has catalog parent ".../a/b.cat", so the
						// result is the real path of "/USERFOLDERPATH/a" plus the separator and
						// "r.cls".
						if (ip.isCatalog()) {
							JRRemotePathInfo ipParent = new JRRemotePathInfo(
									this.userId, ip.getParentPath(),
									this.resManager);
							String newPath = ipParent.getRealPath()
									+ File.separator
									+ new File(this.userSubPath).getName();
							realPath = newPath;
						} else {
							String newPath = ip.getRealPath()
									+ File.separator
									+ new File(this.userSubPath).getName();
							realPath = newPath;
						}
					} else {
						String newPath = userHome + File.separator
								+ this.userSubPath;
						// Canonical resolution rejects sub-paths such as "../other" that land
						// outside the personal folder.
						if (!isInsideFolder(userHome, newPath)) {
							throw new UnknownPath(path);
						}
						realPath = newPath;
					}
				} else {
					realPath = userHome;
				}
			} else {
				// A report is resolved by its parent folder and its name. Any other resource is
				// resolved by its full path.
				if (isReport()) {
					realPath = this.resManager.getRptRealPath(this.userId,
							getParentPath(), getName());
				} else {
					realPath = this.resManager.getRealPath(this.userId, this.path);
				}
				String tmP = CSUtil.getStdName(realPath);
				if (tmP != null) {
					realPath = tmP;
				}
			}
		} catch (Exception e) {
			throw new RptServerException(e);
		}

		return realPath;
	}

	/**
	 * Returns "" unless the resource manager finds a node and leaves the status buffer empty; a
	 * non-empty status is treated as failure.
	 */
	public String getDescription() {
		String description = "";

		try {
			StringBuffer status = new StringBuffer();

			RptResourceNode node = this.resManager.getResourceNode(userId,
					path, status);

			if (node != null && status.length() == 0) {
				description = node.getDescription();
			}
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}

		return description;
	}

	/**
	 * Personal-folder paths are never resource nodes. Other paths count only when a node is found
	 * with an empty status.
	 */
	public boolean isResourceNode() {
		if (this.userFolder) {
			return false;
		}
		boolean isResNode = false;

		try {
			StringBuffer status = new StringBuffer();

			RptResourceNode node = this.resManager.getResourceNode(userId,
					path, status);

			if (node != null && status.length() == 0) {
				isResNode = true;
			}
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}

		return isResNode;
	}

	/**
	 * Unlike getDescription, this ignores the status buffer and needs only a non-null node.
	 */
	public boolean isShared() {
		boolean isShared = false;
		try {
			StringBuffer status = new StringBuffer();

			RptResourceNode node = this.resManager.getResourceNode(userId,
					path, status);

			if (node != null) {
				isShared = node.isMapSharedDisk();
			}
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}

		return isShared;
	}

	/**
	 * Personal-folder paths are checked on disk. Otherwise the last character of the path info is
	 * '1' for a directory. A one-character info that is not '1' raises UnknownPath, which is
	 * caught and logged, so the result is false.
	 */
	public boolean isDir() {
		boolean isDir = false;

		try {
			if (this.userFolder) {
				String rPath = getRealPath();
				File f = new File(rPath);
				isDir = f.isDirectory();
			} else {
				String info = resManager.getPathInfo(userId, path);
				int infolen = info.length();

				isDir = info.charAt(infolen - 1) == '1';
				if (infolen == 1 && isDir == false) {
					throw new UnknownPath(path);
				}
			}
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}

		return isDir;
	}

	public boolean isFile() {
		boolean isFile = false;
		try {
			if (this.userFolder) {
				String rPath = getRealPath();
				File f = new File(rPath);
				isFile = f.isFile();
			} else {
				// A refer info starting with "2" marks a file.
				String referInfo = this.resManager.getReferInfo(this.userId,
						this.path);
				isFile = referInfo.startsWith("2");
			}
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}

		return isFile;
	}

	/**
	 * Personal-folder catalogs are recognised by a .cat or .cat.xml ending. Otherwise the path
	 * info, minus its trailing directory flag, must equal the catalog MIME type.
	 */
	public boolean isCatalog() {
		boolean isCat = false;

		try {
			if (this.userFolder) {
				isCat = (this.path.endsWith(".cat")
						|| this.path.endsWith(".cat.xml"));
			} else {
				String info = resManager.getPathInfo(userId, path);
				info = info.substring(0, info.length() - 1);
				isCat = info.equals("application/x-jrcatalog");
			}
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}

		return isCat;
	}

	/**
	 * getRealPath runs first, so a path that cannot be resolved gives false here.
	 */
	public boolean isSelfContainReport() {
		try {
			String rPath = getRealPath();
			return (isReport()) && rPath.endsWith(".clx");
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * Personal-folder reports are recognised by extension. Other paths ask the resource manager
	 * first, then fall back to comparing the path info, minus its last character, with the report
	 * MIME type.
	 */
	public boolean isReport() {
		boolean isRpt = false;
		try {
			if (this.userFolder) {
				isRpt = (this.path.endsWith(".cls")
						|| this.path.endsWith(".clx") || this.path
							.endsWith(".cls.xml"));
			} else if (this.resManager.isReport(this.userId, this.path)) {
				isRpt = true;
			} else {
				String info = resManager.getPathInfo(userId, path);
				info = info.substring(0, info.length() - 1);
				isRpt = info.equals("application/x-jrreport");
			}
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}

		return isRpt;
	}

	/**
	 * Calls every query method, which touches the resource manager and the disk. If getRealPath
	 * throws, only the user and path are printed.
	 */
	public String toString() {
		try {
			return super.toString() + "[" + "getPath=" + getPath()
					+ " getParentPath=" + getParentPath() + " getRealPath()="
					+ getRealPath() + " isResourceNode()=" + isResourceNode()
					+ " isDir()=" + isDir() + " isCatalog()=" + isCatalog()
					+ " isReport()=" + isReport() + "]";
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
		return super.toString() + "[" + userId + ":" + path + "]";
	}

	/**
	 * Canonical paths collapse ".." and links. The separator-terminated prefix stops a sibling
	 * such as "/h/my2" from matching base "/h/my".
	 */
	private static boolean isInsideFolder(String base, String target)
			throws IOException {
		String basePath = new File(base).getCanonicalPath();
		String targetPath = new File(target).getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath
				: basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}

	/**
	 * Joins realmsPath, the realm and the lower-cased user id, and always ends with
	 * File.separator.
	 */
	public String getUserHome() {
		String userHome = ServerEnv.realmsPath + this.resManager.getRealm()
				+ File.separator + this.userId.toLowerCase() + File.separator;
		return userHome;
	}

	/**
	 * Returns {size in bytes, CSUtil.getWinDate of the last-modified time} for an existing catalog
	 * or report file, and otherwise two empty strings.
	 */
	public String[] getFileInfo() throws RptServerException {
		String path = getRealPath();
		String[] result = { "", "" };
		if (path == null || path.length() <= 0) {
			return result;
		}
		boolean isCatalog = isCatalog();
		boolean isReport = isReport();
		if (isCatalog || isReport) {
			File fTemp = new File(path);
			if (fTemp.exists()) {
				Date modified = new Date(fTemp.lastModified());
				String date = CSUtil.getWinDate(modified);
				result[0] = String.valueOf(fTemp.length());
				result[1] = date;
			}
		}
		return result;
	}

	/**
	 * Unless HttpUtil is set to show extensions, catalog and report names are passed through
	 * CSUtil.getNameWithoutExt.
	 */
	public String getDisplayName() throws RptServerException, RemoteException {
		String name = this.getName();
		if (!HttpUtil.isShowNameWithPostfix()) {
			if (this.isCatalog() || this.isReport()) {
				name = CSUtil.getNameWithoutExt(name, true);
			}
		}
		return name;
	}

	/**
	 * getRealPath runs before isReport, so a resolution failure is thrown here rather than giving
	 * false.
	 */
	@Override
	public boolean isRptReport() throws RptServerException, RemoteException {
		boolean isRpt = false;
		String path = this.getRealPath();
		isRpt = this.isReport() && path.endsWith(".rpt");

		return isRpt;
	}

	@Override
	public boolean isXmlReport() throws RptServerException, RemoteException {
		boolean isXmlRpt = false;
		String path = this.getRealPath();
		isXmlRpt = this.isReport() && path.endsWith(".cls.xml");

		return isXmlRpt;
	}

	@Override
	public boolean isXmlCatalog() throws RptServerException, RemoteException {
		boolean isXmlCat = false;
		String path = this.getRealPath();
		isXmlCat = this.isCatalog() && path.endsWith(".cat.xml");

		return isXmlCat;
	}
}

/*
 * Adapts a remote RMI resource manager to the local ExResourceManager interface by forwarding each
 * call to the stub supplied at construction. The same pattern repeats in every method: pass the
 * arguments through, and if the stub throws RemoteException, log it through ServiceLogger. What
 * happens next depends on the method. The path and listing methods that declare RptServerException
 * rethrow a failure as that exception. All other methods swallow the failure and return null,
 * false or 0, or just return for void methods. Methods that return InputStream get a byte array
 * from the remote side and wrap it in a ByteArrayInputStream.
 */
package jet.server.jrrmisvr;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.security.acl.Permission;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.server.api.CatalogVersionRecord;
import jet.server.api.LCVersionRecord;
import jet.server.api.PathInfo;
import jet.server.api.ReportVersionRecord;
import jet.server.api.ResultVersionRecord;
import jet.server.api.RptServerException;
import jet.server.api.VersionRecord;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;
import jet.server.intf.jrs.ExResourceManager;
import jet.server.intf.rmi.RemoteExResourceManager;

/**
 * Holds no state beyond the stub, so each result reflects the remote side at the moment of the
 * call. Nothing is cached between calls, and a failed call leaves nothing here to clean up.
 */
public class JRResourceManager implements ExResourceManager  {
	/**
	 * Assigned only in the constructor and never null-checked. A null stub therefore surfaces as a
	 * NullPointerException on the first forwarded call, which the RemoteException handlers do not
	 * catch.
	 */
	private RemoteExResourceManager remoteManager = null;
	
	/**
	 * Takes an already looked-up stub; this constructor opens no connection and performs no
	 * registry lookup itself.
	 */
	public JRResourceManager(RemoteExResourceManager remoteManager){
		this.remoteManager = remoteManager;
	}
	
	/**
	 * A null result means either that the remote side returned null or that the call failed and
	 * was logged; callers cannot tell the two apart from the return value alone.
	 */
	public String getMIMEType(String file_name) {
		try {
			return this.remoteManager.getMIMEType(file_name);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Follows the same swallow-and-return-null rule as getMIMEType, with the type string forwarded
	 * unchanged.
	 */
	public String[] getExtensions(String type) {
		try {
			return this.remoteManager.getExtensions(type);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Like the other no-argument getters for realm, root and directories below, a failure is
	 * reported only through the log and a null return.
	 */
	public String getRealm() {
		try {
			return this.remoteManager.getRealm();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	public String getRealmDir(){
		try {
			return this.remoteManager.getRealmDir();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * This method and the listing methods through getReports turn a RemoteException into an
	 * RptServerException built from the original exception, after logging it. The failure
	 * therefore appears both in the log and at the caller, and callers already handling
	 * RptServerException also see transport failures.
	 */
	public PathInfo getPathInfo(String szUserID, String szRptPath)
			throws RptServerException {
		try {
			return this.remoteManager.getPathInfo(szUserID, szRptPath);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}

	/**
	 * Arguments pass through in the order received; here the first one is a user ID, while
	 * getSubpathsAndCatalogs below takes two path strings instead.
	 */
	public Vector getSubpaths(String szUserID, String szPath)
			throws RptServerException {
		try {
			return this.remoteManager.getSubpaths(szUserID, szPath);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}

	public Vector getSubpathsAndCatalogs(String szPath, String szRptPath)
			throws RptServerException {
		try {
			return this.remoteManager.getSubpathsAndCatalogs(szPath, szRptPath);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}

	public Vector getSubnodes(String szUserID, String szRptPath)
			throws RptServerException {
		try {
			return this.remoteManager.getSubnodes(szUserID, szRptPath);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}
	
	/**
	 * Follows the same log-then-rethrow rule as getPathInfo, so a caller never receives null from
	 * this method because of a transport failure.
	 */
	public Vector getFileSysDirsInPath(String szPath, String szRptPath)
			throws RptServerException{
		try {
			return this.remoteManager.getFileSysDirsInPath(szPath, szRptPath);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
		
	}

	public Vector getCatalogsInPath(String szPath, String szRptPath)
			throws RptServerException {
		try {
			return this.remoteManager.getCatalogsInPath(szPath, szRptPath);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}

	public Vector getLCsInPath(String szPath, String szRptPath)
			throws RptServerException {
		try {
			return this.remoteManager.getLCsInPath(szPath, szRptPath);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}

	public Vector getFileSysFilesInPath(String szPath, String szRptPath)
			throws RptServerException {
		try {
			return this.remoteManager.getFileSysFilesInPath(szPath, szRptPath);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}

	/**
	 * This is the last method using the rethrow pattern; the getReports*InPath methods further
	 * down go back to returning null.
	 */
	public Vector getReports(String szPath, String szRptPath)
			throws RptServerException {
		try {
			return this.remoteManager.getReports(szPath, szRptPath);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}

	/**
	 * Returns null on failure, so any caller that builds file paths from this value must handle
	 * null before concatenating.
	 */
	public String getRoot() {
		try {
			return this.remoteManager.getRoot();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getTempDir(){
		try {
			return this.remoteManager.getTempDir();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	public String getHistDir(){
		try {
			return this.remoteManager.getHistDir();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	/**
	 * The property key is forwarded unchanged; the resolution of key to file happens entirely on
	 * the remote side.
	 */
	public String getHistFile(String szProp){
		try {
			return this.remoteManager.getHistFile(szProp);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	public String getSchedulePath(){
		try {
			return this.remoteManager.getSchedulePath();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Only RemoteException is caught here, so a NoPrivilegeException or UnknownResource thrown
	 * through the stub propagates to the caller untouched. Only a transport failure turns into a
	 * null return.
	 */
	public Vector getReportsInPath(String strPreference, String strRelPath)
			throws NoPrivilegeException, UnknownResource {
		try {
			return this.remoteManager.getReportsInPath(strPreference, strRelPath);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public Vector getDashboardsInPath(String strPreference, String strRelPath)
			throws NoPrivilegeException, UnknownResource {
		try {
			return this.remoteManager.getDashboardsInPath(strPreference, strRelPath);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public Vector getResultsInPath(String strPreference, String strRelPath)
			throws NoPrivilegeException, UnknownResource {
		try {
			return this.remoteManager.getResultsInPath(strPreference, strRelPath);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public Vector getFoldersInPath(String strPreference, String strRelPath)
			throws NoPrivilegeException, UnknownResource {
		try {
			return this.remoteManager.getFoldersInPath(strPreference, strRelPath);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * The version-list methods from here through getResultDocVersions share the rule described at
	 * getReportsInPath: declared exceptions propagate, and transport failures give null.
	 */
	public Vector getCatalogVersions(String strPreference, String strRelPath)
			throws NoPrivilegeException, UnknownResource {
		try {
			return this.remoteManager.getCatalogVersions(strPreference, strRelPath);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public Vector getLCVersions(String strPreference, String strRelPath)
			throws NoPrivilegeException, UnknownResource {
		try {
			return this.remoteManager.getLCVersions(strPreference, strRelPath);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public Vector getReportVersions(String strPreference, String strRelPath)
			throws NoPrivilegeException, UnknownResource {
		try {
			return this.remoteManager.getReportVersions(strPreference, strRelPath);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public Vector getResultVersions(String strPreference, String strRelPath)
			throws NoPrivilegeException, UnknownResource {
		try {
			return this.remoteManager.getResultVersions(strPreference, strRelPath);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public Vector getResultDocVersions(String strPreference, String strRelPath)
			throws NoPrivilegeException, UnknownResource {
		try {
			return this.remoteManager.getResultDocVersions(strPreference, strRelPath);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * On a transport failure this void method logs and returns normally, so the caller receives no
	 * indication that the removal may not have happened.
	 */
	public void removeNode(String strPreference, String szPath)
			throws NoPrivilegeException, UnknownResource {
		try {
			this.remoteManager.removeNode(strPreference, szPath);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Each addResource overload forwards to the remote overload with the same parameter list. For
	 * example, a call with only props reaches the three-argument remote method, and one with
	 * permissions reaches the four-argument method.
	 */
	public VersionRecord addResource(String strPreference, String szPath,
			Hashtable props) throws NoPrivilegeException, NodeExistsException,
			UnknownResource {
		try {
			return this.remoteManager.addResource(strPreference, szPath, props);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public VersionRecord addResource(String strPreference, String szPath,
			Hashtable props, Hashtable[] permissions)
			throws NoPrivilegeException, NodeExistsException, UnknownResource {
		try {
			return this.remoteManager.addResource(strPreference, szPath, props, permissions);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * bCreateDir is passed through unchanged; this wrapper does not interpret it or create
	 * anything locally.
	 */
	public VersionRecord addResource(String strPreference, String szPath,
			boolean bCreateDir, Hashtable props, Hashtable[] permissions)
			throws NoPrivilegeException, NodeExistsException, UnknownResource {
		try {
			return this.remoteManager.addResource(strPreference, szPath, bCreateDir, props, permissions);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Returns the remote VersionRecord for the result added under the report path, or null if the
	 * call failed.
	 */
	public VersionRecord addResultInReport(String strPreference,
			String strRptPath, Hashtable props) throws NoPrivilegeException,
			UnknownResource {
		try {
			return this.remoteManager.addResultInReport(strPreference, strRptPath, props);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * The returned String is whatever the remote addFolder produced, or null after a logged
	 * transport failure.
	 */
	public String addFolder(String strPreference, String strRelPath,
			Hashtable props) throws NoPrivilegeException, NodeExistsException,
			UnknownResource {
		try {
			return this.remoteManager.addFolder(strPreference, strRelPath, props);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Unlike addFolder, the parent path and the new folder's name arrive as separate arguments and
	 * are forwarded that way.
	 */
	public String createFolder(String preference, String path, String name,
			Hashtable props, Hashtable[] permissions)
			throws NoPrivilegeException, NodeExistsException, UnknownResource {
		try {
			return this.remoteManager.createFolder(preference, path, name, props, permissions);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * This void overload and the String-returning overload below differ only by bRefinePerm; each
	 * forwards to the remote overload with the matching argument list.
	 */
	public void addResourcesToFolder(String strPreference, String strSrcDir,
			String strRelPath, boolean bInherit, Hashtable props,
			Hashtable[] permissions) throws NoPrivilegeException,
			NodeExistsException, UnknownResource {
		try {
			this.remoteManager.addResourcesToFolder(strPreference, strSrcDir, strRelPath, bInherit, props, permissions);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public String addResourcesToFolder(String strPreference, String strSrcDir,
			String strRelPath, boolean bInherit, boolean bRefinePerm,
			Hashtable props, Hashtable[] permissions)
			throws NoPrivilegeException, NodeExistsException, UnknownResource {
		try {
			this.remoteManager.addResourcesToFolder(strPreference, strSrcDir, strRelPath, bInherit, bRefinePerm, props, permissions);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * A transport failure is logged and swallowed, so the version may still exist even though the
	 * method returned normally.
	 */
	public void removeVersion(String strPreference, String path)
			throws NoPrivilegeException {
		try {
			this.remoteManager.removeVersion(strPreference, path);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Maps a node to its real location through the remote side; null on failure.
	 */
	public String getRealPathOfNode(String preference, String file)
			throws NoPrivilegeException, UnknownResource {
		try {
			return this.remoteManager.getRealPathOfNode(preference, file);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String refreshFolders(String preference) {
		try {
			return this.remoteManager.refreshFolders(preference);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * The varargs path arrives as a String array and is forwarded as such. The remote bytes are
	 * wrapped in a ByteArrayInputStream, so the whole tree is in memory once the call returns and
	 * reading the stream makes no further remote calls.
	 */
	public InputStream getResourceTreeInputStream(String preference,
			String... path) {
		try {
			return new ByteArrayInputStream(this.remoteManager.getResourceTreeInputStream(preference, path));
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * The int type is forwarded as-is; any filtering by type happens on the remote side before the
	 * bytes come back.
	 */
	public InputStream getResourceTreeInputStreamByType(String preference,
			int type, String... path) {
		try {
			return new ByteArrayInputStream(this.remoteManager.getResourceTreeInputStreamByType(preference, type, path));			
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * versionDepth, fileTypeInclude and locale are forwarded unchanged, and the result is wrapped
	 * in memory the same way as the other tree-stream methods.
	 */
	public InputStream getResourceTreeInputStream(String preference,
			int versionDepth, String[] path, String[] fileTypeInclude,
			Locale locale) {
		try {
			return new ByteArrayInputStream(this.remoteManager.getResourceTreeInputStream(preference, versionDepth, path, fileTypeInclude, locale));			
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Returns 0 after a transport failure, a value a caller cannot tell apart from a genuine
	 * remote result of 0.
	 */
	public int getLatestVersionNumber(String preference) throws UnknownResource {
		try {
			return this.remoteManager.getLatestVersionNumber(preference);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}

	public int getLatestVersionNumber(String preference, String path)
			throws UnknownResource {
		try {
			return this.remoteManager.getLatestVersionNumber(preference, path);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}

	/**
	 * This overload has no flag argument; the overload further down adds an int flag and does not
	 * declare NodeExistsException.
	 */
	public void setNodeProperties(String preference, String path,
			Hashtable props, Hashtable[] permissions)
			throws NoPrivilegeException, NodeExistsException, UnknownResource {
		try {
			this.remoteManager.setNodeProperties(preference, path, props, permissions);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * The user and role queries that follow return null on transport failure. getUsersByRole and
	 * getRolesByUser still let NoSuchRoleException and NoSuchUserException through.
	 */
	public Vector getAllUsers(String preference) {
		try {
			return this.remoteManager.getAllUsers(preference);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public Vector getUsersByRole(String preference, String szRoleName)
			throws NoSuchRoleException {
		try {
			return this.remoteManager.getUsersByRole(preference, szRoleName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public Vector getAllRoles(String preference) {
		try {
			return this.remoteManager.getAllRoles(preference);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public Vector getRolesByUser(String preference, String szUID)
			throws NoSuchUserException {
		try {
			return this.remoteManager.getRolesByUser(preference, szUID);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * The local signature takes file before preference, but the remote one takes preference first,
	 * so this method swaps them. For example, getPermissions("/a.cls", "u", 1) calls remote
	 * getPermissions("u", "/a.cls", 1).
	 */
	public Hashtable[] getPermissions(String file, String preference, int type)
			throws NoPrivilegeException, UnknownResource {
		try {
			return this.remoteManager.getPermissions(preference, file, type);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Performs the same file/preference swap as getPermissions before forwarding.
	 */
	public Hashtable[] getInheritedPermissions(String file, String preference,
			int type) throws NoPrivilegeException, UnknownResource {
		try {
			return this.remoteManager.getInheritedPermissions(preference, file, type);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public Vector getImagesByCatalog(String preference, String catPath)
			throws NoPrivilegeException, UnknownResource {
		try {
			return this.remoteManager.getImagesByCatalog(preference, catPath);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * The local order is path then preference, and the remote call receives preference then path;
	 * flag and permissions keep their positions.
	 */
	public void setPermissions(String path, String preference, int flag,
			Hashtable[] permissions) throws NoPrivilegeException,
			UnknownResource {
		try {
			this.remoteManager.setPermissions(preference, path, flag, permissions);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Variant that carries an int flag; unlike the earlier overload it does not declare
	 * NodeExistsException, because the local interface signature differs.
	 */
	public void setNodeProperties(String preference, String path, int flag,
			Hashtable props, Hashtable[] permissions)
			throws NoPrivilegeException, UnknownResource {
		try {
			this.remoteManager.setNodeProperties(preference, path, flag, props, permissions);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * The single-version lookups from here through getResultDocVersion fetch one record by its
	 * version number, returning null on transport failure.
	 */
	public CatalogVersionRecord getCatalogVersion(String preference,
			String path, int version) throws NoPrivilegeException,
			UnknownResource {
		try {
			return this.remoteManager.getCatalogVersion(preference, path, version);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public VersionRecord getVersion(String preference, String path, int version)
			throws NoPrivilegeException, UnknownResource {
		try {
			return this.remoteManager.getVersion(preference, path, version);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public LCVersionRecord getLCVersion(String preference, String path,
			int version) throws NoPrivilegeException, UnknownResource {
		try {
			return this.remoteManager.getLCVersion(preference, path, version);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public ReportVersionRecord getReportVersion(String preference,
			String path, int version) throws NoPrivilegeException,
			UnknownResource {
		try {
			return this.remoteManager.getReportVersion(preference, path, version);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public ResultVersionRecord getResultVersion(String preference,
			String path, int version) throws NoPrivilegeException,
			UnknownResource {
		try {
			return this.remoteManager.getResultVersion(preference, path, version);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public ResultVersionRecord getResultDocVersion(String preference,
			String path, int version) throws NoPrivilegeException,
			UnknownResource {
		try {
			return this.remoteManager.getResultDocVersion(preference, path, version);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * getReferRoles, getReferGroups and getReferUsers take only the preference argument, and each
	 * returns null on failure.
	 */
	public Vector getReferRoles(String preference) throws NoSuchUserException {
		try {
			return this.remoteManager.getReferRoles(preference);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public Vector getReferGroups(String preference) throws NoSuchUserException {
		try {
			return this.remoteManager.getReferGroups(preference);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public Vector getReferUsers(String preference) throws NoSuchUserException {
		try {
			return this.remoteManager.getReferUsers(preference);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * The maxAmount value is forwarded without any range check here; any validation happens on the
	 * remote side.
	 */
	public void setResultMaxVersionAmount(String preference,
			String strRptPath, int maxAmount) throws NoPrivilegeException,
			UnknownResource {
		try {
			this.remoteManager.setResultMaxVersionAmount(preference, strRptPath, maxAmount);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Returns 0 on failure, which looks the same as a remote maximum of 0.
	 */
	public int getResultMaxVersionAmount(String preference, String strRptPath)
			throws NoPrivilegeException, UnknownResource {
		try {
			return this.remoteManager.getResultMaxVersionAmount(preference, strRptPath);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}

	/**
	 * Updates the properties of one result version identified by versionNumber; failure is only
	 * logged.
	 */
	public void setResultVersionProperties(String preference, String strRelPath,
			int versionNumber, Hashtable props) throws NoPrivilegeException,
			UnknownResource {
		try {
			this.remoteManager.setResultVersionProperties(preference, strRelPath, versionNumber, props);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Returns false after a transport failure, so the user is treated as a non-administrator
	 * rather than an error being raised.
	 */
	public boolean isAdminUser(String szUID) {
		try {
			return this.remoteManager.isAdminUser(szUID);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	public boolean isOrganizationAdminUser(String uID) {
		try {
			return this.remoteManager.isOrganizationAdminUser(uID);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * Swaps the argument order to preference then path for the remote call. Returns false on
	 * failure, which reads the same as the node being absent.
	 */
	public boolean isNodeExist(String path, String preference) {
		try {
			return this.remoteManager.isNodeExist(preference, path);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * Looks a result version up by node ID alone, without a preference argument; null on failure.
	 */
	public ResultVersionRecord getResultVersionByNodeID(String nodeID)
			throws NoPrivilegeException, UnknownResource {
		try {
			return this.remoteManager.getResultVersionByNodeID(nodeID);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Returns false on transport failure, which callers see as the permission being denied.
	 * NoSuchUserException and UnknownResource from the stub still propagate.
	 */
	public boolean checkPermission(String preference, String path,
			Permission perm) throws NoSuchUserException, UnknownResource {
		try {
			return this.remoteManager.checkPermission(preference, path, perm);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * Adds nodeType to the check; apart from that it follows the same failure rule as the
	 * three-argument checkPermission.
	 */
	public boolean checkPermission(String preference, String path, int nodeType,
			Permission perm) throws NoSuchUserException, UnknownResource {
		try {
			return this.remoteManager.checkPermission(preference, path, nodeType, perm);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * This method and rmUserResAliasFromMem act on the remote side's memory only; a failure of
	 * either is logged and otherwise invisible to the caller.
	 */
	public void loadUserResAliasToMem(String preference) {
		try {
			this.remoteManager.loadUserResAliasToMem(preference);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void rmUserResAliasFromMem(String preference) {
		try {
			this.remoteManager.rmUserResAliasFromMem(preference);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * The local variable starts as null and keeps that value if the remote call throws, so the
	 * result matches the return-null pattern used elsewhere.
	 */
	public String getInheritedLinkedCatalog(String preference, String path)
			throws NoPrivilegeException, UnknownResource {
		String catalog = null;
		try {
			catalog = this.remoteManager.getInheritedLinkedCatalog(preference, path);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return catalog;
	}

	/**
	 * Returns false on failure, the same value as a catalog that is not linked.
	 */
	public boolean isCatalogLinked(String preference, String strRptPath)
			throws NoPrivilegeException, UnknownResource {
		try {
			return this.remoteManager.isCatalogLinked(preference, strRptPath);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	public String getArchivePath(String user) {
		try {
			return this.remoteManager.getArchivePath(user);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getLocalPath(String user) {
		try {
			return this.remoteManager.getLocalPath(user);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getRemoteHistFile(String key) {
		try {
			return this.remoteManager.getRemoteHistFile(key);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * All four arguments are forwarded unchanged; the URL is built remotely, and null is returned
	 * on failure.
	 */
	public String getURLForCatalogReferedFile(String username, String catalog,
			String szResPath, int versionNumber) {
		try {
			return this.remoteManager.getURLForCatalogReferedFile(username, catalog, szResPath, versionNumber);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getRemoteHistDir() {
		try {
			return this.remoteManager.getRemoteHistDir();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Declares throws Exception, yet RemoteException is still caught and logged here. Only other
	 * exceptions raised through the stub reach the caller.
	 */
	public String getRealPath(String user, String path) throws Exception {
		try {
			return this.remoteManager.getRealPath(user, path);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Records a view of version iVer by strViewer with the given viewType; failure is logged and
	 * the method returns normally.
	 */
	public void setResultVersionViewed(String preference, String szRptPath,
			int iVer, String strViewer, int viewType) throws NoPrivilegeException,
			UnknownResource {
		try {
			this.remoteManager.setResultVersionViewed(preference, szRptPath, iVer, strViewer, viewType);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public Vector getEnabledCustomFieldNames() {
		try {
			return this.remoteManager.getEnabledCustomFieldNames();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Returns a List rather than the Vector most methods here use, and null after a transport
	 * failure.
	 */
	public List searchNodes(String user, String keyword, int nodeType) {
		try {
			return this.remoteManager.searchNodes(user, keyword, nodeType);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * The display string is resolved remotely for the given Locale; null on failure.
	 */
	public String getRootNodeDisplay(Locale locale) {
		try {
			return this.remoteManager.getRootNodeDisplay(locale);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	
}

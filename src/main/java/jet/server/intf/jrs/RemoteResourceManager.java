/*
 * Remote contract for the report server's resource tree: directory and configuration lookups,
 * browsing nodes under a path, adding resources and folders, removing nodes, version records,
 * permissions, users and roles, and UI trees. Most calls are scoped by a user ID and a path
 * string. Failures come as checked exceptions that separate missing privilege, unknown resource
 * and an existing node from general server errors. Collections come back as raw Vector, List or
 * Hashtable values with no declared element types, so callers cast them.
 */
package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.security.acl.Permission;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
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
import jet.server.util.ui.UITree;

public interface RemoteResourceManager extends Remote {
	/**
	 * The configuration accessors up to getRoot take no user ID, unlike the path-scoped methods
	 * that follow.
	 */
	String getMIMEType(String s) throws RemoteException;

	String[] getExtensions(String s) throws RemoteException;

	String getRealm() throws RemoteException;

	String getRealmDir() throws RemoteException;

	String getTempDir() throws RemoteException;

	String getHistDir() throws RemoteException;

	String getRoot() throws RemoteException;

	/**
	 * This method takes userID first and path second. getRealPath and isShared take path first,
	 * and because both arguments are Strings, a swapped call still compiles.
	 */
	PathInfo getPathInfo(String userID, String path) throws RptServerException, RemoteException;

	Vector getSubpaths(String userID, String path) throws RptServerException, RemoteException;

	Vector getSubpathsAndCatalogs(String userID, String path) throws RptServerException, RemoteException;

	Vector getSubnodes(String userID, String path) throws RptServerException, RemoteException;

	Vector getCatalogsInPath(String userID, String path) throws RptServerException, RemoteException;

	Vector getFileSysDirsInPath(String userID, String path) throws RptServerException, RemoteException;

	Vector getFileSysFilesInPath(String userID, String path) throws RptServerException, RemoteException;

	Vector getReports(String userID, String path) throws RptServerException, RemoteException;

	String getSchedulePath() throws RemoteException;

	String getRealPath(String path, String userID) throws RptServerException, RemoteException;

	/**
	 * There are three getRptRealPath overloads with different first arguments: (catalog, path,
	 * userID) here, (userID, path) further down, and (path, userID, versionID), which declares
	 * plain Exception. Check which overload is chosen when passing two or three strings.
	 */
	String getRptRealPath(String catalog, String path, String userID) throws RptServerException, RemoteException;

	boolean isShared(String path, String userID) throws RptServerException, RemoteException;

	boolean isNodeExist(String userID, String path) throws RptServerException, RemoteException;

	/**
	 * This isShared overload narrows the check by a resource type string.
	 */
	boolean isShared(String path, String userID, String resourceType) throws RptServerException, RemoteException;

	String getHomePath() throws RemoteException;

	/**
	 * The NoPrivilegeException and UnknownResource declarations here and on later methods let
	 * callers tell a refused request from a missing path.
	 */
	Vector getImagesByCatalog(String catalog, String userID) throws NoPrivilegeException, UnknownResource, RemoteException;

	String getFontPath() throws RemoteException;

	Vector getReportsInPath(String userID, String path) throws NoPrivilegeException, UnknownResource, RemoteException;

	Vector getResultsInPath(String userID, String path) throws NoPrivilegeException, UnknownResource, RemoteException;

	Vector getFoldersInPath(String userID, String path) throws NoPrivilegeException, UnknownResource, RemoteException;

	String getRptRealPath(String userID, String path) throws RptServerException, UnknownResource, RemoteException;

	Vector getRptRefResource(String userID, String path) throws RptServerException, UnknownResource, RemoteException;

	Vector getCatalogVersions(String userID, String path) throws NoPrivilegeException, UnknownResource, RemoteException;

	Vector getReportVersions(String userID, String path) throws NoPrivilegeException, UnknownResource, RemoteException;

	Vector getResultVersions(String userID, String path) throws NoPrivilegeException, UnknownResource, RemoteException;

	Vector getResultDocVersions(String userID, String path) throws NoPrivilegeException, UnknownResource, RemoteException;

	/**
	 * getResultMaxVersionAmount reads this cap back for the same userID and path.
	 */
	void setResultMaxVersionAmount(String userID, String path, int number) throws NoPrivilegeException, UnknownResource,
			RemoteException;

	int getResultMaxVersionAmount(String userID, String path) throws NoPrivilegeException, UnknownResource, RemoteException;

	void removeNode(String userID, String path) throws NoPrivilegeException, UnknownResource, RemoteException;

	/**
	 * The three addResource overloads grow in arguments: this one takes node properties only, the
	 * next adds an aps array of Hashtables, and the last adds a nonleaf flag. All take versionOp
	 * as an int and return a VersionRecord.
	 */
	VersionRecord addResource(String path, String userID, Hashtable properties, int versionOp) throws NoPrivilegeException,
			NodeExistsException, UnknownResource, RemoteException;

	VersionRecord addResource(String path, String userID, Hashtable properties, Hashtable aps[], int versionOp) throws NoPrivilegeException,
			NodeExistsException, UnknownResource, RemoteException;

	VersionRecord addResource(String path, String userID, boolean nonleaf, Hashtable properties, Hashtable aps[],
			int versionOp) throws NoPrivilegeException, NodeExistsException, UnknownResource, RemoteException;

	String addFolder(String path, String userID, Hashtable properties) throws NoPrivilegeException, NodeExistsException,
			UnknownResource, RemoteException;

	String createFolder(String backupPath, String folder, String destPath, Hashtable properties, Hashtable aps[])
			throws NoPrivilegeException, NodeExistsException, UnknownResource, RemoteException;

	/**
	 * There are two addResourcesToFolder overloads: this void one, and one that adds a fromVersion
	 * flag and returns a String.
	 */
	void addResourcesToFolder(String userID, String srcPath, String destPath, boolean migrate, Hashtable properties, Hashtable permissions[])
			throws NoPrivilegeException, NodeExistsException, UnknownResource, RemoteException;

	String addResourcesToFolder(String userID, String srcPath, String destPath, boolean migrate, boolean fromVersion, Hashtable properties,
			Hashtable permissions[]) throws NoPrivilegeException, NodeExistsException, UnknownResource, RemoteException;

	/**
	 * The position of userID varies: getUsersByRole puts roleID first and userID second, while
	 * getRolesByUser puts userID first and targetID second.
	 */
	Vector getAllUsers(String userID) throws RemoteException;

	Vector getUsersByRole(String roleID, String userID) throws NoSuchRoleException, RemoteException;

	Vector getAllRoles(String userID) throws RemoteException;

	Vector getRolesByUser(String userID, String targetID) throws NoSuchUserException, RemoteException;

	Vector getReferUsers(String path) throws NoSuchUserException, RemoteException;

	Vector getReferRoles(String path) throws NoSuchUserException, RemoteException;

	Vector getReferGroups(String path) throws NoSuchUserException, RemoteException;

	/**
	 * Permissions travel as Hashtable arrays. getPermissions selects by version ID, while
	 * getInheritedPermissions and setPermissions take an int nodeMask instead.
	 */
	Hashtable[] getPermissions(String path, String userID, int versionId) throws NoPrivilegeException, UnknownResource, RemoteException;

	Hashtable[] getInheritedPermissions(String path, String userID, int nodeMask) throws NoPrivilegeException, UnknownResource,
			RemoteException;

	void setPermissions(String path, String userID, int nodeMask, Hashtable aps[]) throws NoPrivilegeException, UnknownResource,
			RemoteException;

	VersionRecord addResultInReport(String targetPath, String path, Hashtable properties, int versionOp) throws NoPrivilegeException,
			UnknownResource, RemoteException;

	void removeVersion(String path, int versionID) throws NoPrivilegeException, RemoteException;

	String getRealPathOfNode(String nodeID, String versionID) throws NoPrivilegeException, UnknownResource, RemoteException;

	UITree refreshFolders(String userID) throws RemoteException;

	/**
	 * One overload finds the node by path, the other by node ID and version ID strings.
	 */
	int getLatestVersinNumber(String path) throws UnknownResource, RemoteException;

	int getLatestVersinNumber(String nodeID, String versionID) throws UnknownResource, RemoteException;

	String getRealPath(String path, String userID, int versionNumber) throws NoPrivilegeException, RemoteException, UnknownResource;

	/**
	 * Of the two setNodeProperties overloads, only this unversioned one declares
	 * NodeExistsException, so its callers must handle that case. The versioned overload takes
	 * subProperties in place of permissions.
	 */
	void setNodeProperties(String path, String userID, Hashtable properties, Hashtable permissions[]) throws NoPrivilegeException,
			NodeExistsException, UnknownResource, RemoteException;

	void setNodeProperties(String path, String userID, int versionID, Hashtable properties, Hashtable subProperties[])
			throws NoPrivilegeException, UnknownResource, RemoteException;

	void setResultVersionProperties(String oldname, String nodeID, int versionID, Hashtable properties) throws NoPrivilegeException,
			UnknownResource, RemoteException;

	CatalogVersionRecord getCatalogVersion(String path, String userID, int versionID) throws NoPrivilegeException, UnknownResource,
			RemoteException;

	ReportVersionRecord getReportVersion(String path, String userID, int versionID) throws NoPrivilegeException, UnknownResource,
			RemoteException;

	ResultVersionRecord getResultVersion(String path, String userID, int versionID) throws NoPrivilegeException, UnknownResource,
			RemoteException;

	ResultVersionRecord getResultDocVersion(String path, String userID, int versionID) throws NoPrivilegeException, UnknownResource,
			RemoteException;

	/**
	 * getArchivePath has two overloads: by user alone, or by user and a version string.
	 * deleteArchivePath works by user alone and returns a boolean.
	 */
	String getArchivePath(String userID) throws RemoteException;

	String getRptRealPath(String path, String userID, int versionID) throws Exception, RemoteException;

	String getArchivePath(String userID, String version) throws RemoteException;

	boolean deleteArchivePath(String userID) throws RemoteException;

	boolean isAdminUser(String user) throws RemoteException;

	boolean isOrganizationAdminUser(String user) throws RemoteException;

	ResultVersionRecord getResultVersionByNodeID(String path) throws NoPrivilegeException, UnknownResource, RemoteException;

	/**
	 * Permission comes from java.security.acl. The second overload adds a version type string and
	 * an int node ID.
	 */
	boolean checkPermission(String resourceType, String path, Permission priv) throws NoSuchUserException, UnknownResource,
			RemoteException;

	boolean checkPermission(String versionType, int nodeID, String path, Permission priv) throws NoSuchUserException, UnknownResource,
			RemoteException;

	/**
	 * Takes two Properties sets, properties and vp, plus a resource type string and an int node
	 * type. It returns nothing, so failures show up only as the declared exceptions.
	 */
	void publishResultToVersion(String userid, String resultName, String sourcePath, String targetPath, String oldName, Properties properties,
			Properties vp, String resourceType, int nodeType) throws NoPrivilegeException, UnknownResource, RemoteException;

	/**
	 * Returns a raw Vector of the same type that deleteInvalidDynamicNodes accepts.
	 */
	Vector getAllInvalidDynamicNodes(String nodeID) throws NoPrivilegeException, RemoteException;

	void deleteInvalidDynamicNodes(String userid, Vector invalidNodes) throws NoPrivilegeException, RemoteException;

	/**
	 * Paired with rmUserResAliasFromMem: one loads per-user data into memory and the other removes
	 * it, both keyed by user ID.
	 */
	void loadUserResAliasToMem(String userID) throws RemoteException;

	void rmUserResAliasFromMem(String userID) throws RemoteException;

	String getInheritedLinkedCatalog(String userID, String path) throws NoPrivilegeException, UnknownResource, RemoteException;

	boolean isCatalogLinked(String userID, String catalog) throws NoPrivilegeException, UnknownResource, RemoteException;

	/**
	 * count and select are plain ints, and this interface does not set their accepted values.
	 */
	void setResultVersionViewed(String resultName, String path, int count, String userID, int select) throws NoPrivilegeException,
			UnknownResource, RemoteException;

	Vector getEnabledCustomFieldNames() throws RemoteException;

	Vector getLCsInPath(String userID, String path) throws RptServerException, RemoteException;

	Vector getDashboardsInPath(String userID, String path) throws NoPrivilegeException, UnknownResource, RemoteException;

	Vector getLCVersions(String path, String userID) throws NoPrivilegeException, UnknownResource, RemoteException;

	/**
	 * Takes paths and catalogs as Lists, whereas searchNodes takes them as single Strings plus an
	 * int recursion setting.
	 */
	UITree getUiTree(String path, List paths, List catalogs, Locale locale) throws RemoteException;

	VersionRecord getVersion(String userID, String path, int versionID) throws NoPrivilegeException, UnknownResource, RemoteException;

	LCVersionRecord getLCVersion(String path, String userID, int versionID) throws NoPrivilegeException, UnknownResource, RemoteException;

	List searchNodes(String paths, String catalogs, int recursively) throws RemoteException;

	String getRootNodeDisplay(Locale locale) throws RemoteException;
}

/*
 * Declares the manager of the resource tree. It loads and initializes the tree and adds folders,
 * resources, results and versions under a parent for a named user. It also lists children, removes
 * nodes and versions, finds nodes by path or ID, checks permissions and builds a UITree view.
 * Adding a resource, result or version returns the created Version, while adding a folder returns
 * the Folder. Lookups by path or ID come in pairs, and only the user-taking form declares
 * NoPrivilegeException.
 */
package jet.server.intf.resource;

import java.security.acl.Permission;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;
import jet.server.intf.jrs.SchedulingService;
import jet.server.intf.security.SecurityService;
import jet.server.intf.security.User;
import jet.server.jrc.version.SimpleVersionInfo;
import jet.server.util.ui.UITree;

public interface ResourceTreeManager {
	public void quit();
	public void loadDefaultTree() throws SQLException, NoPrivilegeException;
	public void initTree() throws SQLException;
	public Folder addSubFolder(Folder parent, Hashtable properties, String user) throws NoPrivilegeException, NodeExistsException;
	public Version addResource(Folder parent, Hashtable properties, ResourceInfo info, String user) throws NoPrivilegeException, NodeExistsException;
	public Version addResult(Resource parent, Hashtable properties, ResourceInfo info, String user) throws NoPrivilegeException;
	/**
	 * Visual objects arrive as an array of Hashtables. The acting user string is separate from the
	 * author and author email parameters, so the recorded author need not be the caller.
	 */
	public Version addVersion(Resource parent, ResourceInfo info, String description, Hashtable[] visualObjects, String author, String authorEmail, String versionName, String user) throws NoPrivilegeException;
	public Vector getChildren(Folder parent, String user) throws NoPrivilegeException;
	public Vector getSubFolders(Folder parent, String user) throws NoPrivilegeException;
	public Vector getResources(Folder parent, String user) throws NoPrivilegeException;
	public Vector getVersions(Resource parent, String user) throws NoPrivilegeException;
	public void removeChild(Folder parent, Node child, String user) throws NoPrivilegeException;
	public void removeVersion(int resID, String user) throws NoPrivilegeException;
	public UITree getUITree(String rootName, List eventListeners, List interceptors, Locale locale);
	public Node getNodeByPath(String path, String user) throws NoPrivilegeException, UnknownResource;
	public Node getNodeByPath(String path) throws UnknownResource;
	public Node getNodeByID(int id, String user) throws NoPrivilegeException;
	public Node getNodeByID(int id);
	public void setMaxVersionAmount(Resource resource, int amount);
	public Version getVersion(String absoluteName, int verNum, String user) throws UnknownResource, NoPrivilegeException;
	public Version getVersion(String absoluteName, int verNum, String user, boolean ignorePrivilege) throws UnknownResource, NoPrivilegeException;
	public void setNodeProperties(Node node, Hashtable properties, Hashtable visualConfig[], String user) throws NoPrivilegeException, NodeExistsException;
	/**
	 * There are three permission checks: by path and user name, by path with an explicit ACL ID,
	 * and by Node with a User object. The two string forms declare NoSuchUserException and
	 * UnknownResource; the Node form declares no checked exception.
	 */
	public boolean checkPermission(String absoluteName, String user, Permission permission) throws NoSuchUserException, UnknownResource;
	public boolean checkPermission(String absoluteName, int aclID, String user, Permission permission) throws NoSuchUserException, UnknownResource;
	public boolean checkPermission(Node node, User user, Permission permission);
	public SecurityService getSecurityService();
	public void setSchedulingService(SchedulingService schService, boolean isClusterMode);
	public Object[] upgradeResources(String user, boolean resultOnly, boolean recursively, boolean debug);
	public Vector getEnabledCustomFieldNames();
	public SimpleVersionInfo getResourceVersionByDiskPath(String diskPath);
}

/*
 * Publishes an ExResourceManager to RMI clients. Most remote methods forward their arguments to
 * the wrapped manager and hand its result or exception straight back, so resource, version,
 * permission and user logic all lives in the delegate. The constructor exports the object on the
 * port configured through ServerEnv. The three resource-tree methods differ: they drain the
 * delegate's InputStream into a byte array, because a stream cannot be sent over RMI, and turn
 * read failures into RemoteException. Four methods also reorder their arguments before forwarding.
 */
package jet.server.jrserver.rmi;

import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.security.acl.Permission;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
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
 * No method here is synchronized and the only state is the delegate, so concurrent RMI calls,
 * which may run on separate threads, reach the delegate in parallel; unlike the result-version
 * wrapper, any locking must come from the delegate.
 */
public class JRRemoteResourceManager extends UnicastRemoteObject implements
        RemoteExResourceManager {

    /**
     * Set once in the constructor and read by every method; no null check is made, so passing null
     * makes each forwarded call fail with NullPointerException.
     */
    private ExResourceManager resourceManager = null;

    /**
     * If exporting fails, super throws RemoteException and no wrapper is returned to the caller.
     */
    public JRRemoteResourceManager(ExResourceManager rm) throws RemoteException {
        // The configured fixed-port string is parsed with 0 passed as the default; exporting on
        // port 0 lets RMI choose an anonymous port, while any other value binds that port.
        super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
        resourceManager = rm;

    }

    @Override
    public String getMIMEType(String f) throws RemoteException {
        // These lookups, like the realm and directory getters below, carry no user name, so
        // nothing user-specific is passed to the delegate for them.
        return resourceManager.getMIMEType(f);
    }

    @Override
    public String[] getExtensions(String m) throws RemoteException {
        return resourceManager.getExtensions(m);
    }

    @Override
    public String getRealm() throws RemoteException {
        return resourceManager.getRealm();
    }

    @Override
    public String getRealmDir() throws RemoteException {
        return resourceManager.getRealmDir();
    }

    @Override
    public PathInfo getPathInfo(String userName, String p)
            throws RemoteException, RptServerException {
        // From here on most queries take the caller's user name first and pass it to the delegate
        // unchanged together with the path; declared exceptions such as RptServerException travel
        // back to the RMI client as thrown.
        return resourceManager.getPathInfo(userName, p);
    }

    @Override
    public Vector getSubpaths(String userName, String p) throws RemoteException,
            RptServerException {
        return resourceManager.getSubpaths(userName, p);
    }

    @Override
	public Vector getSubpathsAndCatalogs(String userName, String p) throws RemoteException,
    RptServerException{
		  
		return resourceManager.getSubpathsAndCatalogs(userName, p);
	}
    @Override
    public Vector getSubnodes(String userName, String path)
            throws RemoteException, RptServerException {
        return resourceManager.getSubnodes(userName, path);
    }

    @Override
    public Vector getFileSysDirsInPath(String userName, String path)
            throws RemoteException, RptServerException {
        return resourceManager.getFileSysDirsInPath(userName, path);
    }

    @Override
    public Vector getCatalogsInPath(String userName, String path)
            throws RemoteException, RptServerException {
        return resourceManager.getCatalogsInPath(userName, path);
    }

    @Override
    public Vector getLCsInPath(String userName, String path)
            throws RemoteException, RptServerException {
        return resourceManager.getLCsInPath(userName, path);
    }

    @Override
    public Vector getFileSysFilesInPath(String userName, String path)
            throws RemoteException, RptServerException {
        return resourceManager.getFileSysFilesInPath(userName, path);
    }

    @Override
    public Vector getReports(String userName, String path)
            throws RemoteException, RptServerException {
        return resourceManager.getReports(userName, path);
    }

    @Override
    public String getRoot() throws RemoteException {
        return resourceManager.getRoot();
    }

    @Override
    public String getTempDir() throws RemoteException {
        return resourceManager.getTempDir();
    }

    @Override
    public String getHistDir() throws RemoteException {
        return resourceManager.getHistDir();
    }

    @Override
    public String getSchedulePath() throws RemoteException {
        return resourceManager.getSchedulePath();
    }

    @Override
    public String getHistFile(String file) throws RemoteException {
        return resourceManager.getHistFile(file);
    }

    @Override
    public Vector getReportsInPath(String userName, String p)
            throws RemoteException, NoPrivilegeException, UnknownResource {
        // This and the other ...InPath queries declare only NoPrivilegeException and
        // UnknownResource besides RemoteException, so the delegate's forms can throw no broader
        // checked exception; the returned Vector must be serializable for RMI to send it back.
        return resourceManager.getReportsInPath(userName, p);
    }

    @Override
    public Vector getDashboardsInPath(String userName, String path)
            throws RemoteException, NoPrivilegeException, UnknownResource {
        return resourceManager.getDashboardsInPath(userName, path);
    }

    /**
     * @see jet.server.intf.rmi.RemoteExResourceManager#getResultsInPath(java.lang.String,
     *      java.lang.String)
     */
    @Override
    public Vector getResultsInPath(String userName, String path)
            throws RemoteException, NoPrivilegeException, UnknownResource {
        return resourceManager.getResultsInPath(userName, path);
    }

    @Override
    public Vector getFoldersInPath(String userName, String path)
            throws RemoteException, NoPrivilegeException, UnknownResource {
        return resourceManager.getFoldersInPath(userName, path);
    }

    @Override
    public Vector getCatalogVersions(String userName, String p)
            throws RemoteException, NoPrivilegeException, UnknownResource {
        // Version lists come back as whole Vectors and every element is serialized into the reply,
        // even if the client reads only one of them.
        return resourceManager.getCatalogVersions(userName, p);
    }

    @Override
    public Vector getLCVersions(String userName, String p)
            throws RemoteException, NoPrivilegeException, UnknownResource {
        return resourceManager.getLCVersions(userName, p);
    }

    @Override
    public Vector getReportVersions(String userName, String p)
            throws RemoteException, NoPrivilegeException, UnknownResource {
        return resourceManager.getReportVersions(userName, p);
    }

    @Override
    public Vector getResultVersions(String userName, String p)
            throws RemoteException, NoPrivilegeException, UnknownResource {
        return resourceManager.getResultVersions(userName, p);
    }

    @Override
    public Vector getResultDocVersions(String userName, String p)
            throws RemoteException, NoPrivilegeException, UnknownResource {
        return resourceManager.getResultDocVersions(userName, p);
    }


    @Override
    public CatalogVersionRecord getCatalogVersion(String userName, String p,
            int version) throws RemoteException, NoPrivilegeException,
            UnknownResource {
        // The int version is forwarded as is; which numbers are valid, and whether a missing
        // version raises UnknownResource, is decided by the delegate.
        return resourceManager.getCatalogVersion(userName, p, version);
    }

    @Override
    public VersionRecord getVersion(String userName, String p, int version)
            throws RemoteException, NoPrivilegeException, UnknownResource {
        return resourceManager.getVersion(userName, p, version);
    }
    
    @Override
    public LCVersionRecord getLCVersion(String userName, String p, int version)
            throws RemoteException, NoPrivilegeException, UnknownResource {
        return resourceManager.getLCVersion(userName, p, version);
    }

    @Override
	public ReportVersionRecord getReportVersion(String userName, String p, int version)
            throws RemoteException, NoPrivilegeException, UnknownResource {
        return resourceManager.getReportVersion(userName, p, version);

    }

    @Override
    public ResultVersionRecord getResultVersion(String userName, String p,
            int version) throws RemoteException, NoPrivilegeException,
            UnknownResource {
        return resourceManager.getResultVersion(userName, p, version);
    }

    @Override
    public ResultVersionRecord getResultDocVersion(String userName, String p,
            int version) throws RemoteException, NoPrivilegeException,
            UnknownResource {
        return resourceManager.getResultDocVersion(userName, p, version);
    }

    @Override
    public void setResultMaxVersionAmount(String userName, String p, int amount)
            throws RemoteException, NoPrivilegeException, UnknownResource {
        // No range check is made here, so a zero or negative amount reaches the delegate exactly
        // as the client sent it.
        resourceManager.setResultMaxVersionAmount(userName, p, amount);
    }

    @Override
    public int getResultMaxVersionAmount(String userName, String p)
            throws RemoteException, NoPrivilegeException, UnknownResource {
        return resourceManager.getResultMaxVersionAmount(userName, p);
    }

    @Override
    public void removeNode(String userName, String path)
            throws RemoteException, NoPrivilegeException, UnknownResource {
        // removeNode and removeVersion below forward deletion requests directly; nothing here
        // inspects userName, so any privilege check is left to the delegate.
        resourceManager.removeNode(userName, path);
    }



    @Override
    public VersionRecord addResource(String name, String path, Hashtable prop)
            throws RemoteException, NoPrivilegeException, NodeExistsException,
            UnknownResource {
        // The three addResource overloads map one to one onto the delegate's overloads. The
        // Hashtable arguments arrive as deserialized copies of the client's tables, so anything
        // the delegate changes in them is not seen by the client; only the returned VersionRecord
        // goes back.
        return resourceManager.addResource(name, path, prop);
    }

    @Override
	public VersionRecord addResource(String name, String path, Hashtable prop, Hashtable[] other)
            throws RemoteException, NoPrivilegeException, NodeExistsException,
            UnknownResource {
        return resourceManager.addResource(name, path, prop, other);
    }

    @Override
	public VersionRecord addResource(String name, String path,
            boolean replaceTempFiles, Hashtable prop, Hashtable[] other)
            throws RemoteException, NoPrivilegeException, NodeExistsException,
            UnknownResource {
        // replaceTempFiles is the only extra input over the four-argument form; the other
        // arguments pass through in the same positions.
        return resourceManager.addResource(name, path, replaceTempFiles, prop,
                other);
    }

    @Override
	public VersionRecord addResultInReport(String name, String path, Hashtable prop)
            throws RemoteException, NoPrivilegeException, UnknownResource {
        return resourceManager.addResultInReport(name, path, prop);
    }

    @Override
    public String addFolder(String name, String path, Hashtable prop)
            throws RemoteException, NoPrivilegeException, NodeExistsException,
            UnknownResource {
        // addFolder and createFolder both return the delegate's String result; createFolder
        // additionally forwards folderName and the other property tables.
        return resourceManager.addFolder(name, path, prop);
    }

    @Override
    public String createFolder(String name, String path, String folderName, Hashtable prop, Hashtable[] other) throws RemoteException, NoPrivilegeException, NodeExistsException,
            UnknownResource {
        return resourceManager.createFolder(name, path, folderName, prop, other);
    }

    @Override
    public void addResourcesToFolder(String name, String path,
            String resources, boolean fromCatalog, boolean moveResources,
            Hashtable property, Hashtable[] other) throws RemoteException,
            NoPrivilegeException, NodeExistsException, UnknownResource {
        // The two addResourcesToFolder overloads differ by parameter count: this one forwards
        // fromCatalog and moveResources, the next a single isAlias flag, and each reaches the
        // delegate overload of the same shape.
        resourceManager.addResourcesToFolder(name, path, resources, fromCatalog,
                moveResources, property, other);
    }

    @Override
    public void addResourcesToFolder(String name, String path,
            String resources, boolean isAlias, Hashtable property,
            Hashtable[] other) throws RemoteException, NoPrivilegeException,
            NodeExistsException, UnknownResource {
        resourceManager.addResourcesToFolder(name, path, resources, isAlias,
                property, other);
    }

    @Override
    public void removeVersion(String userName, String path)
            throws RemoteException, NoPrivilegeException {
        resourceManager.removeVersion(userName, path);
    }

    @Override
    public Vector getAllUsers(String userName) throws RemoteException {
        // The user and role lookups pass the requesting user's name first; getUsersByRole and
        // getRolesByUser may fail with NoSuchRoleException or NoSuchUserException from the
        // delegate.
        return resourceManager.getAllUsers(userName);
    }

    @Override
    public Vector getUsersByRole(String userName, String roleName)
            throws RemoteException, NoSuchRoleException {
        return resourceManager.getUsersByRole(userName, roleName);
    }

    @Override
    public Vector getAllRoles(String userName) throws RemoteException {
        return resourceManager.getAllRoles(userName);
    }

    @Override
    public Vector getRolesByUser(String userName, String yUserName)
            throws RemoteException, NoSuchUserException {
        return resourceManager.getRolesByUser(userName, yUserName);
    }

    @Override
    public Vector getReferRoles(String userName) throws RemoteException,
            NoSuchUserException {
        return resourceManager.getReferRoles(userName);
    }

    @Override
    public Vector getReferGroups(String userName) throws RemoteException,
            NoSuchUserException {
        return resourceManager.getReferGroups(userName);
    }

    @Override
    public Vector getReferUsers(String userName) throws RemoteException,
            NoSuchUserException {
        return resourceManager.getReferUsers(userName);
    }

    @Override
    public Hashtable[] getPermissions(String userName, String p, int version)
            throws RemoteException, NoPrivilegeException, UnknownResource {
        // Arguments are reordered on the way: the delegate receives the path first and the user
        // name second, the reverse of this method's parameters, with version kept third.
        // getInheritedPermissions and setPermissions do the same, so a call getPermissions(user,
        // path, 2) becomes getPermissions(path, user, 2) on the delegate.
        return resourceManager.getPermissions(p, userName, version);
    }

    @Override
    public Hashtable[] getInheritedPermissions(String userName, String p,
            int version) throws RemoteException, NoPrivilegeException,
            UnknownResource {
        return resourceManager.getInheritedPermissions(p, userName, version);
    }

	@Override
	public Vector getImagesByCatalog(String userName, String path) throws NoPrivilegeException, UnknownResource {
		return resourceManager.getImagesByCatalog(userName, path);
	}
    @Override
    public void setPermissions(String userName, String p, int version,
            Hashtable[] table) throws RemoteException, NoPrivilegeException,
            UnknownResource {
        // Same reordering as getPermissions: path, then user name, then version and the permission
        // tables.
        resourceManager.setPermissions(p, userName, version, table);
    }

    @Override
    public void setNodeProperties(String userName, String node,
            Hashtable prpts, Hashtable[] itemPrpts) throws RemoteException,
            NoPrivilegeException, NodeExistsException, UnknownResource {
        // This overload addresses a node without a version and may also raise NodeExistsException;
        // the next one takes an extra version argument and does not declare it.
        resourceManager.setNodeProperties(userName, node, prpts, itemPrpts);
    }

    @Override
    public void setNodeProperties(String userName, String p, int version,
            Hashtable prpts, Hashtable[] itemPrpts) throws RemoteException,
            NoPrivilegeException, UnknownResource {
        resourceManager.setNodeProperties(userName, p, version, prpts,
                itemPrpts);
    }

    @Override
    public void setResultVersionProperties(String userName, String p, int id,
            Hashtable table) throws RemoteException, NoPrivilegeException,
            UnknownResource {
        resourceManager.setResultVersionProperties(userName, p, id, table);
    }

    @Override
    public String getRealPathOfNode(String userName, String path)
            throws RemoteException, NoPrivilegeException, UnknownResource {
        return resourceManager.getRealPathOfNode(userName, path);
    }

    @Override
    public String refreshFolders(String p) throws RemoteException {
        return resourceManager.refreshFolders(p);
    }

    @Override
    public byte[] getResourceTreeInputStream(String userName,
            String... types) throws RemoteException {

        // The tree arrives as an InputStream, which RMI cannot marshal, so its content is read
        // fully here and returned as bytes.
        InputStream is = resourceManager
                .getResourceTreeInputStream(userName, types);
        byte[] bytes = null;
        try {
            // A null stream from the delegate is not an error: the method then returns null to the
            // client instead of an empty array.
            if (is != null) {
                // readAllBytes reads to end of stream, so the whole tree is held in memory at once
                // and sent in one reply.
                bytes = is.readAllBytes();
            }
        } catch (IOException e) {
            // Wrapping keeps the IOException as the cause while fitting the RemoteException-only
            // throws clause of the remote interface.
            throw new RemoteException(
                    "Read resource tree XML input stream occur IO error!", e);
        }
        return bytes;
    }

    @Override
    public byte[] getResourceTreeInputStreamByType(String pathName,
            int accessRight, String... types) throws RemoteException {
        // Same null handling and IOException wrapping as the user-based form above, for a tree
        // selected by path, access right and types.
        InputStream is = resourceManager.getResourceTreeInputStreamByType(
                pathName, accessRight, types);
        byte[] bytes = null;
        try {
            if (is != null) {
                bytes = is.readAllBytes();
            }
        } catch (IOException e) {
            throw new RemoteException(
                    "Read resource tree input stream occur IO error!", e);
        }
        return bytes;

    }

    @Override
	public int getLatestVersionNumber(String path) throws RemoteException,
            UnknownResource {
        // Of the two getLatestVersionNumber overloads, this one passes only the path and the next
        // also passes the user name; both return the delegate's int unchanged.
        return resourceManager.getLatestVersionNumber(path);
    }

    @Override
    public int getLatestVersionNumber(String userName, String path)
            throws RemoteException, UnknownResource {
        return resourceManager.getLatestVersionNumber(userName, path);
    }

    @Override
    public byte[] getResourceTreeInputStream(String pathName,
            int accessRight, String[] types, String[] oldLinks, Locale findLocale)
            throws RemoteException {

        // Adds oldLinks and findLocale to the path-based query; the stream is buffered into bytes
        // the same way, with a null stream giving null.
        InputStream is = resourceManager.getResourceTreeInputStream(pathName,
                accessRight, types, oldLinks, findLocale);
        byte[] bytes = null;
        try {
            if (is != null) {
                bytes = is.readAllBytes();
            }
        } catch (IOException e) {
            throw new RemoteException(
                    "Read resource tree input stream occur IO error!", e);
        }
        return bytes;
    }

    @Override
    public boolean isAdminUser(String userName) throws RemoteException {
        return resourceManager.isAdminUser(userName);
    }

    @Override
    public boolean isOrganizationAdminUser(String p_loginName)
            throws RemoteException {
        return resourceManager.isOrganizationAdminUser(p_loginName);
    }

    @Override
    public boolean isNodeExist(String nodeName, String nodePath)
            throws RemoteException {
        // The delegate takes the path before the name, so the two arguments are swapped here:
        // isNodeExist(name, path) calls isNodeExist(path, name).
        return resourceManager.isNodeExist(nodePath, nodeName);
    }

    @Override
    public ResultVersionRecord getResultVersionByNodeID(String nodeID)
            throws RemoteException, NoPrivilegeException, UnknownResource {
        return resourceManager.getResultVersionByNodeID(nodeID);
    }

    @Override
    public boolean checkPermission(String userName, String path,
            Permission permission)
            throws NoSuchUserException, UnknownResource, RemoteException {
        // The Permission here is java.security.acl.Permission, as imported; the second overload
        // also passes a version so a specific version can be checked.
        return resourceManager.checkPermission(userName, path, permission);
    }

    @Override
    public boolean checkPermission(String userName, String pathName,
            int version, Permission permission)
            throws NoSuchUserException, UnknownResource, RemoteException {
        return resourceManager.checkPermission(userName, pathName, version,
                permission);
    }

    @Override
    public void loadUserResAliasToMem(String userName) throws RemoteException {
        // Loading and removing a user's resource aliases in memory are two separate calls; this
        // wrapper keeps no record of which users are loaded, so pairing them is up to the callers
        // and the delegate.
        resourceManager.loadUserResAliasToMem(userName);

    }

    @Override
    public void rmUserResAliasFromMem(String userName) throws RemoteException {
        resourceManager.rmUserResAliasFromMem(userName);

    }

    @Override
    public String getInheritedLinkedCatalog(String userName, String pathName)
            throws NoPrivilegeException, UnknownResource {
        return resourceManager.getInheritedLinkedCatalog(userName, pathName);
    }

    @Override
    public boolean isCatalogLinked(String bindName, String pathName)
            throws NoPrivilegeException, UnknownResource, RemoteException {
        return resourceManager.isCatalogLinked(bindName, pathName);
    }

    @Override
    public void setResultVersionViewed(String bindName, String pathName,
            int versionid, String viewerName, int printType)
            throws NoPrivilegeException, UnknownResource, RemoteException {
        // All five values, including versionid and printType, go to the delegate unchanged.
        resourceManager.setResultVersionViewed(bindName, pathName, versionid,
                viewerName, printType);
    }

    @Override
    public Vector getEnabledCustomFieldNames() {
        return resourceManager.getEnabledCustomFieldNames();
    }

    /**
     * @return Returns the remoteHistDir.
     */
    @Override
    public String getRemoteHistDir() {

        return resourceManager.getRemoteHistDir();
    }

	@Override
	public String getRealPath(String userName, String pathName) throws Exception {
		return resourceManager.getRealPath(userName, pathName);
	}

    @Override
    public String getArchivePath(String path) throws RemoteException {
        return resourceManager.getArchivePath(path);
    }

	@Override
	public String getLocalPath(String vpath) throws RemoteException {
		return resourceManager.getLocalPath(vpath);
	}
	@Override
	public String getRemoteHistFile(String file) throws RemoteException {
		return resourceManager.getRemoteHistFile(file);
	}

	@Override
	public String getURLForCatalogReferedFile(String userName, String path,
			String contentPathName, int version) throws RemoteException {
		return resourceManager.getURLForCatalogReferedFile( userName,  path,
				 contentPathName,  version);
	}

	@Override
	public List searchNodes(String p_loginName, String p_nodeName, int nodeType) throws RemoteException {
		// nodeType is passed through as a plain int; the returned List must be serializable for
		// RMI to send it.
		return resourceManager.searchNodes(p_loginName, p_nodeName, nodeType);
	}

	@Override
	public String getRootNodeDisplay(Locale locale) throws RemoteException {
		// The client's Locale is serialized with the call and handed to the delegate as is.
		return resourceManager.getRootNodeDisplay(locale);
	}

}

/*
 * Declares the remote operations of a resource repository: MIME and directory lookups, per-user
 * browsing of paths, catalogs, reports, results and folders, version records, adding and removing
 * nodes, users, roles and permissions, node properties, and resource trees returned as byte
 * arrays. Every method throws RemoteException, so each call can fail in transport as well as with
 * the checked exceptions it lists. Most methods take the calling user's name first. Their
 * exception lists tell apart a missing privilege, an unknown resource, an existing node and an
 * unknown user or role.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.security.acl.Permission;
import java.util.Hashtable;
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

/**
 * Because this extends Remote, callers hold a stub, and non-remote arguments and return values
 * such as Hashtable and Vector are serialized on each call.
 */
public interface RemoteResourceManager extends Remote 
{
	/**
	 * Maps a file extension to a MIME type; getExtensions goes the other way and returns an array.
	 */
	public abstract String getMIMEType(String ext)
		throws RemoteException;
	public abstract String[] getExtensions(String mime)
		throws RemoteException;
	/**
	 * These location getters take no user name and declare only RemoteException.
	 */
	public abstract String getRealm()
		throws RemoteException;
	public abstract String getRealmDir()
		throws RemoteException;
	public abstract String getTempDir()
		throws RemoteException;
	public abstract String getHistDir()
		throws RemoteException;
	public abstract String getRoot()
		throws RemoteException;
	/**
	 * The browsing methods from here take a user name and a path and fail with RptServerException.
	 * All but getLCsInPath return a raw Vector, so callers must cast its elements.
	 */
	public abstract PathInfo getPathInfo(String username, String path)		
		throws RemoteException, RptServerException;
	public abstract Vector getSubpaths(String username, String path)		
		throws RemoteException, RptServerException;
	public abstract Vector getSubpathsAndCatalogs(String username, String path)		
		throws RemoteException, RptServerException;
    public abstract Vector getSubnodes(String username, String path)		
        throws RemoteException, RptServerException;	
	public abstract Vector getCatalogsInPath(String username, String path)		
		throws RemoteException, RptServerException;
    public abstract Vector<PathInfo> getLCsInPath(String username, String path)     
        throws RemoteException, RptServerException;	
	public abstract Vector getFileSysDirsInPath(String username, String path)		
		throws RemoteException, RptServerException;	
	public abstract Vector getFileSysFilesInPath(String username, String path)		
		throws RemoteException, RptServerException;
	public abstract Vector getReports(String username, String path)		
		throws RemoteException, RptServerException;
	/**
	 * These two take no user name and declare no repository exception.
	 */
	public String getSchedulePath()		
		throws RemoteException;
	public String getHistFile(String repPath)
		throws RemoteException;
	/**
	 * From here on, the in-path queries declare NoPrivilegeException and UnknownResource instead
	 * of RptServerException, so a caller can tell a refused user from an unknown path.
	 */
	public abstract Vector getReportsInPath(String username, String path)		
		throws RemoteException, NoPrivilegeException, UnknownResource;	
    public abstract Vector<PathInfo> getDashboardsInPath(String username, String path)      
        throws RemoteException, NoPrivilegeException, UnknownResource;
	public abstract Vector getResultsInPath(String username, String path)		
		throws RemoteException, NoPrivilegeException, UnknownResource;
	public abstract Vector getFoldersInPath(String username, String path)		
		throws RemoteException, NoPrivilegeException, UnknownResource;
	/**
	 * These list the versions of one resource path; only getLCVersions declares a typed element,
	 * LCVersionRecord.
	 */
	public abstract Vector getCatalogVersions(String username, String resourcePath)		
		throws RemoteException, NoPrivilegeException, UnknownResource;
	public abstract Vector<LCVersionRecord> getLCVersions(String username, String resourcePath)     
        throws RemoteException, NoPrivilegeException, UnknownResource;
	public abstract Vector getReportVersions(String username, String resourcePath)		
		throws RemoteException, NoPrivilegeException, UnknownResource;
	public abstract Vector getResultVersions(String username, String resourcePath)		
		throws RemoteException, NoPrivilegeException, UnknownResource;
	public abstract Vector getResultDocVersions(String username, String resourcePath)		
		throws RemoteException, NoPrivilegeException, UnknownResource;
    /**
     * The single-version getters select by an int version number; each returns its own record
     * type, and getVersion returns the general VersionRecord.
     */
    public abstract CatalogVersionRecord getCatalogVersion(String username, String resourcePath, int version)		
		throws RemoteException, NoPrivilegeException, UnknownResource; 
	public abstract VersionRecord getVersion(String username, String resourcePath, int version)		
		throws RemoteException, NoPrivilegeException, UnknownResource;  
    public abstract LCVersionRecord getLCVersion(String username, String resourcePath, int version)         
        throws RemoteException, NoPrivilegeException, UnknownResource;
    public abstract ReportVersionRecord getReportVersion(String username, String resourcePath, int version)		
		throws RemoteException, NoPrivilegeException, UnknownResource;
	public abstract ResultVersionRecord getResultVersion(String username, String resourcePath, int version)		
		throws RemoteException, NoPrivilegeException, UnknownResource;
	public abstract ResultVersionRecord getResultDocVersion(String username, String resourcePath, int version)		
		throws RemoteException, NoPrivilegeException, UnknownResource;

	/**
	 * Works as a pair with getResultMaxVersionAmount below, both keyed by a result path.
	 */
	public abstract void setResultMaxVersionAmount(String username, String resultPath, int maxVersionAmount)
		throws RemoteException, NoPrivilegeException, UnknownResource;
	public abstract int getResultMaxVersionAmount(String username, String resultPath)
		throws RemoteException, NoPrivilegeException, UnknownResource;
	public abstract void removeNode(String username, String resourcePath)	
		throws RemoteException, NoPrivilegeException, UnknownResource;		
	/**
	 * There are three overloads: the base one takes only properties, the next adds per-role
	 * properties, and the last also takes bNewTimeStamp. All three may throw NodeExistsException.
	 */
	public abstract VersionRecord addResource(String username,
        							   		  String resourcePath, 
			                           		  Hashtable properties)
		throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource;
		
	public abstract VersionRecord addResource(String username, String resourcePath, Hashtable properties, Hashtable[] roleProps)
		throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource;

	public abstract VersionRecord addResource(String username, String resourcePath, 
			boolean bNewTimeStamp, Hashtable properties, Hashtable[] roleProps)
		throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource;
    
    /**
     * Unlike addResource, this declares no NodeExistsException.
     */
    public abstract VersionRecord addResultInReport(String username, String resultPath, Hashtable properties)
        throws RemoteException, NoPrivilegeException, UnknownResource;	
    
	/**
	 * addFolder takes one folder path, while createFolder below takes the parent path and folder
	 * name separately plus role properties; both return a String.
	 */
	public abstract String addFolder(String username,
									 String folderPath,
									 Hashtable properties)
		throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource;

	public abstract String createFolder(String username, 
										String folderPath, 
										String folderName, 
										Hashtable properties, 
										Hashtable[] roleProps)
		throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource;

	/**
	 * The second overload adds createDirTree; both pass role properties as an array of Hashtables.
	 */
	public abstract void addResourcesToFolder(String username, 
											 String resourcePath, 
											 String folderRealPath, 
											 boolean isDir, 
											 Hashtable properties, 
											 Hashtable[] roleProps)
		throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource;
	
	public abstract void addResourcesToFolder(String username, 
			 String resourcePath, 
			 String folderRealPath, 
			 boolean isDir, 
			 boolean createDirTree, 
			 Hashtable properties, 
			 Hashtable[] roleProps)
		throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource;

	/**
	 * Names the version by a single path string and declares NoPrivilegeException but not
	 * UnknownResource.
	 */
	public abstract void removeVersion(String username, String versionPath)
		throws RemoteException, NoPrivilegeException;
	/**
	 * getUsersByRole and getRolesByUser throw when the named role or user is unknown.
	 */
	public abstract Vector getAllUsers(String username)
		throws RemoteException;
	public abstract Vector getUsersByRole(String username, String roleName)
		throws RemoteException, NoSuchRoleException;
	public abstract Vector getAllRoles(String username)
		throws RemoteException;
	public abstract Vector getRolesByUser(String username, String name)
		throws RemoteException, NoSuchUserException;
	/**
	 * These lookups take only a resource path, with no calling user, yet declare
	 * NoSuchUserException.
	 */
	public abstract Vector getReferRoles(String resourcePath)
		throws RemoteException, NoSuchUserException;
	public abstract Vector getReferGroups(String resourcePath)
		throws RemoteException, NoSuchUserException;
	public abstract Vector getReferUsers(String resourcePath)
		throws RemoteException, NoSuchUserException;		
	/**
	 * Permissions are an array of Hashtables for one version. setPermissions takes the same shape
	 * with a version index, so a caller can read, edit and write them back.
	 */
	public Hashtable[] getPermissions(String username, String resourcePath, int version)
		throws RemoteException, NoPrivilegeException, UnknownResource;
	public abstract Hashtable[] getInheritedPermissions(String username, String resourcePath, int version)
		throws RemoteException, NoPrivilegeException, UnknownResource;
	public abstract Vector getImagesByCatalog(String username, String catalogPath)
		throws NoPrivilegeException, UnknownResource, RemoteException;	
	public abstract void setPermissions(String username, String resourcePath, int versionIndex, Hashtable[] permissions)
		throws RemoteException, NoPrivilegeException, UnknownResource;
	
	/**
	 * This overload has no version argument and may throw NodeExistsException; the versioned
	 * overload below does not declare it.
	 */
	public abstract void setNodeProperties(String username,
                                           String path,
                                           Hashtable properties,
                                           Hashtable[] roleProperties)
        throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource;
    
	public abstract void setNodeProperties(String username,
			                               String path,
			                               int version,
			                               Hashtable properties,
                                           Hashtable[] roleProperties)
        throws RemoteException, NoPrivilegeException, UnknownResource;
	
	public abstract void setResultVersionProperties(String username, String resultPath, int version, Hashtable properties)
		throws RemoteException, NoPrivilegeException, UnknownResource;
	/**
	 * Resolves a repository path for a user to a String, failing with NoPrivilegeException or
	 * UnknownResource.
	 */
	public abstract String getRealPathOfNode(String username, String path)
		throws RemoteException, NoPrivilegeException, UnknownResource;
	
	/**
	 * Takes only a path and returns a String, with no user and no repository exception.
	 */
	public abstract String refreshFolders(String path) throws RemoteException;

    /**
     * Tree queries return bytes instead of objects, and the varargs resource types reach the
     * server as a String array.
     */
    public byte[] getResourceTreeInputStream(String userName, String... resourceTypes) throws RemoteException;
    
    /**
     * This overload adds a query type, table headers, column types and a Locale.
     */
    public byte[] getResourceTreeInputStream(String userName, int queryType, String[] tableHeaders, 
                                             String[] columnTypes, Locale locale) throws RemoteException;

    public byte[] getResourceTreeInputStreamByType(String userName, int queryType, String... resourceTypes) throws RemoteException; 
    
	/**
	 * Overloaded with a user-name variant below; both declare UnknownResource.
	 */
	public abstract int getLatestVersionNumber(String resourcePath) throws RemoteException, UnknownResource;

	/**
	 * Returns the latest version number of resource
	 * 
	 * @param path - the path of the resource
	 * @return int
	 */
	public abstract int getLatestVersionNumber(String userName, String path) throws RemoteException, UnknownResource;
	
	/**
	 * These boolean checks declare nothing beyond RemoteException, so a failed check surfaces only
	 * as a transport error.
	 */
	public abstract boolean isAdminUser(String userName) throws RemoteException;
	
	public abstract boolean isOrganizationAdminUser(String userName) throws RemoteException;
	
    public abstract boolean isNodeExist(String userName, String path) throws RemoteException;

    /**
     * Looks a result version up by node ID alone, without a user name or path.
     */
    public abstract ResultVersionRecord getResultVersionByNodeID(String nodeId) 
        throws RemoteException, NoPrivilegeException, UnknownResource;

    /**
     * Permission here is java.security.acl.Permission, as imported; the second overload also takes
     * an int permission alongside it.
     */
    public abstract boolean checkPermission(String userName, String catalogPath, Permission permission) 
        throws NoSuchUserException, UnknownResource, RemoteException;
    
    public abstract boolean checkPermission(String userName, String catalogPath, int permission, Permission action) 
        throws NoSuchUserException, UnknownResource, RemoteException;

    /**
     * Load a specified user resource aliases
     * to a Hashtable buffer.
     * @param uname
     * @throws RemoteException
     */
    public abstract void loadUserResAliasToMem(String uname) throws RemoteException;

    /**
     * Free the relative memory of specified uer's resource aliases
     * @param uname
     * @throws RemoteException
     */
    public abstract void rmUserResAliasFromMem(String uname) throws RemoteException;
    
    /**
     * Returns the linked catalog path which inherit from the catalogPath.
     * @throws RemoteException 
     * @throws UnknownResource 
     * @throws NoPrivilegeException 
     */
    public abstract String getInheritedLinkedCatalog( String userName, String path ) throws NoPrivilegeException, UnknownResource, RemoteException;
    
    /**
     * Returns if the catalog is the linked catalog
     * 
     */
    public abstract boolean isCatalogLinked( String userName, String catalogPath ) throws NoPrivilegeException, UnknownResource, RemoteException;
    
    /**
     * Gets the enabled custom field names.
     * @throws RemoteException 
     * 
     */
    public abstract Vector getEnabledCustomFieldNames() throws RemoteException;
    
    /**
     * Gets the display name of the root node
     * @throws RemoteException 
     * 
     */
    public abstract String getRootNodeDisplay( Locale locale ) throws RemoteException;
}

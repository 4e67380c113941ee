package jet.server.api;

import java.io.InputStream;
import java.security.acl.Permission;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;

/**
 * ResourceManager interface provides uniform Resource Management interface for
 * both Practice user or Report Developer. This definition is extension for both
 * log module and version manager.
 * 
 */
public interface ResourceManager {

    /**
     * Returns the MIME type of the specified file.
     * 
     * @param fileName
     *            the name of one file
     * @return Returns a String representing the type of the specified
     *         file.
     */
    public String getMIMEType( String fileName );

    /**
     * Reverse lookup of getMIMEType. It returns an array because one MIME type can map to several
     * extensions.
     */
    public String[] getExtensions( String mime );

    /**
     * getRealm method retrieves the realm attribute of the ResourceManager.
     * 
     * @return the realm.
     */
    public String getRealm( );

    /**
     * getRealmDirectory method retrieves the absolute directory for the Realm.
     * 
     * @return the realm path.
     */
    public String getRealmDir( );

    public String getTempDir( );

    public String getHistDir( );

    /**
     * getRoot method will search the top level root under the specified
     * directory while the specified realm represents.
     * 
     * @return Returns the application user's root directory under a realm.
     */
    public String getRoot( );

    /**
     * getPathInfo method will search and return a PathInfo object for the given
     * path for current realm and user.
     * 
     * @return the directory info for current path.
     */
    public PathInfo getPathInfo( String path, String userID )
            throws RptServerException;


    /**
     * Listing methods take the caller's userID alongside the path, and report failures as
     * RptServerException.
     */
    public Vector getSubpaths( String path, String userID )
            throws RptServerException;

    public Vector<PathInfo> getSubpathsAndCatalogs( String path, String userId )
            throws RptServerException;
    
    public Vector<PathInfo> getSubnodes( String path, String userId )
            throws RptServerException;

    public Vector<PathInfo> getCatalogsInPath( String path, String userID )
            throws RptServerException;

    public Vector<PathInfo> getLCsInPath( String path, String userID )
            throws RptServerException;

    public Vector getFileSysDirsInPath( String path, String userID )
            throws RptServerException;

    public Vector getFileSysFilesInPath( String path, String userID )
            throws RptServerException;

    public Vector getReports( String path, String userID )
            throws RptServerException;

    public String getSchedulePath( );

    public String getHistFile( String filepath );

    /**
     * From here on, lookups declare NoPrivilegeException and UnknownResource instead of
     * RptServerException, so callers can tell denied access from a missing path.
     */
    public Vector<PathInfo> getReportsInPath( String catPath, String userID )
            throws NoPrivilegeException, UnknownResource;

    public Vector<PathInfo> getDashboardsInPath( String path, String userID )
            throws NoPrivilegeException, UnknownResource;
    
    public Vector getImagesByCatalog( String catPath, String userID )
            throws NoPrivilegeException, UnknownResource;

    public Vector getResultsInPath( String path, String userID )
            throws NoPrivilegeException, UnknownResource;

    public Vector<PathInfo> getFoldersInPath( String path, String userID )
            throws NoPrivilegeException, UnknownResource;

    /**
     * The version lists are typed Vectors of the record interface that matches each node kind.
     */
    public Vector<CatalogVersionRecord> getCatalogVersions( String catPath, String userID )
            throws NoPrivilegeException, UnknownResource;

    public Vector<LCVersionRecord> getLCVersions( String folderPath, String userID )
            throws NoPrivilegeException, UnknownResource;

    public Vector<ReportVersionRecord> getReportVersions( String repPath, String userID )
            throws NoPrivilegeException, UnknownResource; 
    
    public Vector<ResultVersionRecord> getResultVersions( String repPath, String userID )
            throws NoPrivilegeException, UnknownResource;
    
    public Vector<ResultVersionRecord> getResultDocVersions( String resPath, String userID )
            throws NoPrivilegeException, UnknownResource;

    /**
     * versionNbr selects a single version of the node. Use getLatestVersionNumber to find the
     * newest.
     */
    public CatalogVersionRecord getCatalogVersion( String catPath, String userID,
            int versionNbr ) throws NoPrivilegeException, UnknownResource;
    
    public VersionRecord getVersion( String path, String userID,
            int versionNbr ) throws NoPrivilegeException, UnknownResource;

    public LCVersionRecord getLCVersion( String qryPath, String userID,
            int versionNbr ) throws NoPrivilegeException, UnknownResource;

    public ReportVersionRecord getReportVersion( String repPath, String userID,
            int versionNbr ) throws NoPrivilegeException, UnknownResource;
    
    public ResultVersionRecord getResultVersion( String resPath, String userID,
            int versionNbr ) throws NoPrivilegeException, UnknownResource;
    
    /**
     * Unlike getResultVersion, this takes a node id alone and no userID.
     */
    public ResultVersionRecord getResultVersionByNodeID( String resNodeID ) throws NoPrivilegeException, UnknownResource;

    public ResultVersionRecord getResultDocVersion( String resDocPath, String userID,
            int versionNbr ) throws NoPrivilegeException, UnknownResource;

    /**
     * The amount is passed as a String, while getResultMaxVersionAmount returns an int, so callers
     * must convert in one direction.
     */
    public void setResultMaxVersionAmount(String resPath, String maxVersionAmount,
            int quota ) throws NoPrivilegeException, UnknownResource;
    
    public int getResultMaxVersionAmount( String resPath, String userID )
	throws NoPrivilegeException, UnknownResource;
    
    public void removeNode( String path, String userID )
            throws NoPrivilegeException, UnknownResource;

    /**
     * Overloads of addResource. A permissions argument, where present, is a Hashtable array of the
     * same shape that getPermissions returns and setPermissions accepts.
     */
    public VersionRecord addResource( String filePath, String userID,
            Hashtable props ) throws NoPrivilegeException, NodeExistsException,
            UnknownResource;

    public VersionRecord addResource( String filePath, String userID, Hashtable props,
            Hashtable[] permissions ) throws NoPrivilegeException,
            NodeExistsException, UnknownResource;

    public VersionRecord addResource( String filePath, String userID,
            boolean isFolderImport, Hashtable props, Hashtable[] permissions )
            throws NoPrivilegeException, NodeExistsException, UnknownResource;

    public VersionRecord addResultInReport( String repPath, String userID,
            Hashtable props ) throws NoPrivilegeException, UnknownResource;

    public String addFolder( String lcPath, String userID, Hashtable props )
            throws NoPrivilegeException, NodeExistsException, UnknownResource;

    public String createFolder( String zipFile, String lcPath, String userID, Hashtable props,
            Hashtable[] permissions ) throws NoPrivilegeException,
            NodeExistsException, UnknownResource;

    /**
     * This overload adds the ignoreOutterStructure flag and returns a String. The void overload
     * below takes neither.
     */
    public String addResourcesToFolder( String zipFile, String lcPath, String userID,
            boolean createFolder, boolean ignoreOutterStructure,
            Hashtable props, Hashtable[] permissions )
            throws NoPrivilegeException, NodeExistsException, UnknownResource;
    
    /**
     * Adds the contents of the zip file to the folder recursively.
     * @param zipFile
     * @param lcPath
     * @param userID
     * @param createFolder
     * @param props
     * @param perms
     * @throws NoPrivilegeException
     * @throws NodeExistsException
     * @throws UnknownResource
     */
    public void addResourcesToFolder( String zipFile, String lcPath, String userID,
            boolean createFolder,
            Hashtable props, Hashtable perms[] )
            throws NoPrivilegeException, NodeExistsException, UnknownResource;

    /**
     * Takes a base directory and a version file rather than a node path and userID, yet still
     * declares NoPrivilegeException.
     */
    public void removeVersion( String baseDir, String versionFile )
            throws NoPrivilegeException;

    /**
     * These user and role lookups are scoped by realm name, not by node path.
     */
    public Vector getAllUsers( String realm );

    public Vector getUsersByRole( String role, String realm )
            throws NoSuchRoleException;

    public Vector getAllRoles( String realm );

    public Vector getRolesByUser( String user, String realm )
            throws NoSuchUserException;

    public Vector getReferRoles( String pathName ) throws NoSuchUserException;

    public Vector getReferUsers( String roleName ) throws NoSuchUserException;

    public Vector getReferGroups( String groupName ) throws NoSuchUserException;

    /**
     * 
     * @param path
     * @param userID
     * @param nodeType
     * @return Hashtable[] permissions
     * @throws NoPrivilegeException
     * @throws UnknownResource
     */
    public Hashtable[] getPermissions( String path, String userID, int nodeType )
            throws NoPrivilegeException, UnknownResource;

    /**
     * 
     * @param transientPath
     * @param userID
     * @param nodeType
     * @return Hashtable[] array of parents' permissions array, from upper to down
     * 
     * @throws NoPrivilegeException
     * @throws UnknownResource
     */
    public Hashtable[] getInheritedPermissions( String transientPath,
            String userID, int nodeType ) throws NoPrivilegeException,
            UnknownResource;

    /**
     * Counterpart of getPermissions. It takes the same path, userID and nodeType arguments and the
     * same Hashtable array shape.
     */
    public void setPermissions( String path, String userID, int nodeType,
            Hashtable[] permissions ) throws NoPrivilegeException,
            UnknownResource;

    public void setNodeProperties( String path, String userID,
            Hashtable props, Hashtable[] permissions )
            throws NoPrivilegeException, NodeExistsException, UnknownResource;

    /**
     * The versioned overload does not declare NodeExistsException, unlike the unversioned one
     * above.
     */
    public void setNodeProperties( String path, String userID,
            int versionNumber, Hashtable props, Hashtable[] permissions )
            throws NoPrivilegeException, UnknownResource;

    public void setResultVersionProperties( String path, String userID,
            int nodeType, Hashtable props ) throws NoPrivilegeException, UnknownResource;

    /**
     * @param path
     * @param userID
     * @return String real path or null
     * @throws NoPrivilegeException
     * @throws UnknownResource
     */
    public String getRealPathOfNode( String path, String userID )
            throws NoPrivilegeException, UnknownResource;

    /**
     * @param filePath
     * @return null if no folder found, otherwise the folder's id
     * 
     */
    public String refreshFolders( String filePath );

    /**
     * Returns the resource tree stream
     */
    public InputStream getResourceTreeInputStream( String userName, String... subNodes );

    /**
     * Returns the resource tree stream
     * 
     * @param subNodes sub node directories. if empty, then retrieve from the root directory
     */
    public InputStream getResourceTreeInputStreamByType( String userName,
            int type, String... subNodes );

    /**
     * Fullest form of the tree stream. root and excluded are arrays of nodes rather than varargs,
     * and locale governs the display text.
     */
    public InputStream getResourceTreeInputStream( String userName,
            int type, String[] root, String[] excluded, Locale locale );
    
    /**
     * For catalogs, the maximum version number is used as the
     * latest version number.
     */
    public int getLatestVersionNumber(String path) throws UnknownResource; 

    /**
     * Same lookup as getLatestVersionNumber(path), but evaluated for the given user.
     */
    public int getLatestVersionNumber(String path, String userID)
    throws UnknownResource;
    /**
     * @param userID
     * @return whether the current user is admin. 
     */
    public boolean isAdminUser( String userID );
    
    public boolean isOrganizationAdminUser( String userID );
    
    /**
     * Pass an ACL Permission such as the constants in Permissions. An unknown user or path is
     * signalled by the declared exceptions.
     */
    public boolean checkPermission( String userID, String path, Permission perm )
            throws NoSuchUserException, UnknownResource;

    /**
     * Checks the permission against one version of the node, chosen by versionNumber.
     */
    public boolean checkPermission( String userID, String path,
            int versionNumber, Permission perm ) throws NoSuchUserException,
            UnknownResource;
    
    /**
     * check if the path already exists
     * 
     * @param path
     * @param type
     * @return
     */
    public boolean isNodeExist( String path, String type );
    
    /**
     * Pair each call with rmUserResAliasFromMem for the same userID, so the in-memory aliases
     * loaded here are released.
     */
    public void loadUserResAliasToMem( String userID );
    
    public void rmUserResAliasFromMem( String userID );
    
    /**
     * Retrieves the inherited linked catalog
     * 
     * @param path
     * @param userID
     * @return the inherited linked catalog, or null otherwise
     * @throws NoPrivilegeException
     * @throws UnknownResource
     */
    public String getInheritedLinkedCatalog( String path, String userID )
            throws NoPrivilegeException, UnknownResource;

    /**
     * Treats the link's link as itself
     * 
     * @param path
     * @param userID
     * @return is the path a catalog and is linked
     * @throws NoPrivilegeException
     * @throws UnknownResource
     */
    public boolean isCatalogLinked( String path, String userID )
            throws NoPrivilegeException, UnknownResource;
    
    /**
     * Returns the names of the enabled custom fields.
     * 
     * @return Vector
     */
    public Vector getEnabledCustomFieldNames();
    
    /**
     * Returns the root node display name
     * 
     * @param locale
     * @return
     */
    public String getRootNodeDisplay( Locale locale );
}

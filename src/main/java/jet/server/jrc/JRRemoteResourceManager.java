/*
 * Serves remote callers' requests against the server's resource repository by delegating to a
 * shared resource tree. It covers browsing folders and resources, reading and changing versions,
 * properties and permissions, adding folders, resources and results, and answering user and role
 * queries. Listing methods look nodes up for the calling user, run checkLinkedCatalog and
 * checkNode on them, turn them into PathInfo objects, drop entries whose dashboard, VA or
 * live-report feature is off, and apply localized displays through the NLS manager. Write methods
 * that take an operation id set the storage thread member first and reset it to -1 in a finally
 * block. In a licensed cluster, deploy files held by a remote host are first copied into a local
 * temp folder, imported from there and then deleted.
 */
package jet.server.jrc;

import java.io.File;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.security.acl.Permission;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import jet.ReportEnv;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.CatalogVersionRecord;
import jet.server.api.LCVersionRecord;
import jet.server.api.PathInfo;
import jet.server.api.RemoteFileService;
import jet.server.api.ReportVersionRecord;
import jet.server.api.ResultVersionRecord;
import jet.server.api.RptServerException;
import jet.server.api.VersionRecord;
import jet.server.api.cluster.Member;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchOrganizationException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.api.nls.TextNLSEntry;
import jet.server.intf.jrs.RemoteResourceManager;
import jet.server.intf.jrs.VersionService;
import jet.server.intf.resource.Folder;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.Resource;
import jet.server.intf.resource.ResourceInfo;
import jet.server.intf.resource.Version;
import jet.server.intf.security.Role;
import jet.server.intf.security.SecurityService;
import jet.server.intf.security.User;
import jet.server.jrc.resource.NodeImpl;
import jet.server.jrc.resource.PathInfoImpl;
import jet.server.jrc.resource.ResourceToolkit;
import jet.server.jrc.resource.ResourceTreeManagerImpl;
import jet.server.jrc.resource.nls.NLSUtil;
import jet.server.jrc.resource.nls.RemoteResourceNLSManagerImpl;
import jet.server.jrc.security.Realm;
import jet.server.log.ServiceLogger;
import jet.server.resource.RptResourceManager;
import jet.server.storage.StorageEnv;
import jet.server.util.RefResource;
import jet.server.util.ServerUtil;
import jet.server.util.WebSecurityUtil;
import jet.server.util.ui.UITree;
import jet.util.WildcardMatcher;

/**
 * Methods that touch the repository take the caller's user name and hand it to the resource tree,
 * which uses it when it looks up, lists or changes nodes; the object keeps no per-call state
 * beyond the fields set in the constructor.
 */
public class JRRemoteResourceManager implements RemoteResourceManager
{
	private static final long serialVersionUID = -3127157092778451524L;
	
	/**
	 * Handed to each JRRemotePathInfo built in this class and exposed through
	 * getRptResourceManager.
	 */
	private RptResourceManager rptResourceManager = null;
	/**
	 * Base for the upload folders that copyRemoteDeployFiles creates. The folder name is appended
	 * directly, with no separator added, so a value of "/tmp/" yields "/tmp/upload" followed by
	 * the current milliseconds.
	 */
	private String tempDir = null;
	/**
	 * Prefix that getArchivePath cuts off the version service's archive paths, so those paths are
	 * expected to start with exactly this string.
	 */
	private String histDir = null;
	/**
	 * The shared tree that does the real work; nearly every method looks a node up here by path
	 * and user before acting on it.
	 */
	private ResourceTreeManagerImpl resourceTree = null;
	/**
	 * Supplies the localized display names used by applyNlsDisplays and getRootNodeDisplay.
	 */
	private RemoteResourceNLSManagerImpl nlsManager = null;
	/**
	 * Taken from the tree at construction and used only by publishResultToVersion to build a
	 * result's attribute set.
	 */
	private VersionService versionService = null;
	/**
	 * Looked up by name in the constructor; it stays null when that lookup throws, because the
	 * exception is only logged.
	 */
	private Realm realm = null;

	/**
	 * Stores the given folders and services and takes the version service from the tree. The realm
	 * lookup is the one step whose exception is caught; it is logged and swallowed, so
	 * construction still succeeds without a realm.
	 */
	public JRRemoteResourceManager(String realmName, String tempDir, String histDir, ResourceTreeManagerImpl resourceTree, RemoteResourceNLSManagerImpl nlsManager) throws RemoteException
	{
		this.tempDir = tempDir;
		this.histDir = histDir;
		this.resourceTree = resourceTree;
		this.nlsManager = nlsManager;
		this.versionService = resourceTree.getVersionService();
		try
		{
			this.realm = Realm.get(realmName);
		}
		catch (Exception ex)
		{
			ServiceLogger.logError(ex, 5);
		}
	}

	/**
	 * Reads public folder resources and returns the UI formatted uiTree.
	 */
	@Override
	public UITree refreshFolders(String user) throws RemoteException
	{
		// Lists two fixed roots, the user folder root and the public root, with an empty node
		// filter and a null locale.
		List fixedPaths = new ArrayList();
		fixedPaths.add("/USERFOLDERPATH"); //root path of user folder
		fixedPaths.add("/"); //root path of public folder
		return this.resourceTree.getUITree(user, fixedPaths, new ArrayList(), null);
	}

	/**
	 * Reads resources within the given virtual folders and returns the UI formatted uiTree.
	 */
	@Override
	public UITree getUiTree(String user, List fixedPaths, List nodeFilter, Locale locale) throws RemoteException
	{
		// Straight pass-through; unlike refreshFolders the caller chooses the roots, the filter
		// and the locale.
		return this.resourceTree.getUITree(user, fixedPaths, nodeFilter, locale);
	}
    
	@Override
	public String getMIMEType(String ext)
	{
		// Both MIME lookups use the server-wide table, so the answer does not depend on the user
		// or realm.
		return ServerEnv.getMimeTypeTable().getMimeType(ext);
	}

	@Override
	public String[] getExtensions(String mimeType)
	{
		return ServerEnv.getMimeTypeTable().getExts(mimeType);
	}

	@Override
	public String getRealm()
	{
		return realm.getName();
	}

	@Override
	public String getRealmDir()
	{
		// Returns the shared realms folder, not this realm's own folder; getSchedulePath appends
		// the realm name itself.
		return ServerEnv.realmsPath;
	}	

	@Override
	public PathInfo getPathInfo(String user, String path) throws RptServerException
	{
		try
		{
			// A path with no node returns null instead of throwing. Otherwise the linked catalog
			// is checked, checkNode resolves the node against the requested path, and the
			// resulting PathInfo receives localized displays before it is returned. Every
			// exception raised on the way, checked ones from the tree included, is wrapped in
			// RptServerException.
			Node node = resourceTree.getNodeByPath(path, user);

			if (node == null)
				return null;
			else{
				resourceTree.checkLinkedCatalog((NodeImpl)node);
				return applyNlsDisplays((PathInfoImpl) resourceTree.checkNode(node, path, user).toPathInfo(user));
			}
		}
		catch (Exception ex)
		{
			throw new RptServerException(ex);
		}
	}
	
	/**
	 * Gets paths of sub-folders under given folder, which may be virtual path or real path or user folder.
	 */
	@Override
	public Vector getSubpaths(String user, String userFolderPath) throws RptServerException
	{
		// Paths under the user folder root get an empty vector rather than a listing; every other
		// path, null included, goes to getSubnodes.
		if(userFolderPath!=null && userFolderPath.startsWith("/USERFOLDERPATH"))
		{
			return new Vector(1);
		}
		else
		{
			return getSubnodes(user, userFolderPath);
		}
	}
	
	@Override
	public Vector getSubpathsAndCatalogs(String user, String path) throws RptServerException, RemoteException
	{
		Vector result = null;
		Vector folders_pathinfo = null;
		try
		{
			// Folder entries come first and catalog entries after them. A failure while listing
			// folders is wrapped here, while getCatalogsInPath wraps its own failures. Null
			// listings are skipped, so the combined vector is never null.
			folders_pathinfo = getFoldersInPath(user, path);
		}
		catch(Exception ex)
		{
			throw new RptServerException(ex);
		}
		Vector catalogs_pathinfo = getCatalogsInPath(user, path);
		result = new Vector();
		if(folders_pathinfo!=null)
		{
			for(int i=0; i<folders_pathinfo.size(); i++)
				result.addElement(folders_pathinfo.elementAt(i));
		}
		if(catalogs_pathinfo!=null)
		{
			for(int i=0; i<catalogs_pathinfo.size(); i++)
				result.addElement(catalogs_pathinfo.elementAt(i));
		}

		return result;
	}
	
	@Override
	public Vector getSubnodes(String user, String path) throws RptServerException
	{
		// Drops one trailing slash so "/a/b/" is looked up as "/a/b"; the root "/" (length 1) and
		// any path ending in ">/" keep theirs.
		if ((path.length() > 1) && path.endsWith("/") && !path.endsWith(">/"))
    	{
    		path = path.substring(0, path.length() - 1);
    	}
		
		try
		{
			// Only a folder gets a listing; a missing node or a resource node returns null at the
			// end of this branch.
			Node parentNode = resourceTree.getNodeByPath(path, user);
			ResourceInfo ri = null;
			
		    if (parentNode != null && parentNode.getNodeType() == Node.FOLDER )
		    {
		    	Vector result = new Vector();
		    	
		    	// For an alias node the regular children are skipped entirely, and only the alias
		    	// children fetched further down are listed.
		    	boolean isAliasNode = resourceTree.getResourceAliasManager().isAliasNode(path, user); 
		    	if(!isAliasNode){			    	
			    	Vector children = null;
		
			    	//get all non-dynamic sub-resource from given folder.
			    	children = resourceTree.getChildren((Folder)parentNode,user);		    	
			    	int size = children.size();
			    	for(int i=0; i<size; i++)
			    	{
			    		Node node = (Node)children.elementAt(i);
			    		// The linked catalog is checked on the parent folder, while checkNode
			    		// resolves each child against its full path, built as the folder path plus
			    		// "/" plus the child name.
			    		resourceTree.checkLinkedCatalog((NodeImpl)parentNode);
			    		node = resourceTree.checkNode(node, path + "/" + node.getName(), user);
			    		PathInfo pi = node.toPathInfo(user);
			    		
			    		//do not return dashboard object when jdashboard is disabled
			    		if (pi.isJDashboard() && !ServerEnv.isEnabledDashboard())
			    			continue;
					   
						
						// Works like the dashboard check above: an entry of a disabled feature is
						// dropped with continue and nothing is reported for it.
						if (pi.isVA() && !ServerEnv.isEnabledVA())
							continue;
		    		
			    		//do not return LC object when machine is not licensed Live Report
			    		if (!ReportEnv.isLive() && pi.isLiveReport())
			    			continue;
			    		
			    		PathInfo pathInfo = applyNlsDisplays((PathInfoImpl)pi); //apply localized display/message to returned node.
			    		result.add(pathInfo);
			    	}
		    	}
		    	
		    	//append sub-alias resource to result as they do not linked to alias's parent folder in JRS repository.
		    	Vector childrenAlias = null;
		    	// Alias children are fetched only when the path is itself an alias, lies inside
		    	// one, or is the root. They are appended after the regular children and, unlike
		    	// them, are not passed through checkNode, though they get the same three feature
		    	// filters.
		    	boolean isAliasSubNode = resourceTree.getResourceAliasManager().isAliasSubNode(path, user);
		    	boolean isRoot = path.equalsIgnoreCase("/"); 
		    	if(isAliasNode || isAliasSubNode || isRoot)
		    		childrenAlias = resourceTree.getAliasChildrenByPath(path, user);
		    	
		    	//append result after legal determination.
		    	if(childrenAlias!=null && childrenAlias.size()>0){
		    		for(int i=0; i<childrenAlias.size(); i++)
		    		{
		    			Node node = (Node)childrenAlias.elementAt(i);
		    			resourceTree.checkLinkedCatalog((NodeImpl)parentNode);
		    			PathInfo pi = node.toPathInfo(user);
		    			
		    			//do not return dashboard object when jdashboard is disabled
			    		if (pi.isJDashboard() && !ServerEnv.isEnabledDashboard())
			    			continue;
			    		
						if (pi.isVA() && !ServerEnv.isEnabledVA())
							continue;
						
			    		//do not return LC object when machine is not licensed Live Report
			    		if (!ReportEnv.isLive() && pi.isLiveReport())
			    			continue;
			    		
			    		PathInfo pathInfo = applyNlsDisplays((PathInfoImpl)pi); //apply localized display/message to returned node.
			    		result.add(pathInfo);
		    		}		    			
		    	}
		    	
		    	return result;
		    }
		    else
		    {
		    	return null;
		    }
		}
		catch(Exception ex)
		{
			throw new RptServerException(ex);
		}
	}

    /**
     * Reads the list of folders under the given folder.
     */    
	@Override
	public Vector getFileSysDirsInPath(String user, String path) throws RptServerException
	{
		// User folder paths yield an empty vector; all others list sub-folders, with any failure
		// wrapped in RptServerException.
		if (path != null && path.startsWith("/USERFOLDERPATH"))
		{
			return new Vector(1);
		}
		try
		{
			return getFoldersInPath(user, path);
		}
		catch (Exception ex)
		{
			throw new RptServerException(ex);
		}
	}
	
    /**
     * Reads the list of catalogs under the specified folder.
     */
	@Override
	public Vector getCatalogsInPath(String user, String path) throws RptServerException
	{
		try
		{
			// Type code 1 is the same code getCatalogVersions and getCatalogVersion use, so
			// listings and version lookups agree on which resources count as catalogs.
			return getPathInfosOfType(user, path, (byte) 1);
		}
		catch (Exception ex)
		{
			throw new RptServerException(ex);
		}
	}
	
    /**
     * Reads the list of logical catalogs under the specified folder.
     */
	@Override
	public Vector getLCsInPath(String user, String path) throws RptServerException
	{
		try
		{
			// Type code 4 matches getLCVersions and getLCVersion.
			return getPathInfosOfType(user, path, (byte) 4);
		}
		catch (Exception ex)
		{
			throw new RptServerException(ex);
		}
	}
	
    /**
     * Reads all resources of resourceType type defined by ResourceInfo 
     * under the specified folder.
     */
	private Vector getPathInfosOfType(String user, String path, byte resourceType)  throws NoPrivilegeException, UnknownResource
	{
		if ((path.length() > 1) && path.endsWith("/") && !path.endsWith(">/"))
    	{
    		path = path.substring(0, path.length() - 1);
    	}
		
		// Same trailing-slash trimming as getSubnodes, so "/a/b/" and "/a/b" list the same folder.
		Node parentNode = resourceTree.getNodeByPath(path, user);
		PathInfo pathInfo = null;
		// Stays null for a missing node or a non-folder, and also for an alias node that has no
		// alias children, so callers must accept a null vector.
		Vector result = null;
		
    	if (parentNode != null && parentNode.getNodeType() == Node.FOLDER )
    	{
    		boolean isAliasNode = resourceTree.getResourceAliasManager().isAliasNode(path, user); 
	    	if(!isAliasNode){	    		
	    		Vector children = resourceTree.getResources((Folder)parentNode, user);
	    		int size = children.size();
	    		// Sized to hold every resource in the folder, although only those whose type
	    		// equals resourceType are added.
	    		result = new Vector(size);
	    		for(int i=0; i<size; i++)
	    		{
	    			Resource resource = (Resource)children.elementAt(i);
	    			resourceTree.checkLinkedCatalog((NodeImpl)resource);
	    			// checkNode may hand back a different node for the path, so the type test and
	    			// conversion below use the checked resource, not the listed one.
	    			resource = (Resource)resourceTree.checkNode(resource, path + "/" + resource.getName(), user);
	    			
	    			if(resource.getResourceType() == resourceType){
		    			pathInfo = resource.toPathInfo(user);
		
		    			//do not return dashboard object when jdashboard is disabled
			    		if (pathInfo.isJDashboard() && !ServerEnv.isEnabledDashboard())
			    			continue;
			    		
						if (pathInfo.isVA() && !ServerEnv.isEnabledVA())
							continue;
						
			    		//do not return LC object when machine is not licensed Live Report
			    		if (!ReportEnv.isLive() && pathInfo.isLiveReport())
			    			continue;
			    		
		    			pathInfo = applyNlsDisplays((PathInfoImpl)pathInfo); //apply localized display/message to returned node.
		    			result.add(pathInfo);
	    			}
	    		}
	    	}
	    	
	    	//append sub-alias resource to result as they do not linked to alias's parent folder in JRS repository.
	    	Vector childrenAlias = null;
	    	boolean isAliasSubNode = resourceTree.getResourceAliasManager().isAliasSubNode(path, user);
	    	boolean isRoot = path.equalsIgnoreCase("/"); 
	    	if(isAliasNode || isAliasSubNode || isRoot)
	    		childrenAlias = resourceTree.getAliasChildrenByPath(path, user);
	    	
	    	//append result after legal determination.
	    	if(childrenAlias!=null && childrenAlias.size()>0){
	    		// Needed because the regular loop above never runs for an alias node, leaving
	    		// result null.
	    		if(result==null) 
	    			result = new Vector(childrenAlias.size());
	    		for(int i=0; i<childrenAlias.size(); i++)
	    		{
	    			Node childNode = (Node)childrenAlias.elementAt(i);
	    			
	    			//deal with only sub-resource node
	    			if(childNode.getNodeType()==Node.RESOURCE){
	    				Resource resource = (Resource)childNode;

		    			//deal with only the specified resource type
		    			if(resource.getResourceType() == resourceType){ 
		    				resourceTree.checkLinkedCatalog((NodeImpl)resource);
		    				pathInfo = resource.toPathInfo(user);

			    			//do not return dashboard object when jdashboard is disabled
				    		if (pathInfo.isJDashboard() && !ServerEnv.isEnabledDashboard())
				    			continue;

				    		if (pathInfo.isVA() && !ServerEnv.isEnabledVA())
								continue;
			    		
				    		//do not return LC object when machine is not licensed Live Report
				    		if (!ReportEnv.isLive() && pathInfo.isLiveReport())
				    			continue;
			    			
				    		pathInfo = applyNlsDisplays((PathInfoImpl)pathInfo); //apply localized display/message to returned node.
					    	result.add(pathInfo);
		    			}
	    			}	    			
	    		}
	    	}
    	}
    	
    	return result;
	}
	
	/**
	 * Resolves the report's real file path, cuts it at its last separator to get the folder, and
	 * returns the File objects there whose extension, dot included, equals one of extensions
	 * ignoring case. For a real path "/d/r/a.cls" it scans "/d/r", and "logo.PNG" matches ".png".
	 * A null or empty reportPath gives an empty vector; any failure, including a path that cannot
	 * be resolved or listed, becomes UnknownResource.
	 */
	private Vector listImageFiles(String user, String reportPath, String[] extensions) throws NoPrivilegeException, UnknownResource
	{
		Vector result = new Vector();
		try
		{
			if (reportPath != null && reportPath.length() > 0)
			{
				String rptRealPath = getRealPath(user, reportPath);

				if (rptRealPath != null && rptRealPath.length() > 0)
				{
	    			int s1 = rptRealPath.lastIndexOf("/");
	    			int s2 = rptRealPath.lastIndexOf(File.separator);
	    			// Taking the later of '/' and the platform separator handles real paths that
	    			// mix both; when neither occurs, the whole path is used as the folder.
	    			int s = s1 > s2 ? s1 : s2;
	    			String path = rptRealPath;

	    			if (s >= 0)
	    				path = path.substring(0, s);

	    			File file = new File(path);
	    			File[] images = file.listFiles();
	    			String suffix = null;

	    			for (int i = 0; i < images.length; i++)
	    			{
	    				String fileName = images[i].getName();

	    				if (fileName.lastIndexOf('.') != -1)
	    					suffix = fileName.substring(fileName.lastIndexOf('.'));

	    				for (int j = 0; j < extensions.length; j++)
	    				{
	    					if (extensions[j].equalsIgnoreCase(suffix))
	    					{
	    						result.add(images[i]);
	    						break;
	    					}
	    				}
	    			}
				}
			}

			return result;
		}
		catch (Exception ex)
		{
			throw new UnknownResource(ex);
		}
	}

    /**
     * Always returns an empty vector.
     */
	@Override
	public Vector getFileSysFilesInPath(String user, String path) throws RptServerException
	{
		return (new Vector(1));
	}

	/**
     * Reads the list of cls files of reports under the real path of specified user folder.
     */
	@Override
	public Vector getReports(String user, String reportPath) throws RptServerException
	{		
		Vector result = null;
		JRRemotePathInfo pathInfo = null;
		String rptRealPath = null;
		
		try
    	{
			// Only user folder paths are listed; for any other path result stays null and null is
			// returned.
			if (reportPath != null && reportPath.startsWith("/USERFOLDERPATH"))
    		{
				result = new Vector(8);
				rptRealPath = getRealPath(user, reportPath);
				if (rptRealPath != null)
				{
	    			int s1 = rptRealPath.lastIndexOf("/");
	    			int s2 = rptRealPath.lastIndexOf(File.separator);
	    			int s = s1 > s2 ? s1 : s2;
	    			String path = rptRealPath;
		
	    			if (s >= 0)
	    				path = path.substring(0, s);
		
	    			File folder = new File(path);
	    			// Each matching "*.cls" name becomes a path by joining it to reportPath with
	    			// exactly one slash, so "/USERFOLDERPATH/x" and "a.cls" give
	    			// "/USERFOLDERPATH/x/a.cls".
	    			String[] rpts = folder.list(new WildcardMatcher("*.cls", true, 2));
	    	    	if (rpts != null && rpts.length > 0)
	    	    	{
	    				for (int i = 0; i < rpts.length; i++)
	    				{
	    					pathInfo = new JRRemotePathInfo(user, reportPath + (reportPath.endsWith("/") ? "" : "/") + rpts[i], rptResourceManager);
	    					// When RMI is on, each path info is exported so a remote client
	    					// receives a stub; the fixed port string is parsed with a fallback of
	    					// 0, which lets RMI choose an anonymous port.
	    					if(ServerEnv.shouldStartRMI())
	    						UnicastRemoteObject.exportObject(pathInfo, CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
	    					result.addElement(pathInfo);
	    				}
	    	    	}
				}
    		}
		}
		catch (Exception ex)
    	{
    		throw new RptServerException(ex);
    	}

		return result;
	}

	/**
	 * Turns encoded entries of paths into JRRemotePathInfo objects under path, keeping only names
	 * the active realm's authenticator marks "node_visible" for user. The flags pick one branch
	 * for every entry: catalog, report, result, listAll or the default. Each branch cuts a fixed
	 * number of trailing characters to get the name and may test a character near the end; in the
	 * catalog branch "name110" (length 7) gives "name" and tests charAt(5), which is '1'.
	 */
	private Vector getSubPathInfos(String user, String path, Vector paths, boolean isCatalog, boolean isReport, boolean isResult, boolean listAll) throws RptServerException
	{
		Vector result = null;
		int size = paths == null ? 0 : paths.size();
		JRRemotePathInfo remotePathInfo = null;
		HttpRptServer httpServer = HttpUtil.getHttpRptServer();
		String realm = httpServer.getAdminService().getSecurityAdminService().getActiveRealm();
		
		// A null or empty paths vector returns null, not an empty vector.
		if (size > 0)
		{
			result = new Vector(size);
			
			try
			{
				for (int i = 0; i < size; i++)
				{
					String filterPath = (String) paths.elementAt(i);
					int len = filterPath.length();
					
					if(isCatalog)
					{
						String pathName = path + (path.endsWith("/") ? "" : "/") + filterPath.substring(0, len - 3);
						
						// Catalog entries are exported over RMI when it is enabled, as are
						// default-branch entries ending in "120"; the other branches add plain
						// objects.
						if(httpServer.getHttpUserSessionManager().getAuthenticator().isPermissionOk(realm, user, pathName, "node_visible") && filterPath.charAt(len - 2) == '1')
						{
							remotePathInfo = new JRRemotePathInfo(user, pathName, rptResourceManager);
		
							if(ServerEnv.shouldStartRMI())
								UnicastRemoteObject.exportObject(remotePathInfo, CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		
							result.addElement(remotePathInfo);
						}
					}
					else if (isReport)
					{
						String pathName = path + (path.endsWith("/") ? "" : "/") + filterPath.substring(0, len - 3);
						
						if(httpServer.getHttpUserSessionManager().getAuthenticator().isPermissionOk(realm, user, pathName, "node_visible") && filterPath.charAt(len - 2) == '1')
								result.addElement(new JRRemotePathInfo(user, pathName, rptResourceManager));
					} 
					else if(isResult)
					{
						// The result branch cuts two characters and tests for '2' at len - 2, so
						// "name21" (length 6) gives "name" and tests charAt(4), which is '2'.
						String pathName = path + (path.endsWith("/") ? "" : "/") + filterPath.substring(0, len - 2);
						if(httpServer.getHttpUserSessionManager().getAuthenticator().isPermissionOk(realm, user, pathName, "node_visible") && filterPath.charAt(len - 2) == '2')
							result.addElement(new JRRemotePathInfo(user, pathName, rptResourceManager));
					}
					else if(listAll)
					{
						// listAll cuts one character and applies only the visibility check, with
						// no character test.
						String pathName = path + (path.endsWith("/") ? "" : "/") + filterPath.substring(0, len - 1);
						if(httpServer.getHttpUserSessionManager().getAuthenticator().isPermissionOk(realm, user, pathName, "node_visible"))
							result.addElement(new JRRemotePathInfo(user, pathName, rptResourceManager));
					}
					else
					{
						String pathName = path + (path.endsWith("/") ? "" : "/") + filterPath.substring(0, len - 3);
						if(httpServer.getHttpUserSessionManager().getAuthenticator().isPermissionOk(realm, user, pathName, "node_visible"))
						{	
							// An entry ending in "120" is built for the parent path itself with
							// the extra true flag, not for the name cut from the entry.
							if (filterPath.endsWith("120"))
							{
								remotePathInfo = new JRRemotePathInfo(user, path, rptResourceManager, true);
						
								if(ServerEnv.shouldStartRMI())
									UnicastRemoteObject.exportObject(remotePathInfo, CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
						
								result.addElement(remotePathInfo);
							}
							else
							{
								result.addElement(new JRRemotePathInfo(user, pathName, rptResourceManager));
							}
						}
					}
				}
			}
			catch (Exception ex)
			{
				throw new RptServerException(ex);
			}
		}

		return result;
	}

	@Override
	public String getRoot()
	{
		return ServerEnv.getResourceRoot();
	}

	@Override
	public String getTempDir()
	{
		return tempDir;
	}

	@Override
	public String getHistDir()
	{
		return histDir;
	}

	/**
	 * Uses the same lookup, checks and localization as getPathInfo and keeps only the real path.
	 */
	@Override
	public String getRealPath(String user, String reportPath) throws RptServerException, RemoteException
	{
		return getPathInfo(user, reportPath).getRealPath();
	}
	
	/**
	 * The path argument is not consulted; rptFullName alone is resolved.
	 */
	@Override
	public String getRptRealPath(String user, String path,
			String rptFullName) throws RptServerException, RemoteException
	{
		return getPathInfo(user, rptFullName).getRealPath();
	}		

	public RptResourceManager getRptResourceManager()
	{
		return rptResourceManager;
	}    
	
	@Override
	public String getSchedulePath()
	{
		// Builds the realms folder, the realm name and "schedule", each followed by
		// CSUtil.fileSep; with '/' as separator, realms path "/srv/realms" and realm "r1" give
		// "/srv/realms/r1/schedule/".
		String schedulePath = ServerEnv.realmsPath;
		if (!schedulePath.endsWith(CSUtil.fileSep))
			schedulePath += CSUtil.fileSep;
			
		schedulePath += (getRealm() + CSUtil.fileSep + "schedule" + CSUtil.fileSep);
		
		File file = new File(schedulePath);
		// mkdir creates only the last folder and its result is ignored, so the path is returned
		// whether or not the folder now exists.
		if (!file.exists())
			file.mkdir();
		
		return schedulePath;
	}
    
    /**
     * Returns true if the given catalog is shared.
     */
	@Override
	public boolean isShared(String user, String catalogName)
	        throws RptServerException
	{
		// Answers from the node's PathInfo, so the same lookup and wrapping rules as getPathInfo
		// apply.
		return getPathInfo(user, catalogName).isShared();
	}
	
	/**
     * Returns true if the given catalog is shared.
     */
	@Override
	public boolean isShared(String user, String catalogName, String actionType)
	        throws RptServerException
	{
		// actionType is not consulted; this overload answers exactly like the two-argument one.
		return getPathInfo(user, catalogName).isShared();
	}
	
	@Override
	public boolean isNodeExist(String user, String nodePath) throws RptServerException, RemoteException
	{
		return resourceTree.isNodeExist(nodePath, user);
	}
	
    /**
     * Returns the homepath of server.
     */    
	@Override
	public String getHomePath()
	{
		// A null home path is returned as null; any other value is returned ending with the
		// separator.
		String home = ServerEnv.homePath;
    	if (home != null && !home.endsWith(CSUtil.fileSep))
    	{
    		home += CSUtil.fileSep;
    	}
    	
    	return home;
	}
    
    /**
     * Returns the path including the custom fonts.
     */    
	@Override
	public String getFontPath()
	{
		return ServerEnv.getFontPath();
	}

	/**
     * Reads all image files in the real folder of specified catalog.
     */
	@Override
	public Vector getImagesByCatalog(String user, String nodeName) throws  NoPrivilegeException, UnknownResource, RemoteException
	{
		// Extensions carry their leading dot because listImageFiles compares them with the suffix
		// taken from the last dot of each file name.
		return listImageFiles(user, nodeName, new String[] { ".bmp", ".jpg",
				".jpeg", ".gif", ".png" });
	}
	
	/**
     * Reads the list of reports under the specified folder.
     */
	@Override
	public Vector getReportsInPath(String user, String path)  throws  NoPrivilegeException, UnknownResource, RemoteException
	{
		// Type code 2 matches getReportVersions, getReportVersion and the report checks in the
		// result methods.
		return getPathInfosOfType(user, path, (byte) 2);
	}

	@Override
	public Vector getDashboardsInPath(String user, String path)  throws  NoPrivilegeException, UnknownResource, RemoteException
	{
		Vector result = new Vector();
		// getReportsInPath may return null when the path is not a folder, and an empty vector
		// is returned then.
		Vector reports = getReportsInPath(user, path);
		if (reports == null)
			return result;
		for(Iterator it = reports.iterator(); it.hasNext(); )
		{
			PathInfo report = (PathInfo) it.next();
			if(report.isJDashboard())
				result.add(report);
		}
		return result;
	}
	
	/**
     * Reads the list of result files of reports under the specified folder.
     */
	@Override
	public Vector getResultsInPath(String user, String path)  throws  NoPrivilegeException, UnknownResource, RemoteException
	{
		// Type code 3 matches getResultDocVersions and getResultDocVersion.
		return getPathInfosOfType(user, path, (byte) 3);
	}
	
    /**
     * Reads the list of sub-folders under the specified folder.
     */
	@Override
	public Vector getFoldersInPath(String user, String path)  throws  NoPrivilegeException, UnknownResource, RemoteException
	{
		// Same trailing-slash trimming as getSubnodes, with the root and paths ending in ">/" left
		// unchanged.
		if ((path.length() > 1) && path.endsWith("/") && !path.endsWith(">/"))
    	{
    		path = path.substring(0, path.length() - 1);
    	}
		
		Node parentNode = resourceTree.getNodeByPath(path, user);
		Vector result = null;
		if (parentNode != null && parentNode.getNodeType() == Node.FOLDER )
    	{    		
    		boolean isAliasNode = resourceTree.getResourceAliasManager().isAliasNode(path, user); 
	    	if(!isAliasNode){
	    		Vector aliasVector = resourceTree.getSubFolders((Folder)parentNode, user);
	    		int size = aliasVector.size();
	    		result = new Vector(size);
	    		Node node = null;
	    		for(int i=0; i<size; i++)
	    		{
	    			node = (Node)aliasVector.elementAt(i);
	    			
	    			// Here the linked catalog is checked on each sub-folder itself, whereas
	    			// getSubnodes checks the parent folder.
	    			resourceTree.checkLinkedCatalog((NodeImpl)node);
	    			node = resourceTree.checkNode(node, path + "/" + node.getName(), user);
	    			PathInfo pi = node.toPathInfo(user);
	    			result.add(applyNlsDisplays((PathInfoImpl)pi)); //apply localized display/message to returned node.
	    		}
	    	}
	    	
	    	//append sub-alias resource to result as they do not linked to alias's parent folder in JRS repository.
	    	Vector childrenAlias = null;
	    	boolean isAliasSubNode = resourceTree.getResourceAliasManager().isAliasSubNode(path, user); 
	    	boolean isRoot = path.equalsIgnoreCase("/"); 
	    	if(isAliasNode || isAliasSubNode || isRoot)
	    		childrenAlias = resourceTree.getAliasChildrenByPath(path, user);
	    	
	    	//append result after legal determination.
	    	if(childrenAlias!=null){
	    		if(result==null)
	    			result = new Vector(childrenAlias.size());
	    		for(Iterator it=childrenAlias.iterator(); it.hasNext(); ){
	    			Node node = (Node)it.next();
	    			if(node.getNodeType()==Node.FOLDER){
		    			resourceTree.checkLinkedCatalog((NodeImpl)node);
		    			PathInfo pi = node.toPathInfo(user);
		    			result.add(applyNlsDisplays((PathInfoImpl)pi)); //apply localized display/message to returned node.
	    			}
	    		}
	    	}
    	}
    	
    	return result;
	}

	/**
     * Reads the real path of specified report.
     */
	@Override
	public String getRptRealPath(String user, String reportPath)  throws RptServerException, RemoteException
	{
		return getPathInfo(user, reportPath).getRealPath();
	}

	/**
     * Reads the names of ref resources included in the specified report.
     */
	@Override
	public Vector getRptRefResource(String user, String rptFullName) throws RptServerException, RemoteException
	{
		try
		{
			// RefResource returns an array of vectors; they are flattened in order into one vector
			// and any element that is not a String is dropped. A null array gives an empty vector.
			// Errors are logged before being wrapped in RptServerException.
			Vector[] result =  RefResource.getRptFiles(rptFullName);
			Vector ret = new Vector();
			if(result!=null)
			{
				for(int i=0;i<result.length;i++)
				{
					Vector temp = result[i];
					if(temp!=null)
					{
						for(int j=0;j<temp.size();j++)
						{
							Object obj = temp.elementAt(j);
							if(obj instanceof String)
							{
								String str = (String)obj;
								ret.addElement(str);
							}
						}
					}
				}
			}
			return ret;
		}
		catch(Exception ex)
		{
			ServiceLogger.logError(ex);
			throw new RptServerException(ex);
		}
	}

	
	/**
	 * Returns null when the path is not a resource, when a disabled dashboard or VA feature hides
	 * it, or when its type differs from resourceType; otherwise every version of the resource as a
	 * record. No live-report check is made here, unlike the listings.
	 */
	private Vector getResourceVersions(String user, String resourcePath, byte resourceType)  throws NoPrivilegeException, UnknownResource, RemoteException
	{
		Vector result = null;
		Node node = resourceTree.getNodeByPath(resourcePath, user);
		PathInfo pathInfo;

		if (node != null && node.getNodeType() == Node.RESOURCE)
		{
			Resource resource = (Resource)node;
			resourceTree.checkLinkedCatalog((NodeImpl)resource);
			pathInfo = resource.toPathInfo(user);
	
			//we do not show Dashboards if they are not licensed
			if (pathInfo.isJDashboard() && !ServerEnv.isEnabledDashboard())
			{
				return null;
			}
	
			if (pathInfo.isVA() && !ServerEnv.isEnabledVA())
			{
				return null;
			}

			if (resource.getResourceType() == resourceType)
			{
				result = toVersionRecords(user, resource);
			}
		}
		
		return result;
	}
	
	@Override
	public Vector getCatalogVersions(String user,String path)  throws  NoPrivilegeException, UnknownResource, RemoteException
	{
		return getResourceVersions(user, path, (byte) 1);
	}
	
	@Override
	public Vector getLCVersions(String user,String path)  throws  NoPrivilegeException, UnknownResource, RemoteException
	{
		return getResourceVersions(user, path, (byte) 4);
	}

	@Override
	public Vector getReportVersions(String user,String path)  throws  NoPrivilegeException, UnknownResource, RemoteException
	{
		return getResourceVersions(user, path, (byte) 2);
	}
	
	@Override
	public Vector getResultVersions(String user, String path)  throws  NoPrivilegeException, UnknownResource, RemoteException
	{
		Vector result = null;
		Node node = resourceTree.getNodeByPath(path, user);

		if (node != null && node.getNodeType() == Node.RESOURCE)
		{
    		Resource rpt = (Resource)node;
    		
    		// Result versions hang off a report's result resource; type 2 is the code
    		// getReportVersions uses, and a report with no result, like any other node, yields
    		// null.
    		if (rpt.getResourceType() == 2 && rpt.getResult() != null)
    		{
    			result = toVersionRecords(user, rpt.getResult());
    		}
    	}
		
		return result;
	}

	@Override
	public Vector getResultDocVersions(String user, String path) throws NoPrivilegeException, UnknownResource, RemoteException
	{
		return getResourceVersions(user, path, (byte) 3);
	}
	
	/**
	 * Wraps each Version the tree returns into a record built for the calling user, keeping the
	 * tree's order.
	 */
	private Vector toVersionRecords(String user, Resource resource) throws  NoPrivilegeException
	{
		Vector result = null;
		Vector vs = resourceTree.getVersions(resource, user);

		//wrap the versions to version records to return to remote client
		result = new Vector(vs.size());
    	for(int i=0; i<vs.size(); i++)
    		result.addElement(((Version)vs.elementAt(i)).toVersionRecord(this.resourceTree, user));

    	return result;
	}
	
	@Override
	public void removeNode(String user, String nodePath) throws  NoPrivilegeException, UnknownResource, RemoteException
	{
		// A missing node is ignored and a dynamic node is refused with NoPrivilegeException;
		// otherwise the node is removed through its parent, and nothing happens when that parent
		// is not a folder.
		Node node = resourceTree.getNodeByPath(nodePath, user);

		//dynamic nodes can not be removed
		if(node != null && node.isDynamic())
			throw new NoPrivilegeException(630009);
		
		if (node != null)
		{
    		Node parent = node.getParent();
    		
    		if (parent.getNodeType() == Node.FOLDER)
    		{
    			resourceTree.removeChild((Folder)parent, node, user);
    		}
		}
	}
	
	@Override
	public VersionRecord addResource(String user, String userFolderPath, Hashtable attributes, int opid) throws  NoPrivilegeException, NodeExistsException, UnknownResource, RemoteException
	{
		// Both short overloads chain to the full form, with no permission table and dynamic_node
		// false.
		return addResource(user, userFolderPath, attributes, null, opid);
	}
	
	@Override
	public VersionRecord addResource(String user, String userFolderPath, Hashtable attributes, Hashtable[] permission_values, int opid) throws  NoPrivilegeException, NodeExistsException, UnknownResource, RemoteException
	{
		return addResource(user, userFolderPath, false, attributes, permission_values, opid);
	}
	
	@Override
	public VersionRecord addResource(String user, String userFolderPath, boolean dynamic_node, Hashtable attributes, Hashtable[] permission_values, int opid) throws  NoPrivilegeException, NodeExistsException, UnknownResource, RemoteException
	{
		// The operation id stays set as the storage thread member for the whole call and is reset
		// to -1 in finally, even when an exception escapes.
		StorageEnv.setThreadMember(opid);
		try
		{
			VersionRecord result = null;
			ResourceInfo ri = null;
			
			// Permissions travel inside attributes, so the caller's table is changed by this call.
			if (permission_values != null)
				attributes.put("jrs.permission_values", permission_values);
			
			Node node = resourceTree.getNodeByPath(userFolderPath, user);
			
			if (node != null && node.getNodeType() == Node.FOLDER)
			{				
				String name = (String)attributes.get("jrs.node_name");
				// The name must be present, non-blank and accepted by CSUtil.isValidNodeName;
				// otherwise UnknownResource carries the rejected name.
				if (name == null || name.trim().length() == 0 || !CSUtil.isValidNodeName(name))
				{
					throw new UnknownResource(name);
				}
				
				Folder folder = (Folder)node;
				if (folder.isFakeFolder())
				{
					// A fake folder is replaced by a real one before anything is stored in it.
					folder = resourceTree.upgradeFakeFolder(folder);
				}
				
				// In a licensed cluster with a remote host attribute, the deploy file is pulled
				// into a local temp folder and its attribute rewritten to the local copy; the
				// thread member is then reset to -1 before the resource info is built.
				File tempFile = copyRemoteDeployFiles(null, attributes);
				if (tempFile != null)
				    StorageEnv.setThreadMember(-1);
				ri = ResourceToolkit.createResourceInfo(attributes, user, folder, dynamic_node, resourceTree);
				if(ri != null)
				{
					// A report that arrives without a node status is stored with status "1".
					if (ri.getResourceType() == ResourceInfo.REPORT && attributes.get("jrs.node_status") == null )
					{ 
						attributes.put("jrs.node_status", String.valueOf(1));
					}
					Version rs = resourceTree.addResource(folder, attributes, ri, user);
					
					// With folder_with_contents set, the other files in the deployed file's folder
					// are imported into the same target folder; getReportFileParts supplies that
					// folder and the deployed file's name as separate arguments.
					boolean importDir = CSUtil.getBoolean((String) attributes.get("jrs.folder_with_contents"), false);
					if(importDir)
					{
						String[] parts = getReportFileParts(attributes);
						if (parts != null){
							ResourceToolkit.importResources(new File(parts[0]), folder, false, true, true, dynamic_node, resourceTree, user, true, parts[1], attributes);
						}
					}
				
					// A null version from the tree gives a null record.
					result = (rs == null) ? null : rs.toVersionRecord(this.resourceTree, user);
				}
				else
				{
					// A failure to build resource info is only logged, and the method returns
					// null.
					ServiceLogger.logError(2620028, (new Object[] { userFolderPath, user, attributes }), 2);
				}
				
				// remove temp folder
				if (tempFile != null)
				    CSUtil.deleteFolderTree(tempFile.getParentFile());
			}
			else
			{
				// A missing or non-folder target is logged and null is returned.
				ServiceLogger.logError(2620027, (new Object[] { userFolderPath, user }), 2);
			}

			return result;
		}
		finally
		{
		    StorageEnv.setThreadMember(-1);
		}
    }
	
	/**
	 * Picks the attribute holding the deployed file by node type: 0 reads jrs.report, 2
	 * jrs.catalog and 4 jrs.lc, and any other or missing type gives null. When that file exists it
	 * returns its parent folder and name, so "/d/a.cls" gives {"/d", "a.cls"}; otherwise null.
	 */
	private String[] getReportFileParts(Hashtable attributes)
	{
		byte nodeType = (byte)CSUtil.parseInt((String)attributes.get("jrs.node_type"), -1);
		if (nodeType == -1)
		{
			return null;
		}
	
		String fileName;
		switch (nodeType)
		{
		case 0:
			fileName = (String)attributes.get("jrs.report");
			break;
		case 2:
			fileName = (String)attributes.get("jrs.catalog");
			break;
		case 4:
			fileName = (String)attributes.get("jrs.lc");
			break;
		default:
			return null;			
		}
		File file = new File(fileName);

		if (file.exists()) {
		    String[] parts = new String[2];
		    parts[0] = file.getParent();
		    parts[1] = file.getName();
		    return parts;
		}
		return null;
	}
	
	@Override
	public VersionRecord addResultInReport(String user, String reportVersionPath, Hashtable attributes, int opid) throws  NoPrivilegeException, UnknownResource, RemoteException
	{
		StorageEnv.setThreadMember(opid);	
		try
		{			
                	// Only a resource of type 2, the code getReportVersions uses, can take a
                	// result; anything else returns null without logging.
                	Node node = resourceTree.getNodeByPath(reportVersionPath, user);
			
                	if (node == null || node.getNodeType() != Node.RESOURCE ||
                    	    ((Resource)node).getResourceType() != 2)
                	{
				return null;
                	}
			
		        // Resource info is built with a null folder and dynamic false, since the result is
		        // attached to the report node.
		        ResourceInfo ri = ResourceToolkit.createResourceInfo(attributes, user, null, false, resourceTree);
			
		        if(ri == null)
		        {
				ServiceLogger.logError(2620029, (new Object[] { reportVersionPath, user, attributes }), 2);			
				return null;
		        }
			
			// The tree adds the result under the report; a null version from it gives a null
			// record.
			Version version = resourceTree.addResult((Resource)node, attributes, ri, user);
			if(version == null)
			{
				return null;
			}

			return version.toVersionRecord(this.resourceTree, user);
		}
		finally
		{
			StorageEnv.setThreadMember(-1);
		}
	}
	
	@Override
	public void removeVersion(String user, int versionID) throws  NoPrivilegeException, RemoteException
	{
		// Version id -1 is refused with the same error code removeNode uses for dynamic nodes; any
		// other id goes to the tree.
		if(versionID==-1)
			throw new NoPrivilegeException(630009);
		
		resourceTree.removeVersion(versionID, user);
	}

	@Override
	public String addFolder(String user, String parentPath, Hashtable attributes) throws NoPrivilegeException, NodeExistsException, UnknownResource, RemoteException
	{
		// The parent must be a folder, otherwise null is returned.
		Node node = resourceTree.getNodeByPath(parentPath, user);
		
		if (node.getNodeType() != Node.FOLDER)
		{
			return null;
		}
		
		// The deploy source is jrs.deploy_from_file, or jrs.node_real_path when that is absent,
		// and passes through WebSecurityUtil.validateFilePathStr before use.
		String deployPath = (String)attributes.get("jrs.deploy_from_file");
		if (deployPath == null)
		{
			deployPath = (String)attributes.get("jrs.node_real_path");
		}
		deployPath = WebSecurityUtil.validateFilePathStr(deployPath);
		
		String folderName = (String)attributes.get("jrs.node_name");
		
		//if user only deploys files and subfolders, node_name is not required
		boolean deploy = CSUtil.getBoolean((String)attributes.get("jrs.only_deploy_files_and_subfolders"), false);
		
		//if user only deploys files of current folder, node_name is not required
		boolean deployCurrentFiles = CSUtil.getBoolean((String)attributes.get("jrs.only_deploy_files"), false);
		// A valid name is required only when a new subfolder is created; the two deploy-only modes
		// place files straight into the parent folder.
		if (!deploy && !deployCurrentFiles)
		{
			if (folderName == null || folderName.trim().length() == 0 || !CSUtil.isValidNodeName(folderName))
			{
				throw new UnknownResource(folderName);
			}
		}
		
		// A non-blank deploy path must name an existing directory; anything else ends the call
		// with null before any folder is created.
		if (deployPath!=null && deployPath.trim().length()!=0)
		{
			File file = new File(deployPath);
			if (file.exists() && file.isDirectory())
			{
			}
			else
			{
				return null;
			}
		}
		
		Folder folder = null;
		
		if (!deploy && !deployCurrentFiles)
		{
			folder = resourceTree.addSubFolder((Folder)node, attributes, user);
		}
		else 
		{
			folder = (Folder)node;
		}	
		
		if (folder != null)
		{
			if (folder.isFakeFolder())
			{
				folder = resourceTree.upgradeFakeFolder(folder);
			}
			boolean deployFilesRecursive = CSUtil.getBoolean((String)attributes.get("jrs.folder_with_contents"), false);
			
			// Files are imported only when one of the three flags is set and a deploy path is
			// given; jrs.node_no_real_path defaults to false.
			if (deployFilesRecursive || deploy || deployCurrentFiles)
			{
				if (deployPath != null && deployPath.trim().length() != 0)
				{
					ResourceToolkit.importResources(new File(deployPath), folder, true, true, CSUtil.getBoolean((String)attributes.get("jrs.node_no_real_path"), false), resourceTree, user, deployCurrentFiles, attributes);
				}
			}
			// In deploy-only modes this is the parent folder's path, since no subfolder was
			// created.
			return folder.getAbsolutePath();
		}
		
		return null;
	}
	
	@Override
	public String createFolder(String user, String parentPath, String folderName, Hashtable attributes, Hashtable[] permission_values) throws NoPrivilegeException, NodeExistsException, UnknownResource, RemoteException
	{
		// A null name returns null before attributes are touched; otherwise the name and any
		// permissions are written into the caller's table.
		if (folderName == null)
		{
			return null;
		}

		attributes.put("jrs.node_name", folderName);
		
		if (permission_values != null)
		{
			attributes.put("jrs.permission_values", permission_values);
		}
		
		Node node = resourceTree.getNodeByPath(parentPath, user);
		
		if (node.getNodeType() != Node.FOLDER)
		{
			return null;
		}
		
		// Style files are saved from the validated local style folder before the subfolder is
		// created.
		String deployPath = WebSecurityUtil.validateFilePathStr((String)attributes.get("jrs.deploy_local_style_dir"));
		ResourceToolkit.saveStyleFiles(deployPath);
		
		attributes.put("createOnly", "true");
		
		Folder folder = resourceTree.addSubFolder((Folder)node, attributes, user);
		
		if (folder != null)
		{
			return folder.getAbsolutePath();
		}
		
		return null;
	}
	
	@Override
	public void addResourcesToFolder(String user, String folderPath, String importPath, boolean persistency, Hashtable attributes, Hashtable[] permission_values) throws NoPrivilegeException, NodeExistsException, UnknownResource, RemoteException
	{
		// A fake target folder is upgraded first, so the import below lands in a real folder.
		Node folderNode = resourceTree.getNodeByPath(folderPath, user);
		
		if (folderNode != null && folderNode.getNodeType() == Node.FOLDER)
		{
			if (((Folder)folderNode).isFakeFolder())
			{
				folderNode = resourceTree.upgradeFakeFolder((Folder)folderNode);
			}	
		}
		
		if (permission_values != null)
			attributes.put("jrs.permission_values", permission_values);
		
		// A null or blank importPath does nothing beyond the folder upgrade and permission entry.
		// Otherwise the local copy is imported when one was made, else the validated import path,
		// and persistency is passed inverted as the import's last flag.
		if(importPath!=null && importPath.trim().length()!=0){
			File tempFile = copyRemoteDeployFiles(importPath, attributes);
			if(folderNode.getNodeType() == Node.FOLDER){ //already upgraded the fake folder if necessary
				Folder folder = (Folder)folderNode;
				if(folder!=null)
					ResourceToolkit.importResources(tempFile == null ? WebSecurityUtil.validateFilePath(importPath) : tempFile, folder, true, true, true, this.resourceTree, user, !persistency, attributes);
			}
			
			// remove temp folder
			if (tempFile != null)
			    CSUtil.deleteFolderTree(tempFile.getParentFile());
		}
    }
	
	/**
	 * Same flow as the other overload, with resolveStyleURI passed on; returns the id string the
	 * import produces, or null when nothing was imported.
	 */
	@Override
	public String addResourcesToFolder(String user, String folderPath, String importPath, boolean persistency, boolean resolveStyleURI, 
			Hashtable attributes, Hashtable[] permission_values) throws NoPrivilegeException, NodeExistsException, UnknownResource, RemoteException{
		String resultIDs = null;
		Node folderNode = resourceTree.getNodeByPath(folderPath, user);
		
		if (folderNode != null && folderNode.getNodeType() == Node.FOLDER)
		{
			if (((Folder)folderNode).isFakeFolder())
			{
				folderNode = resourceTree.upgradeFakeFolder((Folder)folderNode);
			}	
		}
		
		if (permission_values != null)
			attributes.put("jrs.permission_values", permission_values);
		
		if(importPath!=null && importPath.trim().length()!=0){

			File tempFile = copyRemoteDeployFiles(importPath, attributes);
			if(folderNode.getNodeType() == Node.FOLDER){ //already upgraded the fake folder if necessary
				Folder folder = (Folder)folderNode;
				if(folder!=null)	{
					resultIDs = ResourceToolkit.importResources(tempFile == null ? WebSecurityUtil
					        .validateFilePath(importPath) : tempFile, folder, true, true, true, resolveStyleURI,
							this.resourceTree, user, !persistency,null, attributes);
				}
			}
			
			// remove temp folder
			if (tempFile != null)
			    CSUtil.deleteFolderTree(tempFile.getParentFile());
		}
		
		return resultIDs;
	}
	
    /**
     * Copies the deployed files from a remote cluster member into a local temp folder.
     * Returns the local deploy folder, or null if nothing was copied.
     */
    private File copyRemoteDeployFiles(String dir, Hashtable attributes) throws RemoteException
    {
        // Outside a cluster that is enabled and licensed, nothing is copied and null is returned.
        if (ServerEnv.isClusterEnabled() && ServerEnv.hasClusterLicense())
        {
            try
            {
                Member localMember = HttpUtil.getHttpRptServer().getClusterService().getLocalMember();
                String validDis = (String) attributes.get("jrs.remote_host");
                String validPort = (String) attributes.get("jrs.remote_port");
                // No remote host attribute, or a host equal to this member's or a local address,
                // means the files are already here.
                if (validDis == null || validDis.equals(localMember.getHost()) || ServerUtil.isLocalAddress(validDis))
                {
                    return null;
                }

                // Layout is tempDir plus "upload" plus milliseconds, holding deploy, font, style
                // and gisinfo subfolders; callers delete this upload folder through the returned
                // deploy folder's parent.
                File tempFile = new File(tempDir + "upload" + System.currentTimeMillis());
                File deployFile = new File(tempFile, "deploy");
                String deployDir = deployFile.getCanonicalPath();
                // Unless changed below, the local location is written back under
                // jrs.deploy_from_file; when the caller passes dir, it always is.
                String attributeName = "jrs.deploy_from_file";
                boolean isDir = true;

                // The port attribute must be numeric; a missing or bad value throws and is wrapped
                // in RemoteException like every other failure here.
                RemoteFileService service = new JRRemoteFileService(validDis, Integer.parseInt(validPort));

                // A null dir means the source is looked up: jrs.deploy_from_file first, else the
                // node type's own attribute, which then receives the local path.
                if (dir == null)
                {

                    dir = (String) attributes.get("jrs.deploy_from_file");
                    if (dir == null)
                    {
                        byte nodeType = (byte) CSUtil.parseInt((String) attributes.get("jrs.node_type"), -1);
                        if (nodeType == -1)
                        {
                            return null;
                        }
                        switch (nodeType)
                        {
                            case 0:
                                attributeName = "jrs.report";
                                break;
                            case 2:
                                attributeName = "jrs.catalog";
                                break;
                            case 4:
                                attributeName = "jrs.lc";
                                break;
                            default:
                                return null;
                        }
                        dir = (String) attributes.get(attributeName);
                    }
                    if (dir == null || !service.exists(dir))
                    {
                        return null;
                    }
                    // A remote directory is copied as is; a remote file instead copies its parent
                    // folder, and the attribute then points at the file inside the local deploy
                    // folder, so remote "/r/x/a.cls" becomes deploy folder plus "/a.cls".
                    if (service.isDirectory(dir))
                    {

                    }
                    else
                    {
                        isDir = false;

                        String filePath = dir;
                        dir = service.getParent(filePath);
                        deployDir = new File(deployFile, service.getName(filePath)).getCanonicalPath();
                    }
                }

                service.copyFromRemote(dir, deployFile.getCanonicalPath(), isDir);
                attributes.put(attributeName, deployDir);
                
                // Font, style and gisinfo folders are copied only when the remote side reports
                // them as directories; their attributes are then rewritten to local paths, so
                // later steps read the local copies.
                String fontDir = (String) attributes.get("jrs.deploy_local_font_dir");
                if (fontDir != null && fontDir.trim().length() > 0) {
                    if(service.isDirectory(fontDir)) {
                        // copy the remote font files into the local temp folder
                        File fontFile = new File(tempFile, "font");
                        service.copyFromRemote(fontDir, fontFile.getCanonicalPath(), false);
                        attributes.put("jrs.deploy_local_font_dir", fontFile.getCanonicalPath());
                    }
                }
                
                String styleDir = (String)attributes.get("jrs.deploy_local_style_dir");
                if (styleDir != null && styleDir.trim().length() > 0){
                	if(service.isDirectory(styleDir)) {
                		File styleFile = new File(tempFile, "style");
                		service.copyFromRemote(styleDir, styleFile.getCanonicalPath(), false);
                		attributes.put("jrs.deploy_local_style_dir", styleFile.getCanonicalPath());
                	}
                }
                
                String gisInfoDir = (String)attributes.get("jrs.deploy_local_gisinfo_dir");
                if (gisInfoDir != null && gisInfoDir.trim().length() > 0){
                	if(service.isDirectory(gisInfoDir)) {
                		File gisInfoFile = new File(tempFile, "gisinfo");
                		service.copyFromRemote(gisInfoDir, gisInfoFile.getCanonicalPath(), false);
                		attributes.put("jrs.deploy_local_gisinfo_dir", gisInfoFile.getCanonicalPath());
                	}
                }
                return deployFile;
            }
            catch (Exception ex)
            {
                throw new RemoteException("", ex);
            }
        }
        
        return null;
    }
    
	@Override
	public Vector getAllUsers(String user) throws RemoteException
	{
		// Full admins get every user name; organization admins get the names of users in their own
		// organization, taken from the first part of their principal name; anyone else gets null.
		// An unknown organization is logged and also gives null.
		SecurityService sc = this.resourceTree.getSecurityService();
		
		if (sc.isAdminUser(user))
		{
			return sc.getAllUsersName();
		}
		else if (sc.isOrganizationAdminUser(user))
		{
			String orgName =CSUtil.parsePrincipalDisplayName(user)[0];
			try
			{
				List users = sc.getAllUsers(orgName);
				Vector result = new Vector();
				for(Iterator it = users.iterator(); it.hasNext();)
				{
					User us = (User) it.next();
					result.add(us.getName());
				}
				return result;
			}
			catch (NoSuchOrganizationException e)
			{
				ServiceLogger.logError(e, 3);
				return null;
			}
			
		}
		else
		{
			return null;
		}
	}
	
	@Override
	public Vector getUsersByRole(String user,String roleName) throws NoSuchRoleException, RemoteException
	{
		// Only full admins get an answer; organization admins get null here, unlike getAllUsers.
		SecurityService sc = this.resourceTree.getSecurityService();
		
		if (sc.isAdminUser(user))
		{
			return sc.getUsersNameByRole(roleName);
		}
		else
		{
			return null;
		}
	}
	
	@Override
	public Vector getAllRoles(String user) throws RemoteException
	{
		// Follows the same three cases as getAllUsers, returning role names instead of user names.
		SecurityService sc = this.resourceTree.getSecurityService();
		
		if (sc.isAdminUser(user))
		{
			return sc.getAllRolesName();
		}
		else if (sc.isOrganizationAdminUser(user))
		{
			String orgName =CSUtil.parsePrincipalDisplayName(user)[0];
			try
			{
				List users = sc.getAllRoles(orgName);
				Vector result = new Vector();
				for(Iterator it = users.iterator(); it.hasNext();)
				{
					Role us = (Role) it.next();
					result.add(us.getName());
				}
				return result;
			}
			catch (NoSuchOrganizationException e)
			{
				ServiceLogger.logError(e, 3);
				return null;
			}
			
		}
		else
		{
			return null;
		}
	}
	
	@Override
	public Vector getRolesByUser(String user,String userName) throws NoSuchUserException, RemoteException
	{
		// Only full admins get the roles of another user; everyone else gets null.
		SecurityService sc = this.resourceTree.getSecurityService();
		
		if (sc.isAdminUser(user))
		{
			return sc.getRolesNameByUser(userName);
		}
		else
		{
			return null;
		}
	}
    
	@Override
	public Vector getReferUsers(String roleName) throws NoSuchUserException, RemoteException
	{
		// These three lookups make no admin check and return what the security service reports.
		SecurityService sc = this.resourceTree.getSecurityService();
		return sc.getReferUsers(roleName);
	}
	
	@Override
	public Vector getReferRoles(String userName) throws NoSuchUserException, RemoteException
	{
		SecurityService sc = this.resourceTree.getSecurityService();
		return sc.getReferRoles(userName);
	}
	
	@Override
	public Vector getReferGroups(String userName) throws NoSuchUserException, RemoteException
	{
		SecurityService sc = this.resourceTree.getSecurityService();
		return sc.getReferGroups(userName);
	}
	
	@Override
	public Hashtable[] getPermissions(String user, String virtualPath, int target) throws NoPrivilegeException, UnknownResource, RemoteException
	{
		return resourceTree.getPermissions(virtualPath, target, user);
	}
	
	@Override
	public Hashtable[] getInheritedPermissions(String user, String virtualPath, int target) throws NoPrivilegeException, UnknownResource, RemoteException
	{
		// Walks up the tree until a node with its own target-0 permissions is found. The walk
		// stops with null at the organization prefix plus "/" or plus "/COMPONENT_LIB", or for a
		// null path.
		String[] orgName = CSUtil.parsePrincipalDisplayName(user);
		String prefix = CSUtil.getVirtualResourcePathPrefix(orgName[0]);
		
		if(virtualPath==null || virtualPath.trim().equals(prefix + "/") || virtualPath.trim().equals(prefix + "/COMPONENT_LIB"))
			return null;
		
		Hashtable[] permissions = null;
		String itsParent;
		
		// For target greater than 0 the node's own target-0 permissions are tried first, then its
		// inherited ones; target 0 moves to the parent; a negative target returns null.
		if (target > 0)
		{
			permissions = getPermissions(user, virtualPath, 0);
			if(permissions==null)
				permissions = getInheritedPermissions(user, virtualPath, 0);
		}
		else if (target == 0)
		{
			//inherit from the parent node
			itsParent = virtualPath.substring(0, virtualPath.lastIndexOf("/"));
			if(itsParent.equals(prefix) || itsParent.length()==0)
				itsParent =itsParent + "/";
			permissions = getPermissions(user, itsParent, 0);
			if(permissions==null)
				permissions = getInheritedPermissions(user, itsParent, 0);
		}
		
		return permissions;
	}
	
	@Override
	public void setPermissions(String user, String virtualPath, int target, Hashtable[] permission_values) throws NoPrivilegeException, UnknownResource, RemoteException
	{
		resourceTree.setPermissions(virtualPath, target, permission_values, user);
	}

	@Override
	public String getRealPathOfNode(String user, String nodePath) throws NoPrivilegeException, UnknownResource, RemoteException
	{
		// Node type 1 is read as a folder and gives its real path, type 2 as a resource and gives
		// its real directory; a missing node or any other type throws UnknownResource.
		Node node = resourceTree.getNodeByPath(nodePath, user);
		if (node == null)
		{
			throw new UnknownResource(nodePath);
		}
				
		switch (node.getNodeType())
		{
		case 1:
			return ((Folder)node).getRealPath();
        case 2:
            return ((Resource)node).getRealDir();
        default:
            throw new UnknownResource(nodePath);
		}
	}
	
	@Override
	public int getLatestVersinNumber(String nodePath) throws RemoteException, UnknownResource{
		// The one-argument form looks the node up as a fixed system user name.
		return getLatestVersinNumber(nodePath, "JReport_System_User"); 
	}
	
	@Override
	public int getLatestVersinNumber(String nodePath, String user) throws RemoteException, UnknownResource
	{
		// Returns the latest version number of a resource; a folder, or a NoPrivilegeException
		// that is logged, gives -1.
		try {
			Node node = resourceTree.getNodeByPath(nodePath, user);
			if (node.getNodeType() == Node.RESOURCE)
				return ((Resource)node).getLatestVersionNumber();
		} catch (NoPrivilegeException e) {
			ServiceLogger.logError(e.getMessage());
		}
		
		return -1;
	}
	
	@Override
	public String getRealPath(String user, String nodePath, int version) throws RemoteException, NoPrivilegeException, UnknownResource{
		String path = null;

		// Versions below 1 mean the current node, whose lookup errors are logged and give null.
		// Otherwise the version's entity supplies the path, or null when no such version exists.
		if(version<1)
		{
			try {
				path = getRealPath(user, nodePath);
			} catch (RptServerException e) {
				ServiceLogger.logError(e, 6);
			}
		}
		else{
			Version vs = resourceTree.getVersion(nodePath, version, user);
			if(vs!=null)
				path = vs.getEntity().getRealPath();
		}

		return path;
	}

	@Override
	public void setNodeProperties(String user, String nodePath, int version, Hashtable attributeNameValues, Hashtable[] permission_values) throws NoPrivilegeException, UnknownResource, RemoteException
	{
		Node node = resourceTree.getNodeByPath(nodePath, user);
		// For a static resource and a non-zero version, the properties go to that version node
		// instead of the resource; folders and dynamic nodes are edited directly.
		// NodeExistsException is not declared by this overload, so it is wrapped in
		// RemoteException.
		if(node.getNodeType()==Node.RESOURCE && version!=0 && !node.isDynamic())
			node = resourceTree.getVersion(nodePath, version, user);
		try{
			resourceTree.setNodeProperties(node, attributeNameValues, permission_values, user);
		}
		catch(NodeExistsException nee)
		{
			throw new RemoteException("", nee);
		}
	}
	
	@Override
	public void setNodeProperties(String user, String nodePath, Hashtable attributeNameValues, Hashtable[] permission_values) throws NoPrivilegeException, NodeExistsException, UnknownResource, RemoteException
	{
		Node node = resourceTree.getNodeByPath(nodePath, user);
		// The path is added to the caller's table before the tree sees it, and NodeExistsException
		// passes through unwrapped.
		attributeNameValues.put("jrs.node_path", nodePath);
		resourceTree.setNodeProperties(node, attributeNameValues, permission_values, user);
	}
	
	@Override
	public void setResultVersionProperties(String user, String nodePath, int version, Hashtable attributeNameValues) throws NoPrivilegeException, UnknownResource, RemoteException
	{
		Node node = resourceTree.getNodeByPath(nodePath, user);
		
		if (node == null || node.getNodeType() != Node.RESOURCE)
		{
			return;
		}
		
		Resource rpt = (Resource)node;
    	
    	// Only a report with a result has result versions; any other node returns quietly with no
    	// change.
    	if (rpt.getResourceType() != 2 || rpt.getResult() == null)
    	{
    		return;
    	}
    	
    	Version versionNode = null;
    	
    	// A static report's result version is looked up by the result's path, a dynamic one's by
    	// the result object itself.
    	if(!rpt.isDynamic())
    	{
    		versionNode = resourceTree.getVersion(rpt.getResult().getAbsolutePath(), version, user);
    	}
    	else
    	{
    		versionNode = resourceTree.getVersion(rpt.getResult(), version, user);
    	}
			
		// A missing version is ignored; NodeExistsException from the update is wrapped in
		// RemoteException.
		if(versionNode !=null)
		{
			try{
				resourceTree.setNodeProperties(versionNode, attributeNameValues, null, user);
			}
			catch(NodeExistsException nee)
			{
				throw new RemoteException("", nee);
			}
		}
	}
	
	@Override
	public boolean checkPermission(String user, String virtualPath, Permission permission) throws NoSuchUserException, UnknownResource, RemoteException
	{
		// Both overloads pass straight to the tree; the second also passes owner.
		return resourceTree.checkPermission(user, virtualPath, permission);
	}

	@Override
	public boolean checkPermission(String user, int owner, String virtualPath, Permission permission) throws NoSuchUserException, UnknownResource, RemoteException
	{
		return resourceTree.checkPermission(user, owner, virtualPath, permission);
	}
	
	@Override
	public CatalogVersionRecord getCatalogVersion(String user, String resourcePath, int versionNumber) throws NoPrivilegeException, UnknownResource, RemoteException
	{
		// These casts rely on getVersionRecordOfType returning a record of the requested type; a
		// type mismatch returns null, which casts without error.
		return (CatalogVersionRecord)getVersionRecordOfType(user, resourcePath, versionNumber, (byte) 1);
	}
	
	@Override
	public LCVersionRecord getLCVersion(String user, String resourcePath, int versionNumber) throws NoPrivilegeException, UnknownResource, RemoteException
	{
		return (LCVersionRecord)getVersionRecordOfType(user, resourcePath, versionNumber, (byte) 4);
	}

	@Override
	public ReportVersionRecord getReportVersion(String user, String resourcePath, int versionNumber) throws NoPrivilegeException, UnknownResource, RemoteException
	{
		return (ReportVersionRecord)getVersionRecordOfType(user, resourcePath, versionNumber, (byte) 2);
	}
	
	@Override
	public ResultVersionRecord getResultVersion(String user, String rptVersionPath, int resultVersionNumber) throws NoPrivilegeException, UnknownResource, RemoteException
	{
		String resultPath = "";		
		// Non-resources, non-reports and reports without a result all give null.
		Node node = resourceTree.getNodeByPath(rptVersionPath, user); 
		
		if (node == null || node.getNodeType() != Node.RESOURCE){
			return null;
		}
		
		Resource rpt = (Resource)node;
    	
    	if (rpt.getResourceType() != 2 || rpt.getResult() == null){
    		return null;
    	}
    	
    	resultPath = rpt.getResult().getAbsolutePath();
    	
    	// For a request through an alias, the result path is rebuilt under the alias path: a
    	// report at "/f/r" with result "/f/r/res", reached as "/al/r", gives "/al/r/res".
    	if(resourceTree.getResourceAliasManager().isAliasNode(rptVersionPath, user) 
        		|| resourceTree.getResourceAliasManager().isAliasSubNode(rptVersionPath, user))
    	{
    		resultPath = rptVersionPath + resultPath.substring(rpt.getAbsolutePath().length());
    	}
    	Version versionNode = null;
    	// As in setResultVersionProperties, a dynamic report's result version is looked up by
    	// object rather than by path.
    	if(!rpt.isDynamic()){
    		versionNode = resourceTree.getVersion(resultPath, resultVersionNumber, user);
    	}
    	else{
    		versionNode = resourceTree.getVersion(rpt.getResult(), resultVersionNumber, user);
    	}
    	
    	if(versionNode!=null)
			return (ResultVersionRecord)versionNode.toVersionRecord(this.resourceTree, user);
    	else
    		return null;
	}
	
	@Override
	public ResultVersionRecord getResultVersionByNodeID(String nodeID) throws NoPrivilegeException, UnknownResource, RemoteException
	{
		return  resourceTree.getResultVersionRecord(nodeID);
	}
	
	@Override
	public ResultVersionRecord getResultDocVersion(String user, String resourceVersionPath, int resultDocVersionNumber) throws NoPrivilegeException, UnknownResource, RemoteException
	{
		return (ResultVersionRecord)getVersionRecordOfType(user, resourceVersionPath, resultDocVersionNumber, (byte) 3);
	}
	
	@Override
	public VersionRecord getVersion(String user, String resourcePath, int versionNumber) throws NoPrivilegeException, UnknownResource, RemoteException
	{
		// Unlike getVersionRecordOfType, any resource type is accepted; only hidden dashboards and
		// VA resources, and non-resources, return null.
		Node node = resourceTree.getNodeByPath(resourcePath, user);

		if (node == null || node.getNodeType() != Node.RESOURCE)
		{
			return null;
		}
		
		Resource resource = (Resource)node;
		resourceTree.checkLinkedCatalog((NodeImpl)resource);
		PathInfo pathInfo = resource.toPathInfo(user);

		//we do not show Dashboards if they are not licensed
		if (pathInfo.isJDashboard() && !ServerEnv.isEnabledDashboard())
		{
			return null;
		}
		
		if (pathInfo.isVA() && !ServerEnv.isEnabledVA())
		{
			return null;
		}

		Version version = resourceTree.getVersion(resourcePath, versionNumber, user);
		
		return (version == null) ? null : version.toVersionRecord(this.resourceTree, user);		
	}
	
	private Object getVersionRecordOfType(String user, String resourceVersionPath, int versionNumber, byte resourceType) throws NoPrivilegeException, UnknownResource, RemoteException
	{
		// Returns the record of the given version only when the node is a resource of resourceType
		// and not hidden by a disabled dashboard or VA feature; every other case gives null.
		Node node = resourceTree.getNodeByPath(resourceVersionPath, user);
		Version versionNode = null;
		
		if (node == null || node.getNodeType() != Node.RESOURCE)
		{
			return null;
		}
		
		Resource resource = (Resource)node;
		resourceTree.checkLinkedCatalog((NodeImpl)resource);
		PathInfo pathInfo = resource.toPathInfo(user);

		//we do not show Dashboards if they are not licensed
		if (pathInfo.isJDashboard() && !ServerEnv.isEnabledDashboard())
		{
			return null;
		}
		
		if (pathInfo.isVA() && !ServerEnv.isEnabledVA())
		{
			return null;
		}
		
		if (resource.getResourceType() == resourceType)
		{
			versionNode = resourceTree.getVersion(resourceVersionPath, versionNumber, user);
		}

		return (versionNode != null) ? versionNode.toVersionRecord(this.resourceTree, user) : null;
	}
	
	@Override
	public String getArchivePath(String realPath)
	{
		// Cuts off histDir by length, so histDir "/h/" and archive path "/h/v/1" give "v/1".
		String archivePath =  resourceTree.getVersionService().getArchivePath(realPath);
		
		return archivePath.substring(histDir.length());
	}
	
	@Override
	public String getRptRealPath(String user, String rptVersionPath, int versionNumber) throws Exception, RemoteException
	{
		// Only report resources are resolved, through that version's record; anything else returns
		// null.
		Node node = resourceTree.getNodeByPath(rptVersionPath, user);
		if (node.getNodeType() == Node.RESOURCE && 
		    ((Resource)node).getResourceType() == 2) {
		    ReportVersionRecord rv = (ReportVersionRecord) resourceTree.getVersion(rptVersionPath,
			versionNumber, user).toVersionRecord(resourceTree, user);
		    return rv.getRealPath();
		}
		return null;
	}
	
	@Override
	public String getArchivePath(String type, String entityName)
	throws RemoteException
	{
		return resourceTree.getVersionService().getVersionFolderManager().getArchivePath(type, entityName);	
	}
	
	@Override
	public boolean deleteArchivePath(String version)
	throws RemoteException
	{
		// The version folder manager receives true as its second argument on every call.
		return resourceTree.getVersionService().getVersionFolderManager().deleteArchivePath(version, true);
	}
	
	@Override
	public void setResultMaxVersionAmount(String user, String rptVersionPath, int maxVersionAmount) throws NoPrivilegeException, UnknownResource, RemoteException
	{
		// Dynamic reports keep the limit in the tree's separate store. A static report without a
		// result gets one created with this limit; otherwise the existing result's limit changes.
		// Non-reports are ignored.
		Node node = resourceTree.getNodeByPath(rptVersionPath, user);
		
		if (node == null || node.getNodeType() != Node.RESOURCE)
		{
			return;
		}
		
		Resource rpt = (Resource)node;
    	
		if (rpt.getResourceType() != 2)
    	{
    		return;
    	}
    	
    	if(rpt.isDynamic()){
    		resourceTree.setDynamicResultMaxVersionAmount(rpt, maxVersionAmount);
    	}
    	else{
    		Resource result = rpt.getResult();
    		if(result==null)
	    		resourceTree.addResult(rpt, maxVersionAmount, user);
	    	else
	    		resourceTree.setMaxVersionAmount(result, maxVersionAmount);
    	}
	}
	
	@Override
	public int getResultMaxVersionAmount(String user, String rptVersionPath) throws NoPrivilegeException, UnknownResource, RemoteException
	{
		// Returns 0 for non-reports and for reports with no result, dynamic ones included, before
		// the dynamic store is consulted.
		Node node = resourceTree.getNodeByPath(rptVersionPath, user);
		
		if (node == null || node.getNodeType() != Node.RESOURCE)
		{
			return 0;
		}
		
		Resource rpt = (Resource)node;
    	
    	if (rpt.getResourceType() != 2 || rpt.getResult() == null)
    	{
    		return 0;
    	}
    	
    	if(!rpt.isDynamic())
    		return rpt.getResult().getMaxVersionAmount();
    	else
    		return resourceTree.getDynamicResultMaxVersionAmount(rpt.getAbsolutePath());
	}
	
	@Override
	public boolean isAdminUser(String user) throws RemoteException
	{
		return resourceTree.getSecurityService().isAdminUser(user);
	}

	@Override
	public boolean isOrganizationAdminUser(String user) throws RemoteException
	{
		return resourceTree.getSecurityService().isOrganizationAdminUser(user);
	}
	
    @Override
    public void publishResultToVersion(String user, String version, String resultFileName,
            String source, String catalogName, Properties rptParams, Properties publishOptions,
            String rsName, int opId ) throws NoPrivilegeException, UnknownResource, RemoteException
    {
        // Builds the result's attributes from the version service, adds per-sheet entries, merges
        // the publish options and stores the result through addResultInReport, called with rsName
        // as its user rather than user. That call sets and resets the thread member itself, so the
        // outer finally repeats the reset.
        StorageEnv.setThreadMember(opId);
        try {
        	//get all result info
		Properties versionRes = versionService.publishResultToVersion(user, version,
			resultFileName, source, catalogName, rptParams, rsName);
        Enumeration e = publishOptions.keys();
        String result = (String)versionRes.get("jrs.result");
        
		// Each sheet option that is absent-valued or true maps the sheet name to the result; key
		// "jrs.report_sheet$S1" cuts the prefix and the '$', giving "S1".
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			if (key.startsWith("jrs.report_sheet$")) {
				if (CSUtil.getBoolean((String) publishOptions.get(key), true)) {
					String sheet = key.substring("jrs.report_sheet".length() + 1);
					versionRes.put(sheet, result);
				}
			}
		}
        
	    //mark rst result
	    if( resultFileName.endsWith(".rst") )
	        versionRes.put("jrs.rst_result", result);
	            
        // When the version service already set jrs.param_file, the caller's entry is removed from
        // publishOptions so putAll keeps the service's value; every other option overwrites.
        if(versionRes.containsKey("jrs.param_file"))
        	publishOptions.remove("jrs.param_file");
            
        versionRes.putAll(publishOptions);
        
        // In a cluster every '$' in the node name becomes '-', so "a$b" is stored as "a-b".
        if (ServerEnv.isClusterEnabled())
        {
            String name = (String)versionRes.remove("jrs.node_name");
            versionRes.put("jrs.node_name", name.replace('$', '-'));
        }
        
        //add result
        addResultInReport(rsName, version, versionRes, opId);
        }
        finally {
            StorageEnv.setThreadMember(-1);
        }
    }
    
    @Override
    public Vector getAllInvalidDynamicNodes(String user) throws  NoPrivilegeException, RemoteException
    {
    	return resourceTree.getAllInvalidDynamicNodes(user);
    }
    
    @Override
    public void deleteInvalidDynamicNodes(String user, Vector ids) throws  NoPrivilegeException, RemoteException
    {
    	resourceTree.deleteInvalidDynamicNodes(user, ids);
    }
    
    @Override
    public void loadUserResAliasToMem(String user)
    {
    	resourceTree.getResourceAliasManager().loadUserAliasToMem(user);
    }
    
    @Override
    public void rmUserResAliasFromMem(String user)
    {
    	resourceTree.getResourceAliasManager().removeUserAliasFromMem(user);
    }
    
    @Override
    public String getInheritedLinkedCatalog(String user, String nodePath) throws NoPrivilegeException, UnknownResource, RemoteException
    {
    	Node node = resourceTree.getNodeByPath(nodePath, user);
    	return resourceTree.getInheritedLinkedCatalog(node, user);
    }
    
    @Override
    public boolean isCatalogLinked(String user, String catalog) throws NoPrivilegeException, UnknownResource, RemoteException
    {
    	return resourceTree.isCatalogLinked(user, catalog);
    }
    
    @Override
    public void setResultVersionViewed(String user, String resultPath, int versionNumber, String viewer, int opid) 
    throws NoPrivilegeException, UnknownResource, RemoteException
    {
    	resourceTree.setResultVersionViewed(user, resultPath, versionNumber, viewer, opid);
    }

	@Override
	public Vector getEnabledCustomFieldNames() throws RemoteException
	{
		return resourceTree.getEnabledCustomFieldNames();
	}
	
	@Override
	public List searchNodes(String user, String fIndexCategoryName, int fIndexNumber) throws java.rmi.RemoteException
	{
		// Every element must be a PathInfoImpl; displays are set on the elements in place, so the
		// list returned is the one the tree returned.
		List lstNodes = resourceTree.searchNodes(user, fIndexCategoryName, fIndexNumber);
		PathInfoImpl oPathInfo;
		
		for(int i=0; i<lstNodes.size(); i++)
		{
			oPathInfo = (PathInfoImpl)lstNodes.get(i);
			oPathInfo = applyNlsDisplays(oPathInfo);
		}
		
		return lstNodes;
	}
	
	/**
	 * Applies the localized displays to the given PathInfo if it is not dynamic.
	 */
	private PathInfoImpl applyNlsDisplays(PathInfoImpl pathInfo)
	{
		// Dynamic entries keep their displays. For the others, the first part of the parsed
		// virtual path, the parent id and the name select the localized displays, which are set on
		// the same object that is returned.
		if(!pathInfo.isDynamic())
		{
			String[] valid_path = CSUtil.parseVirtualResourcePath(pathInfo.getPath()); //parse pure path to valid them.
			pathInfo.setDisplays(nlsManager.getNLSDisplays(valid_path[0], pathInfo.getParentID(), pathInfo.getName()));
		}
		
		return pathInfo;
	}

	@Override
	public String getRootNodeDisplay(Locale locale) throws RemoteException
	{
		String rootDisplay = null;
		
		// Tries the exact locale, then its parent locale once; null when neither has a root entry.
		TextNLSEntry nlsEntry = this.nlsManager.getRootNLSEntry(locale);
		if(nlsEntry!=null)
		{
			rootDisplay = nlsEntry.getValueText();
		}
		else{
			Locale parentLocale = NLSUtil.getParentLocale(locale);
			nlsEntry = this.nlsManager.getRootNLSEntry(parentLocale);
			if(nlsEntry!=null)
				rootDisplay = nlsEntry.getValueText();
		}
		
		return rootDisplay;
	}
}

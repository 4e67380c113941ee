package jet.server.jrc.resource;
import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.JSvrResource;
import jet.ReportEnv;
import jet.cs.CSUtil;
import jet.cs.jacl.JPermissionImpl;
import jet.cs.util.APIUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.ResourceAlias;
import jet.server.api.exception.NoLiveLicenseException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UnknownResource;
import jet.server.db.resource.DynamicNodeRecord;
import jet.server.db.resource.DynamicNodeTable;
import jet.server.db.resource.FolderRecord;
import jet.server.db.resource.ResourceMapTable;
import jet.server.db.resource.ResourceNodeRecord;
import jet.server.db.resource.ResourceNodeTable;
import jet.server.intf.jrs.VersionService;
import jet.server.intf.resource.CatalogInfo;
import jet.server.intf.resource.Folder;
import jet.server.intf.resource.LCInfo;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.ReportInfo;
import jet.server.intf.resource.Resource;
import jet.server.intf.resource.ResourceInfo;
import jet.server.intf.resource.ResourceTreeManager;
import jet.server.intf.security.PrincipalListener;
import jet.server.intf.security.SecurityService;
import jet.server.intf.security.User;
import jet.server.jrc.resource.nls.NLSUtil;
import jet.server.jrc.resource.nls.RemoteResourceNLSManagerImpl;
import jet.server.log.ServiceLogger;
import jet.server.util.RefResource;
import jet.server.util.ui.AliasTree;

public class ResourceTreeManagerImpl implements ResourceTreeManager,
		PrincipalListener,
		Runnable
{
	private VersionService RESOURCE_VERSION_RECORD_MAP;
	private SecurityService SEDU;
	private ResourceAliasManagerImpl VISIBLE = null;
	private DynamicNodeTable WRITE = null;
	private ResourceMapTable add = null;
	private ResourceNodeTable addElement = null;

    private Map addPermission;
    private Hashtable addPrincipalListener;
    private Folder adjustVersion;

	private Thread aliasPath = null;
	private boolean append = false;
	private RemoteResourceNLSManagerImpl checkPermission = null;


	public AliasTree getAliasTreeByPrincipal(String virtualPath,
											 byte type,
											 String principal)
	{
		return VISIBLE.getAliasTreeByPrincipal(virtualPath, type,
			addPrincipalListener, principal);
	}


	public VersionService getVersionService()
	{
		return RESOURCE_VERSION_RECORD_MAP;
	}

	public boolean isNodeExist(String resPath, String usrName)
	{
		boolean res = true;

		try
		{
			Node node = getNodeByPath(resPath, usrName);

			if (node == null)
				res = false;
		}
		catch (Exception e)
		{
			// Any failure, including a missing privilege, counts as not existing.
			res = false;
		}
		return res;
	}

    public Node getNodeByPath(String resPath, String usrName)
            throws NoPrivilegeException, UnknownResource
    {
		// When the user is missing and security is off, usr stays null and the lookup continues
		// with it.
		User usr = null;
		try
		{
			usr = SEDU.getUser(usrName);
		}
		catch (NoSuchUserException e)
		{
			if (ServerEnv.needSecurity())
			{
				throw new NoPrivilegeException(e);
			}
		}

		Node node = null;
		if (resPath == null)
			return null;

		// A single trailing slash is dropped, so "/a/b/" becomes "/a/b". "/" and paths ending in
		// ">/" are kept as they are.
		if (resPath.length() > 1 && resPath.endsWith("/") && !resPath.endsWith(">/"))
		{
			resPath = resPath.substring(0, resPath.length() - 1);
		}

		if (VISIBLE.isAliasNode(resPath, usrName)) // the path is an alias
		{
			ResourceAlias alias = VISIBLE.getAlias(resPath, usrName);
			String targetPath = alias.resourcePath();
			node = (Node)addPrincipalListener.get(elementAt(targetPath));
		}
		else if (VISIBLE.isAliasSubNode(resPath, usrName))
		{
			ResourceAlias parent = VISIBLE.getParentAlias(resPath, usrName);
			// For alias "/A" and path "/A/x/y", subPath is "/x/y", which is appended to the alias
			// target.
			String subPath = resPath.substring(parent.aliasPath().length());
			String targetPath = ResourceAliasManagerImpl.contentPath(parent.resourcePath(), subPath);
			node = (Node)addPrincipalListener.get(elementAt(targetPath));
		}
		else
		{
			node = getNodeByPath(resPath);

			if (node == null && resPath != null)
			{
				String virtualPath = "";
				String[] ss = CSUtil.parseVirtualResourcePath(resPath);
				String[] usrNames = CSUtil.parsePrincipalDisplayName(usrName);

				if (contentPath(resPath, usrName))
				{
					// The current user's own folder has no stored node. It is built on demand and
					// cached, so later lookups find it directly.
					if (ss[1].equals("/USERFOLDERPATH/"
							+ usrNames[1]))
					{
						FolderImpl folder = new FolderImpl();
						folder.rename(usrNames[1]);
						folder.setOwnerName(usrName);
						folder.setParent(clone(ss[0]));

						cache(elementAt(resPath), folder);
						node = folder;
					}
					else if (ss[1].equals("/COMPONENT_LIB/USERFOLDERPATH/"
							+ usrNames[1]))
					{
						// create the node for the user's folder in the component library
						FolderImpl folder = new FolderImpl();
						folder.rename(usrNames[1]);
						folder.setOwnerName(usrName);
						folder.setParent(close(ss[0]));

						cache(elementAt(resPath), folder);
						node = folder;
					}
				}
				else
				{
					// A ".cls" path whose parent is a catalog (node type 2, resource type 1) is
					// looked up beside the catalog. For example, "/f/a.cat/t.cls" becomes
					// "/f/t.cls".
					if( resPath.lastIndexOf(".cls")!= -1){
						int index = resPath.lastIndexOf("/");
						String parentPath = resPath.substring(0, index);
						String rightStr = resPath.substring(index);
						// getNodeByPath(String) returns null only for paths under the user-folder
						// roots; any other unknown path throws and leaves this method.
						Node parentNode = this.getNodeByPath(parentPath);
						if(parentNode != null){
							// node type 2 is a resource, resource type 1 a catalog
							if((parentNode.getNodeType() == 2)
							&&(((Resource)parentNode).getResourceType() == 1)){
								// look the node up beside the catalog instead of below it
								parentPath = parentPath.substring(0, parentPath.lastIndexOf("/"));
								resPath = parentPath+resPath.substring(index);
								node = getNodeByPath(resPath);
							}
						}
						else {
							node = this.getDynamicNodeByPath(parentPath, rightStr);
						}
					}
					else if (resPath.lastIndexOf("/") != -1)
					{
						int index = resPath.lastIndexOf("/");
						node = getDynamicNodeByPath(resPath.substring(0, index),
								resPath.substring(index));
					}
				}
			}
		}


		// The checks run in this order: existence, then READ permission, then the live-license
		// check. A live report without a live license is reported as unknown, with the license
		// exception as its cause.
		if (node == null)
			throw new UnknownResource(620002, new Object[]
				{
				resPath}

			, null);

		if (!checkPermission(node, usr, JPermissionImpl.READ))
			throw new NoPrivilegeException(630020, new String[]
				{
				usrName, node.getAbsolutePath()}, null);

		if (!ReportEnv.isLive())
		{
			if (node.toPathInfo(usrName).isLiveReport())
			{
				throw new UnknownResource(620002, new Object[]
						{
						resPath}, new NoLiveLicenseException(670022));
			}
		}

		return node;
	}

	private int checkPermission(String resPath)
	{
		int resId = -1;

		if (resPath != null)
		{
			try
			{
				Node node = getNodeByPath(resPath);
				resId = node.getID();
			}
			catch (UnknownResource unknownResource)
			{
                ServiceLogger.logError(unknownResource, 3);
			}
		}

        return resId;
    }

	private String clear(int resId)
	{
		String resPath = null;
		Node node = getNodeByID(resId);
		if(node != null)
			resPath = node.getAbsolutePath();
        return resPath;
    }

	public Node getNodeByPath(String path) throws UnknownResource
	{
		if (path == null)
			throw new UnknownResource(620002, new Object[]
				{
				path}, null);

		// Lookup order is the cache, then dynamic resources, then the component library root. A
		// miss under a user-folder root returns null instead of throwing.
		Node node = (Node)addPrincipalListener.get(elementAt(path));

		if (node == null)
		{
			if (path.lastIndexOf("/") != -1)
			{
				int index = path.lastIndexOf("/");
				// The split keeps the slash on the left part, as in "/a/" and "b".
				// getDynamicNodeByPath accepts both this form and "/a", "/b".
				node = getDynamicNodeByPath(path.substring(0, index + 1),
						path.substring(index + 1));
			}
			if ((node == null) &&path.equals("/COMPONENT_LIB"))
			{
				node = getLCRoot();
			}
			String[] ss = CSUtil.parseVirtualResourcePath(path);
			if (node == null &&
					(!ss[1].startsWith("/USERFOLDERPATH")) &&
					(!ss[1].startsWith("/COMPONENT_LIB/USERFOLDERPATH")))
			{
				throw new UnknownResource(620002, new Object[]
					{
					path}, null);
			}
		}

		return node;
	}

	/**
	 * get the node from dynamic resource.
	 * @param path String
	 * @param rightStr String
	 * @return Node
	 */
	public Node getDynamicNodeByPath(String path, String rightStr)
	{
		if (!ServerEnv.isEnableDynamicResource())
		{
			return null;
		}
		if (path == null || path.length() == 0)
		{
			return null;
		}
		String combinePath0 = path;
		String combinePath = path;
		if (!combinePath.endsWith("/"))
		{
			combinePath = combinePath + "/";
		}
		String fullPath;
		// rightStr must not be null here. Both "/c" and "c" give the same fullPath.
		if (rightStr.startsWith("/"))
		{
			fullPath = combinePath + rightStr.substring(1);
		}
		else
		{
			fullPath = combinePath + rightStr;
		}
		if (path.length() > 1 && path.endsWith("/") && !path.endsWith(">/"))
		{
			path = path.substring(0, path.length() - 1);
		}

		Node node = null;
		Node temp = (Node)addPrincipalListener.get(elementAt(path));
		if (temp != null) // the parent node is cached
		{
			if (temp.getNodeType() == 1) // folder node
			{
				if (((Folder) temp).isEnableDynamicResource())
				{
					String realPath = ((Folder) temp).getRealPath();
					if (realPath == null || realPath.length() == 0)
					{
						node = null;
					}
					else
					{
						String resPath = clearPermissions(realPath, rightStr);
						// The resolved file must lie inside the folder's real path once both are
						// normalized, so a rightStr such as "../x" yields no node.
						if (isWithinFolder(realPath, resPath))
						{
							node = clearMem((Folder) temp, fullPath, resPath, false);
						}
					}
				}
			}
			else if (rightStr == null || rightStr.length() == 0)
			{
				node = temp;
			}
		}
		else if (path.lastIndexOf("/") != -1)
		{
			int index = path.lastIndexOf("/");
			String left = path.substring(0, index + 1);
			String right = path.substring(index + 1);
			if (right.endsWith("/"))
			{
				right = right.substring(0, right.length() - 1);
			}
			String newRightStr;
			if (rightStr.startsWith("/"))
			{
				newRightStr = right + rightStr;
			}
			else
			{
				newRightStr = right + "/" + rightStr;
			}
			// This stops the upward walk once no segment is left to move, as with path "/" and
			// rightStr "/c".
			if (left.equals(combinePath0) && newRightStr.equals(rightStr))
			{
				node = null;
				ServiceLogger.logDebug(String.format("getDynamicNodeByPath failed: path='%s', rightStr='%s', ",combinePath0, rightStr));
			}
			else
			{
				 node = getDynamicNodeByPath(left, newRightStr);
			}
		}
		return node;
	}

	/**
	 * Builds a node for a folder or file found under the real path of a dynamic folder,
	 * then sets the attributes stored for the path in the dynamic node table on it.
	 * @param parentFolder Folder
	 * @param path String
	 * @param realPath String
	 * @param foldersOnly boolean true: files give no node, only folders do
	 */
	private Node clearMem(Folder parentFolder,
					String path,
					String realPath,
					boolean foldersOnly)
	{

		if (!ServerEnv.isEnableDynamicResource())
		{
			return null;
		}
		String resName = "";
		String parentPath = "";
		int index = path.lastIndexOf("/");
		if (index >= 0)
		{
			resName = path.substring(index + 1);
			// A name directly under the root gets "/" as its parent path.
			if(index == 0){
				parentPath = "/";
			}else{
				parentPath = path.substring(0, index);
			}

		}
		else
		{
			resName = path;
		}

		if (parentFolder != null)
		{
			// Names are validated only when a parent folder is given; an invalid name gives null.
			if (resName == null ||
				resName.trim().length() == 0 ||
				!CSUtil.isValidNodeName(resName))
			{
				ServiceLogger.logError(JSvrResource.getMessage("RSC_ERROR4", (Object) resName), 3);
				return null;
			}
		}

		File resFile = new File(realPath);
		Node node = null;
		if (resFile.exists())
		{
			if (resFile.isDirectory())
			{
				FolderRecord folderRecord = new FolderRecord(-1,
						null,
						resName,
						parentFolder.getCreatorName(),
						null,
						-1,
						-1,
						"folder from real path",
						realPath,
						parentFolder.getOwnerName(),
						0,
						true,
						true,
						((FolderImpl)parentFolder).isShared(),
						true,
						false,
						null,
						false,
						-1);
				folderRecord.setIsDynamic(true);

				node = new FolderImpl(folderRecord);
			}
			else
			{
				if (foldersOnly != false)
				{
					return null;
				}
				boolean isCatalogFile = false;
				boolean isOrdinaryReportFile = false;
				boolean isLCFile = false;
				// Report files are ignored under /COMPONENT_LIB, and LC files are accepted only
				// there. Catalogs are accepted anywhere. Files of any other type give no node.
				boolean isContentFolder = (path.startsWith("/COMPONENT_LIB"));
				if (CSUtil.isCatalogFile(realPath))
				{
					isCatalogFile = true;
				}
				else if (CSUtil.isOrdinaryReportFile(realPath))
				{
					if (isContentFolder)
					{
						return null;
					}
					isOrdinaryReportFile = true;
				}
				else if (CSUtil.isLCFile(realPath))
				{
					if (isContentFolder == false)
					{
						return null;
					}
					isLCFile = true;
				}
				byte resourceSubType = 0;
				if (isCatalogFile || isOrdinaryReportFile || isLCFile)
				{
					ResourceNodeRecord resourceNodeRecord = null;
					ResourceInfo entity = null;
					ResourceImpl result = null;
					if (isCatalogFile)
					{
						resourceNodeRecord = new
								ResourceNodeRecord(
								-1,
								null,
								resName,
								parentFolder.getCreatorName(),
								null,
								-1,
								-1,
								"catalog from real path",
								(byte) 1, // catalog
								resourceSubType,
								realPath,
								0,
								false,
								true,
								false,
								null,
								false, //is enableNLS
								-1);
						entity = new CatalogInfoImpl();
						((CatalogInfo)entity).
								setCatalog(realPath);
					}
					else if (isLCFile)
					{
						resourceNodeRecord = new
								ResourceNodeRecord(
								-1,
								null,
								resName,
								parentFolder.getCreatorName(),
								null,
								-1,
								-1,
								"LC from real path",
								(byte) 4, // library component
								resourceSubType,
								realPath,
								0,
								false,
								true,
								false,
								null,
								false, //is enableNLS
								-1);
						entity = new LCInfoImpl();
						((LCInfo)entity).
								setLc(realPath);

					}
					else
					{
						entity = new ReportInfoImpl();
						((ReportInfo)entity).
								setReportFile(realPath);
						resourceSubType = entity.getResourceSubType();
						String description;
						if(resourceSubType == 4)
						{
							description = "VA from real path";
						}
						else if(resourceSubType == 3)
						{
							description = "dashboard from real path";
						}
						else
						{
							description = "report from real path";
						}
						resourceNodeRecord = new ResourceNodeRecord(
								-1,
								null,
								resName,
								parentFolder.getCreatorName(),
								null,
								-1,
								-1,
								description,
								(byte) 2, // report
								resourceSubType,
								realPath,
								0,
								false,
								true,
								parentFolder.isEnableLinkedCatalog(),
								parentFolder.getLinkedCatalog(),
								parentFolder.isUseInherited(),
								null,
								true,//is enableNLS,
								(byte) 1,
								-1);

						// An ordinary report gets a report-result node. The two are linked both
						// ways and share the report's absolute path.
						ResourceNodeRecord viewerNode = new ResourceNodeRecord(
								-1,
								null,
								resName,
								null,//create owner
								null,
								-1,
								-1,
								"result of report from realpath",
								(byte) 3, // report result
								resourceSubType,
								"",
								0,
								false,
								true,
								false,
								null,
								false, //is enableNLS
								-1);
						   viewerNode.setIsDynamic(true);
						result = new ResourceImpl(viewerNode);

					}
					resourceNodeRecord.setIsDynamic(true);
					node = new ResourceImpl(resourceNodeRecord);

					entity.setCreatedTime(System.currentTimeMillis());
					entity.setName(resName);
					entity.setVersionNumber(1);
					((ResourceImpl)node).setEntity(entity);
					if (isOrdinaryReportFile)
					{
						((ResourceImpl)result).setParent((ResourceImpl)node);
						((ResourceImpl)node).setResult(result);
						((NodeImpl)result).setAbsolutePath(path);
					}
				}

			}
		}


		if (node != null)
		{
			((NodeImpl)node).setAbsolutePath(path);
			// Attributes stored for the path override the defaults. Without a record, NLS support
			// is read from the report file itself, and resource type 2 gets status 1.
			DynamicNodeRecord dynamicNodeRecord = (DynamicNodeRecord)
					WRITE.getRecord(path);
			if (dynamicNodeRecord != null)
			{
				node.setAclID(dynamicNodeRecord.getAclID());
				((NodeImpl)node).setDescription(dynamicNodeRecord.
							   getDescription());
				node.setLinkedCatalog(dynamicNodeRecord.
							 getDefaultLinkedCatalog(),
							 dynamicNodeRecord.
							 getDefaultLinkedCatalogID());
				node.setEnableLinkedCatalog(dynamicNodeRecord.
								  getEnableDefaultLinkedCatalog());
				node.setUseInherited(dynamicNodeRecord.getUsingInherited());
				 if(node.getNodeType() == 2 && (((Resource) node).getResourceType() == 2 ||
										   ((Resource) node).getResourceType() == 4)){
					 ((Resource)node).setIsEnableNLS(dynamicNodeRecord.isEnableNLS());
					 ((Resource)node).setStatus(dynamicNodeRecord.getStatus());
				 }
			}
			else if(node.getNodeType() == 2 && (((Resource) node).getResourceType() == 2 ||
											   ((Resource) node).getResourceType() == 4)){
				boolean isEnableNLS = NLSUtil.isReportNationalLanguageSupport(realPath);
				((Resource)node).setIsEnableNLS(isEnableNLS);
				if(((Resource) node).getResourceType() == 2){
					((Resource)node).setStatus((byte) 1);
				}
			}
			// The parent is resolved through the path lookup. If that fails, the error is only
			// logged and the node is returned without a parent.
			if(parentPath.length()>0){
				try {
					((NodeImpl)node).setParent(getNodeByPath(parentPath));
				} catch (UnknownResource ex) {
					ServiceLogger.logError(ex);
				}
			}
		}

		return node;
	}
	/**
	 * joins a real directory path and a relative resource path with the platform separator.
	 * @param str1 String
	 * @param str2 String
	 * @return String
	 */
	private boolean isWithinFolder(String basePath, String filePath)
	{
		// Both paths are made absolute and normalized before comparing. Path.startsWith matches
		// whole name elements, so "/data2/x" is not within "/data". A path the platform cannot
		// parse counts as outside.
		try
		{
			Path base = Paths.get(basePath).toAbsolutePath().normalize();
			Path file = Paths.get(filePath).toAbsolutePath().normalize();
			return file.startsWith(base);
		}
		catch (InvalidPathException e)
		{
			return false;
		}
	}

	private String clearPermissions(String str1, String str2)
	{
		String str3 = "";
		// This joins the two parts with exactly one separator. With '/' as the separator,
		// ("/data/", "/r/a.cls") gives "/data/r/a.cls".
		str2 = str2.replace('/', File.separatorChar);
		if (str1.endsWith(File.separator))
		{
			str3 = str1.substring(0, str1.length() - 1);
		}
		else
		{
			str3 = str1;
		}
		if (str2.startsWith(File.separator))
		{
			str3 = str3 + str2;
		}
		else
		{
			str3 = str3 + File.separator + str2;
		}
		return str3;
	}

	public Node getNodeByID(int resId, String usrName)
			throws NoPrivilegeException
	{
		Node node = null;
		User usr = null;
		try
		{
			usr = SEDU.getUser(usrName);
		}
		catch (NoSuchUserException e)
		{
			if (ServerEnv.needSecurity())
			{
				throw new NoPrivilegeException(e);
			}
		}
		// Only the ID cache is consulted here. Unlike getNodeByID(int), there is no fallback
		// through the stored path.
		node = (Node)addPermission.get(Integer.valueOf(resId));

		if (!checkPermission(node, usr, JPermissionImpl.READ))
		{
			throw new NoPrivilegeException(630019, new String[]
												{
												usrName,
												node.getAbsolutePath(),
												String.valueOf(resId)},
										   null);
		}
		return node;
	}


	public Node getNodeByID(int resId)
	{
		// On a cache miss, the path stored for the ID is looked up. An unknown path gives null.
		Node node = (Node)addPermission.get(Integer.valueOf(resId));
		if (node == null)
		{
			String path = add.getResource(resId);
			if (path != null && path.length() > 0)
			{
				try
				{
					node = getNodeByPath(path);
				}
				catch (UnknownResource unuse)
				{
				}
			}
		}
		return node;
	}

	/**
	 * sets the maximum number of versions kept for the resource; values below 1 become 0.
	 * The amount is stored when it changed, then the versions are adjusted to it.
	 * @param version int
	 */
	public void setMaxVersionAmount(Resource resource, int version)
	{
		// Amounts below 1 are stored as 0, so -3 becomes 0.
		if (version <= 0)
		{
			version = 0;
		}
		if (resource.getMaxVersionAmount() != version)
		{
			addElement.updateMaxVersionAmount(resource.getID(),
					version);
			resource.setMaxVersionAmount(version);
		}
		// The versions are adjusted even when the amount did not change.
		adjustVersion(resource, version);

	}

	private Folder clone(String resPath)
	{
        String virtualPath = "/USERFOLDERPATH";
		// A non-null resPath adds its virtual prefix to the key. A null one uses the plain key.
		if (resPath != null)
			virtualPath = APIUtil.getVirtualResourcePathPrefix(resPath) + virtualPath;

		return (Folder)addPrincipalListener.get(virtualPath);
	}

	private Folder close(String resPath)
	{
		String virtualPath = "/COMPONENT_LIB/USERFOLDERPATH";
		if (resPath != null)
			virtualPath = APIUtil.getVirtualResourcePathPrefix(resPath) + virtualPath;

		return (Folder)addPrincipalListener.get(virtualPath);
	}

	public Folder getLCRoot()
	{
		return getLCRoot(null);
	}

	public Folder getLCRoot(String resPath)
	{
        String virtualPath = "/COMPONENT_LIB";
		if (resPath != null)
			virtualPath = APIUtil.getVirtualResourcePathPrefix(resPath) + virtualPath;

		return (Folder)addPrincipalListener.get(virtualPath);
	}

	public Folder getRoot()
	{
		return adjustVersion;
	}

	private Folder commit(String resPath)
	{
		String refFolder;
		// A null path always means the main root.
		if (resPath == null)
		   return getRoot();
		else
		   refFolder = APIUtil.getVirtualResourcePathPrefix(resPath) + "/";

		return (Folder)addPrincipalListener.get(refFolder);
	}

	public void quit()
	{
		RefResource.clear();
		// interrupt only signals the thread and does not wait for it, so the thread may still be
		// running while the caches are cleared.
		append = true;
		if (aliasPath != null)
		{
			try
			{
				aliasPath.interrupt();
			}
			catch (SecurityException e)
			{
                ServiceLogger.logError(e, 3);
			}
		}
		addPermission.clear();
	    addPrincipalListener.clear();
		clearMem();
	}

	private synchronized void contains(String oldPath, String newPath)
	{
		oldPath = elementAt(oldPath);
		String newPathKey = elementAt(newPath);

		// Matching keys are collected before any cache() call, so the enumeration is never walked
		// while entries are being added. The initial capacity is only a sizing hint.
		Vector pending = new Vector(addPrincipalListener.size() / 10);
		Enumeration<String> en = null;

		int oldPathLen = oldPath.length();

		for (en = addPrincipalListener.keys(); en.hasMoreElements(); )
		{
			String key = (String)en.nextElement();
			// Testing for oldPath + "/" keeps "/a" from matching "/ab".
			if (key.equals(oldPath) ||
				key.startsWith(oldPath + "/"))
			{
				pending.addElement(key);
			}
		}

		int sz = pending.size();
		for (int i = 0; i<sz; i++)
		{
			String key = (String)pending.elementAt(i);
			NodeImpl node = (NodeImpl)getAllUsers(key);
			// Each key keeps its tail after the old prefix. For old "/a" and new "/b", key "/a/x"
			// becomes "/b/x".
			String newKey = newPathKey + key.substring(oldPathLen);
			node.setAbsolutePath(newPath + node.getAbsolutePath().substring(oldPathLen));
			cache(newKey, node);
		}
	}
}

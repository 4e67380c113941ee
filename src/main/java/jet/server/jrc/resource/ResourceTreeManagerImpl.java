package jet.server.jrc.resource;
import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.cs.jacl.JPermissionImpl;
import jet.server.ServerEnv;
import jet.server.api.crd.CRDManageException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.crd.ExtCRDManager;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.trans.ExecuteCallbackEx;
import jet.server.db.core.trans.TransExecutor;
import jet.server.db.resource.DynamicNodeTable;
import jet.server.db.resource.FolderRecord;
import jet.server.db.resource.FolderTable;
import jet.server.db.resource.NodeTable;
import jet.server.db.resource.ResourceMapTable;
import jet.server.db.resource.ResourceNodeRecord;
import jet.server.db.resource.ResourceNodeTable;
import jet.server.db.resource.VersionNodeTable;
import jet.server.intf.jrs.VersionService;
import jet.server.intf.resource.Folder;
import jet.server.intf.resource.LCInfo;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.Resource;
import jet.server.intf.resource.ResourceInfo;
import jet.server.intf.resource.ResourceTreeManager;
import jet.server.intf.resource.ResultInfo;
import jet.server.intf.resource.Version;
import jet.server.intf.security.PrincipalListener;
import jet.server.intf.security.SecurityService;
import jet.server.intf.security.User;
import jet.server.jrc.JRDataService;
import jet.server.jrc.resource.nls.NLSUtil;
import jet.server.jrc.resource.nls.RemoteResourceNLSManagerImpl;
import jet.server.jrc.security.ResourceProtector;
import jet.server.log.ServiceLogger;
import jet.server.util.WebSecurityUtil;

public class ResourceTreeManagerImpl implements ResourceTreeManager,
	PrincipalListener, Runnable
{
    private final static String C = ""; //$NON-NLS-1$
    private final static String DELETE = "Public Reports"; //$NON-NLS-1$
    private final static String GRANT = "My Reports"; //$NON-NLS-1$
    private final static String I = "Public Components"; //$NON-NLS-1$
    private final static String LoadNoCache = "My Components"; //$NON-NLS-1$
    private final static String READ = "Organization Reports"; //$NON-NLS-1$
    private final static String RESOURCE_NODE_RECORD_MAP = "Organization Components"; //$NON-NLS-1$
    private Object RESOURCE_VERSION_NODE_RECORD_MAP = new Object();
    private VersionService RESOURCE_VERSION_RECORD_MAP;
    private SecurityService SEDU;
    private ResourceProtector Save = null;
    private ResourceAliasManagerImpl VISIBLE = null;
    public NodeTable nodeTable = null;
    private DynamicNodeTable WRITE = null;
    private ResourceMapTable add = null;
    private FolderTable addAll = null;
    private UpdateDetailsTable addChild = null;
    private ResourceNodeTable addElement = null;
    public VersionNodeTable versionNodeTable = null;
    private TransExecutor addListener;
    private Map addPermission;
    private Hashtable addPrincipalListener;
    private ClusterMap addRecord;
    private ClusterMap addSubFolder;
    private ClusterMap addVersion;
    private Folder adjustVersion;
    private Thread aliasPath = null;
    private boolean append = false;
    private String arraycopy;
    private RemoteResourceNLSManagerImpl checkPermission = null;

    public ResourceTreeManagerImpl(JRDataService dataService,
	    VersionService verionService, SecurityService securityService,
	    String rootPath)
    {
	this.arraycopy = rootPath;
	this.RESOURCE_VERSION_RECORD_MAP = verionService;
	// Both maps start with room for 400 entries.
	this.addPermission = new HashMap(400);
	this.addPrincipalListener = new Hashtable(400);
	this.SEDU = securityService;

	VISIBLE = new ResourceAliasManagerImpl(dataService,
		securityService);

	nodeTable = dataService.getNodeTable();
	WRITE = dataService.getDynamicNodeTable();
	add = dataService.getResourceMapTable();
	addAll = dataService.getFolderTable();
	addElement = dataService.getResourceNodeTable();
	versionNodeTable = dataService.getVersionNodeTable();
	addChild = dataService.getUpdateDetailsTable();
	addListener = ((DatabaseImpl) dataService.getDatabase())
		.getResourceTransExecutor();

	Save = new ResourceProtector(rootPath);
	// Registering as a principal listener is the last step, so every table and helper is set
	// before callbacks can arrive.
	securityService.addPrincipalListener(this);

    }

    @Override
    public SecurityService getSecurityService()
    {
	return SEDU;
    }

    /**
     * Adds a folder under the parent folder, or updates the properties of an
     * existing folder of the same name. A null parent creates the root folder.
     */
    @Override
    public Folder addSubFolder(Folder parent, Hashtable folderProps,
	    String userName) throws NoPrivilegeException, NodeExistsException
    {
	String folderName = (String) folderProps.get("jrs.node_name");
	if (folderName != null)
	{
	    folderName = folderName.trim();
	}
	if (parent != null)
	{
	    // With a parent, the trimmed name must be non-empty and valid; otherwise this logs and
	    // returns null rather than throwing. A null parent (root) skips this check.
	    if (folderName == null || folderName.trim().length() == 0
		    || !CSUtil.isValidNodeName(folderName))
	    {
		ServiceLogger.logError(JSvrResource.getMessage(
			"RSC_ERROR4", (Object) folderName), //$NON-NLS-1$
			3);
		return null;
	    }
	}
	try
	{
	    // This path is the key handed to the executor. With a null parent and a name "a" it
	    // becomes "//a"; under "/x" it becomes "/x/a".
	    String folderPath = (parent == null) ? "/" //$NON-NLS-1$
		    : parent.getAbsolutePath();

	    if (folderName != null)
	    {
		folderPath = folderPath + "/" + folderName; //$NON-NLS-1$
	    }

	    // NoPrivilegeException and NodeExistsException reach the caller. Any other failure inside
	    // the callback is logged and turns into a null result.
	    return (Folder) addListener.executeInLockEx(folderPath,
		    new ExecuteCallbackEx()
		    {
			@Override
			public Object execute() throws Exception
			{
			    return C(parent, folderProps,
				    userName);
			}
		    });
	}
	catch (NoPrivilegeException e)
	{
	    throw e;
	}
	catch (NodeExistsException e)
	{
	    throw e;
	}
	catch (Exception e)
	{
	    ServiceLogger.logError(e);
	    return null;
	}
    }

    private Folder C(Folder parent, Hashtable folderProps,
	    String userName) throws NoPrivilegeException, NodeExistsException
    {
	ServiceLogger.logDebug(6620004, 6);
	ServiceLogger.logDebug(6620011,
		new Object[] { parent == null ? "" : parent
			.getAbsolutePath(), folderProps, userName },
		6);

	if (parent != null && parent.isDynamic())
	{
	    throw new NoPrivilegeException(620010,
		    new Object[] { parent.getAbsolutePath() }, null);
	}

	// jrs.node_no_real_path overrides any real path given in the same props.
	if (CSUtil.getBoolean((String) folderProps
		.get("jrs.node_no_real_path"), false))
	{
	    folderProps.remove("jrs.node_real_path");
	}

	User user = null;
	try
	{
	    user = SEDU.getUser(userName);

	}
	catch (NoSuchUserException exception)
	{
	    // An unknown user is only fatal when security is on. Otherwise the user stays null and is
	    // passed to the permission checks as null.
	    if (ServerEnv.needSecurity())
	    {
		throw new NoPrivilegeException(exception);
	    }
	}

	String folderName = (String) folderProps
		.get("jrs.node_name");
	if (folderName != null)
	{
	    folderName = folderName.trim();
	}

	if (parent != null)
	{
	    if (folderName == null || folderName.trim().length() == 0
		    || !CSUtil.isValidNodeName(folderName))
	    {
		ServiceLogger.logError(JSvrResource.getMessage(
			"RSC_ERROR4", (Object) folderName), //$NON-NLS-1$
			3);
		return null;
	    }
	}

	if (parent != null)
	{
	    if (parent.hasChild(folderName))
	    {
		Node node = (parent.getChild(folderName));
		if (node.getNodeType() != 1)
		{
		    throw new NodeExistsException(620001,
			    new Object[] { folderName, parent.getAbsolutePath() },
			    null);
		}

		if (!checkPermission(node, user, JPermissionImpl.WRITE))
		{
		    throw new NoPrivilegeException(620008,
			    new Object[] { userName, JPermissionImpl.WRITE,
				    node.getAbsolutePath() }, null);
		}

		// The permission values are taken out of the props and passed on their own, so
		// setNodeProperties does not also see them as a plain property.
		setNodeProperties(parent.getChild(folderName), folderProps,
			(Hashtable[]) folderProps
				.remove("jrs.permission_values"), userName);

		return (Folder) parent.getChild(folderName);
	    }

	    if (!checkPermission(parent, user, JPermissionImpl.WRITE))
	    {
		throw new NoPrivilegeException(620008,
			new Object[] { userName, JPermissionImpl.WRITE,
				parent.getAbsolutePath() }, null);
	    }

	    // A fake folder is turned into a stored record before the child is attached, so the
	    // child's parent ID refers to a saved folder.
	    if (parent.isFakeFolder())
	    {
		parent = upgradeFakeFolder(parent);
	    }
	}

	String nodeDesc = (String) folderProps
		.get("jrs.node_desc");
	boolean isEnableLinkedCatalog = CSUtil
		.getBoolean((String) folderProps
			.get("jrs.enable.linked.catalog"), false);
	String linkedCatalog = (String) folderProps
		.get("jrs.linked.catalog");

	boolean isUseInherited = CSUtil
		.getBoolean((String) folderProps
			.get("jrs.is.use.inherited"), false);

	String ownerName = (String) folderProps
		.get("jrs.owner_name");
	if (parent != null)
	{
	    // An empty or missing owner is inherited from the parent. The root keeps whatever was
	    // passed.
	    if (ownerName == null || ownerName.length() == 0)
	    {
		ownerName = parent.getOwnerName();
	    }
	}

	String realPath = (String) folderProps
		.get("jrs.node_real_path");
	realPath = WebSecurityUtil.validateFilePathStr(realPath);

	// createOnly defaults to true. Only when it is explicitly false must a given real path already
	// exist as a directory; if it does not, null is returned and no folder is made.
	if (!CSUtil.getBoolean((String) folderProps.get("createOnly"), //$NON-NLS-1$
		true))
	{

	    if (realPath != null && realPath.length() != 0)
	    {
		File folder = new File(realPath);
		if (!folder.exists() || !folder.isDirectory())
		{
		    return null;
		}
	    }
	}

	boolean hasArchivePolicy = CSUtil.getBoolean((String) folderProps
		.get("jrs.enable_archive_policy"), false);

	// Without an archive policy, archive stays true and maxVersion stays 0. With a policy but
	// archiving switched off, maxVersion is also 0.
	boolean archive = true;
	int maxVersion = 0;
	if (hasArchivePolicy)
	{
	    archive = CSUtil.getBoolean((String) folderProps
		    .get("jrs.archive_new_version"), true);
	    if (archive)
	    {
		maxVersion = CSUtil.parseInt((String) folderProps
			.get("jrs.maxversion"), 0);
	    }
	}

	boolean isShared = CSUtil.getBoolean((String) folderProps
		.get("jrs.node_share"), false);

	boolean isEnableDynamicResource = CSUtil
		.getBoolean((String) folderProps
			.get("jrs.enable_dynamic_resource"), false);

	Hashtable[] permissionValues = (Hashtable[]) folderProps
		.get("jrs.permission_values");

	// A root parent's path is used without an added separator. If the root is "/", child "a" gives
	// "/a", while parent "/x" gives "/x/a". A null parent gives "/" whatever the name.
	String absPath = parent == null ? "/"
		: (parent.isRoot() ? parent.getAbsolutePath() : parent
			.getAbsolutePath()
			+ "/")
			+ folderName;
	int permissionID = -1;
	if (!CSUtil.getBoolean((String) folderProps
		.get("jrs.ignore_permissions"), false))
	{
	    // The permission ID is worked out from a temporary FolderImpl built on the target path
	    // before any record exists, because the new record stores that ID. It stays -1 when
	    // jrs.ignore_permissions is true.
	    permissionID = copyFile(new FolderImpl(absPath), userName,
		    permissionValues);
	}

	Folder folder = null;
	// Re-check the child under the shared monitor: another caller may have added the same name
	// since the earlier check. If a folder now exists it is returned as is, and any other node
	// type there is a name clash.
	synchronized (RESOURCE_VERSION_NODE_RECORD_MAP)
	{
	    if (parent == null || parent.getChild(folderName) == null)
	    {
		String organization = null;
		if (parent != null)
		{
		    organization = parent.getOrganization();
		}
		else
		{
		    organization = (String) folderProps
			    .get("jrs.organization");
		}
		FolderRecord record = addAll.addRecord(organization,
			folderName, userName, new Date(), parent == null
				? -1
				: parent.getID(), permissionID,
			nodeDesc, realPath, ownerName, maxVersion, archive,
			hasArchivePolicy, isShared, isEnableDynamicResource,
			isEnableLinkedCatalog, linkedCatalog, isUseInherited,
			checkPermission(linkedCatalog));

		folder = new FolderImpl(record);

		if (parent != null)
		{
		    FolderImpl parentFolder = (FolderImpl) parent;
		    ((FolderImpl) folder).setParent(parentFolder);
		    parentFolder.addChild(folder);
		}
		else
		{
		    ((FolderImpl) folder).setParent(folder);
		}

		// Each node is cached under both its ID and its path key, so lookups of either kind find
		// it.
		cache(Integer.valueOf(record.getID()), folder);
		cache(elementAt(folder.getAbsolutePath()), folder);
	    }
	    else
	    {
		Node node = parent.getChild(folderName);
		if (node.getNodeType() != 1)
		{
		    throw new NodeExistsException(620001,
			    new Object[] { folderName, parent.getAbsolutePath() },
			    null);
		}
		folder = (Folder) node;
	    }
	}

	if (parent == null)
	{
	    ServiceLogger.logEvent(6620012,
		    userName, 5);
	}
	else
	{
	    ServiceLogger.logEvent(6620013,
		    new Object[] { userName, folder.getName(),
			    parent.getAbsolutePath() },
		    5);
	}
	saveCustomFieldValues(folderProps, folder);
	return folder;
    }

    /**
     * upgrade fake folder to real folder, if already real folder then return
     * itself
     */
    public Folder upgradeFakeFolder(Folder folder)
    {
	if (!folder.isFakeFolder())
	    return folder;

	FolderRecord record = addAll.addRecord(folder.getOrganization(),
		folder.getName(), "JReport_System_User", //$NON-NLS-1$
		new Date(), folder.getParent().getID(), -1, null, null,
		folder.getOwnerName(), 0, true, false, false, false, false,
		null, false, -1);
	// The replacement record is owned by the system user, has no permission entry (-1) and hangs
	// under the fake folder's parent. The fake folder's owner is copied onto it.
	FolderImpl newFolder = new FolderImpl(record);
	FolderImpl parentFolder = (FolderImpl) folder.getParent();

	newFolder.setOwnerName(folder.getOwnerName());
	newFolder.setParent(parentFolder);
	// The new folder is attached and cached before the fake one is removed, so the parent never
	// lacks a child of that name.
	parentFolder.addChild(newFolder);
	cache(Integer.valueOf(record.getID()), newFolder);
	cache(elementAt(newFolder.getAbsolutePath()), newFolder);

	// remove folder from parent folder
	folder.remove();
	return newFolder;
    }

    /**
     * Adds a resource to the folder, or a new or replaced version if a
     * resource of that name already exists there.
     */
    @Override
    public Version addResource(Folder parent, Hashtable htResource,
	    ResourceInfo resource, String userName) throws NoPrivilegeException,
	    NodeExistsException
    {
	try
	{

	    String absolutePath = parent.getAbsolutePath();
	    String nodeName = (String) htResource
		    .get("jrs.node_name");
	    if (nodeName != null)
	    {
		nodeName = nodeName.trim();
		absolutePath = absolutePath + "/" + nodeName; //$NON-NLS-1$
	    }

	    return (Version) addListener.executeInLockEx(absolutePath,
		    new ExecuteCallbackEx()
		    {
			@Override
			public Object execute() throws Exception
			{
			    return DELETE(parent, htResource,
				    resource, userName);
			}
		    });

	}
	catch (NoPrivilegeException e)
	{
	    throw e;
	}
	catch (NodeExistsException e)
	{
	    throw e;
	}
	catch (Exception e)
	{
	    ServiceLogger.logError(e);
	    return null;
	}
    }

    private Version DELETE(Folder parent, Hashtable htResource,
	    ResourceInfo resource, String userName) throws NoPrivilegeException,
	    NodeExistsException
    {
	ServiceLogger.logDebug(6620005, 6);
	ServiceLogger.logDebug(6620011,
		new Object[] { parent.getAbsolutePath(), htResource, userName },
		6);

	if (parent.isDynamic())
	{
	    throw new NoPrivilegeException(620010,
		    new Object[] { parent.getAbsolutePath() }, null);
	}

	User user = null;
	try
	{
	    user = SEDU.getUser(userName);
	}
	catch (NoSuchUserException exception)
	{
	    if (ServerEnv.needSecurity())
	    {
		throw new NoPrivilegeException(exception);
	    }
	}

	String nodeName = (String) htResource
		.get("jrs.node_name");
	if (nodeName != null)
	{
	    nodeName = nodeName.trim();
	}

	String nodeDesc = (String) htResource
		.get("jrs.node_desc");

	String author = "";
	String authorEmail = "";
	String buildinDescription = "";

	boolean isEnableLinkedCatalog = CSUtil.getBoolean(
		(String) htResource.get("jrs.enable.linked.catalog"),
		false);
	String linkedCatalog = (String) htResource.get("jrs.linked.catalog");
	boolean isUseInherited = CSUtil.getBoolean(
		(String) htResource.get("jrs.is.use.inherited"),
		false);

	int type = CSUtil.parseInt((String) htResource
		.get("jrs.node_type"), -1);

	// The type is narrowed to a byte. A missing or unparsable value gives -1, which falls into the
	// default branch and returns null.
	byte nodeType = (byte) type;
	byte resourceSubType = resource.getResourceSubType();
	boolean bUpdateLatestVersion = true;
	int resourceType;
	String parentPath = parent.getAbsolutePath();
	// Node type maps to resource type: 0 to 2, 1 to 3, 2 to 1 and 4 to 4.
	switch (nodeType)
	{
	    case 0:
		{
		    resourceType = 2;
		}
		break;
	    case 1:
		{
		    resourceType = 3;

		    ResultInfo jrxmlResource = (ResultInfo) resource;

		    // Catalog and report IDs are only resolved from the path props when the ResultInfo has
		    // none yet (-1).
		    if (jrxmlResource.getCatalogResourceId() == -1)
		    {
			String catalog = (String) htResource
				.get("jrs.catalog");
			if (catalog != null && catalog.length() != 0)
			{
			    jrxmlResource.setCatalogReourceId(getDynamicResourceID(
				    catalog, (byte) 2));
			}
		    }

		    if (jrxmlResource.getReportResourceId() == -1)
		    {
			String report = (String) htResource
				.get("jrs.report");
			if (report != null && report.length() != 0)
			{
			    jrxmlResource.setReportResourceId(getDynamicResourceID(
				    report, (byte) 1));
			}
		    }
		}
		break;
	    case 2:
		{
		    resourceType = 1;
		    // Under /COMPONENT_LIB a folder may hold only one resource of type 1. Another one with
		    // a different name is refused, while the same name passes through as an update. At the
		    // root only the public children are checked.
		    if (parentPath.startsWith("/COMPONENT_LIB"))
		    {
			Vector children = null;
			if (!parent.isRoot())
			{
			    children = parent.getChildren();
			}
			else
			{
			    children = ((FolderImpl) parent).getPublicChildren();
			}
			if (children != null)
			{
			    for (Node node : (Vector<Node>) children)
			    {
				if (node instanceof Resource)
				{
				    Resource subResource = (Resource) node;
				    if (subResource.getResourceType() == 1
					    && !subResource.getName()
						    .equals(resource.getName()))
				    {
					throw new NodeExistsException(620012);
				    }
				}
			    }
			}
		    }
		}
		break;
	    case 4:
		{
		    resourceType = 4;
		    // Type 4 is accepted only under /COMPONENT_LIB, and any status sent with it is
		    // dropped.
		    if (!parentPath.startsWith("/COMPONENT_LIB"))
		    {
			throw new NoPrivilegeException(620011, null);
		    }
		    htResource.remove("jrs.node_status");//ignore status in component;
		    LCInfo lcResource = (LCInfo) resource;
		    author = lcResource.getAuthor();
		    authorEmail = lcResource.getAuthorEmail();
		    buildinDescription = lcResource.getBuildinDescription();
		}
		break;
	    default:
		{
		    ServiceLogger.logError(204806, nodeName, 6);
		    return null;
		}

	}

	// Under /COMPONENT_LIB only resource types 4 and 1 are allowed.
	if ((4 != resourceType)
		&& (1 != resourceType)
		&& parentPath.startsWith("/COMPONENT_LIB"))
	{
	    throw new NoPrivilegeException(620011, null);
	}

	String realPath = (String) htResource
		.get("jrs.node_real_path");
	boolean hasArchivePolicy = CSUtil.getBoolean((String) htResource
		.get("jrs.enable_archive_policy"), false);
	boolean archive = true;
	int maxVersion = 0;
	if (hasArchivePolicy)
	{
	    archive = CSUtil.getBoolean((String) htResource
		    .get("jrs.archive_new_version"), true);
	    if (archive)
	    {
		maxVersion = CSUtil.parseInt((String) htResource
			.get("jrs.maxversion"), 0);
	    }
	}
	Hashtable[] permissionValues = (Hashtable[]) htResource
		.get("jrs.permission_values");

	ResourceImpl resourceImpl = null;

	boolean newNode = false;
	// A new node needs write access to the folder. An existing one must be a resource (node type
	// 2) of the same resource type and needs write access to itself.
	if (!parent.hasChild(nodeName))
	{
	    if (!checkPermission(parent, user, JPermissionImpl.WRITE))
	    {
		throw new NoPrivilegeException(630015,
			new String[] { userName, parent.getAbsolutePath() },
			null);
	    }
	    if (parent.isFakeFolder())
	    {
		parent = upgradeFakeFolder(parent);
	    }

	    String path = (parent.isRoot() ? parent.getAbsolutePath()
		    : parent.getAbsolutePath() + "/")
		    + nodeName;
	    int permissionID = -1;
	    if (!CSUtil.getBoolean((String) htResource
		    .get("jrs.ignore_permissions"), false))
	    {
		permissionID = copyFile(new ResourceImpl(path), userName,
			permissionValues);
	    }

	    String profile = (String) htResource
		    .get("jrs.profile");

	    boolean enableNLS = false;
	    // process national language support
	    if (resourceType == 2)
	    {
		enableNLS = NLSUtil.isReportNationalLanguageSupport(resource
			.getRealPath());
	    }
	    byte status = (byte) CSUtil.parseInt((String) htResource
		    .get("jrs.node_status"), 0);

	    ResourceNodeRecord resourceNodeRecord = addElement.addRecord(
		    parent.getOrganization(), nodeName, userName, new Date(),
		    parent.getID(), permissionID, nodeDesc,
		    (byte) resourceType, resourceSubType, realPath, maxVersion,
		    archive, hasArchivePolicy, isEnableLinkedCatalog,
		    linkedCatalog, isUseInherited, profile, enableNLS,status,checkPermission(linkedCatalog));

	    resourceImpl = new ResourceImpl(resourceNodeRecord);
	    resourceImpl.setAbsolutePath(path);
	    newNode = true;
	}
	else
	{
	    Node node = parent.getChild(nodeName);
	    if (node.getNodeType() != 2
		    || ((Resource) node).getResourceType() != resourceType)
	    {
		throw new NodeExistsException(620001,
			new Object[] { nodeName, parent.getAbsolutePath() },
			null);
	    }

	    if (!checkPermission(node, user, JPermissionImpl.WRITE))
	    {
		throw new NoPrivilegeException(630014,
			new String[] { userName, node.getAbsolutePath() },
			null);

	    }
	    resourceImpl = (ResourceImpl) node;
	}

	Version version = null;
	// A new node always gets a fresh version. For an existing one, the archive flag decides when a
	// policy is set; otherwise READ decides between adding and replacing.
	if (newNode)
	{
	    version = addVersion(resourceImpl, resource, userName,
		    permissionValues, nodeDesc, author, authorEmail,
		    buildinDescription);
	}
	else
	{
	    if (hasArchivePolicy)
	    {
		if (archive)
		{
		    version = addVersion(resourceImpl, resource, userName,
			    permissionValues, nodeDesc, author, authorEmail,
			    buildinDescription);
		}
		else
		{
		    version = replaceVersion(resourceImpl, resource, userName,
			    permissionValues, nodeDesc, author, authorEmail,
			    buildinDescription);
		}
	    }
	    else
	    {
		if (READ(resourceImpl))
		{
		    version = addVersion(resourceImpl, resource, userName,
			    permissionValues, nodeDesc, author, authorEmail,
			    buildinDescription);
		}
		else
		{
		    version = replaceVersion(resourceImpl, resource, userName,
			    permissionValues, nodeDesc, author, authorEmail,
			    buildinDescription);
		}
	    }

	    String nodeDesc1 = version.getDescription();
	    String nodeDesc2 = resourceImpl.getDescription();
	    // A non-blank version description is copied onto the resource and stored whenever the
	    // resource's own description is blank or differs.
	    if (nodeDesc1 != null
		    && nodeDesc1.trim().length() != 0
		    && ((nodeDesc2 == null || nodeDesc2.trim().length() == 0) || (!nodeDesc1
			    .equals(nodeDesc2))))
	    {
		resourceImpl.setDescription(nodeDesc1);
		nodeTable.updateDescription(resourceImpl.getID(), nodeDesc1);
		containsKey(resourceImpl);
	    }

	    if (getAllResources(resourceImpl, htResource))
	    {
		nodeTable.updateLinkedCatalogProps(resourceImpl.getID(),
			resourceImpl.isEnableLinkedCatalog(),
			resourceImpl.getLinkedCatalog(), resourceImpl
				.isUseInherited(), resourceImpl
				.getLinkedCatalogID());
		containsKey(resourceImpl);
	    }
	    if (resourceImpl.setStatusProps(htResource))
	    {
		addElement
			.updateStatus(resourceImpl.getID(), resourceImpl.getStatus());
		containsKey(resourceImpl);
	    }
	}

	int resourceID = resourceImpl.getID();
	saveCustomFieldValues(htResource, resourceImpl);
	// The node is cached and linked into the folder only when a version was produced. Otherwise a
	// node created by this call is deleted again from both tables.
	if (version != null)
	{
	    resourceImpl.setEntity(resource);
	    cache(Integer.valueOf(resourceID), resourceImpl);
	    FolderImpl folderImpl = (FolderImpl) parent;
	    resourceImpl.setParent(folderImpl);
	    cache(elementAt(resourceImpl.getAbsolutePath()), resourceImpl);
	    folderImpl.addChild(resourceImpl);
	    if (!hasArchivePolicy)
	    {
		// Without an archive policy the limit comes from RESOURCE_NODE_RECORD_MAP rather than from
		// the props.
		maxVersion = RESOURCE_NODE_RECORD_MAP(resourceImpl);
	    }
	    else
	    {
		if (resourceImpl.setProperties(htResource))
		{
		    // For an existing node the stored real directory is written back instead of the
		    // incoming jrs.node_real_path.
		    if (!newNode)
		    {
			realPath = resourceImpl.getRealDir();
		    }
		    String profile = (String) htResource
			    .get("jrs.profile");

		    addElement.updateAll(resourceImpl.getID(),
			    realPath, maxVersion, archive, hasArchivePolicy,
			    profile, resourceImpl.isEnableNLS(),resourceImpl.getStatus());
		}
	    }

	    setMaxVersionAmount(resourceImpl, maxVersion);
	    if (bUpdateLatestVersion)
	    {
		saveCustomFieldValues(htResource, version);
	    }

	    ServiceLogger.logEvent(6620014,
		    new Object[] { userName, resourceImpl.getName(),
			    parent.getAbsolutePath(),
			    String.valueOf(version.getVersionNumber()) },
		    5);
	}
	else
	{
	    if (newNode)
	    {
		resourceImpl = null;
		addElement.deleteRecord(resourceID);
		nodeTable.deleteRecord(resourceID);
	    }
	}
	// Node type 2 maps to resource type 1. Only updates, not first uploads, start the CRD upgrade,
	// and it is skipped when no HTTP report server is present.
	if (newNode == false && nodeType == 2)
	{
	    // An existing catalog was updated, upgrade its CRD in the background.
	    HttpRptServer httpRptServer = HttpUtil.getHttpRptServer();
	    if (httpRptServer != null)
	    {
		// The path and manager are captured before the thread starts. Upgrade failures are only
		// logged and never reach the caller of addResource.
		final String catalogPath = resourceImpl.getAbsolutePath();
		final ExtCRDManager crdManager = (ExtCRDManager) httpRptServer
			.getCRDManager();
		new Thread()
		{
		    @Override
		    public void run()
		    {
			try
			{
			    if (crdManager != null)
			    {
				crdManager.upgradeCRD(catalogPath);
			    }
			}
			catch (CRDManageException ex)
			{
			    ServiceLogger.logError(ex, 3);
			    ServiceLogger.logError(
				    "upgrade CRD error! " + "catalogPath=" + catalogPath + ", error: " + ex); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		    }
		}.start();
	    }
	}
	return version;
    }

}

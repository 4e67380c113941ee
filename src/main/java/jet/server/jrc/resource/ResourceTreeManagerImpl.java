/*
 * Maintains the server's tree of folders, resources, result nodes and versions, mirroring the
 * stored rows in two caches: nodeIdMap by ID and nodePathMap by the key from toCacheKey. Add
 * methods lock the target path through transExecutor, then a do* method checks the user's
 * permission, writes the rows, and links and caches the new node objects. Lookups go through the
 * user's aliases, then the caches, then dynamic nodes built from files under a folder's real path.
 * All permission decisions meet in checkPermission(Node, User, Permission). The caches stay empty
 * until initTree, initTreeWhenPromote or loadDefaultTree fills them.
 */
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
import java.sql.SQLException;
import jet.server.api.admin.ResourceAlias;
import jet.server.api.exception.UnknownResource;
import jet.server.db.resource.VersionNodeRecord;
import jet.server.jrc.JRVersionService;
import jet.jetc.ReadFailureException;
import jet.lc.LCObject;
import jet.lc.io.LCObjectIO;
import jet.server.api.ResultVersionRecord;
import jet.server.intf.resource.CatalogInfo;
import jet.server.intf.resource.ReportInfo;
import jet.server.resstore.ServerResourceStoreFactory;
import jet.upgrade.JUpgradeException;
import jet.util.IntKeyHashtable;
import java.util.List;
import java.util.Locale;
import jet.cs.ExProperties;
import jet.server.api.cluster.ClusterException;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;
import jet.server.cluster.util.ClusterInitLocker;
import jet.server.db.event.NodeEventListener;
import jet.server.db.event.RecordEventListenerManager;
import jet.server.db.event.VersionEventListener;
import jet.server.db.event.VersionNodeEventListener;
import jet.server.jrc.security.Sorter;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.server.util.nls.PropertyMessageResourcesFactoryUtils;
import jet.server.util.ui.UINode;
import jet.server.util.ui.UITree;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import jet.ReportEnv;
import jet.cs.util.APIUtil;
import jet.server.api.exception.NoLiveLicenseException;
import jet.server.db.resource.DynamicNodeRecord;
import jet.server.util.RefResource;
import jet.server.util.ui.AliasTree;
import java.security.acl.NotOwnerException;
import java.security.acl.Permission;
import java.util.GregorianCalendar;
import jet.server.api.exception.NoSuchAclException;
import jet.server.jrc.security.AclExistException;
import jet.server.util.StringUtils;
import java.io.IOException;
import jet.jetc.WriteFailureException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.intf.jrs.SchedulingService;
import jet.server.intf.security.Role;
import jet.server.jrc.security.PermissionSet;
import jet.server.schedule.jrtasks.JRTUtil;
import jet.server.util.ServerUtil;
import jet.universe.exception.FMLFileException;
import jet.universe.exception.UniverseFileException;
import jet.util.IntVector;
import com.mirevo.report.convert.Converter;
import com.mirevo.report.convert.ConverterException;
import com.mirevo.report.convert.ConverterFactory;
import com.mirevo.report.convert.RptConvertEnv;
import com.mirevo.web.UserInfoImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.dashboard.service.util.DashboardProvider;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.FilenameFilter;
import jet.server.api.admin.security.JOrganization;
import jet.server.db.resource.ResourceMapRecord;
import jet.server.resstore.impl.JRServerResourceStoreFactory;
import jet.server.schedule.SchdTools;
import jet.server.schedule.jrtasks.ReportConvertEnvImpl;
import jet.universe.JetUUniverse;
import java.util.Iterator;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;
import jet.server.db.dao.CustomFieldDAO;
import jet.server.db.dao.CustomFieldValueDAO;
import jet.server.db.model.CustomFieldModel;
import jet.server.db.model.CustomFieldValueModel;
import jet.server.db.resource.NodeRecord;
import jet.server.jrc.version.SimpleVersionInfo;
import jet.server.schedule.JRResultFiles;

/**
 * The constructor registers this object as a principal listener, so removePrincipal and
 * addOrganization run when users or organizations change. The Runnable side is the hourly expiry
 * loop in run, which setSchedulingService starts on its own thread.
 */
public class ResourceTreeManagerImpl implements ResourceTreeManager,
	PrincipalListener, Runnable
{
    private final static String EMPTY = ""; //$NON-NLS-1$
    private final static String PUBLIC_REPORTS = "Public Reports"; //$NON-NLS-1$
    private final static String MY_REPORTS = "My Reports"; //$NON-NLS-1$
    private final static String PUBLIC_COMPONENTS = "Public Components"; //$NON-NLS-1$
    private final static String MY_COMPONENTS = "My Components"; //$NON-NLS-1$
    private final static String ORGANIZATION_REPORTS = "Organization Reports"; //$NON-NLS-1$
    private final static String ORGANIZATION_COMPONENTS = "Organization Components"; //$NON-NLS-1$
    /**
     * Guards the check-then-insert in doAddSubFolder, so two callers that both passed the earlier
     * existence test cannot each store a folder of the same name under one parent.
     */
    private Object folderLock = new Object();
    private VersionService versionService;
    private SecurityService securityService;
    private ResourceProtector protector = null;
    private ResourceAliasManagerImpl aliasManager = null;
    public NodeTable nodeTable = null;
    private DynamicNodeTable dynamicNodeTable = null;
    private ResourceMapTable resourceMapTable = null;
    private FolderTable folderTable = null;
    private UpdateDetailsTable updateDetailsTable = null;
    private ResourceNodeTable resourceNodeTable = null;
    public VersionNodeTable versionNodeTable = null;
    private TransExecutor transExecutor;
    /**
     * Cache from ID to node. Folders and resources are put here when they are created or built
     * from records, and the record listeners set up in attachRecordListeners are also handed this
     * map.
     */
    private Map nodeIdMap;
    /**
     * Cache from path key to node, filled only under toCacheKey(absolutePath), so a path must be
     * converted the same way before lookup. getUserFolder, getLCUserFolder, getLCRoot and
     * getRootFor use their key without that conversion.
     */
    private Hashtable nodePathMap;
    /**
     * Realm-wide map of folder and resource records keyed by ID. loadNodeRecords fills it and
     * buildCachedNodes turns its entries into cached node objects.
     */
    private ClusterMap nodeRecordMap;
    private ClusterMap versionNodeRecordMap;
    private ClusterMap versionRecordMap;
    /**
     * The public root that has no organization. loadDefaultTree sets it, or buildCachedNodes sets
     * it to the first such root folder it meets; reloadTree resets it.
     */
    private Folder rootFolder;
    private Thread expireThread = null;
    /**
     * The run loop reads this between passes. quit sets it, which ends the loop after the current
     * pass or sleep.
     */
    private boolean quitRequested = false;
    /**
     * The rootPath passed to the constructor. It names the per-realm cluster maps and the one-time
     * init marker that initTree checks.
     */
    private String realm;
    /**
     * Set through setResourceNLSManager. removeChild(Folder, Node, String) and setNodeProperties
     * call into it directly, so it must be set before either of them runs.
     */
    private RemoteResourceNLSManagerImpl nlsManager = null;

    public ResourceTreeManagerImpl(JRDataService dataService,
	    VersionService verionService, SecurityService securityService,
	    String rootPath)
    {
	// realm keeps the caller's root path, and the same string also seeds the ResourceProtector
	// below.
	this.realm = rootPath;
	this.versionService = verionService;
	// Both caches start with room for 400 entries and grow as nodes are added.
	this.nodeIdMap = new HashMap(400);
	this.nodePathMap = new Hashtable(400);
	this.securityService = securityService;

	aliasManager = new ResourceAliasManagerImpl(dataService,
		securityService);

	nodeTable = dataService.getNodeTable();
	dynamicNodeTable = dataService.getDynamicNodeTable();
	resourceMapTable = dataService.getResourceMapTable();
	folderTable = dataService.getFolderTable();
	resourceNodeTable = dataService.getResourceNodeTable();
	versionNodeTable = dataService.getVersionNodeTable();
	updateDetailsTable = dataService.getUpdateDetailsTable();
	// The data service's database must be a DatabaseImpl, because only that class is asked for the
	// resource transaction executor used for every path lock.
	transExecutor = ((DatabaseImpl) dataService.getDatabase())
		.getResourceTransExecutor();

	protector = new ResourceProtector(rootPath);
	// From here on, the security service calls back into this object when principals are removed
	// or organizations are added.
	securityService.addPrincipalListener(this);

    }

    @Override
    public SecurityService getSecurityService()
    {
	return securityService;
    }

    /**
     * Adds a folder under the parent folder, or updates the properties of an
     * existing folder of the same name. A null parent creates the root folder.
     */
    @Override
    public Folder addSubFolder(Folder parent, Hashtable folderProps,
	    String userName) throws NoPrivilegeException, NodeExistsException
    {
	// The name is trimmed here only to build the lock key and to reject a bad name before locking.
	// doAddSubFolder reads, trims and checks it again inside the lock.
	String folderName = (String) folderProps.get("jrs.node_name");
	if (folderName != null)
	{
	    folderName = folderName.trim();
	}
	// A null parent means the root folder, which skips name validation. buildSystemTree relies on
	// this to create the root with an empty name.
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
	try
	{
	    // The lock key is the intended folder path. A parent at "/A" with the name "Sales" locks
	    // "/A/Sales"; the root parent "/" with the same name locks "//Sales".
	    String folderPath = (parent == null) ? "/" //$NON-NLS-1$
		    : parent.getAbsolutePath();

	    if (folderName != null)
	    {
		folderPath = folderPath + "/" + folderName; //$NON-NLS-1$
	    }

	    return (Folder) transExecutor.executeInLockEx(folderPath,
		    new ExecuteCallbackEx()
		    {
			@Override
			public Object execute() throws Exception
			{
			    return doAddSubFolder(parent, folderProps,
				    userName);
			}
		    });
	}
	catch (NoPrivilegeException e)
	{
	    // Privilege and name-conflict errors reach the caller unchanged. Any other exception from
	    // the callback is logged and becomes a null result, the same result an invalid name gives.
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

    /**
     * Does the work of addSubFolder while the path lock is held. If a child of that name already
     * exists, it must be a folder the user may write; it is then updated through setNodeProperties
     * and returned. Otherwise a new record is stored with the settings read from folderProps, and
     * the folder is linked and cached. Returns null for an invalid name, or for a real path that
     * is not an existing directory when "createOnly" is false.
     */
    private Folder doAddSubFolder(Folder parent, Hashtable folderProps,
	    String userName) throws NoPrivilegeException, NodeExistsException
    {
	ServiceLogger.logDebug(6620004, 6);
	ServiceLogger.logDebug(6620011,
		new Object[] { parent == null ? "" : parent
			.getAbsolutePath(), folderProps, userName },
		6);

	// Dynamic folders exist only as views of a directory, so nothing stored can be placed inside
	// them.
	if (parent != null && parent.isDynamic())
	{
	    throw new NoPrivilegeException(620010,
		    new Object[] { parent.getAbsolutePath() }, null);
	}

	// When "jrs.node_no_real_path" is true, the real path is dropped from the props before it is
	// read below, so the stored folder gets none.
	if (CSUtil.getBoolean((String) folderProps
		.get("jrs.node_no_real_path"), false))
	{
	    folderProps.remove("jrs.node_real_path");
	}

	User user = null;
	// A missing user is fatal only when security is on. Otherwise user stays null, and
	// checkPermission lets the call through because security is off.
	try
	{
	    user = securityService.getUser(userName);

	}
	catch (NoSuchUserException exception)
	{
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
	    // A child of the same name must itself be a folder; a resource with that name raises
	    // NodeExistsException.
	    if (parent.hasChild(folderName))
	    {
		Node node = (parent.getChild(folderName));
		if (node.getNodeType() != Node.FOLDER)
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

		// "jrs.permission_values" is removed from the props and passed as the permission array, so
		// setNodeProperties does not also see it as an ordinary property.
		setNodeProperties(parent.getChild(folderName), folderProps,
			(Hashtable[]) folderProps
				.remove("jrs.permission_values"), userName);

		return (Folder) parent.getChild(folderName);
	    }

	    // Creating a child needs WRITE on the parent, whereas updating an existing child needed
	    // WRITE on the child itself.
	    if (!checkPermission(parent, user, JPermissionImpl.WRITE))
	    {
		throw new NoPrivilegeException(620008,
			new Object[] { userName, JPermissionImpl.WRITE,
				parent.getAbsolutePath() }, null);
	    }

	    // A fake parent is stored first, so the new record can point at a real parent ID.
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
	// A child with no owner given inherits the parent's owner. A root keeps whatever the props
	// gave, which may be null.
	if (parent != null)
	{
	    if (ownerName == null || ownerName.length() == 0)
	    {
		ownerName = parent.getOwnerName();
	    }
	}

	String realPath = (String) folderProps
		.get("jrs.node_real_path");
	realPath = WebSecurityUtil.validateFilePathStr(realPath);

	// "createOnly" defaults to true, so the real path is checked only when the caller sets it to
	// false. In that case a path that is missing or not a directory ends the call with null before
	// any row or permission is written.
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

	// Examples: with the policy on and "jrs.archive_new_version" false, archive is false and
	// maxVersion 0. With the policy on, archiving on and "jrs.maxversion" set to "5", maxVersion
	// is 5. With the policy off, archive stays true and maxVersion 0.
	boolean hasArchivePolicy = CSUtil.getBoolean((String) folderProps
		.get("jrs.enable_archive_policy"), false);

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

	// The new folder's path: a null parent gives "/", the root "/" with the name "Sales" gives
	// "/Sales", and a parent at "/A" gives "/A/Sales". Permissions are set on a throwaway
	// FolderImpl with this path before the record exists.
	String absPath = parent == null ? "/"
		: (parent.isRoot() ? parent.getAbsolutePath() : parent
			.getAbsolutePath()
			+ "/")
			+ folderName;
	// The ACL ID stays -1 when "jrs.ignore_permissions" is true. setNodePermissions also returns
	// -1 when storing fails, and the folder is still created.
	int permissionID = -1;
	if (!CSUtil.getBoolean((String) folderProps
		.get("jrs.ignore_permissions"), false))
	{
	    permissionID = setNodePermissions(new FolderImpl(absPath), userName,
		    permissionValues);
	}

	Folder folder = null;
	// The child is looked up again under the lock because another caller may have added it after
	// the hasChild test. In that case that caller's folder is returned and no second record is
	// stored.
	synchronized (folderLock)
	{
	    if (parent == null || parent.getChild(folderName) == null)
	    {
		String organization = null;
		if (parent != null)
		{
		    // A child takes its parent's organization; only a root reads "jrs.organization" from
		    // the props.
		    organization = parent.getOrganization();
		}
		else
		{
		    organization = (String) folderProps
			    .get("jrs.organization");
		}
		// getNodeID turns the linked catalog path into an ID, giving -1 for a null path or one
		// that cannot be resolved.
		FolderRecord record = folderTable.addRecord(organization,
			folderName, userName, new Date(), parent == null
				? -1
				: parent.getID(), permissionID,
			nodeDesc, realPath, ownerName, maxVersion, archive,
			hasArchivePolicy, isShared, isEnableDynamicResource,
			isEnableLinkedCatalog, linkedCatalog, isUseInherited,
			getNodeID(linkedCatalog));

		folder = new FolderImpl(record);

		// A new child is linked into its parent. A root is made its own parent, which linkNode and
		// getMaxVersionAmount treat as the top of the tree.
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

		// The folder is cached both by ID and by its path key, so getNodeByID and getNodeByPath
		// find it at once.
		cache(Integer.valueOf(record.getID()), folder);
		cache(toCacheKey(folder.getAbsolutePath()), folder);
	    }
	    else
	    {
		Node node = parent.getChild(folderName);
		if (node.getNodeType() != Node.FOLDER)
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
	// Custom field values are saved outside folderLock, on the new folder or on the one another
	// caller added first.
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

	// The stored copy keeps the placeholder's name, organization, owner and parent, with the
	// system user as creator. It has no ACL (-1), no description or real path, zero max versions,
	// and archiving on with no archive policy.
	FolderRecord record = folderTable.addRecord(folder.getOrganization(),
		folder.getName(), "JReport_System_User", //$NON-NLS-1$
		new Date(), folder.getParent().getID(), -1, null, null,
		folder.getOwnerName(), 0, true, false, false, false, false,
		null, false, -1);
	FolderImpl newFolder = new FolderImpl(record);
	FolderImpl parentFolder = (FolderImpl) folder.getParent();

	newFolder.setOwnerName(folder.getOwnerName());
	newFolder.setParent(parentFolder);
	// The new folder joins the parent and is cached by ID and path before the placeholder is
	// detached through remove.
	parentFolder.addChild(newFolder);
	cache(Integer.valueOf(record.getID()), newFolder);
	cache(toCacheKey(newFolder.getAbsolutePath()), newFolder);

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

	    // The lock key is the target resource path: parent "/A" with name "r.cls" locks
	    // "/A/r.cls". Without a name, the parent's own path is locked.
	    String absolutePath = parent.getAbsolutePath();
	    String nodeName = (String) htResource
		    .get("jrs.node_name");
	    if (nodeName != null)
	    {
		nodeName = nodeName.trim();
		absolutePath = absolutePath + "/" + nodeName; //$NON-NLS-1$
	    }

	    return (Version) transExecutor.executeInLockEx(absolutePath,
		    new ExecuteCallbackEx()
		    {
			@Override
			public Object execute() throws Exception
			{
			    return doAddResource(parent, htResource,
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

    /**
     * Does the work of addResource under the path lock. It maps the requested node type to a
     * resource type and applies the component-library rules. It then either stores a new resource
     * node or reuses an existing one of the same type that the user may write, and adds or
     * replaces a version through the version service. If no version results, a node stored by this
     * call is deleted again. Updating an existing catalog starts a background CRD upgrade.
     */
    private Version doAddResource(Folder parent, Hashtable htResource,
	    ResourceInfo resource, String userName) throws NoPrivilegeException,
	    NodeExistsException
    {
	ServiceLogger.logDebug(6620005, 6);
	ServiceLogger.logDebug(6620011,
		new Object[] { parent.getAbsolutePath(), htResource, userName },
		6);

	// Dynamic folders cannot hold stored resources, the same rule as for folders.
	if (parent.isDynamic())
	{
	    throw new NoPrivilegeException(620010,
		    new Object[] { parent.getAbsolutePath() }, null);
	}

	User user = null;
	try
	{
	    user = securityService.getUser(userName);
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

	// These author fields stay empty except for library components, whose LCInfo supplies them.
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

	byte nodeType = (byte) type;
	byte resourceSubType = resource.getResourceSubType();
	boolean bUpdateLatestVersion = true;
	int resourceType;
	String parentPath = parent.getAbsolutePath();
	// The requested node type maps to a stored resource type: 0 gives 2, 1 gives 3, 2 gives 1 and
	// 4 gives 4. A missing "jrs.node_type" parses as -1 and, like any other value, falls into the
	// default branch, which logs and returns null before anything is stored.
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

		    // A result whose catalog or report ID is still -1 gets one from the resource map by
		    // path, and the path is added to the map if it is new. The catalog is mapped with type
		    // 2 and the report with type 1.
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
		    // Under the component library only one type-1 resource may exist per folder. An
		    // existing type-1 child with a different name blocks the new one, while the same name
		    // passes so that resource can be updated. The root lists its public children instead
		    // of getChildren.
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
		    // Library components may only be added under the component library, and their status
		    // is ignored: the dropped "jrs.node_status" later parses as 0.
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

	// The component library holds only resource types 1 and 4; any other type added there is
	// refused.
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
	// For a new node, WRITE on the parent is required and a fake parent is stored first. The path
	// is built as for folders, so "/A" plus "r.cls" gives "/A/r.cls".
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
		// As with folders, permissions go on a throwaway ResourceImpl carrying the final path
		// before the record exists. The ACL ID stays -1 when "jrs.ignore_permissions" is true.
		permissionID = setNodePermissions(new ResourceImpl(path), userName,
			permissionValues);
	    }

	    String profile = (String) htResource
		    .get("jrs.profile");

	    // NLS support is detected only for reports, from the file at the resource info's real
	    // path; every other type stores false.
	    boolean enableNLS = false;
	    // process national language support
	    if (resourceType == 2)
	    {
		enableNLS = NLSUtil.isReportNationalLanguageSupport(resource
			.getRealPath());
	    }
	    // The status comes from "jrs.node_status" and defaults to 0.
	    byte status = (byte) CSUtil.parseInt((String) htResource
		    .get("jrs.node_status"), 0);

	    ResourceNodeRecord resourceNodeRecord = resourceNodeTable.addRecord(
		    parent.getOrganization(), nodeName, userName, new Date(),
		    parent.getID(), permissionID, nodeDesc,
		    (byte) resourceType, resourceSubType, realPath, maxVersion,
		    archive, hasArchivePolicy, isEnableLinkedCatalog,
		    linkedCatalog, isUseInherited, profile, enableNLS,status,getNodeID(linkedCatalog));

	    resourceImpl = new ResourceImpl(resourceNodeRecord);
	    resourceImpl.setAbsolutePath(path);
	    newNode = true;
	}
	else
	{
	    // For an existing node, it must be a resource of the same resource type, or else the name
	    // counts as taken. WRITE is checked on that node rather than on the parent.
	    Node node = parent.getChild(nodeName);
	    if (node.getNodeType() != Node.RESOURCE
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
	// policy is set; otherwise isArchiveNewVersion decides between adding and replacing.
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
		if (isArchiveNewVersion(resourceImpl))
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

	    // After a version is added to an existing node, a non-blank version description that
	    // differs from the node's replaces it in memory and in nodeTable. For example, a node
	    // description "" and a version description "Q3 figures" set the node to "Q3 figures"; a
	    // blank version description leaves the node alone.
	    String nodeDesc1 = version.getDescription();
	    String nodeDesc2 = resourceImpl.getDescription();
	    if (nodeDesc1 != null
		    && nodeDesc1.trim().length() != 0
		    && ((nodeDesc2 == null || nodeDesc2.trim().length() == 0) || (!nodeDesc1
			    .equals(nodeDesc2))))
	    {
		resourceImpl.setDescription(nodeDesc1);
		nodeTable.updateDescription(resourceImpl.getID(), nodeDesc1);
		clearNodeRecord(resourceImpl);
	    }

	    // Linked catalog settings from the request are written only when
	    // setLinkedCatalogFromParams reports a change. Each stored update is followed by
	    // clearNodeRecord, which nulls the stored node record for that ID.
	    if (setLinkedCatalogFromParams(resourceImpl, htResource))
	    {
		nodeTable.updateLinkedCatalogProps(resourceImpl.getID(),
			resourceImpl.isEnableLinkedCatalog(),
			resourceImpl.getLinkedCatalog(), resourceImpl
				.isUseInherited(), resourceImpl
				.getLinkedCatalogID());
		clearNodeRecord(resourceImpl);
	    }
	    if (resourceImpl.setStatusProps(htResource))
	    {
		resourceNodeTable
			.updateStatus(resourceImpl.getID(), resourceImpl.getStatus());
		clearNodeRecord(resourceImpl);
	    }
	}

	// The ID is kept here because, on failure below, resourceImpl is set to null before its rows
	// are deleted.
	int resourceID = resourceImpl.getID();
	// Custom field values are saved on the node even when no version could be added.
	saveCustomFieldValues(htResource, resourceImpl);
	// The node gets the new entity and is linked into the parent and cached only when there is a
	// version. Without one, a node created by this call is deleted from both tables, while an
	// existing node keeps its rows.
	if (version != null)
	{
	    resourceImpl.setEntity(resource);
	    cache(Integer.valueOf(resourceID), resourceImpl);
	    FolderImpl folderImpl = (FolderImpl) parent;
	    resourceImpl.setParent(folderImpl);
	    cache(toCacheKey(resourceImpl.getAbsolutePath()), resourceImpl);
	    folderImpl.addChild(resourceImpl);
	    if (!hasArchivePolicy)
	    {
		// Without an archive policy the limit comes from getMaxVersionAmount rather than from
		// the props.
		maxVersion = getMaxVersionAmount(resourceImpl);
	    }
	    else
	    {
		// With an archive policy, the stored archive settings are rewritten when setProperties
		// reports a change. For an existing node, the stored real path is taken from its real
		// directory rather than from the request.
		if (resourceImpl.setProperties(htResource))
		{
		    if (!newNode)
		    {
			realPath = resourceImpl.getRealDir();
		    }
		    String profile = (String) htResource
			    .get("jrs.profile");

		    resourceNodeTable.updateAll(resourceImpl.getID(),
			    realPath, maxVersion, archive, hasArchivePolicy,
			    profile, resourceImpl.isEnableNLS(),resourceImpl.getStatus());
		}
	    }

	    // The amount is stored if it changed, and the oldest versions beyond it are deleted; 0
	    // means no limit.
	    setMaxVersionAmount(resourceImpl, maxVersion);
	    // Nothing in this method changes bUpdateLatestVersion, so the version always receives the
	    // request's custom field values as well.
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
		resourceNodeTable.deleteRecord(resourceID);
		nodeTable.deleteRecord(resourceID);
	    }
	}
	if (newNode == false && nodeType == 2)
	{
	    // An existing catalog was updated, upgrade its CRD in the background.
	    HttpRptServer httpRptServer = HttpUtil.getHttpRptServer();
	    // No upgrade runs without an HTTP report server or when it has no CRD manager. The path is
	    // captured as final because the thread runs after this method returns, and failures there
	    // are only logged.
	    if (httpRptServer != null)
	    {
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


	
	/**
	 * Add a result node below the specified resource node
	 * 
	 * @param r the resource under which the result will be added
	 * @param maxVerNum the maximum number of versions of the result
	 * @param userName the name of the owner of the result
	 * @return the result instance created, or null if any exception occurs
	 * @throws NoPrivilegeException
	 */
	public Resource addResult(final Resource r, final int maxVerNum, final String userName) throws NoPrivilegeException{
		try{
			// The lock key is the result node's path, the resource path plus "/result". The other
			// addResult locks the same key, so both are serialized per resource.
			String rp = r.getAbsolutePath()+"/result";
			return (Resource)transExecutor.executeInLockEx(rp, new ExecuteCallbackEx(){
				public Object execute() throws Exception{
					return doAddResult(r, maxVerNum, userName);
				}
			});
		}catch(NoPrivilegeException e){
			throw e;
		}catch(Exception e){
			ServiceLogger.logError(e);
			return null;
		}		
	}
	
	/**
	 * Creates the result node below a resource, or, if one exists, only changes its version limit.
	 * The method is synchronized on the manager on top of holding the path lock.
	 */
	private synchronized Resource doAddResult(Resource r, int maxVerNum, String userName) throws NoPrivilegeException{
		ServiceLogger.logDebug(6620015,new Object[]{r.getAbsolutePath(),String.valueOf(maxVerNum),userName},6);
		User u = null;

		try{
			u = securityService.getUser(userName);
		}catch(NoSuchUserException e){
			if(ServerEnv.needSecurity())
				throw new NoPrivilegeException(e);
		}
		// WRITE on the parent resource is needed even when the result already exists.
		if(!checkPermission(r,u,JPermissionImpl.WRITE ))
			throw new NoPrivilegeException(630017,new String[]{userName,r.getAbsolutePath()},null);
		
		ResourceImpl result = (ResourceImpl)r.getResult();
		byte version_scheme = 0;
		// no need to merge database operations here,because we are locked by resource
		if(result == null){
			
			// The result is stored as a resource node named "result" with type 3, parented by the
			// resource's ID. It has no ACL, description or real path, and takes the given version
			// limit.
			ResourceNodeRecord rec = resourceNodeTable.addRecord(
					r.getOrganization(),
					"result",
					userName,
					new Date(),
					r.getID(),
					-1,
					null,
					(byte)3,
					version_scheme,
					null,
					maxVerNum,
					false,
					false,
					false,
					null,
					false,
					null,
					false,
					(byte)0,
					-1);
			// The new result is linked to the resource in both directions and cached by ID and
			// path, so later lookups and removeChild find it.
			result = new ResourceImpl(rec);
			((ResourceImpl)r).setResult(result);
			result.setParent(r);
			cache(Integer.valueOf(result.getID()),result);
			cache(toCacheKey(result.getAbsolutePath()),result);

		}else{
			// An existing result only has its limit changed, which also trims its oldest versions.
			setMaxVersionAmount(result, maxVerNum);
		}
		ServiceLogger.logEvent(6620016,new Object[]{userName,r.getAbsolutePath()},5);
		
		return result;
	}
	
	
	/**
	 * Add a result node below the specified resource node
	 * 
	 * @param r the resource under which the result will be added
	 * @param htResult result attributes
	 * @param resultResource
	 * @param userName the name of the owner of the result
	 * @return the result instance created, or null if any exception occurs
	 * @throws NoPrivilegeException
	 */
	@Override
	public Version addResult(final Resource r, final Hashtable htResult, final ResourceInfo resultResource, final String userName) throws NoPrivilegeException{
		
		try{
			String rp = r.getAbsolutePath()+"/result";
			return (Version)transExecutor.executeInLockEx(rp, new ExecuteCallbackEx(){
				public Object execute() throws Exception{
					return doAddResultVersion(r, htResult, resultResource, userName);
				}
			});
		}catch(NoPrivilegeException e){
			throw e;
		}catch(Exception e){
			ServiceLogger.logError(e);
			return null;
		}	
	}
	
	/**
	 * Adds one version to a resource's result, creating the result node first when the resource
	 * has none. For dynamic resources the result node is an unstored record, the result info
	 * points at resource-map IDs, and the version limit lives in the dynamic node table. For
	 * stored resources the result row and limit live in the resource tables.
	 */
	private synchronized Version doAddResultVersion(Resource r, Hashtable htResult, ResourceInfo resultResource, String userName) throws NoPrivilegeException{
		ServiceLogger.logDebug(6620017,new Object[]{r.getAbsolutePath(),htResult,userName},6);
		User u = null;
		
		try{
			u = securityService.getUser(userName);
		}catch(NoSuchUserException e){
			if(ServerEnv.needSecurity())
				throw new NoPrivilegeException(e);
		}
		if(!checkPermission(r,u,JPermissionImpl.WRITE))
			throw new NoPrivilegeException(630016,new String[]{userName,r.getAbsolutePath()},null);
			
		String description = (String)htResult.get("jrs.node_desc");
		String attr1 = "";
		String attr2 = "";
		String attr3 = "";
		
		byte version_scheme = 0;
		ResourceImpl result = (ResourceImpl)r.getResult();
		ResourceImpl newResult = null;
		// The report path in "jrs.report", when not cached, is mapped through the resource map and
		// recorded as version 1 of the result's report. An uncached catalog path from
		// "jrs.catalog" is recorded the same way.
		if(r.isDynamic()){
			String report = (String)htResult.get("jrs.report");
			if(!nodePathMap.containsKey(toCacheKey(report))){
				int reportID = getDynamicResourceID(report,(byte)1);
				((ResultInfo)resultResource).setReportResourceId(reportID);
				((ResultInfo)resultResource).setReportVerNum(1);
			}
			
			String catalog = (String)htResult.get("jrs.catalog");
			int catalogID = -1;
			if(catalog != null && nodePathMap.containsKey(toCacheKey(catalog))){
				catalogID = ((Node)nodePathMap.get(toCacheKey(catalog))).getID();
			}else{
				catalogID = getDynamicResourceID(catalog,(byte)2);
				((ResultInfo)resultResource).setCatalogReourceId(catalogID);
				((ResultInfo)resultResource).setCatalogVerNum(1);
			}
			
			((ResultInfo)resultResource).setName(r.getAbsolutePath());
			// The result info is named after the resource path, and the version limit comes from
			// the dynamic node table row for that path.
			int maxVerNum = dynamicNodeTable.getMaxVersionAmount(r.getAbsolutePath());
			// An in-memory result record with ID -1 and type 3 that is never stored. It is marked
			// dynamic and placed at the resource's own path.
			ResourceNodeRecord rec = new ResourceNodeRecord(
					-1,
					null,
					r.getName(),
					userName,
					new Date(System.currentTimeMillis()),
					-1,
					-1,
					"result of report from real path",
					(byte)3,
					version_scheme,
					"",
					maxVerNum,
					true,
					true,
					false,
					null,
					false,
					-1);
			rec.setIsDynamic(true);
			result = new ResourceImpl(rec);
			result.setAbsolutePath(r.getAbsolutePath());
		}
		
		// Integer.parseInt throws NumberFormatException for a missing or malformed
		// "jrs.maxversion". The limit then falls back to the current result's limit, or 0 when
		// there is no result yet.
		int maxversion = 0;
		try{
			maxversion = Integer.parseInt((String)htResult.get("jrs.maxversion"));
		}catch(NumberFormatException e){
			if(result!=null){
				maxversion = result.getMaxVersionAmount();
			}else{
				maxversion = 0;
			}
		}
		
		// A stored resource without a result gets a stored result row here, named "result" and
		// carrying the request's description, before the version is added.
		if(result == null && !r.isDynamic()){
			ResourceNodeRecord rec = resourceNodeTable.addRecord(
					r.getOrganization(),
					"result",
					userName,
					new Date(),
					r.getID(),
					-1,
					description,
					(byte)3,
					version_scheme,
					null,
					maxversion,
					false,
					false,
					false,
					null,
					false,
					null,
					false,
					(byte)0,
					-1);
			result = new ResourceImpl(rec);
		}
		int versionNumber = 0;
		
		Version version = addVersion(result,resultResource,userName,null,description, attr1, attr2, attr3);
		// versionNumber is reused to hold the ID of a result created by this call. It stays -1
		// when the result already existed or the resource is dynamic, and it decides both what is
		// cached and what is deleted on failure.
		versionNumber = -1;
		if(result != null && r.getResult() == null && !r.isDynamic()){
			versionNumber  = result.getID();
		}
		
		if(version != null){
			newResult = result;
			newResult.setEntity(resultResource);
			// Only a result that was just created is attached to the resource. Dynamic results are
			// linked but not cached, so they are rebuilt on each lookup.
			if(r.getResult()==null){
				r.setResult(newResult);
				newResult.setParent(r);
				if(!r.isDynamic()){
					cache(Integer.valueOf(versionNumber),newResult);
					cache(toCacheKey(newResult.getAbsolutePath()),newResult);
				}
			}
			// The version limit goes to the dynamic node table for dynamic resources, and to the
			// resource tables, with trimming, for stored ones.
			if(r.isDynamic()){
				setDynamicResultMaxVersionAmount(r,maxversion);
			}else{
				setMaxVersionAmount(newResult,maxversion);
			}
			ServiceLogger.logEvent(6620018,new Object[]{userName,r.getAbsolutePath(),String.valueOf(version.getVersionNumber())},5);
			return version;
		}else{
			//remove created result node
			if(versionNumber != -1){
				// Without a version, only a result row created by this call is deleted, and the
				// method returns null.
				resourceNodeTable.deleteRecord(versionNumber);
				nodeTable.deleteRecord(versionNumber);
			}
		}
		return null;
	}
	
	/**
	 * Returns the version-node ID of the newest version; replaceVersion reads -1 as "no versions".
	 */
	private int getLatestVersionID(Resource result) {
		return versionNodeTable.getLatestVersionID(result.getID());
	}
	/**
	 * Walks up from a node to the first folder or resource with its own archive policy, or to a
	 * root folder, and returns that node's archive-new-version flag. For example, a resource
	 * without a policy in folder "/A", also without one, under the root takes the root's flag.
	 * Node types other than folder and resource give true.
	 */
	private boolean isArchiveNewVersion(Node n) {
		if(n.getNodeType() == Node.FOLDER){
			Folder f = (Folder)n;
			if(f.isEnableArchivePolicy() || f.isRoot()){
				return f.isArchiveNewVersion();
			}else{
				return isArchiveNewVersion(f.getParent());
			}
		}else if(n.getNodeType() == Node.RESOURCE){
			Resource r = (Resource)n;
			if(r.isEnableArchivePolicy()){
				return r.isArchiveNewVersion();
			}else{
				return isArchiveNewVersion(r.getParent());
			}
		}
		return true;
	}
	/**
	 * Same walk as isArchiveNewVersion for the maximum version amount; a folder that is its own parent, or any
	 * other node type, gives 0.
	 */
	private int getMaxVersionAmount(Node n) {
		// Example: a resource without a policy inside a folder whose policy keeps 5 versions gets
		// 5. With no policy anywhere on the way up, the root folder's amount is used.
		if(n.getNodeType() == Node.FOLDER){
			Folder f = (Folder)n;
			if(f.isEnableArchivePolicy() || f.isRoot()){
				return f.getMaxVersionAmount();
			}else{
				if(!n.equals(f.getParent()))
					return getMaxVersionAmount(f.getParent());
			}
		}else if(n.getNodeType() == Node.RESOURCE){
			Resource r = (Resource)n;
			if(r.isEnableArchivePolicy()){
				return r.getMaxVersionAmount();
			}else{
				return getMaxVersionAmount(r.getParent());
			}
		}
		return 0;	
	}
	
	/**
	 * Overwrites the newest version of a resource in place instead of adding one. It updates the
	 * version service content; the node row's scheme, user, date and ACL; and, for results, the
	 * expiry time. The returned VersionImpl is rebuilt from the stored version row. A resource
	 * with no versions gets a new one through addVersion.
	 */
	public synchronized Version replaceVersion(Resource resrc , ResourceInfo resource, String userName, Hashtable[] files, String description, String attr1, String attr2, String attr3)
	{
		int verID = getLatestVersionID(resrc);
		String scheme = "replaced";
		if(verID == -1)
			return addVersion(resrc,resource,userName,files,description, attr1, attr2, attr3);
		versionService.updateVersion(resource,resrc.getID(),resrc.getLatestVersionNumber(),userName);
		// Non-results, and results without their expire flag, keep Long.MAX_VALUE as the expiry
		// time.
		long expireTime = Long.MAX_VALUE;
		if(resource.getResourceType() == ResourceInfo.RESULT){
			ResultInfo v = (ResultInfo)resource;
			if(v.getExpire())
				expireTime = v.getExpireationTime().getTime();
		}
		resource.setVersionNumber(resrc.getLatestVersionNumber());
		Version version = null;
		try{
			// The version is read without its content only so that setNodePermissions can work on
			// the version node.
			version=getVersion(resrc.getAbsolutePath(),resrc.getLatestVersionNumber(),false,userName);
		}catch(UnknownResource e){
			ServiceLogger.logError(e, 6);
		}
		int newID = setNodePermissions(version,userName,files);
		// The expiry is updated only when updateForReplace reports that the node row changed.
		if(nodeTable.updateForReplace(verID,scheme,userName,new Date(),newID)){
			versionNodeTable.updateExpirationTime(verID,expireTime);
		}		
		VersionNodeRecord vr = null;
		try{
			// If the re-read fails or finds no row, the method returns null, after the content has
			// already been replaced.
			vr = versionNodeTable.getRecord(verID);
		}catch(SQLException e){
			ServiceLogger.logError(e, 6);
			return null;
		}
		if(vr == null){
			return null;
		}
		VersionImpl vi = new VersionImpl(vr);
		vi.setDescription(description);
		vi.setEntity(resource);
		vi.setParent(resrc);
		return vi;
	}
	
	/**
	 * Adds a new version. The version service stores the content and returns the new number; -1
	 * means failure and gives null. Stored resources get a version row whose name is the number as
	 * text. Dynamic results get an unstored record whose ID comes from JRVersionService, so
	 * versionService must be a JRVersionService for them.
	 */
	@Override
	public synchronized Version addVersion(Resource resrc, ResourceInfo resource, String userName, Hashtable[] files, String description, String attr1, String attr2, String attr3) {
		int newVerion = versionService.addVersion(resource,resrc,userName);
		String version = String.valueOf(newVerion);
		int domain_id = resrc.getID();
		if(newVerion != -1){
			//copy file node and set scheme_id
			int scheme_id = setNodePermissions(new VersionImpl(resrc.getAbsolutePath(),newVerion),userName,files);
			// Only results with their expire flag set get a finite expiry; a report version, for
			// example, keeps Long.MAX_VALUE.
			long expireTime = Long.MAX_VALUE;
			if(resource.getResourceType() == ResourceInfo.RESULT){
				ResultInfo v = (ResultInfo)resource;
				if(v.getExpire())
					expireTime = v.getExpireationTime().getTime();
			}
			
			resource.setVersionNumber(newVerion);
			// For stored versions a created time of 0 means now, while the dynamic branch below
			// replaces only negative times.
			long _date = resource.getCreatedTime();
			Date create_date = _date==0? new Date():new Date(_date);
			VersionNodeRecord vr = null;
			if(!resrc.isDynamic())			{
				// The resource ID is passed twice: once as the parent node of the version row and
				// once as its owning resource.
				vr = versionNodeTable.addRecord(
						resrc.getOrganization(),
						version,
						userName,
						create_date,
						domain_id,
						scheme_id,
						description,
						domain_id,
						newVerion,
						expireTime,
						attr1,
						attr2,
						attr3);
			}else{
				//dynamic result
				long createdTime = resource.getCreatedTime();
				if(createdTime<0){
					createdTime = System.currentTimeMillis();
				}
				int versionID = ((JRVersionService)versionService).getDynamicResultVersionId(resource.getName(),newVerion);
				// Dynamic results take creator, time and expiry from the ResultInfo, and ACL and
				// description from the resource. The resource info must therefore be a ResultInfo
				// here.
				vr = new VersionNodeRecord(
						versionID,
						resrc.getOrganization(),
						version,
						resource.getCreator(),
						new Date(createdTime),
						-1,
						resrc.getAclID(),
						resrc.getDescription(),
						resrc.getID(),
						newVerion,
						((ResultInfo)resource).getExpireationTime().getTime(),
						attr1,
						attr2,
						attr3);
				
			}
			if (vr != null){
				VersionImpl vi = new VersionImpl(vr);
				vi.setEntity(resource);
				vi.setParent(resrc);
				return vi;
			}
		}
		return null;
	}
	
	/**
	 * Get the visible child nodes of the given folder.
	 * 
	 * @param f the folder
	 * @param userName the name of user who executes this operation
	 * @return the set of nodes, or empty if the folder is empty
	 * @throws NoPrivilegeException if the user is not granted the read permission of the folder
	 */
	@Override
	public Vector getChildren(Folder f, String userName) throws NoPrivilegeException{
		return getChildren(f,userName,false,false,false);
	}
	/**
	 * Lists a folder's children for a user: stored children first, then dynamic ones from the real
	 * path unless isAlias is set. With isCopy the user is not looked up and no READ or VISIBLE
	 * check is made, so every child is returned. enableVersion reaches createDynamicNode as
	 * foldersOnly, so true lists only dynamic subdirectories.
	 */
	public Vector getChildren(Folder f, String userName, boolean enableVersion, boolean isCopy, boolean isAlias) throws NoPrivilegeException{
		User u = null;
		if(!isCopy){
			try{
				u = securityService.getUser(userName);
			}catch(NoSuchUserException e){
				if(ServerEnv.needSecurity())
					throw new NoPrivilegeException(e);
			}
			if(!checkPermission(f,u,JPermissionImpl.READ))
				throw new NoPrivilegeException(630018,new String[]{userName,f.getAbsolutePath()},null);
		}
		Vector children = null;
		// The root and the component-library root list their public children; other folders list
		// their plain children.
		if(f.isRoot() || f.isLCRoot()){
			children = ((FolderImpl)f).getPublicChildren();
			
		}else{
			children = f.getChildren();
		}
		Vector rst = new Vector();
		// Inside the component library only the first type-1 resource is returned. libExist is
		// shared by both loops, so a dynamic one is dropped when a stored one came first.
		boolean libDir = f.getAbsolutePath().startsWith("/COMPONENT_LIB");
		Node node = null;
		boolean libExist = false;
		int size = 0;
		if(children != null)
			size = children.size();
		
		for(int i=0; i<size; i++){
			node = (Node)children.elementAt(i);
			
			if(libDir && node.getNodeType() == Node.RESOURCE && ((Resource)node).getResourceType() ==  1){
				if(libExist)
					continue;
				else
					libExist = true;
			}
			
			if(!isCopy){
				if(checkPermission(node,u,JPermissionImpl.VISIBLE))
					rst.addElement(node);
			}else{
				rst.addElement(node);
			}
		}
		
		// Dynamic children are added only when dynamic resources are enabled both server-wide and
		// on the folder, and the folder has a non-empty real path.
		if(!isAlias){			
			Vector realPathNodes = new Vector();
			if(ServerEnv.isEnableDynamicResource()){
				if(f.isEnableDynamicResource() && f.getRealPath()!=null && f.getRealPath().length()!=0){
					realPathNodes = getDynamicChildren(f, enableVersion);
				}
			}
			for(int i=0; i<realPathNodes.size(); i++){
				node = (Node)realPathNodes.elementAt(i);
				
				if(libDir && node.getNodeType() == Node.RESOURCE && ((Resource)node).getResourceType() ==  1){
					if(libExist)
						continue;
					else
						libExist = true;
				}
				
				if(!isCopy){
					if(checkPermission(node,u,JPermissionImpl.VISIBLE))
						rst.addElement(node);
				}else{
					rst.addElement(node);
				}
			}
		}
		
		return rst;
	}
	
	/**
	 * Lists the children of a path that lies below an alias. The path is mapped onto the alias
	 * target, that folder's children are cloned, and each clone gets a path under the alias.
	 * Returns null when the alias is hidden, or when the target is not cached, not a folder, or
	 * not readable. The caller must pass a path for which getParentAlias finds an alias.
	 */
	private Vector getChildrenUnderAlias(String aliasPath, User user){
		Vector children = null;
		String userName=user.getName();
		ResourceAlias ra = aliasManager.getParentAlias(aliasPath, user.getName());
		
		String rootPath = ra.resourcePath();
		if (!ra.hidden()) {
			String suffix = aliasPath.substring(ra.aliasPath().length());
			String res=ra.resourcePath();
			String mapPath=null;
			// The target path joins the alias target and the remaining suffix with exactly one
			// slash: "/A/" and "/b" give "/A/b", "/A" and "b" give "/A/b", and "/A" and "/b" give
			// "/A/b".
			if(res.endsWith("/") && suffix.startsWith("/"))
			{
				mapPath=res+suffix.substring(1);
			}
			else if(!res.endsWith("/") && !suffix.startsWith("/"))
			{
				mapPath=res+"/"+suffix;
			}
			else
			{
				mapPath=res+suffix;
			}
			//mapPath must be exist
			NodeImpl mapNode=(NodeImpl) nodePathMap.get(toCacheKey(mapPath));
			if (mapNode != null) {
				if (mapNode.getNodeType() == Node.FOLDER) {
					if (checkPermission(mapNode, user, JPermissionImpl.READ)) {
						Vector subNodes = ((FolderImpl) mapNode).getChildren();
						int size = 0;
						if (subNodes != null) {
							size = subNodes.size();
							children = new Vector();
						}
						NodeImpl subNode = null;
						NodeImpl subNode_ = null;						
						String subMapPath = null;
						for (int i = 0; i < size; i++) {
							subNode = (NodeImpl) subNodes.elementAt(i);
							// Only the clones are changed, so the cached nodes keep their real
							// paths.
							subNode_ = (NodeImpl) subNode.clone();
							// The child's path below the alias target is moved under the alias:
							// target "/A", child "/A/b" and alias "/X" give "/X/b".
							String temp = subNode_.getAbsolutePath().substring(rootPath.length() + 1);
							if(ra.aliasPath().endsWith("/"))
							{
								subMapPath = ra.aliasPath() + temp;
							}
							else
							{
								subMapPath = ra.aliasPath() + "/" + temp;
							}
							
							if (checkPermission(subNode_, user, JPermissionImpl.VISIBLE)) {
								// Children that are themselves aliases are skipped, since they
								// appear through their own alias entry.
								if (aliasManager.isAliasNode(subMapPath, userName))
									continue;
								subNode_.setAbsolutePath(subMapPath);
								children.addElement(subNode_);
							}
						}
					}
				}
			}
		}
		return children;
	}

	/**
	 * Get the visible child nodes of the given aliasNode path.
	 * 
	 * @param nodePath the node path
	 * @param userName the name of user who executes this operation
	 * @return the set of nodes, or null if the user does not exist
	 */
	public Vector getAliasChildrenByPath(String nodePath, String userName){
		Vector children = null;
		User u=null;
		try{
			u = securityService.getUser(userName);			
		}catch(NoSuchUserException e){
			ServiceLogger.logError(e.getMessage());
			return null;
		}
		children=this.getAliasChildren(nodePath,u);
		return children;
	}

	/**
	 * Lists what a user sees under an alias path or under "/". First come the non-hidden
	 * sub-aliases, renamed to their alias names. Then, when the path is an alias of a visible
	 * folder, that folder's stored children and dynamic subfolders follow, with paths rewritten
	 * under the alias. Returns null for a hidden alias, and children stays null when neither part
	 * produces a list.
	 */
	private Vector getAliasChildren(String aliasPathNodes, User user)
	{
		Vector children = null;
		String userName=user.getName();
		ResourceAlias ra = aliasManager.getAlias(aliasPathNodes, userName);
		NodeImpl parentNode = null;
		Vector subNodes = null;
		NodeImpl subNode = null;
		NodeImpl subNode_ = null;
		String nodeRealPath="";
		String subAliasPath = null;
		String subMapName = null;
		String subMapPath = null;
		int size = 0;
		if(ra!=null)
		{
			if(ra.hidden())
				return null;
			else
			{
				// The alias target is expected to be cached; its real path is used below to cut
				// child paths.
				parentNode=(NodeImpl)nodePathMap.get(toCacheKey(ra.resourcePath()));
				nodeRealPath=parentNode.getAbsolutePath();
			}		
		}
		
		// Sub-aliases are read for "/" when it is not itself an alias, or for an alias whose
		// target is a folder the user may see.
		if((ra==null && aliasPathNodes.equalsIgnoreCase("/")) || (ra!=null && parentNode.getNodeType() == Node.FOLDER && checkPermission(parentNode, user, JPermissionImpl.VISIBLE)))
		{
			// determine wether aliasPathNodes have sub alias nodes
			subNodes = aliasManager.getSubAliases(aliasPathNodes, userName);
			if(subNodes!=null)
			{
				size=subNodes.size();
				children = new Vector();
		
				for (int i = 0; i < size; i++) {
					ResourceAlias subRa = (ResourceAlias) subNodes.elementAt(i);
					if(subRa.hidden())
						continue;
					subNode = (NodeImpl) nodePathMap.get(toCacheKey(subRa.resourcePath()));
					if(subNode==null)
						continue;
					subNode_ = (NodeImpl) subNode.clone();

					if (checkPermission(subNode_, user, JPermissionImpl.VISIBLE)) {
						subNode_.setAbsolutePath(subRa.aliasPath());
						// Each sub-alias clone takes the alias path, and the last segment of that
						// path as its name; "/X/Sales" gives the name "Sales".
						subNode_.rename(subRa.aliasPath().substring(subRa.aliasPath().lastIndexOf("/")+1));
						children.addElement(subNode_);
					}
				}
			}
		}
		

		if (parentNode != null) {
			if (parentNode.getNodeType() == Node.FOLDER) {// It's resource dir
				if (checkPermission(parentNode, user, JPermissionImpl.VISIBLE)) {// have visible permission
					// getUnfilteredChildren adds only dynamic folders, not dynamic files, next to
					// the stored children.
					subNodes = this.getUnfilteredChildren((FolderImpl) parentNode);
					size = 0;
					if(subNodes!=null)
					{
						size=subNodes.size();
						if(children==null)
							children=new Vector();							
					}

					for (int i = 0; i < size; i++) {
						subNode = (NodeImpl) subNodes.elementAt(i);
						subNode_ = (NodeImpl) subNode.clone();
						String temp = subNode_.getAbsolutePath();
						if (checkPermission(subNode_, user, JPermissionImpl.VISIBLE)) {
							// Child paths are cut relative to the target: target "/" with child
							// "/b" gives "b", and target "/A" with "/A/b" gives "b". Under alias
							// "/" this becomes "/b"; under "/X" it becomes "/X/b".
							if(nodeRealPath.equalsIgnoreCase("/"))
								subMapName=temp.substring(nodeRealPath.length());
							else
								subMapName=temp.substring(nodeRealPath.length() + 1);
							
							if(aliasPathNodes.equalsIgnoreCase("/"))
							{
								subAliasPath = aliasPathNodes+subMapName;
							}
							else
							{
								subAliasPath = aliasPathNodes+"/"+subMapName;
							}

							subMapPath = subAliasPath;
							// A mapped path that is itself an alias was already listed as a
							// sub-alias above, so it is skipped here.
							if(aliasManager.isAliasNode(subMapPath, userName))
							{
								continue;
							}
							
							subNode_.setAbsolutePath(subMapPath);
							children.addElement(subNode_);
						}
					}
				}
			}
		}
		

		return children;
	}
	
	// Lists the nodes found under the folder's real path that are not cached yet
	private Vector getDynamicChildren(Folder f, boolean enableVersion) {
		// A null real path gives null, while a missing or non-directory path gives an empty
		// vector.
		if(f.getRealPath() == null)
			return null;
		Vector v = new Vector();
		File rp = new File(f.getRealPath());
		if(rp.exists() && rp.isDirectory()){
			File[] children = rp.listFiles();
			String relativePath = f.getAbsolutePath();
			// A trailing slash is added, so "/A" and the file "x.rpt" give "/A/x.rpt" while "/"
			// gives "/x.rpt".
			if(!relativePath.endsWith("/"))
				relativePath += "/";
			for(int i=0; i<children.length; i++){
				Node node = createDynamicNode(f,relativePath+children[i].getName(),children[i].getPath(),enableVersion);
				// Files that produce no node are dropped, and so are paths already cached, so a
				// stored node at the same path is not listed twice.
				if(node != null && nodePathMap.get(toCacheKey(node.getAbsolutePath()))==null){
					v.addElement(node);
				}
			}
		}
		return v;		
	}

	/**
	 * Lists only the folders the user may see: stored ones first, then dynamic subdirectories when
	 * enabled. READ on the folder itself is required.
	 */
	@Override
	public Vector getSubFolders(Folder folder, String name)
		throws NoPrivilegeException {
		User user = null;
		try {
			user = securityService.getUser(name);
		} catch (NoSuchUserException e) {
			if (ServerEnv.needSecurity()) {
				throw new NoPrivilegeException(e);
			}
		}
		if (!checkPermission(folder, user, JPermissionImpl.READ)) {
			throw new NoPrivilegeException(
				630023,
				new String[] { name, folder.getAbsolutePath()},
				null);
		}
		Vector children;
		if (folder.isRoot() || folder.isLCRoot()) {
			children = ((FolderImpl) folder).getPublicChildren();
		} else {
			children = folder.getChildren();
		}

		Vector vector = new Vector();
		NodeImpl node = null;
		for (int i = 0; i < children.size(); i++) {
			node = (NodeImpl) children.elementAt(i);
			if (node.getNodeType() == Node.FOLDER
				&& checkPermission(node, user, JPermissionImpl.VISIBLE)) {
				vector.addElement(node);
			}
		}

		if (ServerEnv.isEnableDynamicResource()
			&& folder.isEnableDynamicResource()
			&& folder.getRealPath() != null
			&& folder.getRealPath().length() != 0) {
			Vector dynamicChildren = new Vector();
			dynamicChildren = getDynamicChildren(folder, true);
			for (int i = 0; i < dynamicChildren.size(); i++) {
				node = (NodeImpl) dynamicChildren.elementAt(i);
				if (node.getNodeType() == Node.FOLDER
					&& checkPermission(node, user, JPermissionImpl.VISIBLE)) {
					vector.addElement(node);
				}
			}
		}
		return vector;
	}

	/**
	 * Returns the stored children plus dynamic subdirectories without any permission check;
	 * getAliasChildren and applyLinkedCatalogToChildren rely on it.
	 */
	private Vector getUnfilteredChildren(Folder parent) {
		Vector children;
		if (parent.isRoot() || parent.isLCRoot()) {
			children = ((FolderImpl) parent).getPublicChildren();
		} else {
			children = parent.getChildren();
		}
		Vector vector = new Vector();
		vector.addAll(children);
		if (ServerEnv.isEnableDynamicResource()
			&& parent.isEnableDynamicResource()
			&& parent.getRealPath() != null
			&& parent.getRealPath().length() != 0) {
			Vector dynamicChildren = new Vector();
			dynamicChildren = getDynamicChildren(parent, true);
			vector.addAll(dynamicChildren);
		}
		return vector;
	}

	/**
	 * Lists the resources, not folders, of a folder that the user may see, with dynamic files
	 * appended when enabled. In the component library only the first type-1 resource is kept.
	 */
	@Override
	public Vector getResources(Folder folder, String name)
		throws NoPrivilegeException {
		User user = null;
		try {
			user = securityService.getUser(name);
		} catch (NoSuchUserException e) {
			if (ServerEnv.needSecurity()) {
				throw new NoPrivilegeException(e);
			}
		}
		if (!checkPermission(folder, user, JPermissionImpl.READ)) {
			throw new NoPrivilegeException(
				630022,
				new String[] { name, folder.getAbsolutePath()},
				null);
		}
		// A non-admin who has alias children at the root gets an empty list for the root.
		if (folder.isRoot() && !securityService.isAdminUser(name)) {
			Vector vector = getAliasChildrenByPath(folder.getAbsolutePath(), name);
			if (vector != null && vector.size() > 0) {
				return new Vector();
			}
		}

		// Here the root lists its plain children, whereas getChildren uses the root's public
		// children.
		Vector children = folder.getChildren();
		Vector vector = new Vector();
		NodeImpl node = null;
		boolean flag = folder.getAbsolutePath().startsWith("/COMPONENT_LIB");
		boolean hasTemplate = false;
		int childrenSize = 0;
		if (children != null) {
			childrenSize = children.size();
		}
		for (int i = 0; i < childrenSize; i++) {
			node = (NodeImpl) children.elementAt(i);
			if (flag
				&& node.getNodeType() == Node.RESOURCE
				&& ((Resource) node).getResourceType() == 1) {
				if (hasTemplate) {
					continue;
				} else {
					hasTemplate = true;
				}
			}
			if (node.getNodeType() == Node.RESOURCE
				&& checkPermission(node, user, JPermissionImpl.VISIBLE)) {
				vector.addElement(node);
			}
		}

		Vector dynamicNodes = new Vector();
		if (ServerEnv.isEnableDynamicResource()
			&& folder.isEnableDynamicResource()
			&& folder.getRealPath() != null
			&& folder.getRealPath().length() != 0) {
			dynamicNodes = getDynamicChildren(folder, false);
		}

		for (int i = 0; i < dynamicNodes.size(); i++) {
			node = (NodeImpl) dynamicNodes.elementAt(i);
			if (flag
				&& node.getNodeType() == Node.RESOURCE
				&& ((Resource) node).getResourceType() == 1) {
				if (hasTemplate) {
					continue;
				} else {
					hasTemplate = true;
				}
			}
			// Dynamic resources are also dropped when their path is an alias for the user.
			if (node.getNodeType() == Node.RESOURCE
				&& checkPermission(node, user, JPermissionImpl.VISIBLE)
				&& !aliasManager.isAliasNode(node.getAbsolutePath(), name)) {
				vector.addElement(node);
			}
		}

		return vector;
	}

	/**
	 * Lists the versions of a resource that the user may see, each with its content attached.
	 * Dynamic resources get synthetic versions from getDynamicVersions. Stored ones are first
	 * trimmed to their version limit and then read from the version rows.
	 */
	@Override
	public Vector getVersions(Resource resource, String name)
		throws NoPrivilegeException {
		User user = null;
		try {
			user = securityService.getUser(name);
		} catch (NoSuchUserException e) {
			if (ServerEnv.needSecurity()) {
				throw new NoPrivilegeException(e);
			}
		}
		if (!checkPermission(resource, user, JPermissionImpl.READ)) {
			throw new NoPrivilegeException(
				630025,
				new String[] { name, resource.getAbsolutePath()},
				null);
		}
		if (resource.isDynamic()) { //针对动态资源的版本操作
			return getDynamicVersions(resource);
		}

		int amount = -1;
		// Results (type 3) whose parent is not a folder, and resources that archive every new
		// version, use their own max version amount. All others take the amount from
		// getMaxVersionAmount(resource).
		if ((resource.getResourceType() == 3
			&& resource.getParent().getNodeType() != Node.FOLDER)
			|| (resource.isEnableArchivePolicy() && resource.isArchiveNewVersion())) {
			amount = resource.getMaxVersionAmount();
		} else {
			amount = getMaxVersionAmount(resource);
		}
		// The trim runs before reading, so the list never holds more versions than a positive
		// limit; a limit of 0 trims nothing.
		adjustVersion(resource, amount);
		try {
			Vector records =
				versionNodeTable.getRecordsByResource(resource.getID());
			// A version row with no content in the version service is left out, as is one the user
			// may not see.
			IntKeyHashtable entities =
				versionService.getVersions(
					resource.getID(),
					resource.getResourceType());

			VersionNodeRecord record = null;
			Vector vector = new Vector();
			Version version = null;
			int count = records.size();
			int versionNumber;
			for (int i = 0; i < count; i++) {
				record = (VersionNodeRecord) records.elementAt(i);
				versionNumber = record.getVersionNumber();
				version = new VersionImpl(record);
				((VersionImpl) version).setParent(resource);
				if (entities.containsKey(versionNumber)
					&& checkPermission(version, user, JPermissionImpl.VISIBLE)) {
					version.setEntity(
						(ResourceInfo) entities.get(versionNumber));
					vector.addElement(version);
				}
			}

			return vector;
		} catch (SQLException e) {
			ServiceLogger.logError(e, 5);
			return null;
		}
	}

	/**
	 * Builds unstored version records for a dynamic resource. Catalogs, reports and library
	 * components get a single version 1, dated now, that carries the resource's entity. Results
	 * (type 3) get one version per stored dynamic result, found through the resource map ID of the
	 * path. Other types give an empty vector.
	 */
	private Vector getDynamicVersions(Resource resource) {
		VersionNodeRecord record = null;
		Version version = null;
		Vector vector = new Vector();
		if (resource.getResourceType() == 1
			|| resource.getResourceType() == 2
			|| resource.getResourceType() == 4) {
			String creatorName = "";
			String authorEMail = "";
			String description = "";
			// For library components the author, e-mail and description are read from the file.
			// Read or upgrade failures are logged and leave these empty.
			if (resource.getResourceType() == 4) {
				try {
					LCObject object =
						LCObjectIO.loadLCObject(
							new File(resource.getEntity().getRealPath()),
							null,
							ServerResourceStoreFactory
								.getInstance()
								.getResourceStoreByResourcePath(
								resource.getAbsolutePath()));
					creatorName = object.getAuthor();
					authorEMail = object.getAuthorEMail();
					description = object.getDescription();
				} catch (ReadFailureException rfe) {
					ServiceLogger.logError("read LC file error! " + rfe);
				} catch (JUpgradeException jue) {
					ServiceLogger.logError("read LC file error! " + jue);
				}
			}
			record =
				new VersionNodeRecord(
					-1,
					resource.getOrganization(),
					resource.getName(),
					resource.getCreatorName(),
					new Date(System.currentTimeMillis()),
					-1,
					resource.getAclID(),
					resource.getDescription(),
					-1,
					1,
					0L,
					creatorName,
					authorEMail,
					description);
			record.setIsDynamic(true);
			version = new VersionImpl(record);
			version.setEntity(resource.getEntity());
			if (version != null)
				((VersionImpl) version).setParent(resource);
			vector.addElement(version);
		} else if (resource.getResourceType() == 3) {
			String absolutePath = resource.getAbsolutePath();
			int resourceId = resourceMapTable.getResNumber(absolutePath);
			IntKeyHashtable dynamicVersion =
				versionService.getVersions(resourceId, 3);
			if (dynamicVersion == null)
				return vector;
			// The loop runs dynamicVersion.size() times over the element vector v, producing one
			// record per dynamic result.
			Vector v = dynamicVersion.elements();
			if (v == null || v.size() <= 0)
				return vector;
			for (int i = 0; i < dynamicVersion.size(); i++) {
				ResultInfo dynamicVersionEntities = (ResultInfo) v.elementAt(i);
				record =
					new VersionNodeRecord(
						dynamicVersionEntities.getResID(),
						resource.getOrganization(),
						dynamicVersionEntities.getName(),
						dynamicVersionEntities.getCreator(),
						new Date(dynamicVersionEntities.getCreatedTime()),
						-1,
						-1,
						"dynamic result version",
						-1,
						dynamicVersionEntities.getVersionNumber(),
						dynamicVersionEntities
							.getExpireationTime()
							.getTime(),
						"",
						"",
						"");
				record.setIsDynamic(true);
				version = new VersionImpl(record);
				((NodeImpl) version).setAbsolutePath(absolutePath);
				version.setEntity(dynamicVersionEntities);
				if (version != null)
					((VersionImpl) version).setParent(resource);
				vector.addElement(version);
			}
		}
		return vector;
	}

	@Override
	public Version getVersion(
		String absolutePath,
		int versionNumber,
		String name)
		throws NoPrivilegeException, UnknownResource {
		return getVersion(absolutePath, versionNumber, name, true);
	}

	/**
	 * Needs the user, then resolves the version through getNodeByPath, which already checks READ
	 * on the resource, and finally checks READ on the version itself. A version that cannot be
	 * found raises UnknownResource naming the path and number.
	 */
	@Override
	public Version getVersion(
		String absolutePath,
		int versionNumber,
		String name,
		boolean stream)
		throws NoPrivilegeException, UnknownResource {
		User user = null;
		try {
			user = securityService.getUser(name);
		} catch (NoSuchUserException e) {
			if (ServerEnv.needSecurity()) {
				throw new NoPrivilegeException(e);
			}
		}
		Version version =
			getVersion(absolutePath, versionNumber, stream, name);
		if (version == null) {
			throw new UnknownResource(
				620009,
				new Object[] {
					absolutePath,
					String.valueOf(versionNumber)},
				null);
		}
		if (!checkPermission(version, user, JPermissionImpl.READ)) {
			throw new NoPrivilegeException(
				630024,
				new String[] {
					name,
					String.valueOf(versionNumber),
					absolutePath },
				null);
		}
		return version;
	}

	/**
	 * Resolves a version without any permission check. Non-resources give null, and dynamic ones
	 * go to getDynamicVersion. A version number below 1, such as 0 or -1, means the newest
	 * version. With stream set, the content is loaded from the version service.
	 */
	public Version getVersion(Node node, int versionNumber, boolean stream) {
		if (node != null && node.getNodeType() == Node.RESOURCE) {
			if (node.isDynamic()) {
				return getDynamicVersion(node, versionNumber, stream);
			}
			try {
				if (versionNumber < 1) {
					versionNumber = ((Resource) node).getLatestVersionNumber();
				}
				VersionNodeRecord record =
					versionNodeTable.getRecord(node.getID(), versionNumber);
				if (record == null) {
					return null;
				}
				VersionImpl version = new VersionImpl(record);
				if (stream) {
					version.setEntity(
						versionService.getVersion(
							node.getID(),
							versionNumber,
							((Resource) node).getResourceType()));
				}
				version.setParent(node);
				return version;
			} catch (SQLException exc) {
				ServiceLogger.logError(exc, 5);
				return null;
			}
		}
		return null;
	}

	/**
	 * Builds the same kind of record as getDynamicVersions, but for one version. versionNumber only matters
	 * for type 3; types 1, 2 and 4 always give version 1, and other types give null.
	 */
	private Version getDynamicVersion(
		Node node,
		int versionNumber,
		boolean stream) {
		VersionNodeRecord record = null;
		VersionImpl version = null;
		if (((Resource) node).getResourceType() == 1
			|| ((Resource) node).getResourceType() == 2
			|| ((Resource) node).getResourceType() == 4) {
			Resource resource = (Resource) node;
			String creatorName = "";
			String authorEMail = "";
			String description = "";
			if (resource.getResourceType() == 4) {
				try {
					LCObject object =
						LCObjectIO.loadLCObject(
							new File(resource.getEntity().getRealPath()),
							null,
							ServerResourceStoreFactory
								.getInstance()
								.getResourceStoreByResourcePath(
								resource.getAbsolutePath()));
					creatorName = object.getAuthor();
					authorEMail = object.getAuthorEMail();
					description = object.getDescription();
				} catch (ReadFailureException rfe) {
					ServiceLogger.logError("read LC file error! " + rfe);
				} catch (JUpgradeException jue) {
					ServiceLogger.logError("read LC file error! " + jue);
				}
			}
			record =
				new VersionNodeRecord(
					-1,
					node.getOrganization(),
					node.getName(),
					node.getCreatorName(),
					new Date(System.currentTimeMillis()),
					-1,
					node.getAclID(),
					node.getDescription(),
					-1,
					1,
					0L,
					creatorName,
					authorEMail,
					description);
			record.setIsDynamic(true);
			version = new VersionImpl(record);
			if (stream) {
				version.setEntity(((Resource) node).getEntity());
			}
			version.setParent(node);
		} else if (((Resource) node).getResourceType() == 3) {
			String absolutePath = node.getAbsolutePath();
			int resourceId = resourceMapTable.getResNumber(absolutePath);
			// Dynamic result versions are found through the resource map ID of the node path. The
			// given number is used as is, with no newest-version substitution.
			ResultInfo dynamicVersionEntity =
				(ResultInfo) versionService.getVersion(
					resourceId,
					versionNumber,
					3);
			record =
				new VersionNodeRecord(
					dynamicVersionEntity.getResID(),
					node.getOrganization(),
					dynamicVersionEntity.getName(),
					dynamicVersionEntity.getCreator(),
					new Date(dynamicVersionEntity.getCreatedTime()),
					-1,
					-1,
					"dynamic result version",
					resourceId,
					versionNumber,
					dynamicVersionEntity.getExpireationTime().getTime(),
					"",
					"",
					"");
			record.setIsDynamic(true);
			version = new VersionImpl(record);
			if (stream) {
				version.setEntity(dynamicVersionEntity);
			}
			version.setParent(node);
		}
		return version;
	}

	/**
	 * Resolves the node with the user's aliases and the READ check. A privilege failure is logged
	 * and gives null, while UnknownResource propagates.
	 */
	public Version getVersion(
		String absolutePath,
		int versionNumber,
		boolean stream,
		String name)
		throws UnknownResource {
		Node node = null;
		try {
			node = getNodeByPath(absolutePath, name);
		} catch (NoPrivilegeException exc) {
			ServiceLogger.logError(exc);
			return null;
		}
		return getVersion(node, versionNumber, stream);
	}
	
	/**
	 * Only checks that the user exists, and only when security is on; no permission on the
	 * resource is checked.
	 */
	public Version getVersion(
		Resource resource,
		int versionNumber,
		String name)
		throws NoPrivilegeException {
		try {
			securityService.getUser(name);
		} catch (NoSuchUserException e) {
			if (ServerEnv.needSecurity()) {
				throw new NoPrivilegeException(e);
			}
		}
		return getVersion(resource, versionNumber, true);
	}

	/**
	 * Builds a result version record from an ID given as text. IDs below -1 are dynamic results,
	 * looked up by ID in the version service. Other numbers are version-node rows, and their
	 * resource supplies the path. -1, text that is not a number, or no match all give null.
	 */
	public ResultVersionRecord getResultVersionRecord(String name)
		throws NoPrivilegeException, UnknownResource {
		ResultVersionRecordImpl resultVersionRecord = null;
		try {
			int id = CSUtil.parseInt(name, -1);
			ResultInfo resultInfo = null;
			String path = null;

			if (id != -1) {
				if (id < -1) {
					resultInfo =
						(ResultInfo) versionService.getVersionByID(
							id,
							3);
				} else {
					VersionNodeRecord record =
						versionNodeTable.getRecord(id);
					if (record != null) {
						Node node = getNodeByID(record.getResourceID());
						if (node != null) {
							path = node.getAbsolutePath();
						}
						resultInfo =
							(ResultInfo) versionService.getVersion(
								record.getResourceID(),
								record.getVersionNumber(),
								3);
					}
				}
			}

			if (resultInfo != null) {
				String catalogData = null;
				String reportData = null;

				// The catalog and report content of the run are loaded through the IDs and version
				// numbers stored in the result info, with type 1 for the catalog and type 2 for
				// the report.
				catalogData =
					((CatalogInfo) versionService.getVersion(
							resultInfo.getCatalogResourceId(),
							resultInfo.getCatalogVerNum(),
							1))
						.getCatalog();

				reportData =
					((ReportInfo) versionService.getVersion(
							resultInfo.getReportResourceId(),
							resultInfo.getReportVerNum(),
							2))
						.getReportFile();

				resultVersionRecord =
					new ResultVersionRecordImpl(
						name,
						resultInfo.getName(),
						resultInfo.getVersionNumber(),
						catalogData,
						reportData,
						resultInfo.getParamFile(),
						resultInfo.getResultFile(),
						resultInfo.getTaskId(),
						resultInfo.getCreator(),
						resultInfo.getResultFormats(),
						new Date(resultInfo.getCreatedTime()),
						resultInfo.getExpireationTime(),
						new Long(resultInfo.getLaunchType()).intValue(),
						path,
						resultInfo.getExpireationMethod(),
						resultInfo.getReportAmount(),
						resultInfo.getSheetsResultDetails());
			}
		} catch (SQLException exc) {
			ServiceLogger.logError(exc, 5);
		}
		return resultVersionRecord;
	}

	/**
	 * Removes a node after refusing the protected system folders and checking DELETE, then drops
	 * the NLS display names stored for it. For example, the root and
	 * "/COMPONENT_LIB/USERFOLDERPATH" can never be removed this way.
	 */
	@Override
	public void removeChild(Folder parent, Node node, String name)
		throws NoPrivilegeException {
		String absolutePath = node.getAbsolutePath();
		if (node == rootFolder
			|| absolutePath.equals("/USERFOLDERPATH")
			|| absolutePath.equals("/COMPONENT_LIB")
			|| absolutePath.equals("/COMPONENT_LIB/USERFOLDERPATH")) {
			ServiceLogger.logError(204807,node, 5);
			throw new NoPrivilegeException(
				630026,
				new String[] { name, absolutePath},
				null);
		}
		
		User user = null;
		try {
			user = securityService.getUser(name);
		} catch (NoSuchUserException e) {
			if (ServerEnv.needSecurity()) {
				throw new NoPrivilegeException(e);
			}
		}
		if (!checkPermission(node, user, JPermissionImpl.DELETE)) {
			throw new NoPrivilegeException(
				630026,
				new String[] { name, node.getAbsolutePath()},
				null);
		}
		removeChild(parent, node, user);
		// Version nodes have no NLS names. For other nodes, the names stored under the
		// organization part of the path, the parent ID and the node name are removed.
		if( node.getNodeType() != Node.VERSION )
        {
            String parts[] = CSUtil.parseVirtualResourcePath( absolutePath );
            nlsManager.removeNLSDisplays(parts[0],parent.getID(),node.getName());
        }
		
	}

	/**
	 * Removes a node without permission checks. Folders are emptied recursively first; resources
	 * lose their result node, versions and rows. For both, the ACL, cache entries and custom field
	 * values go afterwards. Other node types are detached from the parent, logged and otherwise
	 * left alone.
	 */
	public void removeChild(Folder parent, Node node, User user)
		throws NoPrivilegeException {
		parent.removeChild(node);
		switch (((NodeImpl) node).getNodeType()) {
			case 1 :
				Folder folder = (Folder) node;
				Vector children = folder.getChildren();
				for (int i = 0; i < children.size(); i++) {
					removeChild(
						(Folder) node,
					(Node) children.elementAt(i),
						user);
				}
				// The folder's own rows are deleted after its children have been handled, followed
				// by the NLS names for everything under its path.
				folderTable.deleteRecord(node.getID());
				nodeTable.deleteRecord(node.getID());
				/**
				 * 删除NLS信息
				 */
		        String parts[] = CSUtil.parseVirtualResourcePath( node.getAbsolutePath() );
		        nlsManager.removeNLSDisplaysInPath(parts[0],node.getID());
				break;

			case 2 :
				Resource result = ((Resource) node).getResult();
				// The result node goes first: its in-memory versions, version rows and content,
				// its rows, its ACL and its cache entries.
				if (result != null) {
					result.removeVersions();
					versionNodeTable.deleteRecordsByResource(result.getID());
					versionService.removeVersions(
						result.getID(),
						result.getResourceType());
					resourceNodeTable.deleteRecord(result.getID());
					nodeTable.deleteRecordAndChildren(result.getID());
					if (result.getAclID() != -1) {
						securityService.clearPermissions(result);
					}
					uncache(toCacheKey(result.getAbsolutePath()));
					uncache(result.getID());
				}
				((Resource) node).removeVersions();
				// Then the resource's own versions and rows follow; deleteRecordAndChildren
				// removes the node row together with any child rows.
				versionNodeTable.deleteRecordsByResource(node.getID());
				versionService.removeVersions(
					node.getID(),
					((Resource) node).getResourceType());
				resourceNodeTable.deleteRecord(node.getID());
				nodeTable.deleteRecordAndChildren(node.getID());
				break;
			default :
				ServiceLogger.logError(204807,node, 6);
				
				return;
		}
	    
        // Only folders and resources reach this point. clearPermissions runs here even when the
        // ACL ID is -1, unlike the guarded call for the result above.
        securityService.clearPermissions( node );

		uncache(toCacheKey(node.getAbsolutePath()));
		uncache(node.getID());
        
        deleteCustomFieldValues(node);
        
        ServiceLogger.logEvent(6620019, new Object[] {
                (user == null) ? "" : user.getName(), node.getAbsolutePath() }, 5);
	}

		/**
		 * Removes one version. IDs below -1 are dynamic results and go to removeResultVersion.
		 * Other IDs are version rows, and a missing row ends the call quietly. DELETE is checked
		 * on the version with its resource as parent, and SQL errors are rethrown as
		 * NoPrivilegeException.
		 */
		@Override
		public void removeVersion(final int versionID, String userName) throws NoPrivilegeException {

			User user = null;
			try {
				user = securityService.getUser(userName);
			} catch (NoSuchUserException e) {
				if (ServerEnv.needSecurity())
					throw new NoPrivilegeException(e);
			}

			if (versionID < -1) {
				removeResultVersion(versionID, user);
				return;
			}

			try {
				VersionNodeRecord vnRecord = versionNodeTable.getVersionByID(versionID);
				if (vnRecord == null) return;
				Resource resource = (Resource) getNodeByID(vnRecord.getResourceID());
				VersionImpl version = new VersionImpl(vnRecord);
				version.setParent(resource);

				boolean permitted = checkPermission(version, user, JPermissionImpl.DELETE);
				if (!permitted) {
					throw new NoPrivilegeException(630027, new String[] { userName, String.valueOf(vnRecord.getVersionNumber()), resource.getAbsolutePath()}, null);
				}

				if (version.getAclID() != -1) {
					securityService.clearPermissions(version);
				}

				// Content, version row and node row are removed. The resource's entity is then set
				// to the newest remaining version, so readers no longer see the deleted one.
				versionService.removeVersion(resource.getID(), vnRecord.getVersionNumber(), resource.getResourceType());
				versionNodeTable.deleteRecord(vnRecord.getID());
				nodeTable.deleteRecord(vnRecord.getID());

				ResourceInfo info = versionService.getLatestVersion(resource.getID(), resource.getResourceType());
				((ResourceImpl) resource).setEntity(info);

				ServiceLogger.logEvent(6620020, new Object[] { userName, resource.getAbsolutePath(), String.valueOf(version.getVersionNumber())}, 5);
			} catch (SQLException e) {
				throw new NoPrivilegeException(e);
			}
		}

		/**
		 * Dynamic result versions are checked against DELETE on the report resource they came
		 * from; a version that cannot be found is ignored.
		 */
		private void removeResultVersion(int versionID, User user) throws NoPrivilegeException {
			ResultInfo info = (ResultInfo) versionService.getVersionByID(versionID, 3);
			if (info != null) {
				Node resource = getNodeByID(info.getReportResourceId());
				if (checkPermission(resource, user, JPermissionImpl.DELETE))
					versionService.removeVersionByID(versionID, 3);
				else
					throw new NoPrivilegeException(630027, new String[] { user.getName(), String.valueOf(info.getVersionNumber()), resource.getAbsolutePath()}, null);
			}
		}

		private boolean isEnableDynamicResource() {

			return ServerEnv.isEnableDynamicResource();
		}

		private ExProperties getInstallProps(){
			return ServerEnv.getInstallProps();
		}

		/**
		 * Apply the configured public reports path and public components path.
		 * @throws SQLException
		 */
		private void applyPublicRealPaths() throws SQLException {
			// Nothing is applied before a root exists; buildCachedNodes and loadDefaultTree call
			// this after rootFolder is set.
			if (this.rootFolder == null)
				return;

			// The server-wide dynamic resource setting is copied onto each public root whose path
			// is configured.
			boolean useDynamicResource = isEnableDynamicResource();
			ExProperties props = getInstallProps();
			String publicReportsRealPath = null;
			String publicCompanyRealPath = null;
			if (props != null){
				publicReportsRealPath = props.getProperty("server.publicReportsRealPath");
				publicCompanyRealPath = props.getProperty("server.publicComponentsRealPath");
			}

			// Each path is applied on its own; a null one is skipped inside applyRealPath.
			if (publicReportsRealPath == null && publicCompanyRealPath == null)
				return;

			FolderImpl lcFolder = (FolderImpl) getLCRoot();
			applyRealPath((FolderImpl) this.rootFolder, publicReportsRealPath, useDynamicResource);

			applyRealPath(lcFolder, publicCompanyRealPath, useDynamicResource);
		}

		/**
		 * @param rpath
		 * @throws SQLException
		 */
		private void applyRealPath(FolderImpl folderNode, String rpath, boolean useDynamicResource) throws SQLException {
			// Stores a configured real path on a public root folder and copies the
			// dynamic-resource setting onto it. A blank setting keeps the stored path, and so does
			// a path that is missing or not a directory; a nonexistent "/data/reports", for
			// example, leaves the stored value in place.
			if (rpath == null)
				return;

			String realPath = rpath;

			FolderRecord rec = folderTable.getFolderByID(folderNode.getID());

			if (realPath.trim().length() == 0) {
					realPath = rec.getRealPath();
				} else {
					File f = new File(realPath);
					// Fall back to the stored path when the configured one is not an existing directory
					if ( !f.exists() || !f.isDirectory() )
						realPath = rec.getRealPath();
				}

			// Every other folder column is written back from the stored record, so only the real
			// path and the dynamic flag change.
			folderTable.updateAll(folderNode.getID(), realPath, rec.getMaxVersionAmount(), rec.isArchiveNewVersion(), rec.isEnableArchivePolicy(), rec.isShared(), useDynamicResource);
			folderNode.setRealPath(realPath);

			folderNode.setEnableDynamicResource(useDynamicResource);

		}

		/**
		 * Creates the four system folders for the server or for one organization: the root (empty
		 * name, no parent), its user-folder container, its component library, and the component
		 * library's user-folder container. All are created as the system user with permissions
		 * ignored.
		 */
		private Folder buildSystemTree(String orgID) throws NoPrivilegeException, NodeExistsException {
			Hashtable p = new Hashtable();
			p.put("jrs.node_name", ""); //$NON-NLS-1$ //$NON-NLS-2$
			if (orgID != null) {
				p.put("jrs.organization", orgID); //$NON-NLS-1$
			}
			p.put("jrs.ignore_permissions", "true"); //$NON-NLS-1$ //$NON-NLS-2$
			// The root is added with a null parent, so doAddSubFolder stores a new root record on
			// each call. The three children go through the same-name check and are reused when
			// they already exist.
			Folder serverFolder = addSubFolder(null, p, "JReport_System_User"); //$NON-NLS-1$

			p = new Hashtable();
			p.put("jrs.node_name", "/USERFOLDERPATH".substring(1)); //$NON-NLS-1$ //$NON-NLS-2$
			if (orgID != null) {
				p.put("jrs.organization", orgID); //$NON-NLS-1$
			}
			p.put("jrs.ignore_permissions", "true"); //$NON-NLS-1$ //$NON-NLS-2$
			addSubFolder(serverFolder, p, "JReport_System_User"); //$NON-NLS-1$

			p = new Hashtable();
			p.put("jrs.node_name", "/COMPONENT_LIB".substring(1)); //$NON-NLS-1$ //$NON-NLS-2$
			if (orgID != null) {
				p.put("jrs.organization", orgID); //$NON-NLS-1$
			}
			p.put("jrs.ignore_permissions", "true"); //$NON-NLS-1$ //$NON-NLS-2$
			Folder lcFolder = addSubFolder(serverFolder, p, "JReport_System_User"); //$NON-NLS-1$

			p = new Hashtable();
			p.put("jrs.node_name", "/USERFOLDERPATH".substring(1)); //$NON-NLS-1$ //$NON-NLS-2$
			if (orgID != null) {
				p.put("jrs.organization", orgID); //$NON-NLS-1$
			}
			p.put("jrs.ignore_permissions", "true"); //$NON-NLS-1$ //$NON-NLS-2$
			addSubFolder(lcFolder, p, "JReport_System_User"); //$NON-NLS-1$
			return serverFolder;
		}

		/**
		 * Builds the server's system tree and applies the public real paths; any failure is
		 * rethrown as a RuntimeException.
		 */
		@Override
		public void loadDefaultTree() {
			ServiceLogger.logDebug("loadDefaultTree ......");
			try {
				rootFolder = buildSystemTree(null);
				applyPublicRealPaths();
			} catch (Exception e) {

				throw new RuntimeException(e);
			}
		}

		/**
		 * Drops the root and both caches, then rebuilds everything through initTree.
		 */
		public void reloadTree() throws SQLException {
			rootFolder = null;
			nodeIdMap.clear();
			nodePathMap.clear();
			initTree();
		}

		/**
		 * Rebuilds the caches. When ServerEnv.getShareMemoryNodeNumber() is 1, the caches are
		 * cleared and the records are reloaded into the cluster map first. Failures are logged,
		 * and the completion event is logged regardless.
		 */
		public void initTreeWhenPromote() {

			ServiceLogger.logDebug(6620031, 5);

			try {

				if (ServerEnv.getShareMemoryNodeNumber() == 1) {
					nodeIdMap.clear();
					nodePathMap.clear();
					loadNodeRecords();
				}

				buildCachedNodes();
			} catch (Exception e) {
				ServiceLogger.logError(e, 1);
			}

			ServiceLogger.logEvent(6620021, 5);
		}

		/**
		 * Only the first caller in the cluster for this realm runs the organization user-folder
		 * upgrade, loads all records and sets the marker; later callers only attach listeners.
		 * Every caller then builds its caches from nodeRecordMap. Exceptions, including
		 * SQLException, are logged rather than thrown.
		 */
		@Override
		public void initTree() throws SQLException {

			ServiceLogger.logDebug(6690059, 6);

			try {

				if (!ClusterInitLocker.hasInited(MapFactory.makeRealmMapName(getClass().getName(), realm))) {
					upgradeOrganizationUserFolders();
					attachRecordListeners();
					loadNodeRecords();
					ClusterInitLocker.setInited(MapFactory.makeRealmMapName(getClass().getName(), realm));
				} else {

					attachRecordListeners();
				}

				buildCachedNodes();

			} catch (Exception e) {
				ServiceLogger.logError(e, 1);
			}

			ServiceLogger.logEvent(6620021, 5);
		}

		/**
		 * Gets the three realm-wide record maps and attaches a listener to each; every listener is
		 * handed this manager's caches and version service. nodeRecordMap is first assigned here,
		 * so this must run before loadNodeRecords and buildCachedNodes.
		 */
		private void attachRecordListeners() throws ClusterException {

			nodeRecordMap = MapFactory.getMapForRealm(realm, MapAttr.RESOURCE_NODE_RECORD_MAP);
			NodeEventListener nodeEventListener = RecordEventListenerManager.getInstance(realm).getNodeEventListener();
			nodeEventListener.setNodeIdMap(nodeIdMap);
			nodeEventListener.setNodePathMap(nodePathMap);
			nodeEventListener.setNodeRecordMap(nodeRecordMap);
			nodeEventListener.setVersionService(versionService);
			nodeRecordMap.addListener(nodeEventListener);

			versionNodeRecordMap = MapFactory.getMapForRealm(realm, MapAttr.RESOURCE_VERSION_NODE_RECORD_MAP);
			VersionNodeEventListener versionNodeEventListener = RecordEventListenerManager.getInstance(realm).getVersionNodeEventListener();
			versionNodeEventListener.setNodeIdMap(nodeIdMap);
			versionNodeEventListener.setVersionNodeRecordMap(versionNodeRecordMap);
			versionNodeEventListener.setVersionService(versionService);
			versionNodeRecordMap.addListener(versionNodeEventListener);

			versionRecordMap = MapFactory.getMapForRealm(realm, MapAttr.RESOURCE_VERSION_RECORD_MAP);
			VersionEventListener versionEventListener = RecordEventListenerManager.getInstance(realm).getVersionEventListener();
			versionEventListener.setNodeIdMap(nodeIdMap);
			versionEventListener.setVersionRecordMap(versionRecordMap);
			versionEventListener.setVersionService(versionService);
			versionRecordMap.addListener(versionEventListener);
		}

		/**
		 * Links a node under its parent and caches it by path. A parent that has no parent yet is
		 * linked first, recursively, so the chain above is linked before this node's path is
		 * cached. If the parent is missing, the node stays unlinked and is not cached by path.
		 */
		private void linkNode(NodeImpl node, NodeImpl parent) {
			if (parent == null)
				parent = (NodeImpl) nodeIdMap.get(node.getParentID());

			if (parent == null)
				return;

			// A node that is its own parent, the root, ends the recursion.
			if (parent.getParent() == null)
				if (node != parent)
					linkNode(parent, (FolderImpl) nodeIdMap.get(parent.getParentID()));

			node.setParent(parent);

			cache(toCacheKey(node.getAbsolutePath()), node);
			if (parent != node) {
				// Under a resource the node becomes its result; under a folder it becomes a child.
				if (parent.getNodeType() == Node.RESOURCE)
					((ResourceImpl) parent).setResult((ResourceImpl) node);
				else
					((FolderImpl) parent).addChild(node);
			}
		}

		/**
		 * A case-sensitive suffix test. An empty list gives false, so no resources appear in the
		 * UI tree.
		 */
		private boolean hasExtension(String file, List extensions) {
			for (String ext : (List<String>) extensions)
				if (file.endsWith(ext)) {
					return true;
				}
			return false;
		}

		/**
		 * Builds the UI tree for the requested top-level paths. Each path is matched against the
		 * root, the user's folder, the component library and the user's component folder; for
		 * users of an organization it is also matched against that organization's root and
		 * component library. Other paths add nothing. Display names are NLS names, or server
		 * messages for the locale.
		 */
		@Override
		public UITree getUITree(String userName, List paths, List extensions, Locale locale) {

			UITree tree = new UITree(userName, userName, rootFolder.getName(), rootFolder.getAbsolutePath(), String.valueOf(rootFolder.getNodeType()), null);

			UINode node, root = tree.getRoot();

			PropertyMessageResourcesFactory fac = PropertyMessageResourcesFactoryUtils.getServerResourceFactory((null!=locale)?locale.toString():Locale.getDefault().toString());

			User user = null;
			try {
				user = securityService.getUser(userName);
			} catch (NoSuchUserException e) {
				if (ServerEnv.needSecurity()) {
					ServiceLogger.logError(e, 6);

					// An unknown user gets a tree holding only its root when security is on.
					return tree;
				}
			}
			// The organization part and the name of the principal build the virtual prefix and the
			// user-folder paths; a user "user1" without an organization gets
			// "/USERFOLDERPATH/user1".
			String[] domain_name = CSUtil.parsePrincipalDisplayName(userName);
			String vrp = CSUtil.getVirtualResourcePathPrefix(domain_name[0]);

			for (String path : (List<String>) paths) {

				if (path.equals(rootFolder.getAbsolutePath())) {
					node = root.addChild(rootFolder.getAbsolutePath(), getDisplayNameOrMessage(rootFolder.getAbsolutePath(), userName, locale, fac, "2220408"), String.valueOf(1), null);

					addUIChildren(rootFolder, node, user, extensions, locale);

				} else if (path.equals(vrp + "/USERFOLDERPATH")) { //$NON-NLS-1$

					if (userName != null && userName.trim().length() != 0) {
						String nodePath = vrp + "/USERFOLDERPATH" + "/" + domain_name[1]; //$NON-NLS-1$ //$NON-NLS-2$
						node = root.addChild(nodePath, getDisplayNameOrMessage(nodePath, userName, locale, fac, "2220407"), String.valueOf(1), null); //$NON-NLS-1$
						Folder userFolder = (Folder) nodePathMap.get(toCacheKey(nodePath));

						if (userFolder != null) {
							addUIChildren(userFolder, node, user, extensions, locale);
						}
					}
				} else if (path.equals("/COMPONENT_LIB")) { //$NON-NLS-1$
					node = root.addChild("/COMPONENT_LIB", getDisplayNameOrMessage("/COMPONENT_LIB", userName, locale, fac, "22221073"), String.valueOf(1), null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					addUIChildren(getLCRoot(), node, user, extensions, locale);
				} else if (path.equals(vrp + "/COMPONENT_LIB" + "/USERFOLDERPATH")) { //$NON-NLS-1$ //$NON-NLS-2$
					if (userName != null && userName.trim().length() != 0) {
						String nodePath = vrp + "/COMPONENT_LIB" + "/USERFOLDERPATH" + "/" + domain_name[1]; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						node = root.addChild(nodePath, getDisplayNameOrMessage(nodePath, userName, locale, fac, "22221072"), String.valueOf(1), null); //$NON-NLS-1$
						Folder userFolder = (Folder) nodePathMap.get(toCacheKey(nodePath));

						if (userFolder != null) {
							addUIChildren(userFolder, node, user, extensions, locale);
						}
					}
				}

				if (domain_name[0] != null) {
					if (path.equals(vrp + "/")) { //$NON-NLS-1$

						Folder folder = getRootFor(domain_name[0]);
						String nodeName = getDisplayNameOrMessage(folder.getAbsolutePath(), userName, locale, fac, "22221412");
						node = root.addChild(folder.getAbsolutePath(), nodeName, String.valueOf(1), null);
						addUIChildren(folder, node, user, extensions, locale);
					} else if (path.equals(vrp + "/COMPONENT_LIB")) { //$NON-NLS-1$
						Folder folder = getLCRoot(domain_name[0]);
						String nodeName = getDisplayNameOrMessage(folder.getAbsolutePath(), userName, locale, fac, "22221413");
						node = root.addChild(folder.getAbsolutePath(), nodeName, String.valueOf(1), null);
						addUIChildren(folder, node, user, extensions, locale);
					}
				}
			}

			return tree;
		}

		/**
		 * Adds UI children recursively. Ordinary folders the user may read list their readable
		 * children: folders, plus resources whose names end in one of the extensions. Alias nodes,
		 * and "/" for a known user, also list visible alias folders. Paths below an alias list the
		 * folders found below the alias target.
		 */
		private void addUIChildren(Node nodeParent, UINode node, User user, List extensions, Locale locale) {
			String absolutePath = nodeParent.getAbsolutePath();
			String userName = null;
			if (user != null) userName = user.getName();

			if (!aliasManager.isAliasNode(absolutePath, userName) && !aliasManager.isAliasSubNode(absolutePath, userName) && nodeParent.getNodeType() == Node.FOLDER && checkPermission(nodeParent, user, JPermissionImpl.READ)) {
				Vector subNodes = null;
				int size = 0;
				try {
					// A privilege failure here is swallowed and leaves subNodes null, so this part
					// adds nothing.
					subNodes = getChildren((FolderImpl) nodeParent, userName, true, false, false);
					size = subNodes.size();
				} catch (NoPrivilegeException e) {
				}

				if (subNodes != null) {
					Sorter.sort(subNodes, new NodeComparator());
					for (int i = 0; i < size; i++) {
						NodeImpl subNode = (NodeImpl) subNodes.elementAt(i);

						// Resources must match an extension while folders always pass, both
						// subject to VISIBLE. The recursion ends at resources, because
						// addUIChildren lists children only for folders.
						if (((subNode.getNodeType() == Node.RESOURCE && hasExtension(subNode.getName(), extensions)) || (subNode.getNodeType() == Node.FOLDER)) && checkPermission(subNode, user, JPermissionImpl.VISIBLE)) {

							UINode child = node.addChild(subNode.getAbsolutePath(), getDisplayName(subNode.getAbsolutePath(), userName, locale), String.valueOf(subNode.getNodeType()), null);
							addUIChildren(subNode, child, user, extensions, locale);
						}
					}
				}
			}

			// Alias entries are shown only as folders, and the alias of the parent path is looked
			// up again for every child.
			if (aliasManager.isAliasNode(absolutePath, userName) || (userName != null && absolutePath.equalsIgnoreCase("/")) //$NON-NLS-1$
			) {
				Vector subNodes = null;
				try {
					subNodes = getAliasChildren(absolutePath, user);
				} catch (Exception e) {
					ServiceLogger.logError(e, 3);
				}
				int size = 0;
				if (subNodes != null) {
					Sorter.sort(subNodes, new NodeComparator());
					size = subNodes.size();
				}

				for (int i = 0; i < size; i++) {
					NodeImpl subNode = (NodeImpl) subNodes.elementAt(i);

					ResourceAlias alias = aliasManager.getAlias(absolutePath, userName);
					if ((alias == null || !alias.hidden()) && subNode.getNodeType() == Node.FOLDER) {

						UINode child = node.addChild(subNode.getAbsolutePath(), subNode.getName(), String.valueOf(subNode.getNodeType()), null);
						addUIChildren(subNode, child, user, extensions, locale);
					}
				}
			} else if (aliasManager.isAliasSubNode(absolutePath, userName)) {
				Vector subNodes = getChildrenUnderAlias(absolutePath, user);
				int size = 0;
				if (subNodes != null) {
					Sorter.sort(subNodes, new NodeComparator());
					size = subNodes.size();
				}

				for (int i = 0; i < size; i++) {
					NodeImpl subNode = (NodeImpl) subNodes.elementAt(i);

					if (!aliasManager.getParentAlias(absolutePath, userName).hidden()) {
						if (subNode.getNodeType() == Node.FOLDER) {

							UINode child = node.addChild(subNode.getAbsolutePath(), subNode.getName(), String.valueOf(subNode.getNodeType()), null);
							addUIChildren(subNode, child, user, extensions, locale);
						}
					}

				}
			}
		}

		/**
		 * Adds children without permission checks: folders other than the two top-level system
		 * folders, and resources whose names contain filter. A null filter adds folders only.
		 */
		private void addFilteredUIChildren(Node nodeParent, UINode node, String filter) {
			if (nodeParent.getNodeType() == Node.FOLDER) {
				Vector subNodes = ((FolderImpl) nodeParent).getChildren();
				int size = subNodes.size();
				UINode child;
				Sorter.sort(subNodes, new NodeComparator());
				for (int i = 0; i < size; i++) {
					NodeImpl subNode = (NodeImpl) subNodes.elementAt(i);

					if ((filter != null && subNode.getNodeType() == Node.RESOURCE && subNode.getName().indexOf(filter) != -1) || (subNode.getNodeType() == Node.FOLDER && !subNode.getAbsolutePath().equals("/COMPONENT_LIB") && !subNode.getAbsolutePath().equals("/USERFOLDERPATH"))) { //$NON-NLS-1$ //$NON-NLS-2$

						child = node.addChild(subNode.getAbsolutePath(), subNode.getName(), String.valueOf(subNode.getNodeType()), null);

						addFilteredUIChildren(subNode, child, filter);
					}
				}
			}
		}


		/**
		 * Returns the NLS name for the locale (or null) together with the node, or returns null
		 * when the node lookup fails. The NLS name is read only when an NLS manager is set and a
		 * locale is given.
		 */
		private Object[] getNLSNameAndNode(String absolutePath, String userName, Locale locale) {
			Object[] result = null;
			try {
				Node node = getNodeByPath(absolutePath, userName);
				result = new Object[2];
				if (nlsManager != null && locale != null) {
					int parentID = -1;
					if (!node.isRoot()) //If it's root, then parent will be null.
						parentID = node.getParent().getID();

					String[] parts = CSUtil.parsePrincipalDisplayName(userName);
					String domain = parts[0] == null ? "" : parts[0]; //$NON-NLS-1$
					result[0] = nlsManager.getNLSDisplays(domain, parentID, node.getName()).get(locale);
				}

				result[1] = node;
			} catch (NoPrivilegeException e) {
				ServiceLogger.logError(e, 3);
			} catch (UnknownResource e) {
				ServiceLogger.logError(e, 3);
			}
			return result;
		}

		/**
		 * @return null if the node cannot be resolved.
		 */
		private String getDisplayName(String absolutePath, String userName, Locale locale) {
			Object[] result = getNLSNameAndNode(absolutePath, userName, locale);
			String name = null;
			if (result != null) {
				if (result[0] != null) //Has NLS name.
					name = (String) result[0];
				else
					name = ((Node) result[1]).getName();
			}
			return name;
		}

		/**
		 * Unlike getDisplayName, the fallback is the server message for key, not the node name. Returns
		 * null when the node cannot be resolved.
		 */
		private String getDisplayNameOrMessage(String absolutePath, String userName, Locale locale, PropertyMessageResourcesFactory fac, String key) {
			Object[] result = getNLSNameAndNode(absolutePath, userName, locale);
			String name = null;
			if (result != null) {
				if (result[0] != null) //Has NLS name.
					name = (String) result[0];
				else
					//No NLS name, fall back to the server message
					name = fac.getMessage(key);
			}
			return name;
		}


	/**
	 * The alias manager builds the tree from this manager's path cache.
	 */
	public AliasTree getAliasTreeByPrincipal(String virtualPath,
											 byte type,
											 String principal)
	{
		return aliasManager.getAliasTreeByPrincipal(virtualPath, type,
			nodePathMap, principal);
	}


	public VersionService getVersionService()
	{
		return versionService;
	}

	/**
	 * Any failure, including a missing READ permission, counts as the node not existing.
	 */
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
			res = false;
		}
		return res;
	}

    /**
     * Resolves a path for a user: as an alias, then as a path below an alias, then through the
     * caches and dynamic nodes. A user's own folder that does not exist yet is made in memory. The
     * node must be readable, and without a live license a live report is reported as unknown.
     * Paths that cannot be resolved raise UnknownResource.
     */
    public Node getNodeByPath(String resPath, String usrName)
            throws NoPrivilegeException, UnknownResource
    {
		User usr = null;
		try
		{
			usr = securityService.getUser(usrName);
		}
		catch (NoSuchUserException e)
		{
			if (ServerEnv.needSecurity())
			{
				throw new NoPrivilegeException(e);
			}
		}

		Node node = null;
		// A null path gives null rather than an exception, after the user lookup.
		if (resPath == null)
			return null;

		// A trailing slash is dropped except for "/" and for organization roots ending in ">/":
		// "/A/b/" becomes "/A/b", while "/<sales>/" stays as it is.
		if (resPath.length() > 1 && resPath.endsWith("/") && !resPath.endsWith(">/"))
		{
			resPath = resPath.substring(0, resPath.length() - 1);
		}

		if (aliasManager.isAliasNode(resPath, usrName)) // the path is an alias
		{
			ResourceAlias alias = aliasManager.getAlias(resPath, usrName);
			// An alias resolves to the cached node of its target; a target that is not cached ends
			// in UnknownResource below.
			String targetPath = alias.resourcePath();
			node = (Node)nodePathMap.get(toCacheKey(targetPath));
		}
		else if (aliasManager.isAliasSubNode(resPath, usrName))
		{
			ResourceAlias parent = aliasManager.getParentAlias(resPath, usrName);
			String subPath = resPath.substring(parent.aliasPath().length());
			// For a path below an alias, the remainder of the path is appended to the alias
			// target.
			String targetPath = ResourceAliasManagerImpl.contentPath(parent.resourcePath(), subPath);
			node = (Node)nodePathMap.get(toCacheKey(targetPath));
		}
		else
		{
			node = getNodeByPath(resPath);

			if (node == null && resPath != null)
			{
				String virtualPath = "";
				String[] ss = CSUtil.parseVirtualResourcePath(resPath);
				String[] usrNames = CSUtil.parsePrincipalDisplayName(usrName);

				// A user's own folder that has no node yet is created in memory only: owned by the
				// user, parented by the user-folder container and cached by path. No row is
				// stored.
				if (isInOwnUserFolder(resPath, usrName))
				{
					if (ss[1].equals("/USERFOLDERPATH/"
							+ usrNames[1]))
					{
						FolderImpl folder = new FolderImpl();
						folder.rename(usrNames[1]);
						folder.setOwnerName(usrName);
						folder.setParent(getUserFolder(ss[0]));

						cache(toCacheKey(resPath), folder);
						node = folder;
					}
					else if (ss[1].equals("/COMPONENT_LIB/USERFOLDERPATH/"
							+ usrNames[1]))
					{
						// create the node for the user's folder in the component library
						FolderImpl folder = new FolderImpl();
						folder.rename(usrNames[1]);
						folder.setOwnerName(usrName);
						folder.setParent(getLCUserFolder(ss[0]));

						cache(toCacheKey(resPath), folder);
						node = folder;
					}
				}
				else
				{
					// A ".cls" anywhere in the path is treated as an entry under a catalog and
					// looked up beside the catalog instead. If the parent is not a catalog, the
					// node stays unresolved; if the parent cannot be found, the dynamic lookup is
					// tried.
					if( resPath.lastIndexOf(".cls")!= -1){
						int index = resPath.lastIndexOf("/");
						String parentPath = resPath.substring(0, index);
						String rightStr = resPath.substring(index);
						Node parentNode = this.getNodeByPath(parentPath);
						if(parentNode != null){
							// node type 2 is a resource, resource type 1 a catalog
							if((parentNode.getNodeType() == Node.RESOURCE)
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
						// Other paths are split at the last slash for the dynamic lookup:
						// "/A/b/c.rpt" gives "/A/b" and "/c.rpt".
						int index = resPath.lastIndexOf("/");
						node = getDynamicNodeByPath(resPath.substring(0, index),
								resPath.substring(index));
					}
				}
			}
		}


		if (node == null)
			throw new UnknownResource(620002, new Object[]
				{
				resPath}

			, null);

		if (!checkPermission(node, usr, JPermissionImpl.READ))
			throw new NoPrivilegeException(630020, new String[]
				{
				usrName, node.getAbsolutePath()}, null);

		// Without a live license, a live report is hidden behind UnknownResource with
		// NoLiveLicenseException as its cause.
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

	/**
	 * Returns the node ID for a path, or -1 for a null path or one that cannot be resolved. There
	 * is no user and no permission check.
	 */
	private int getNodeID(String resPath)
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

	private String getNodePath(int resId)
	{
		String resPath = null;
		Node node = getNodeByID(resId);
		if(node != null)
			resPath = node.getAbsolutePath();
        return resPath;
    }

	/**
	 * Resolves a path without user, alias or permission handling: the path cache first, then a
	 * dynamic lookup split after the last slash, then the component-library root. Paths that
	 * cannot be resolved raise UnknownResource, except paths starting with "/USERFOLDERPATH" or
	 * "/COMPONENT_LIB/USERFOLDERPATH", which give null.
	 */
	public Node getNodeByPath(String path) throws UnknownResource
	{
		if (path == null)
			throw new UnknownResource(620002, new Object[]
				{
				path}, null);

		Node node = (Node)nodePathMap.get(toCacheKey(path));

		if (node == null)
		{
			if (path.lastIndexOf("/") != -1)
			{
				int index = path.lastIndexOf("/");
				// The split keeps the slash on the parent: "/A/b.rpt" gives "/A/" and "b.rpt".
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
		// path and rightStr are joined with one slash into the node's tree path; "/A" and "/b.rpt"
		// give "/A/b.rpt".
		String combinePath0 = path;
		String combinePath = path;
		if (!combinePath.endsWith("/"))
		{
			combinePath = combinePath + "/";
		}
		String fullPath;
		if (rightStr.startsWith("/"))
		{
			fullPath = combinePath + rightStr.substring(1);
		}
		else
		{
			fullPath = combinePath + rightStr;
		}
		// The parent path loses a trailing slash for the cache lookup, except for "/" and
		// organization roots.
		if (path.length() > 1 && path.endsWith("/") && !path.endsWith(">/"))
		{
			path = path.substring(0, path.length() - 1);
		}

		Node node = null;
		// When the parent is a cached folder with dynamic resources on, the remainder is mapped
		// onto its real path. isWithinFolder refuses any result that leaves that directory, such
		// as "../x" out of "/data/rep".
		Node temp = (Node)nodePathMap.get(toCacheKey(path));
		if (temp != null) // the parent node is cached
		{
			if (temp.getNodeType() == Node.FOLDER) // folder node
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
						String resPath = joinPath(realPath, rightStr);
						if (isWithinFolder(realPath, resPath))
						{
							node = createDynamicNode((Folder) temp, fullPath, resPath, false);
						}
					}
				}
			}
			else if (rightStr == null || rightStr.length() == 0)
			{
				// A cached non-folder with nothing left to resolve is returned as it is.
				node = temp;
			}
		}
		else if (path.lastIndexOf("/") != -1)
		{
			// Otherwise the last segment moves from the parent path onto the remainder and the
			// lookup retries one level up: "/A/B" and "c.rpt" become "/A/" and "B/c.rpt".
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
			// When nothing would move, as for an uncached "/", the lookup stops with null instead
			// of recursing forever.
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
	private Node createDynamicNode(Folder parentFolder,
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
		// The last segment names the node and the rest is its tree parent: "/A/b.rpt" gives
		// "b.rpt" under "/A", and "/b.rpt" gives "b.rpt" under "/".
		int index = path.lastIndexOf("/");
		if (index >= 0)
		{
			resName = path.substring(index + 1);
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
			// A directory becomes an unstored folder record. It takes the parent folder's creator,
			// owner and shared flag, uses the directory as its real path, and has archiving, its
			// policy and dynamic resources turned on.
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
				// Under the component library only catalogs and library components become nodes;
				// elsewhere only catalogs and reports do. Any other file gives null.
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
						// Report files take their sub type from the file through ReportInfoImpl
						// and inherit the parent folder's linked catalog settings. The description
						// text depends on that sub type, and the report starts with status 1 and
						// NLS on.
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

						// Each report also gets an unstored result node of type 3 with the same
						// name, linked below it and placed at the report's path.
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

					// The entity of every dynamic resource is version 1, created now.
					entity.setCreatedTime(System.currentTimeMillis());
					entity.setName(resName);
					entity.setVersionNumber(1);
					((ResourceImpl)node).setEntity(entity);
					if (isOrdinaryReportFile)
					{
						result.setParent((ResourceImpl)node);
						((ResourceImpl)node).setResult(result);
						((NodeImpl)result).setAbsolutePath(path);
					}
				}

			}
		}


		// A stored dynamic-node row for the path overrides the ACL, the description and the linked
		// catalog settings, and for reports and library components also NLS and status. Without a
		// row, reports and library components detect NLS from the file, and reports get status 1.
		if (node != null)
		{
			((NodeImpl)node).setAbsolutePath(path);
			DynamicNodeRecord dynamicNodeRecord = (DynamicNodeRecord)
					dynamicNodeTable.getRecord(path);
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
				 if(node.getNodeType() == Node.RESOURCE && (((Resource) node).getResourceType() == 2 ||
										   ((Resource) node).getResourceType() == 4)){
					 ((Resource)node).setIsEnableNLS(dynamicNodeRecord.isEnableNLS());
					 ((Resource)node).setStatus(dynamicNodeRecord.getStatus());
				 }
			}
			else if(node.getNodeType() == Node.RESOURCE && (((Resource) node).getResourceType() == 2 ||
											   ((Resource) node).getResourceType() == 4)){
				boolean isEnableNLS = NLSUtil.isReportNationalLanguageSupport(realPath);
				((Resource)node).setIsEnableNLS(isEnableNLS);
				if(((Resource) node).getResourceType() == 2){
					((Resource)node).setStatus((byte) 1);
				}
			}
			// The tree parent is resolved by path; failures are logged and leave the node without
			// a parent.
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
		// Tells whether a file path lies inside a base directory. Both paths are made absolute and
		// normalized first, so "/data/rep/../x.rpt" becomes "/data/x.rpt" and falls outside
		// "/data/rep". Path.startsWith compares whole name elements, so "/data/report2" is not
		// within "/data/rep". Paths the platform cannot parse give false.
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

	/**
	 * Joins a directory and a tree-style remainder with the platform separator. Where the
	 * separator is "/", "/data/" and "b/c.rpt" give "/data/b/c.rpt", and "/data" and "/b" give
	 * "/data/b".
	 */
	private String joinPath(String str1, String str2)
	{
		String str3 = "";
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

	/**
	 * Looks only in nodeIdMap, unlike getNodeByID(int), and requires READ on the node.
	 */
	public Node getNodeByID(int resId, String usrName)
			throws NoPrivilegeException
	{
		Node node = null;
		User usr = null;
		try
		{
			usr = securityService.getUser(usrName);
		}
		catch (NoSuchUserException e)
		{
			if (ServerEnv.needSecurity())
			{
				throw new NoPrivilegeException(e);
			}
		}
		node = (Node)nodeIdMap.get(Integer.valueOf(resId));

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


	/**
	 * Falls back to the resource map: an ID that is not cached is turned into a path and resolved
	 * with getNodeByPath, and a path that cannot be resolved leaves null.
	 */
	public Node getNodeByID(int resId)
	{
		Node node = (Node)nodeIdMap.get(Integer.valueOf(resId));
		if (node == null)
		{
			String path = resourceMapTable.getResource(resId);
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
		if (version <= 0)
		{
			version = 0;
		}
		if (resource.getMaxVersionAmount() != version)
		{
			resourceNodeTable.updateMaxVersionAmount(resource.getID(),
					version);
			resource.setMaxVersionAmount(version);
		}
		// The trim runs even when the stored amount did not change, so any excess versions are
		// removed on every call with a positive amount.
		adjustVersion(resource, version);

	}

	/**
	 * Without a principal this looks up "/USERFOLDERPATH"; with one, the organization prefix from
	 * APIUtil goes in front. The key is used as is, without toCacheKey.
	 */
	private Folder getUserFolder(String resPath)
	{
        String virtualPath = "/USERFOLDERPATH";
		if (resPath != null)
			virtualPath = APIUtil.getVirtualResourcePathPrefix(resPath) + virtualPath;

		return (Folder)nodePathMap.get(virtualPath);
	}

	private Folder getLCUserFolder(String resPath)
	{
		String virtualPath = "/COMPONENT_LIB/USERFOLDERPATH";
		if (resPath != null)
			virtualPath = APIUtil.getVirtualResourcePathPrefix(resPath) + virtualPath;

		return (Folder)nodePathMap.get(virtualPath);
	}

	public Folder getLCRoot()
	{
		return getLCRoot(null);
	}

	/**
	 * A null principal gives "/COMPONENT_LIB"; otherwise the organization prefix goes in front.
	 * Like getUserFolder, the key is used without toCacheKey.
	 */
	public Folder getLCRoot(String resPath)
	{
        String virtualPath = "/COMPONENT_LIB";
		if (resPath != null)
			virtualPath = APIUtil.getVirtualResourcePathPrefix(resPath) + virtualPath;

		return (Folder)nodePathMap.get(virtualPath);
	}

	public Folder getRoot()
	{
		return rootFolder;
	}

	/**
	 * A null principal gives rootFolder; otherwise the organization prefix plus "/" is looked up,
	 * which is that organization's root.
	 */
	private Folder getRootFor(String resPath)
	{
		String refFolder;
		if (resPath == null)
		   return getRoot();
		else
		   refFolder = APIUtil.getVirtualResourcePathPrefix(resPath) + "/";

		return (Folder)nodePathMap.get(refFolder);
	}

	/**
	 * quitRequested is set before the interrupt, so the loop ends instead of sleeping again. The
	 * caches are then cleared, and clearMem also drops the security service.
	 */
	public void quit()
	{
		RefResource.clear();
		quitRequested = true;
		if (expireThread != null)
		{
			try
			{
				expireThread.interrupt();
			}
			catch (SecurityException e)
			{
                ServiceLogger.logError(e, 3);
			}
		}
		nodeIdMap.clear();
	    nodePathMap.clear();
		clearMem();
	}

	/**
	 * Moves every cache entry at oldPath or below it to newPath after a rename. The keys are
	 * collected first, so the Hashtable is not changed while it is being enumerated. For example,
	 * renaming "/A/b" to "/A/c" moves key "/A/B/X" to "/A/C/X" and sets that node's path to
	 * "/A/c/x"; "/A/BC" does not match because of the "/" test.
	 */
	private synchronized void moveCachedPaths(String oldPath, String newPath)
	{
		oldPath = toCacheKey(oldPath);
		String newPathKey = toCacheKey(newPath);

		Vector pending = new Vector(nodePathMap.size() / 10);
		Enumeration<String> en = null;

		int oldPathLen = oldPath.length();

		for (en = nodePathMap.keys(); en.hasMoreElements(); )
		{
			String key = en.nextElement();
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
			NodeImpl node = (NodeImpl)uncache(key);
			String newKey = newPathKey + key.substring(oldPathLen);
			node.setAbsolutePath(newPath + node.getAbsolutePath().substring(oldPathLen));
			cache(newKey, node);
		}
	}

	/**
	 * Updates a node's name, description, linked catalog, archive, NLS and status settings and
	 * custom fields from props, and its permissions when the user has GRANT. Dynamic nodes keep
	 * their settings in the dynamic node table by path, stored nodes in the node tables. Renames
	 * also move cache entries, alias targets and NLS names.
	 */
	public void setNodeProperties(Node node, Hashtable props, Hashtable[] permissions, String userName) throws NoPrivilegeException, NodeExistsException
	{
		ServiceLogger.logDebug( 6620006, new Object[]{node.getAbsolutePath(),
		props, permissions, userName}, 6 );
		if( permissions != null )
		{
			for( int i = 0; i < permissions.length; i++ )
			{
				ServiceLogger.logDebug( 6620010, new Object[]{
				new Integer(i), permissions[i]}, 6 );
			}
		}
		User user = null;
		try
		{
			user = securityService.getUser( userName );
		}
		catch( NoSuchUserException e )
		{
			if( ServerEnv.needSecurity() )
			{
				throw new NoPrivilegeException( e );
			}
		}

		// WRITE is needed for any property change; GRANT is checked separately before the
		// permissions are touched.
		if( !checkPermission( node, user, JPermissionImpl.WRITE ) )
			throw new NoPrivilegeException( 630028, new String[]{
			userName, node.getAbsolutePath()}, null );

		byte nodeType = (byte) CSUtil.parseInt( (String) props.get( "jrs.node_type" ), -1 );
		// Library component settings are accepted only under the component library, and their
		// status is dropped.
		if( nodeType == 4 )
		{
			if( !node.getAbsolutePath().startsWith( "/COMPONENT_LIB" ) )
				throw new NoPrivilegeException( 620011, null );
			props.remove( "jrs.node_status" );
		}

		// For result versions, the expiry comes from "jrs.expired_time", with the delete method
		// from "jrs.auto_delete_method"; without a time it is set 100 years ahead. The expiry is
		// written to the version service and, for stored versions, to the version row.
		if( node.getNodeType() == Node.VERSION )
		{
			Version vNode = (Version) node;
			if( ((Resource) vNode.getParent()).getResourceType() == 3 )
			{
				ResultInfoImpl ri = (ResultInfoImpl) vNode.getEntity();
				Date expireTime = (Date) props.get( "jrs.expired_time" );
				if( expireTime != null )
				{
					ri.setExpire( true );
					ri.setExpireationTime( expireTime );
					ri
					.setExpireationMethod( CSUtil
					.parseInt( (String) props.get( "jrs.auto_delete_method" ), 0 ) );
				}
				else
				{
					GregorianCalendar gc = new GregorianCalendar();
					gc.add( GregorianCalendar.YEAR, 100 );
					ri.setExpireationTime( gc.getTime() );
				}
				versionService.updateVersion( ri, vNode.getResourceID(), vNode
				.getVersionNumber(), userName );
				if( !vNode.isDynamic() )
					versionNodeTable.updateExpirationTime( node.getID(), ri.getExpireationTime()
					.getTime() );
			}
		}

		// update display, desc, status.
		String oldAbsolutePath = node.getAbsolutePath();
		String oldName = node.getName();
		String oldpath = node.getAbsolutePath();
		String displayPath = (String) props.get( "jrs.node_name" );
		// A blank "jrs.node_name" keeps the current name. Renames are detected ignoring case, so
		// changing "Sales" to "SALES" does not count as a rename.
		String display = (displayPath == null || displayPath.trim().length() == 0) ? oldName
		: displayPath.trim();

		boolean isNameChanged = !display.equalsIgnoreCase( oldName );
		boolean ignorePermissions = CSUtil.getBoolean( (String) props
		.get( "jrs.ignore_permissions" ), false );
		Hashtable[] l_principals = null;
		// The root, the component library and the caller's own two user folders may be edited but
		// not renamed; renaming them raises NoPrivilegeException below.
		if( !( oldAbsolutePath.equals( "/" )
		|| oldAbsolutePath.equals( "/USERFOLDERPATH/" + userName )
		|| oldAbsolutePath.equals( "/COMPONENT_LIB" )
		|| oldAbsolutePath.equals( "/COMPONENT_LIB/USERFOLDERPATH/" + userName ) ) || isNameChanged == false )
		{
			Node parent = node.getParent();
			// Renaming to a name already used under the parent folder is refused.
			if( display.length() > 0 && isNameChanged && parent.getNodeType() == Node.FOLDER
			&& ((Folder) parent).hasChild( display ) )
				throw new NodeExistsException( 620001,
				new Object[]{display, parent.getAbsolutePath()}, null );

			// if required, replace a upgrade folder
			if( node.getNodeType() == Node.FOLDER && ((Folder) node).isFakeFolder() )
				node = upgradeFakeFolder( (Folder) node );

			// With permissions ignored, a rename saves and clears the ACL first, and sets it again
			// under the creator's name at the end.
			if( ignorePermissions && isNameChanged )
			{
				try
				{
					l_principals = securityService.getPermissions( node );
					securityService.setPermissions( node, userName, null );
				}
				catch( NoSuchAclException e )
				{
					ServiceLogger.logError( e, 6 );
				}
				catch( NotOwnerException e )
				{
					ServiceLogger.logError( e, 6 );
				}
				catch( AclExistException e )
				{
					ServiceLogger.logError( e, 6 );
				}
			}

			// "jrs.node_path" is the path the caller used. When it is an alias for the user, a
			// rename changes the alias rather than the node, and "jrs.is_alias" is put into props
			// before the node's setNodeProperties reads them.
			String oldPath = (String) props.get( "jrs.node_path" );
			boolean isAlias = oldPath == null ? false : aliasManager.isAliasNode( oldPath, userName );
			props.put( "jrs.is_alias", new Boolean( isAlias ).toString() );

			// A linked catalog apply method of 2 makes the children inherit, and any non-zero
			// method applies the folder's catalog to its children.
			int m_applyMethod = CSUtil.parseInt( (String) props.get( "jrs.linked_catalog_apply_method" ), 0 );
			boolean update = false;
			if( node.getNodeType() == Node.FOLDER )
				if( m_applyMethod == 2 )
					update = true;

			// && binds tighter than ||, so setLinkedCatalogFromParams is only called here for dynamic nodes.
			// setNodeProperties always runs first.
			if( node.setNodeProperties( props ) || isAlias
			|| node.isDynamic()
			&& (setLinkedCatalogFromParams( node, props ) || (node.getNodeType() == Node.FOLDER && m_applyMethod != 0)) )
			{
				String desc = node.getDescription();
				if( !node.isDynamic() )
				{
					if( display.length() > 0 )
					{
						if( isAlias )
						{
							aliasManager.upgradeAliasPath(
							oldPath,
							oldPath.substring( 0, oldPath.lastIndexOf( "/" ) + 1 ) + display,
							userName );
						}
						else
						{
							// A stored rename writes the name and description, moves the cache
							// keys of the node and everything below it, repoints aliases whose
							// targets lay under the old path, and drops the NLS names stored under
							// the old name.
							nodeTable.updateNameAndDesc( node.getID(), display, desc );
							clearNodeRecord( node );
							if( !display.equalsIgnoreCase( oldName ) )
							{
								moveCachedPaths(
								oldpath,
								oldpath.substring( 0, oldpath.lastIndexOf( "/" ) + 1 ) + display );
								aliasManager
								.upgradeAbsolutePathForAlias(
								oldpath,
								oldpath.substring( 0, oldpath.lastIndexOf( "/" ) + 1 ) + display );

								String[] sa_designated_path = CSUtil
								.parseVirtualResourcePath( node.getAbsolutePath() );
								nlsManager.removeNLSDisplays(
								sa_designated_path[0],
								node.getParent().getID(),
								oldName );
							}
						}
					}
					else
					{
						// With an empty name, only the description is stored.
						nodeTable.updateDescription( node.getID(), desc );
						clearNodeRecord( node );
					}
				}
				else
				{
					setLinkedCatalogFromParams( node, props );
					// Dynamic nodes are updated by absolute path when a record exists; otherwise
					// addDynamicNodeRecord(node) is called.
					if( dynamicNodeTable.isNodeExists( node.getAbsolutePath() ) )
					{
						// "desc", "is_linked_catalog", "folder_linked_catalog"
						dynamicNodeTable.updateDescriptionAndLinkedCatProp( node.getAbsolutePath(),
						desc, node.isEnableLinkedCatalog(), node.getLinkedCatalog(), node
						.isUseInherited(), node.getLinkedCatalogID() );
					}
					else
					{
						addDynamicNodeRecord( node );
					}

					if( node.getNodeType() == Node.FOLDER && m_applyMethod != 0 )
						applyLinkedCatalogToChildren( (Folder) node, update );
				}
			}

			// update linked catalog properties
			if( setLinkedCatalogFromParams( node, props ) || (node.getNodeType() == Node.FOLDER && m_applyMethod != 0) )
			{
				if( isAlias )
				{
					try
					{
						Node linkedNode = getNodeByPath( aliasManager
						.getAlias( node.getAbsolutePath(), user.getName() ).resourcePath() );
						if( linkedNode != null )
						{
							nodeTable.updateLinkedCatalogProps( linkedNode.getID(), linkedNode
							.isEnableLinkedCatalog(), linkedNode.getLinkedCatalog(),
							linkedNode.isUseInherited(), linkedNode.getLinkedCatalogID() );
							clearNodeRecord( linkedNode );
						}
					}
					catch( UnknownResource e )
					{
						ServiceLogger.logError( e, 6 );
					}
				}
				else
				{
					nodeTable.updateLinkedCatalogProps( node.getID(), node
					.isEnableLinkedCatalog(), node.getLinkedCatalog(), node.isUseInherited(),
					node.getLinkedCatalogID() );
					clearNodeRecord( node );
				}

				if( node.getNodeType() == Node.FOLDER && m_applyMethod != 0 )
					applyLinkedCatalogToChildren( (Folder) node, update );
			}

			// Dynamic reports keep NLS and status in the dynamic node table, and a row is added
			// when the path has none.
			if( node.isDynamic() && node instanceof Resource )
			{
				Resource resource = (Resource) node;
				boolean isEnableNLS = CSUtil.getBoolean( (String) props.get( "jrs.enable_nls" ),
				false );
				if( resource.getResourceType() == 2 && resource.isEnableNLS() != isEnableNLS )
				{
					resource.setIsEnableNLS( isEnableNLS );
					if( dynamicNodeTable.isNodeExists( node.getAbsolutePath() ) )
						dynamicNodeTable.updateEnableNLS( node.getAbsolutePath(), isEnableNLS );
					else
						addDynamicNodeRecord( node );
				}

				byte status = (byte) CSUtil.parseInt( (String) props.get( "jrs.node_status" ), 0 );
				if( resource.getResourceType() == 2 && resource.getStatus() != status )
				{
					resource.setStatus( status );
					if( dynamicNodeTable.isNodeExists( node.getAbsolutePath() ) )
						dynamicNodeTable.updateStatus( node.getAbsolutePath(), status );
					else
						addDynamicNodeRecord( node );
				}
			}

			// Stored nodes rewrite their archive and real-path settings when setProperties reports
			// a change. maxVersion follows the same rules as when adding; a policy that is on with
			// archiving off, for example, stores 0.
			if( !node.isDynamic() && node.setProperties( props ) )
			{
				boolean isEnableNLS = CSUtil.getBoolean( (String) props.get( "jrs.enable_nls" ),
				false );
				int maxVersion = 0;
				boolean addNew = true;
				String realPath = (String) props.get( "jrs.node_real_path" );
				boolean hasPolicy = CSUtil.getBoolean( (String) props.get( "jrs.enable_archive_policy" ), false );
				if( hasPolicy )
				{
					addNew = CSUtil.getBoolean( (String) props.get( "jrs.archive_new_version" ), true );
					if( addNew )
					{
						maxVersion = CSUtil.parseInt( (String) props.get( "jrs.maxversion" ), 0 );
					}
				}

				String profile = (String) props.get( "jrs.profile" );
				if( node.getNodeType() == Node.FOLDER )
				{
					boolean isShared = CSUtil.getBoolean( (String) props.get( "jrs.node_share" ),
					false );
					boolean enableDR = CSUtil.getBoolean( (String) props
					.get( "jrs.enable_dynamic_resource" ), false );
					folderTable.updateAll( node.getID(), realPath, maxVersion, addNew, hasPolicy,
					isShared, enableDR );
				}
				else
				{
					byte status = (byte) CSUtil.parseInt( (String) props.get( "jrs.node_status" ), 0 );
					resourceNodeTable.updateAll( node.getID(), realPath, maxVersion, addNew, hasPolicy,
					profile, isEnableNLS, status );
				}
			}

			if( ignorePermissions && isNameChanged )
				setNodePermissions( node, node.getCreatorName(), l_principals );
		}
		else
		{
			throw new NoPrivilegeException( 630029,
			new String[]{userName, oldAbsolutePath}, null );
		}

		// save custom field values
		saveCustomFieldValues( props, node );
		// Without GRANT the call ends here, after all other changes have been stored, and the
		// permissions stay untouched.
		if( !checkPermission( node, user, JPermissionImpl.GRANT ) )
		{
			return;
		}

		// The new ACL ID is stored only when it differs from the old one.
		if( !ignorePermissions )
		{
			int oldPermission = node.getAclID();
			int aclID = setNodePermissions( node, userName, permissions );
			if( oldPermission != aclID )
			{
				node.setAclID( aclID );
				if( !node.isDynamic() )
				{
					nodeTable.updateAcl( node.getID(), aclID );
					clearNodeRecord( node );
				}
				else if( dynamicNodeTable.isNodeExists( node.getAbsolutePath() ) )
					dynamicNodeTable.updateAcl( node.getAbsolutePath(), aclID );
				else
					addDynamicNodeRecord( node );
			}
		}
	}

	/**
	 * Nulls the stored node record of a folder or resource after a column update. Other node types
	 * are left alone, and SQL errors are logged.
	 */
	private void clearNodeRecord( Node node )
	{
		byte nodeType = node.getNodeType();
		try
		{
			if( nodeType == 1 )
				folderTable.updateNodeRecord( node.getID(), null );
			else if( nodeType == 2 )
				resourceNodeTable.updateNodeRecord( node.getID(), null );
		}
		catch( SQLException e )
		{
			ServiceLogger.logError( e );
		}
	}

	/**
	 * Runs expireDelete once an hour (3,600,000 ms) until quitRequested becomes true. Exceptions are
	 * logged and do not end the loop.
	 */
	public void run()
	{
		long sleepInterval = 3600000l;
		while( quitRequested == false )
		{
			try
			{
				expireDelete();
			}
			catch( Exception e )
			{
				ServiceLogger.logError( e );
			}
			Thread.yield();
			try
			{
				if( quitRequested == false )
					Thread.sleep( sleepInterval );
			}
			catch( Exception e )
			{
				ServiceLogger.logError( e, 3 );
			}
		}
	}

	/**
	 * Deletes every expired version row, its node row and its content, treating each as a result
	 * (type 3), then lets the version service remove expired dynamic results. An SQL error ends
	 * the pass and is logged.
	 */
	public void expireDelete()
	{
		try
		{
			Vector expiredVersions = versionNodeTable.getExpiredVersions();

			for( int i = 0; i < expiredVersions.size(); i++ )
			{
				VersionNodeRecord vnr = (VersionNodeRecord) expiredVersions.elementAt( i );
				versionNodeTable.deleteRecord( vnr.getID() );
				nodeTable.deleteRecord( vnr.getID() );

				versionService.removeVersion( vnr.getResourceID(), vnr
				.getVersionNumber(), 3 );
			}
			// also delete expired dynamic results
			versionService.expireDynamicResultDelete();
		}
		catch( SQLException e )
		{
			ServiceLogger.logError( e );
		}
	}

	/**
	 * Deletes the earliest versions of a resource until at most maxVersion remain; a value of 0 or
	 * less means no limit. For example, 7 versions with a limit of 5 lose their two earliest
	 * versions, rows and content.
	 */
	public void adjustVersion( Resource resource, int maxVersion )
	{
		if( maxVersion > 0 )
		{
			int amount = versionNodeTable.getVersionNodeAmount( resource.getID() );
			while (amount > maxVersion) {
				VersionNodeRecord record = versionNodeTable
						.getEarliestVersion(resource.getID());
				if (record != null) {
					versionNodeTable.deleteRecord(record.getID());
					amount--;
					nodeTable.deleteRecord(record.getID());
					versionService.removeVersion(record
							.getResourceID(), record.getVersionNumber(),
							resource.getResourceType());
				}
			}
		}
	}

	/**
	 * With security off, the answer depends only on the path: anything inside another user's
	 * folder is denied and everything else is allowed. With security on, getNodeByPath already
	 * requires READ, so a privilege failure there gives false; an unknown path raises
	 * UnknownResource.
	 */
	public boolean checkPermission( String designatedPath, String userName,
	Permission permission ) throws NoSuchUserException, UnknownResource
	{
		Node node = null;
		User usr = null;
		boolean hasPermission = false;

		if( !ServerEnv.needSecurity() )
			return isInUserFolder( designatedPath ) && !isInOwnUserFolder( designatedPath, userName ) ? false
			: true;

		try
		{
			node = getNodeByPath( designatedPath, userName );
			usr = securityService.getUser( userName );
			hasPermission = checkPermission( node, usr, permission );
		}
		catch( NoPrivilegeException e )
		{
			ServiceLogger.logError( e.getMessage(), 6 );
			hasPermission = false;
		}

		return hasPermission;
	}

	/**
	 * Without security the same path rule applies; with security the version is resolved and
	 * checked for the permission.
	 */
	public boolean checkPermission( String path, int versionNumber, String userName,
	Permission permission ) throws NoSuchUserException, UnknownResource
	{
		if( !ServerEnv.needSecurity() )
			return isInUserFolder( path ) && !isInOwnUserFolder( path, userName ) ? false : true;

		Version version = getVersion( path, versionNumber, false, userName );
		if( version == null )
			throw new UnknownResource( 620009, new Object[]{path,
			String.valueOf( versionNumber )}, null );

		return checkPermission( version, securityService.getUser( userName ), permission );
	}

	/**
	 * Matches paths inside "/USERFOLDERPATH/" and anything under "/COMPONENT_LIB/USERFOLDERPATH",
	 * after the organization prefix is split off; "/USERFOLDERPATH" itself does not match.
	 */
	private boolean isInUserFolder( String designatedPath )
	{
		String[] sa_designatedpath = CSUtil.parseVirtualResourcePath( designatedPath );
		return sa_designatedpath[1].startsWith( "/USERFOLDERPATH/" )
		|| sa_designatedpath[1].startsWith( "/COMPONENT_LIB/USERFOLDERPATH" ) ? true : false;
	}

	/**
	 * True only when the organization parts match (both may be null) and the path is the user's
	 * folder or lies below it. For "user1", "/USERFOLDERPATH/user1" and "/USERFOLDERPATH/user1/r"
	 * match, but "/USERFOLDERPATH/user10" does not.
	 */
	private boolean isInOwnUserFolder( String designatedPath, String userName )
	{
		String[] sa_username = CSUtil.parsePrincipalDisplayName( userName );

		String[] sa_designatedpath = CSUtil.parseVirtualResourcePath( designatedPath );
		if( !StringUtils.equals( sa_username[0], sa_designatedpath[0] ) )
			return false;

		String documentPath_1 = "/COMPONENT_LIB/USERFOLDERPATH";
		if( !( sa_designatedpath[1].equals( "/USERFOLDERPATH/"
		+ sa_username[1] )
		|| sa_designatedpath[1].startsWith( "/USERFOLDERPATH/"
		+ sa_username[1] + "/" )
		|| sa_designatedpath[1].equals( documentPath_1 + "/" + sa_username[1] )
		|| sa_designatedpath[1].startsWith( documentPath_1 + "/" + sa_username[1] + "/" ) ) )
			return false;

		return true;
	}

	/**
	 * Decides in order. First, a non-system user is denied inside another user's folder. Next,
	 * security being off, a system user, an admin of the node, the owner or creator, or the user's
	 * own folder each grant access. Otherwise the security service decides, and in the component
	 * library a missing READ falls back to VISIBLE.
	 */
	public boolean checkPermission( Node node, User user, Permission perm )
	{
		ServiceLogger.logDebug( 6620008, new Object[]{
		node.getAbsolutePath(), user == null ? null : user.getName(), perm},
		6 );

		String designatedPath = node.getAbsolutePath();

		if( user != null && !user.isSystemUser() && isInUserFolder( designatedPath ) )
		{
			if( !isInOwnUserFolder( designatedPath, user.getName() ) )
			{
				ServiceLogger.logDebug( 6620009,
				"false", 6 );
				return false;
			}
		}

		if( !ServerEnv.needSecurity()
		|| user.isSystemUser()
		|| securityService.isAdminUser( node, user.getName() )
		|| node.isOwnerOrCreator( user.getName() )
		|| isInOwnUserFolder( designatedPath, user.getName() ) )
		{
			ServiceLogger.logDebug( 6620009, "true",
			6 );
			return true;
		}

		boolean hasPermission = securityService.checkPermission( node, user.getName(), perm );
		if( hasPermission == false && perm.equals( JPermissionImpl.READ ) && isInComponentLib( node ) )
		{
			hasPermission = securityService.checkPermission( node, user.getName(),
			JPermissionImpl.VISIBLE );
		}
		ServiceLogger.logDebug( 6620009, String
		.valueOf( hasPermission ), 6 );
		return hasPermission;
	}

	private boolean isInComponentLib( Node node )
	{
		String[] sa_designatedpath = CSUtil.parseVirtualResourcePath( node.getAbsolutePath() );
		if( sa_designatedpath[1].equals( "/COMPONENT_LIB" )
		|| sa_designatedpath[1].startsWith( "/COMPONENT_LIB/" ) )
			return true;

		return false;
	}

	/**
	 * Folders give their real path and resources their real directory; any failure, including a
	 * missing READ, gives null.
	 */
	public String getRealPath( String userName, String designatedPath )
	{
		try
		{
			Node node = getNodeByPath( designatedPath, userName );
			if( node.getNodeType() == Node.FOLDER )
			{
				return ((Folder) node).getRealPath();
			}
			else if( node.getNodeType() == Node.RESOURCE )
			{
				return ((Resource) node).getRealDir();
			}
		}
		catch( Exception e )
		{
			return null;
		}
		return null;
	}

	/**
	 * Sets the ACL of a node, or of one version when a positive version number is given for a
	 * stored resource. GRANT on the node is required. The new ACL ID is stored only when it
	 * changed, and for dynamic nodes it goes to the dynamic node table.
	 */
	public void setPermissions( String designatedPath, int versionNumber, Hashtable[] l_principals,
	String userName ) throws NoPrivilegeException, UnknownResource
	{
		ServiceLogger.logDebug( 6620007, new Object[]{
		designatedPath, new Integer( versionNumber ), userName}, 6 );

		if( l_principals != null )
		{
			for( int i = 0; i < l_principals.length; i++ )
			{
				ServiceLogger.logDebug( 6620010, new Object[]{
				new Integer( i ), l_principals[i]}, 6 );
			}
		}

		User usr = null;
		try
		{
			usr = securityService.getUser( userName );
		}
		catch( NoSuchUserException e )
		{
			if( ServerEnv.needSecurity() )
			{
				throw new NoPrivilegeException( e );
			}
		}
		Node node = getNodeByPath( designatedPath, userName );
		if( !checkPermission( node, usr, JPermissionImpl.GRANT ) )
			throw new NoPrivilegeException( 630021,
			new String[]{userName, JPermissionImpl.GRANT.toString(), designatedPath,
			String.valueOf( versionNumber )}, null );

		if( node.getNodeType() == Node.RESOURCE && versionNumber > 0 && !node.isDynamic() )
			node = getVersion( designatedPath, versionNumber, userName );

		int oldAclID = node.getAclID();

		int newAclID = setNodePermissions( node, userName, l_principals );

		if( oldAclID != newAclID )
		{
			node.setAclID( newAclID );
			if( !node.isDynamic() )
			{
				nodeTable.updateAcl( node.getID(), newAclID );
				clearNodeRecord( node );
			}
			else if( dynamicNodeTable.isNodeExists( node.getAbsolutePath() ) )
				dynamicNodeTable.updateAcl( node.getAbsolutePath(), newAclID );
			else
				addDynamicNodeRecord( node );
		}
	}

	/**
	 * Principals pass through preparePermissions and then mergeOtherOrgPermissions before they are applied.
	 * The result is -1 when securityService.setPermissions throws.
	 */
	private int setNodePermissions( Node node, String userName, Hashtable[] principals )
	{
		int realAclID = -1;
		Hashtable[] realPrn = preparePermissions( node, principals, userName );
		realPrn = mergeOtherOrgPermissions( realPrn, node, userName );

		try
		{
			realAclID = securityService.setPermissions( node, userName, realPrn );
		}
		catch( Exception e )
		{
			ServiceLogger.logError( e, 6 );
		}

		return realAclID;
	}

	/**
	 * if multiple organizations are disabled, the principal is an administrator
	 * or the node lies inside an organization, the permissions are returned unchanged.
	 * otherwise the node's current permissions of other organizations are merged
	 * into the given permissions.
	 */
	private Hashtable[] mergeOtherOrgPermissions(Hashtable[] oldPermissions, Node refNode,
			String currentPrincipal)
	{
		if ((!ServerEnv.isEnableMultipleOrganization()) || (oldPermissions == null))
		{
			return oldPermissions;
		} else
		{
			String[] virtualPathSegments = CSUtil.parseVirtualResourcePath(refNode.getAbsolutePath());
			String[] principalSegments = CSUtil.parsePrincipalDisplayName(currentPrincipal);
			if ((virtualPathSegments[0] == null) && (!securityService.isAdminUser(currentPrincipal)))
			{
				Hashtable[] permissions = clonePermissions(securityService.getPermissions(refNode));
				boolean isAdmin = false;
				String account = null;
				if (principalSegments[0] == null)
				{
					isAdmin = true;
				} else
				{
					account = principalSegments[0] + "\\";
				}
				for (int i = 0; i < 3; i++)
				{
					if ((permissions[i] != null) && (permissions[i].size() != 0))
					{
						if (oldPermissions[i] == null)
						{
							oldPermissions[i] = new Hashtable();
						}
						if (isAdmin)
						{
							for (Enumeration enumer = permissions[i].keys(); enumer.hasMoreElements();)
							{
								String role = (String) enumer.nextElement();
								if ((CSUtil.isBelongOrganization(role)) && (!oldPermissions[i].containsKey(role)))
								{
									oldPermissions[i].put(role, permissions[i].get(role));
								}
							}
						} else
						{
							for (Enumeration enumer = permissions[i].keys(); enumer.hasMoreElements();)
							{
								String role = (String) enumer.nextElement();
								if ((role.startsWith(account)) || (oldPermissions[i].containsKey(role)))
								{
									continue;
								}
								oldPermissions[i].put(role, permissions[i].get(role));
							}
						}
					}
				}
			}
			return oldPermissions;
		}
	}

	/**
	 * create resource information
	 */
	private Hashtable[] preparePermissions(Node fNode, Hashtable[] permissions,
			String creator)
	{
		
		
		// Prepares a permission array for storage. Arrays shorter than 3 are padded, and the sets
		// are copied so the caller's stay untouched. If any set is given and the creator is not an
		// admin of the node, permission 6 is removed from every set and the creator gets a full
		// set in slot 0. widenPermissions then runs, and everything is turned into strings. A null
		// array gives null.
		Hashtable[] permissionsCopy = null;
		Hashtable[] resized;
		if (permissions != null && permissions.length < 3)
		{
			resized = new Hashtable[3];
			System.arraycopy(permissions, 0, resized, 0, permissions.length);
		} else
		{
			resized = permissions;
		}
		permissionsCopy = clonePermissions(resized);
		if (permissionsCopy != null
				&& (permissionsCopy[0] != null || permissionsCopy[1] != null || permissionsCopy[2] != null))// has permissions
		{
			// clear owner permission
			if (!securityService.isAdminUser(fNode, creator))
			{
				if (permissionsCopy[0] == null )
	            {
					permissionsCopy[0] = new Hashtable();
	            }
				removeGrantPermission(permissionsCopy);
				PermissionSet oPS = new PermissionSet();
				oPS.setAllPermissions();
				permissionsCopy[0].put(creator, oPS);

			}
			widenPermissions(permissionsCopy);
		}
		
		return  toPermissionStrings(permissionsCopy);
	}

	/**
	 * clones the permissions
	 */
	private Hashtable[] clonePermissions(Hashtable[] oldPermission)
	{
		if (oldPermission == null)
		{
			return null;
		}

		Hashtable[] newPermission = new Hashtable[oldPermission.length];

		for (int i = 0; i < oldPermission.length; i++)
		{
			if (oldPermission[i] != null)
			{
				newPermission[i] = new Hashtable();

				for (Enumeration e = oldPermission[i].keys(); e.hasMoreElements();)
				{
					Object obj = e.nextElement();

					// Each PermissionSet is copied, so changes made to the clone do not reach the
					// source.
					newPermission[i].put(obj, new PermissionSet(oldPermission[i].get(obj)));
				}
			}
		}

		return newPermission;
	}

	/**
	 * turns the Hashtable of PermissionSets into Hashtable of Strings
	 */
	private Hashtable[] toPermissionStrings(Hashtable[] oldPermission)
	{
		if (oldPermission == null)
		{
			return null;
		}

		Hashtable[] newPermission = new Hashtable[oldPermission.length];

		for (int i = 0; i < oldPermission.length; i++)
		{
			if (oldPermission[i] != null)
			{
				newPermission[i] = new Hashtable();

				for (Enumeration e = oldPermission[i].keys(); e.hasMoreElements();)
				{
					Object obj = e.nextElement();

					newPermission[i].put(obj, ((PermissionSet) oldPermission[i].get(obj)).getPermissionStr());
				}
			}
		}

		return newPermission;
	}

	/**
	 * removes permission bit 6 from every permission set
	 */
	private void removeGrantPermission(Hashtable[] permissions)
	{
		for (int i = 0; i < permissions.length; i++)
		{
			if (permissions[i] != null)
			{
				Enumeration e = permissions[i].elements();

				while (e.hasMoreElements())
				{
					((PermissionSet) e.nextElement()).removePermission(6);
				}
			}
		}
	}

	/**
	 * a set holding bit 6 gets all permissions; a set holding bit 3, 4 or 2
	 * also gets bit 1
	 */
	private void widenPermissions(Hashtable[] permissions)
	{
		for (int i = 0; i < permissions.length; i++)
		{
			if (permissions[i] != null)
			{
				Enumeration e = permissions[i].elements();
				while (e.hasMoreElements())
				{
					PermissionSet permissionSet = (PermissionSet) e.nextElement();
					if (permissionSet.containsPermission(6))
					{
						permissionSet.setAllPermissions();
					} else if (permissionSet.containsPermission(3)
							|| permissionSet.containsPermission(4)
							|| permissionSet.containsPermission(2))
					{
						permissionSet.addPermission(1);
					}
				}
			}
		}
	}

	/**
	 * Reads the ACL of a node or, for a non-zero version of a stored resource, of that version.
	 * READ is required, and a node without an ACL gives null. The result is filtered to the
	 * caller's organization.
	 */
	public Hashtable[] getPermissions(String path, int version, String currentPrincipal)
		throws NoPrivilegeException, UnknownResource
	{
		User user = null;
		try
		{
			user = securityService.getUser(currentPrincipal);
		}
		catch (NoSuchUserException e)
		{
			if (ServerEnv.needSecurity())
			{
				throw new NoPrivilegeException(e);
			}
		}
		Node fnode = getNodeByPath(path, currentPrincipal);
		if (!checkPermission(fnode, user, JPermissionImpl.READ))
		{
			throw new NoPrivilegeException(
					630021,
					new String[] { currentPrincipal, JPermissionImpl.READ.toString(), path, String.valueOf(version) },
					null);
		}
		if (fnode.getNodeType() == Node.RESOURCE && version != 0 && !fnode.isDynamic()) // dynamic node no versions
		{
			fnode = getVersion(path, version, currentPrincipal);
		}
		if (fnode.getAclID() == -1)
		{
			return null;
		}
		return filterOrgPermissions(fnode, securityService.getPermissions(fnode), currentPrincipal);
	}

	/**
	 * keeps only the permissions of the current principal's organization,
	 * or those outside any organization if the principal has none.
	 * if multiple organizations are disabled or the current user is administrator,
	 * the permissions are returned unchanged.
	 */
	private Hashtable[] filterOrgPermissions(Node fNode,Hashtable[] permissions,String currentPrincipal)
	{
		
		if ((!ServerEnv.isEnableMultipleOrganization()) || (securityService.isAdminUser(currentPrincipal)))
		{
			return permissions;
		}
		
		String[] principalSegments = CSUtil.parsePrincipalDisplayName(currentPrincipal);
		boolean isAdmin = false;
		String account = null;
		if (principalSegments[0] == null)
		{
			isAdmin = true;
		} else
		{
			account = principalSegments[0] + "\\";
		}
		Hashtable[] myPermissions = new Hashtable[3];
		for (int i = 0; i < 3; i++)
		{
			if (permissions[i] != null)
			{
				myPermissions[i] = new Hashtable();
				if (isAdmin)
				{
					for (Enumeration enumer = permissions[i].keys(); enumer.hasMoreElements();)
					{
						String role = (String) enumer.nextElement();
						if (!CSUtil.isBelongOrganization(role))
						{
							myPermissions[i].put(role, permissions[i].get(role));
						}
					}
				} else
				{
					for (Enumeration enumer = permissions[i].keys(); enumer.hasMoreElements();)
					{
						String role = (String) enumer.nextElement();
						if (role.startsWith(account))
						{
							myPermissions[i].put(role, permissions[i].get(role));
						}
					}
				}
			}
		}
		return myPermissions;
	}

	/**
	 * returns the permission protector
	 */
	public ResourceProtector getProtector()
	{
		return protector;
	}

	public void setResourceNLSManager(RemoteResourceNLSManagerImpl manager)
	{
		this.nlsManager = manager;
	}

	@Override
	public void setSchedulingService(SchedulingService schedulingService,boolean withoutThread)
	{
		versionService.setSchedulingService(schedulingService);
		// Each call with withoutThread false starts another daemon thread running run and replaces
		// expireThread. Being a daemon, it does not keep the JVM alive.
		if (!withoutThread )
		{
			this.expireThread = new Thread(this);
			expireThread.setDaemon(true);
			expireThread.start();
		}
	}

	

	public void clearMem()
	{
		if (versionService != null && versionService instanceof JRVersionService)
		{
			((JRVersionService) versionService).clearMem();
		}
		// After this, any method that uses securityService throws NullPointerException.
		this.securityService = null;
	}


	/**
	 * updates the catalogs of all folders and report versions for the given principal
	 */
	private void updateCatalogPrincipals(String newPrincipal,
			int originPrincipalType)
	{
		// Walks all cached nodes. For dynamic folders, every catalog file under the real path is
		// updated for the principal. For catalog resources, each version is updated, and its
		// history file is refreshed when something changed. Errors are logged per file.
		for (Enumeration enumer = nodePathMap.keys(); enumer.hasMoreElements();)
		{
			String path = (String) enumer.nextElement();
			Node node = (Node) nodePathMap.get(path);
			switch (node.getNodeType())
			{
				case 1 :
					Folder folder = (Folder)node;
					if(ServerEnv.isEnableDynamicResource()&&folder.isEnableDynamicResource()&&folder.getRealPath()!=null&&folder.getRealPath().length()!=0)
					{
						updateCatalogPrincipalsInFolder(new File(folder.getRealPath()),newPrincipal,originPrincipalType);						
					}
					break;
				case 2 :
					Resource resource = (Resource) node;
					if (resource.getResourceType() != 1)
					{
						break;
					}
					IntKeyHashtable versionInfos = versionService.getVersions(resource.getID(), resource.getResourceType());
					IntVector versions = versionInfos.keys();
					for (int i=0; i<versions.size(); i++)
					{
						ResourceInfo resourceInfo = (ResourceInfo)versionInfos.get(versions.elementAt(i));
						try
						{
							if (ServerUtil.updateMLSInCatalog(resourceInfo.getRealPath(), newPrincipal, originPrincipalType))
							{
								JRTUtil.updateHistFile(resourceInfo.getRealPath());
							}
						}
						catch (ReadFailureException e)
						{
							ServiceLogger.logError(e,3);
						}
						catch (UniverseFileException e)
						{
							ServiceLogger.logError(e,3);
						}
						catch (IOException e)
						{
							ServiceLogger.logError(e,3);
						}
						catch (WriteFailureException e)
						{
							ServiceLogger.logError(e,3);
						} catch (FMLFileException e)
        				{
							ServiceLogger.logError(e,3);
        				}
					}
					break;
					default:
						break;
			}			
		}
	}

	/**
	 * Walks the directory recursively and updates every catalog file; no history file is touched
	 * here.
	 */
	private void updateCatalogPrincipalsInFolder(File folder,String newPrincipal,int originPrincipalType)
	{
		if(!folder.exists()||!folder.isDirectory())return;
		File[] files = folder.listFiles();
		for(int i=0;i<files.length;i++)
		{
			if(files[i].isDirectory())
			{
				updateCatalogPrincipalsInFolder(files[i],newPrincipal,originPrincipalType);
			}
			else
			{
				try
				{
					String path = files[i].getAbsolutePath();
					if(CSUtil.isCatalogFile(path))
					{
						ServerUtil.updateMLSInCatalog(path,newPrincipal,originPrincipalType);
					}
				}
				catch(ReadFailureException e)
				{
					ServiceLogger.logError(e,3);					
				}
				catch(UniverseFileException e)
				{
					ServiceLogger.logError(e,3);
				}				
				catch(WriteFailureException e)
				{
					ServiceLogger.logError(e,3);
				}
				catch (FMLFileException e)
				{
					ServiceLogger.logError(e,3);
				}
			}
		}
	}

	/**
	 * Principals of type 1 also lose their user folder before the catalogs are updated.
	 */
	@Override
	public void removePrincipal(String principal,int principalType)
	{
		if(principalType==1)	
		{
			removeUserFolder(principal, "JReport_System_User");
		}
		updateCatalogPrincipals(principal,principalType);
	}

	/**
	 * when a new organization is added,add a new permission on the default
	 * location.
	 */
	@Override
	public void addOrganization(String orgAccount)
	{
		Folder root = null;
		try
		{
			// Failures are logged, not rethrown, and root stays null if buildSystemTree failed.
			root = buildSystemTree(orgAccount);
		}
		catch (NoPrivilegeException e)
		{
			ServiceLogger.logError(e);
		}
		catch (NodeExistsException e)
		{
			ServiceLogger.logError(e);
		}
		// grant the organization's everyone role its default permissions
		grantOrgDefaultPermissions(orgAccount, root);
	}

	
	
	/**
	 * Looks up the organization's "everyone" and "administrators" roles, and does nothing if
	 * neither exists. Only "everyone" receives entries: one code on the organization root and
	 * another on its component library. Both are set as the system user with version -1, so the
	 * folders themselves are targeted.
	 */
	private void grantOrgDefaultPermissions(String orgName, Node node)
	{
		final String userRole = "administrators";
		final String guestRole = "everyone";
		Role guest = null;
		Role administrators = null;
		try
		{
			 guest = securityService.getRole(orgName + "\\" + guestRole);
		}
		catch (NoSuchRoleException e1)
		{
			// ignore exception
		}
		try
		{
			 administrators = securityService.getRole(orgName + "\\" + userRole);
		}
		catch (NoSuchRoleException e)
		{
			// ignore exception
		}
		if(administrators==null&&guest==null)
		{
			return;
		}
		Hashtable[] permissions = new Hashtable[3];
		permissions[0] = null;
		permissions[1] = new Hashtable();
		permissions[2] = null;
		Hashtable[] permi2 = new Hashtable[3];
		permi2[0] = null;
		permi2[1] = new Hashtable();
		permi2[2] = null;
		if(guest!=null)
		{
			permissions[1].put(guest.getName(),"110000000");
			permi2[1].put(guest.getName(),"100000000");
			try
			{
				this.setPermissions(node.getAbsolutePath(), -1, permissions,"JReport_System_User");			
				this.setPermissions(((Folder) node).getChild("/COMPONENT_LIB".substring(1)).getAbsolutePath(), -1, permi2,"JReport_System_User");			
			} catch (NoPrivilegeException e)
			{
				ServiceLogger.logError(e);
			} catch (UnknownResource e)
			{
				ServiceLogger.logError(e);
			}
		}
		
		
	}

    /**
     * removes the user folder of the given principal
     */
    public void removeUserFolder(String principal, String securityUser)
    {
        // A principal without a user folder is ignored. A fake folder is first detached and
        // uncached. In every case removeChild then deletes the folder as securityUser, and a
        // privilege failure is only logged.
        ServiceLogger.logDebug(6620001, principal,
                6);

        String[] splitPrincipal = CSUtil.parsePrincipalDisplayName(principal);
        Folder root = getUserFolder(splitPrincipal[0]);
        Node userFolder = root.getChild(splitPrincipal[1]);
        //if there is no user folder
        if (userFolder == null)
            return;
        if (((Folder) userFolder).isFakeFolder()) //if it is fake folder
        {
            getUserFolder(splitPrincipal[0]).removeChild(userFolder);
            // get the node by path to load in all children
            uncache(userFolder.getAbsolutePath());

        }
        try
        {
            removeChild(getUserFolder(splitPrincipal[0]), userFolder, securityUser);
            ServiceLogger.logDebug(6620002, principal,
                    6);
        }
        catch (NoPrivilegeException e)
        {
            ServiceLogger.logError(e, 5);
            ServiceLogger.logDebug(6620003, principal,
                    6);
        }
    }

    /**
     * Builds a user's folder path: "user1" gives "/USERFOLDERPATH/user1", or
     * "/COMPONENT_LIB/USERFOLDERPATH/user1" for the library, and an organization "sales" adds the
     * prefix "/<sales>".
     */
    private String getUserFolderPath(String user, boolean isUsedInReslib)
    {
        String[] splitPrincipal = CSUtil.parsePrincipalDisplayName(user);
        String userFolderPath;
        userFolderPath = "/USERFOLDERPATH"
                + "/"+splitPrincipal[1];
        if(isUsedInReslib)
        {
            userFolderPath = "/COMPONENT_LIB" + userFolderPath ;
        }
        
        if (splitPrincipal[0] != null)
        {
            userFolderPath = "/" + "<" + splitPrincipal[0] + ">" + userFolderPath;
        }
        return userFolderPath;
    }
    
    /**
     * This builds the key used for nodePathMap: an organization prefix keeps its case and
     * the rest goes through upperCaseFolderPath.
     */
    private String toCacheKey(String resPath)
    {
        String path;
        String[] pathSegments = CSUtil.parseVirtualResourcePath(resPath);
        path = upperCaseFolderPath(pathSegments[1]);
        if (pathSegments[0] != null)
        {
            path = "/" + "<" + pathSegments[0] + ">" + path;
        }
        return path;
    }
    
    /**
     * Paths inside a user-folder container keep the case of everything up to and including the
     * user name and upper-case the rest. Other paths are upper-cased whole.
     * "/USERFOLDERPATH/User1/Reports" gives "/USERFOLDERPATH/User1/REPORTS", and "/A/b" gives
     * "/A/B". User folder names therefore stay case-sensitive while other lookups ignore case.
     */
    private String upperCaseFolderPath(String folderPath)
    {
		String path = null;
		boolean needConvertedToUpper = folderPath.startsWith("/USERFOLDERPATH")
				|| folderPath.startsWith("/COMPONENT_LIB/USERFOLDERPATH");

		if (needConvertedToUpper)
		{
			int subStartIndex = folderPath.indexOf("/", folderPath.indexOf("/USERFOLDERPATH")
					+ "/USERFOLDERPATH".length() + 1);
			if (subStartIndex > -1)
			{
				String subPath = folderPath.substring(subStartIndex);
				String upperSubPath = subPath.toUpperCase();
				path = folderPath.substring(0, subStartIndex) + upperSubPath;
			} else
			{
				path = folderPath;
			}
		} else
		{
			path = folderPath.toUpperCase();
		}
		return path;
	}

	/**
	 * A path without a dynamic node row reads -1, which is returned as 0, meaning no limit.
	 */
	public int getDynamicResultMaxVersionAmount(String channelName)
	{
		int defaultMaxVersions = dynamicNodeTable.getMaxVersionAmount(channelName);
		if (defaultMaxVersions == -1)
		{
			defaultMaxVersions = 0;
		}
		return defaultMaxVersions;
	}

	public void setDynamicResultMaxVersionAmount(Resource node,int maxVersionAmount)
	{
		// Only resources of type 2 are handled. Nothing is done when getDynamicRootPath finds no folder
		// ancestor with a real path.
		if(node.getResourceType() != 2)
			return;
		String channelPath = node.getAbsolutePath();
		String root = getDynamicRootPath(channelPath);
		if(root==null||root.length()==0)return;
		if(maxVersionAmount<=0)maxVersionAmount = 0;
		int oldVersionAmount = dynamicNodeTable.getMaxVersionAmount(node.getAbsolutePath());
		if(oldVersionAmount!=maxVersionAmount)
		{
			// If there is no row yet, one is added as a resource (type 1) with the node's
			// settings; otherwise only the amount is updated.
			if(oldVersionAmount==-1)
			{
				dynamicNodeTable.addRecord(
						channelPath,
						root,
						node.getRealDir(),
						(byte) 1,
						node.isEnableArchivePolicy(),
						false,
						node.getAclID(),
						node.getDescription(),maxVersionAmount,
						node.isEnableLinkedCatalog(),node.getLinkedCatalog(),
						node.isUseInherited(),node.isEnableNLS(),
						node.getStatus(),node.getLinkedCatalogID());				
			}
			else
			{
				dynamicNodeTable.updateMaxVersionAmount(channelPath,maxVersionAmount);
			}
			node.setMaxVersionAmount(maxVersionAmount);
		}
		// A positive amount also trims the type-3 results kept under the path's resource map ID,
		// and that ID is created if it is missing.
		if(maxVersionAmount >0)
		{
			int resourceID = getDynamicResourceID(node.getAbsolutePath(),(byte) 1);
			versionService.adjustVersion(resourceID, 3, maxVersionAmount);
		}
	}
	
	/**
	 * Returns the resource map number for a path and adds a row of the given type when none
	 * exists, so unknown paths gain an entry as a side effect.
	 */
	public int getDynamicResourceID(String absolutePath,byte type)
	{
		int resourceID = resourceMapTable.getResNumber(absolutePath);
		if(resourceID==-1)
		{
			resourceID = resourceMapTable.addRecord(absolutePath, type);
		}
		return resourceID;
	}

    private String getDynamicRootPath(String name)
    {
		if (name == null || name.length() == 0)
		{
			return null;
		}
		// Walks up the parent paths until one is found in nodePathMap. It returns that
		// path only if the node is a folder with a non-empty real path, and null otherwise. For
		// "/A/B/c", if "/A/B" is not cached but "/A" is such a folder, the result is "/A". A path
		// directly under the root gives "/", and a name without a slash gives null.
		int index = name.lastIndexOf("/");
		if (index > 0)
		{
			String temp = name.substring(0, index);
			Node node = (Node) nodePathMap.get(toCacheKey(temp));
			if (node == null)
			{
				return getDynamicRootPath(temp);
			}
			if (node.getNodeType() == Node.FOLDER)
			{
				String rootPath = ((Folder) node).getRealPath();
				if (rootPath != null && rootPath.length() != 0)
				{
					return temp;
				}
			}
			return null;

		} else if (index == 0)
		{
			return "/";
		} else
		{
			return null;
		}
	}
    
    /**
     * Stores a dynamic node row under its dynamic root: folders as type 0, catalogs (resource type
     * 1) as type 2, and other resources as type 1. Each row carries the node's ACL, description
     * and linked catalog settings, plus NLS and status for resources.
     */
    private void addDynamicNodeRecord(Node node)
    {
        String path = node.getAbsolutePath();
        String root = getDynamicRootPath(path);
        // The node is not recorded when getDynamicRootPath returns null.
        if(root==null||root.length()==0)return;
		if (node.getNodeType() == Node.FOLDER)
		{
			dynamicNodeTable.addRecord(
					path,
					root,
					((Folder) node).getRealPath(),
					(byte) 0,
					((Folder) node).isEnableArchivePolicy(),
					false,
					node.getAclID(),
					node.getDescription(),
					0,
					node.isEnableLinkedCatalog(),
					node.getLinkedCatalog(),
					node.isUseInherited(),
					false,
					(byte) 0,
					node.getLinkedCatalogID());
		} else
		{
		    int type;
		    if(((Resource)node).getResourceType() == 1)
		    {
		        type = 2;
		    }
		    else
		    {
		        type = 1;
		    }
			dynamicNodeTable.addRecord(
					path,
					root,
					((Resource) node).getRealDir(),
					(byte) type,
					((Resource) node).isEnableArchivePolicy(),
					false,
					node.getAclID(),
					node.getDescription(),
					0,
					node.isEnableLinkedCatalog(),
					node.getLinkedCatalog(),
					node.isUseInherited(),
					((Resource) node).isEnableNLS(),
					((Resource) node).getStatus(),
					node.getLinkedCatalogID());
		}

	}
    /**
     * returns the paths of all invalid dynamic nodes
     */
    public Vector getAllInvalidDynamicNodes(String userName) throws NoPrivilegeException
    {
        // Collects paths from the resource map and the dynamic node table. A map path is listed
        // when it is in the path cache, and also when getNodeByPath gives null or throws. A
        // dynamic row is listed when its root is not cached or is not a folder, when either file
        // is missing, or when the row's real path does not start with the root's real path.
        try
        {
    		securityService.getUser(userName);
        }
        catch (NoSuchUserException e)
        {
            if (ServerEnv.needSecurity())
            {
                throw new NoPrivilegeException(e);
            }
        }
        Vector result = new Vector();
        Vector resources = this.resourceMapTable.getAllResources();
        for (int i=0; i<resources.size(); i++)
        {
            String path  = (String)resources.elementAt(i);
            if (this.nodePathMap.get(toCacheKey(path)) != null)
            	result.addElement(path);
            else
            {
    			try {
					if (getNodeByPath(path, userName) == null)
						result.addElement(path);
				} catch (UnknownResource ue) {
					 result.addElement(path);
				}
                
            }
            
        }
        Vector records = this.dynamicNodeTable.getAllRecords();
        for (int i=0; i<records.size(); i++)
        {
            DynamicNodeRecord node = (DynamicNodeRecord)records.elementAt(i);
            String name = node.getName();
            if (!result.contains(name))
            {
                String root = node.getRoot();
                if(this.nodePathMap.get(toCacheKey(root)) == null)
                {
                    result.addElement(name);
                }
                else
                {
                    Node rootNode = (Node)this.nodePathMap.get(toCacheKey(root));
                    if(rootNode.getNodeType() != Node.FOLDER)
                    {
                        result.addElement(name);
                    }
                    else
                    {
                        String standardPath = ((Folder)rootNode).getRealPath();
                        File standardFile = new File(standardPath);
                        String realPath = node.getrealPath();
                        File dynamicFile = new File(realPath);
                        if (!standardFile.exists() || !dynamicFile.exists() || !realPath.startsWith(standardPath))
                        {
                            result.addElement(name);
                        }
                    }
                }
                
            }
        }
        return result;
    }

    /**
     * Deletes only the requested paths that are still in the current invalid list; an empty list
     * or an empty request does nothing.
     */
    public void deleteInvalidDynamicNodes( String user, java.util.Vector nodes ) throws NoPrivilegeException {
        try {
            securityService.getUser( user );
        }
        catch ( NoSuchUserException e ) {
            if ( ServerEnv.needSecurity() )
                throw new NoPrivilegeException( e );
        }
        Vector allInvalidDynamicNodes = getAllInvalidDynamicNodes( user );
        if ( allInvalidDynamicNodes == null || allInvalidDynamicNodes.size() == 0 || nodes == null ||
                nodes.size() == 0 )
            return;
        for ( int i = 0; i < nodes.size(); i++ ) {
            String path = ( String ) nodes.elementAt( i );
            if ( allInvalidDynamicNodes.contains( path ) )
                removeDynamicResourceRecords( path, user );
        }

    }

    /**
     * Clears everything tied to a dynamic path. It removes the results made from it (by catalog
     * for map type 2, by report otherwise) and their version nodes through removeVersion, with its
     * permission checks. Then it deletes the map row, the ACL and the dynamic node row.
     */
    private void removeDynamicResourceRecords( String path, String user ) throws NoPrivilegeException {
        ResourceMapRecord resManeRecord = ( ResourceMapRecord ) resourceMapTable.getRecord( path );
        if ( resManeRecord != null ) {
            Vector resultInfos = null;
            if ( resManeRecord.getResourceType() == 2 ) {
                resultInfos = versionService.getResultByCatalog( resManeRecord.getResNumber() );
                versionService.removeResultsByCatalog( resManeRecord.getResNumber() );
            }
            else {
                resultInfos = versionService.getResultByReport( resManeRecord.getResNumber() );
                versionService.removeVersions( resManeRecord.getResNumber(), 3 );
            }
            // delete versions
            for ( int i = 0; i < resultInfos.size(); i++ ) {
                ResultInfo resultInfo = ( ResultInfo ) resultInfos.elementAt( i );
                int resId = resultInfo.getResID();
                int num = resultInfo.getVersionNumber();
                try {
                    // delete version node
                    removeVersion( versionNodeTable.getRecord( resId, num ).getID(), user );
                }
                catch ( SQLException e ) {
                    ServiceLogger.logError( e.getMessage() );
                }
                catch ( NoPrivilegeException e ) {
                    throw new NoPrivilegeException( e );
                }
            }
            // delete resource map
            resourceMapTable.deleteRecord( resManeRecord.getResNumber() );
        }
        // delete acl
        Node node = getDynamicNodeFromRecord( path );
        if ( node != null ) {
            securityService.clearPermissions( node );
            // delete dynamicNode
            dynamicNodeTable.deleteRecord( path );
        }
    }

    /**
     * Rebuilds an unstored node from a dynamic node row: type 0 is a folder, type 2 a catalog, and
     * any other type a report. Only type-1 reports get the in-memory result node. Returns null
     * when there is no row.
     */
    private Node getDynamicNodeFromRecord( String path ) {
        NodeImpl node = null;
        DynamicNodeRecord record = ( DynamicNodeRecord ) dynamicNodeTable.getRecord( path );
        byte resType = 0;

        if ( record != null ) {
            if ( record.getNodeType() == 0 ) {
                // this dynamic node is a folder
                FolderRecord nodeRecord = new FolderRecord(
                        -1, null, record.getName(), "", null, -1, record.getAclID(), record.getDescription(),
                        record.getrealPath(), "", record.getMaxVersionAmount(), true, record.isEnableArchivePolicy(),
                        false, true, record.getEnableDefaultLinkedCatalog(), record.getDefaultLinkedCatalog(),
                        record.getUsingInherited(), record.getDefaultLinkedCatalogID() );
                nodeRecord.setIsDynamic( true );
                node = new FolderImpl( nodeRecord );
            }
            else {
                // this dynamic node is a resource
                ResourceNodeRecord nodeRecord = null;
                ResourceInfo info = null;
                ResourceImpl imp = null;
                if ( record.getNodeType() == 2 ) {
                    // this dynamic node is a catalog
                    nodeRecord = new ResourceNodeRecord(
                            -1, null, record.getName(), "", null, -1, record.getAclID(), record.getDescription(),
                            ( byte ) 1, resType, record.getrealPath(), record.getMaxVersionAmount(), true,
                            record.isEnableArchivePolicy(), false, null, false, -1 );
                    info = new CatalogInfoImpl();
                    ( ( CatalogInfo ) info ).setCatalog( record.getrealPath() );
                }
                else {
                    // this dynamic node is a report
                    info = new ReportInfoImpl();
                    ( ( ReportInfo ) info ).setReportFile( record.getrealPath() );
                    resType = ( ( ReportInfo ) info ).getResourceSubType();
                    nodeRecord = new ResourceNodeRecord(
                            -1, null, record.getName(), "", null, -1, record.getAclID(), record.getDescription(),
                            ( byte ) 2, resType, record.getrealPath(), record.getMaxVersionAmount(), true,
                            record.isEnableArchivePolicy(), record.getEnableDefaultLinkedCatalog(),
                            record.getDefaultLinkedCatalog(), record.getUsingInherited(), null, record.isEnableNLS(),
                            record.getStatus(), record.getDefaultLinkedCatalogID() );
                    // create result node
                    ResourceNodeRecord resultRecord = new ResourceNodeRecord(
                            -1, null, record.getName(), null, null, -1, -1, "result of report from real path",
                            ( byte ) 3, resType, "", 0, false, true, false, null, false, -1 );
                    resultRecord.setIsDynamic( true );
                    imp = new ResourceImpl( resultRecord );
                    ( ( NodeImpl ) imp ).setAbsolutePath( path );
                }
                nodeRecord.setIsDynamic( true );
                Resource resource = new ResourceImpl( nodeRecord );
                info.setCreatedTime( System.currentTimeMillis() );
                info.setName( record.getName() );
                info.setVersionNumber( 1 );

                ( ( NodeImpl ) resource ).setAbsolutePath( path );
                ( ( ResourceImpl ) resource ).setEntity( info );
                if ( record.getNodeType() == 1 ) {
                    resource.setResult( imp );
                }

                node = ( NodeImpl ) resource;
            }
        }

        return node;
    }

    public ResourceAliasManagerImpl getResourceAliasManager() {
        return aliasManager;
    }

    /**
     * Returns a clone. When the path is an alias or lies below one, the clone takes that path and
     * its last segment as its name; the trailing-slash rule matches getNodeByPath.
     */
    public Node checkNode( Node node, String path, String userName ) {
        String temp = path;
        if ( temp.length() > 1 && temp.endsWith( "/" ) && !temp.endsWith( ">/" ) )
            temp = temp.substring( 0, temp.length() - 1 );
        NodeImpl _node = ( NodeImpl ) ( ( NodeImpl ) node ).clone();
        if ( aliasManager.isAliasNode( temp, userName ) || aliasManager.isAliasSubNode( temp, userName ) ) {
            _node.setAbsolutePath( temp );
            int index = temp.lastIndexOf( "/" );
            _node.rename( temp.substring( index + 1 ) );
        }

        return _node;
    }

    /**
     * For admins only; everyone else gets null. Lists the public tree below the root with NLS
     * names and without permission checks, skipping the two system folders.
     */
    public UITree getCompleteTree( String user, Locale loc ) {
        if ( !securityService.isAdminUser( user ) )
            return null;
        String locale = null;
        if ( null != loc )
            locale = loc.toString();

        PropertyMessageResourcesFactory factory = PropertyMessageResourcesFactoryUtils.getServerResourceFactory(
                locale );
        UITree tree = new UITree(
                null,
                null,
                "/Public Reports",
                getDisplayNameOrMessage( "/", user, loc, factory, "2220408" ),
                String.valueOf( rootFolder.getNodeType() ),
                null );

        UINode parentNode = tree.getRoot();
        addPublicUIChildren( rootFolder, parentNode, user, loc );

        return tree;
    }

    private void addPublicUIChildren( Node node, UINode parent, String user, Locale loc ) {
        if ( node.getNodeType() != Node.FOLDER )
            return;
        Vector children = ( ( FolderImpl ) node ).getChildren();
        int size = children.size();
        for ( int i = 0; i < size; i++ ) {
            NodeImpl child = ( NodeImpl ) children.elementAt( i );
            if ( child.getAbsolutePath().equals( "/USERFOLDERPATH" ) || child.getAbsolutePath()
                    .equals( "/COMPONENT_LIB" ) )
                continue;
            String uiPath = getDisplayName( child.getAbsolutePath(), user, loc );
            UINode newNode = parent.addChild( child.getAbsolutePath(),
                    uiPath,
                    String.valueOf( child.getNodeType() ),
                    null );
            addPublicUIChildren( child, newNode, user, loc );
        }
    }

    /**
     * Runs only when automatic cleanup is enabled. Each folder in the server's user-folder
     * container whose name is not a known user is removed as the system user; organization user
     * folders are not checked.
     */
    public void cleanupUserFolder() {
        if ( ServerEnv.isAutoCleanupUserFolder() ) {
            Folder userFolder = getUserFolder( null );
            Vector nodes = userFolder.getChildren();

            for ( Enumeration ests = nodes.elements(); ests.hasMoreElements(); ) {
                String userId = ( ( Node ) ests.nextElement() ).getName();
                boolean isUserExists = true;
                try {
                    securityService.getUser( userId );
                }
                catch ( NoSuchUserException e ) {
                    isUserExists = false;
                }
                if ( !isUserExists ) {
                    removeUserFolder( userId, "JReport_System_User" );
                }
            }
        }
    }

    /**
     * Counts the resources that needed upgrading and those actually converted; upgradeResources
     * returns both as a two-element array.
     */
    private class UpgradeResult {

        int totalNum = 0;
        int convertedNum = 0;

        void increaseTotal() {
            totalNum++;
        }

        void increaseConverted() {
            convertedNum++;
        }
    }

    /**
     * Upgrades report, catalog, dashboard and library files in the public areas, the user areas or
     * both, for the server and for every organization. Unless forced, each upgraded file is saved
     * as a new version built from a copy in a temp folder under the report home, leaving the
     * original file untouched. File.delete removes the temp folder only when it is empty.
     */
    @Override
    public Object[] upgradeResources( String userName, boolean publicResources, boolean userResources,
                                      boolean forceUpgrade ) {
        File tempFolder;
        String reporthome = ServerEnv.getReportHome();
        String tempfoldername;
        if ( !reporthome.endsWith( File.separator ) ) {
            tempfoldername = reporthome + File.separator + "temp" + File.separator + "convertFilesInWebUI";
        }
        else {
            tempfoldername = reporthome + "temp" + File.separator + "convertFilesInWebUI";
        }
        tempFolder = new File( tempfoldername );
        if ( !tempFolder.exists() ) {
            tempFolder.mkdirs();
        }

        List organizations = securityService.getOrganizations();

        UpgradeResult result = new UpgradeResult();
        if ( publicResources ) {
            upgradeNodes( ( ( FolderImpl ) rootFolder ).getPublicChildren(), forceUpgrade, tempFolder, result );
            upgradeNodes( getLCRoot( null ).getChildren(), forceUpgrade, tempFolder, result );

            for ( JOrganization org : ( List< JOrganization > ) organizations ) {
                upgradeNodes( ( ( FolderImpl ) getRootFor( org.getName() ) ).getPublicChildren(), forceUpgrade,
                        tempFolder, result );
                upgradeNodes( getLCRoot( org.getName() ).getChildren(), forceUpgrade, tempFolder, result );
            }
        }
        if ( userResources ) {
            upgradeNodes( getUserFolder( null ).getChildren(), forceUpgrade, tempFolder, result );
            upgradeNodes( getLCUserFolder( null ).getChildren(), forceUpgrade, tempFolder, result );

            for ( JOrganization org : ( List< JOrganization > ) organizations ) {
                upgradeNodes( getUserFolder( org.getName() ).getChildren(), forceUpgrade, tempFolder, result );
                upgradeNodes( getLCUserFolder( org.getName() ).getChildren(), forceUpgrade, tempFolder, result );
            }
        }
        tempFolder.delete();
        return new Object[]{ result.totalNum, result.convertedNum };
    }

    /**
     * Upgrades the nodes; the first catalog among them is upgraded first and used to convert the others.
     */
    private void upgradeNodes( Vector nodes, boolean forceUpgrade, File upgradeFolder, UpgradeResult result ) {

        Resource firstLib = null;
        JetUUniverse fml = null;

        for ( Node n : ( Vector< Node > ) nodes ) {
            if ( n.getNodeType() == Node.RESOURCE && ( ( Resource ) n ).getResourceType() == 1 ) {
                firstLib = ( Resource ) n;
                fml = upgradeNode( n, null, null, "JReport_System_User", upgradeFolder, forceUpgrade, result );
                break;
            }
        }
        RptConvertEnv env = null;
        if ( fml != null ) {
            // The convert environment uses the resource store of the root path together with the
            // catalog just upgraded; without such a catalog, env stays null.
            env = new ReportConvertEnvImpl(
                    JRServerResourceStoreFactory.getInstance()
                            .getResourceStoreByResourcePath( rootFolder.getAbsolutePath() ), fml );
        }

        for ( Node n : ( Vector< Node > ) nodes ) {
            upgradeNode( n, firstLib, env, "JReport_System_User", upgradeFolder, forceUpgrade, result );
        }
    }

    /**
     * @return if node is catalog, return the fml
     */
    private JetUUniverse upgradeNode( Node node, Resource firstLib, RptConvertEnv env, String userName,
                                       File upgradeFolder, boolean forceUpgrade, UpgradeResult result ) {
        // Folders repeat the first-catalog pattern with their own store and recurse; dynamic nodes
        // are skipped. Resources are dispatched by type and sub type. Catalogs return their loaded
        // catalog. Sub type 3 reports go the dashboard way, sub types 1 and 2 to the report
        // converter and 4 to the VA converter. Library components go to the LC converter.
        if ( node.isDynamic() ) {
            return null;
        }
        byte type = node.getNodeType();
        switch ( type ) {
            case 1:
                Vector children = ( ( Folder ) node ).getChildren();

                Resource lib = null;
                JetUUniverse fml = null;
                for ( Node n : ( Vector< Node > ) children ) {
                    if ( n.getNodeType() == Node.RESOURCE && ( ( Resource ) n ).getResourceType() == 1 ) {
                        lib = ( Resource ) n;
                        fml = upgradeNode( n, null, null, "JReport_System_User", upgradeFolder,
                                            forceUpgrade, result );
                        break;
                    }
                }
                RptConvertEnv envir = null;
                if ( fml != null ) {
                    envir = new ReportConvertEnvImpl(
                            JRServerResourceStoreFactory.getInstance()
                                    .getResourceStoreByResourcePath( node.getAbsolutePath() ), fml );
                }

                for ( Node n : ( Vector< Node > ) children ) {
                    upgradeNode( n, lib, envir, "JReport_System_User", upgradeFolder, forceUpgrade,
                                  result );
                }
                break;
            case 2:
                // The catalog the caller has already upgraded is not upgraded twice.
                if ( firstLib != null && firstLib.equals( node ) ) {
                    break;
                }
                Resource resource = ( Resource ) node;
                byte module = resource.getResourceType();
                ResourceInfo info = resource.getEntity();
                if ( info != null ) {
                    info.getRealPath();
                    if ( module == 1 ) {
                        return upgradeCatalog( resource, userName, forceUpgrade, upgradeFolder, result );
                    }
                    else if ( module == 2 ) {
                        byte subType = resource.getResourceSubType();
                        if ( subType == 3 ) {// dashboard
                            upgradeDashboardResource( resource, userName, forceUpgrade, upgradeFolder, result );
                        }
                        else {
                            Converter converter = null;
                            if ( subType == 1 || subType == 2 ) {
                                converter = ConverterFactory.getReportConverter();
                            }
                            else if ( subType == 4 ) {// va
                                converter = ConverterFactory.getVAConverter();
                            }
                            upgradeReport( resource, converter, env, userName, forceUpgrade, upgradeFolder, module,
                                             result );
                        }

                    }
                    else if ( module == 4 ) {
                        Converter converter = null;
                        converter = ConverterFactory.getLCConverter();
                        upgradeReport( resource, converter, env, userName, forceUpgrade, upgradeFolder, module,
                                         result );
                    }
                }
                break;
        }
        return null;
    }

    /**
     * Loads the catalog and, if it needs an upgrade, either saves it in place when forced, or
     * copies its sibling files and the upgraded catalog into the temp folder. In that second case
     * a new version with node type "2" is added from the copy and the temp folder is emptied.
     * Returns the loaded catalog either way, or null on failure.
     */
    private JetUUniverse upgradeCatalog( Resource resource, String userName, boolean forceUpgrade,
                                                    File upgradeFolder, UpgradeResult result ) {
        String realPath = resource.getEntity().getRealPath();
        JetUUniverse fml = null;
        try {
            fml = JetUUniverse.LoadNoCache( realPath );
            boolean needUpgrade = fml.isUpgrade();
            ServiceLogger.logDebug( "catalog: " + realPath + ", need upgrade: " + needUpgrade, 6 );
            if ( needUpgrade ) {
                result.increaseTotal();
                if ( forceUpgrade ) {
                    // upgrade origin file
                    fml.Save();
                }
                else {
                    // upgrade the copy file in upgradeFolder
                    File fmlFile = new File( realPath );
                    File parenFolder = fmlFile.getParentFile();
                    String fmlName = fmlFile.getName();
                    copyFolderExcept( parenFolder, upgradeFolder, fmlName );
                    fml.Save( upgradeFolder.getAbsolutePath(), fmlName );

                    // add upgrade version
                    String fulPath = upgradeFolder.getAbsolutePath() + File.separator + fmlName;

                    Hashtable props = new Hashtable();
                    props.put( "jrs.node_name", resource.getName() );
                    props.put( "jrs.deploy_from_file", fulPath );
                    props.put( "jrs.node_type", String.valueOf( 2 ) );
                    ResourceInfo resInfo = null;
                    try {
                        resInfo = ResourceToolkit.createResourceInfo( props, userName, null, false, this );
                    }
                    catch ( UnknownResource e ) {
                        ServiceLogger.logError( e );
                        return null;
                    }
                    addVersion( resource, resInfo, userName, null, "upgraded resource", "", "", "" );

                    deleteFolderEntries( upgradeFolder );
                }

                result.increaseConverted();
            }
        }
        catch ( ReadFailureException e ) {
            ServiceLogger.logError( e );
        }
        catch ( UniverseFileException e ) {
            ServiceLogger.logError( e );
        }
        catch ( WriteFailureException e ) {
            ServiceLogger.logError( e );
        }
        catch ( FMLFileException e ) {
            ServiceLogger.logError( e );
        }
        return fml;
    }

    private void writeDashboard( Dashboard dashboard, File newFile ) throws IOException {
        BufferedWriter bw = new BufferedWriter( new FileWriter( newFile ) );
        bw.write( dashboard.toJSONObject().toString() );
        bw.close();
    }

    /**
     * The same copy-or-overwrite pattern for dashboards, with the new version using node type "0";
     * the dashboard is read through the DashboardProvider as the given user.
     */
    private void upgradeDashboardResource( Resource resource, String userName, boolean forceUpgrade, File upgradeFolder,
                      UpgradeResult result ) {
        DashboardProvider dashboardProvider = DashboardProvider.getInstance();
        ResourceDef def = new ResourceDef( resource.getAbsolutePath(), 0, false, new int[0] );
        String userId = userName;
        UserInfoImpl user = new UserInfoImpl( userId );

        Dashboard dashboard = dashboardProvider.getDashboard( user, def );
        File originFile = new File( resource.getEntity().getRealPath() );
        boolean isUpgrade = dashboardProvider.isUpgrade( dashboard );
        ServiceLogger
                .logDebug( "dashboard: " + originFile + ", need upgrade: " + isUpgrade, 6 );
        if ( isUpgrade ) {
            try {
                result.increaseTotal();
                Dashboard upgradeDashboard = dashboardProvider.upgrade( dashboard, user, -1 );
                if ( forceUpgrade ) {
                    File newFile = new File( resource.getEntity().getRealPath() );
                    writeDashboard( upgradeDashboard, newFile );
                }
                else {
                    // copy except dashboard file
                    File parenFolder = originFile.getParentFile();
                    String fileName = originFile.getName();
                    copyFolderExcept( parenFolder, upgradeFolder, fileName );
                    // write dashboard to file
                    File newFile = new File( upgradeFolder, fileName );
                    writeDashboard( upgradeDashboard, newFile );

                    // add upgraded version
                    String fulPath = upgradeFolder.getAbsolutePath() + File.separator + fileName;

                    Hashtable props = new Hashtable();
                    props.put( "jrs.node_name", resource.getName() );
                    props.put( "jrs.deploy_from_file", fulPath );
                    props.put( "jrs.node_type", String.valueOf( 0 ) );
                    ResourceInfo resInfo = null;
                    try {
                        resInfo = ResourceToolkit
                                .createResourceInfo( props, userName, ( Folder ) resource.getParent(), false,
                                                     this );
                    }
                    catch ( UnknownResource e ) {
                        ServiceLogger.logError( e );
                        return;
                    }
                    addVersion( resource, resInfo, userName, null, "upgraded resource", "", "", "" );

                    deleteFolderEntries( upgradeFolder );
                }

                result.increaseConverted();
            }
            catch ( WRException e ) {
                ServiceLogger.logError( e );
            }
            catch ( IOException e ) {
                ServiceLogger.logError( e );
            }
        }
    }

    /**
     * The same pattern through a converter. Library components (type 4) are added back with node
     * type "4" and reports with "0"; the log prefix names the kind of file.
     */
    private void upgradeReport( Resource resource, Converter converter, RptConvertEnv env, String userName,
                                  boolean forceUpgrade, File upgradeFolder, byte moduleType, UpgradeResult result ) {
        File originFile = new File( resource.getEntity().getRealPath() );

        try {
            boolean needUpgrade = converter.isNeedUpgrade( originFile );
            String logPrix = null;
            if ( moduleType != 2 ) {
                logPrix = "lc: ";
            }
            else {
                byte reportType = resource.getResourceSubType();
                if ( reportType == 4 ) {
                    logPrix = "va: ";
                }
                else {
                    logPrix = "report: ";
                }

            }
            ServiceLogger.logDebug( logPrix + originFile + ", need upgrade: " + needUpgrade, 6 );
            if ( needUpgrade ) {
                result.increaseTotal();
                if ( forceUpgrade ) {
                    converter.doUpgrade( originFile, originFile, env );
                }
                else {
                    // copy except origin report
                    File parenFolder = originFile.getParentFile();
                    String fileName = originFile.getName();
                    copyFolderExcept( parenFolder, upgradeFolder, fileName );
                    // write upgrade report into same folder
                    File upgradeFile = new File( upgradeFolder, fileName );
                    converter.doUpgrade( originFile, upgradeFile, env );

                    // add upgraded version
                    String fulPath = upgradeFolder.getAbsolutePath() + File.separator + fileName;
                    Hashtable props = new Hashtable();
                    props.put( "jrs.node_name", resource.getName() );
                    props.put( "jrs.deploy_from_file", fulPath );
                    props.put( "jrs.node_type", String.valueOf( moduleType == 4 ? 4 : 0 ) );
                    ResourceInfo resInfo = null;
                    try {
                        resInfo = ResourceToolkit
                                .createResourceInfo( props, userName, ( Folder ) resource.getParent(), false, this );
                        addVersion( resource, resInfo, userName, null, "upgraded resource", "", "", "" );
                        deleteFolderEntries( upgradeFolder );
                    }
                    catch ( UnknownResource e ) {
                        ServiceLogger.logError( e );
                        return;
                    }

                }
                result.increaseConverted();
            }
        }
        catch ( ConverterException e ) {
            ServiceLogger.logError( e );
        }
    }

    /**
     * Copies every entry of the source folder except the named file into the target folder,
     * keeping the names.
     */
    private void copyFolderExcept( File sourceFolder, File dFile, final String exceptFileName ) {
        File[] files = sourceFolder.listFiles( new FilenameFilter() {

            @Override
            public boolean accept( File dir, String name ) {
                if ( exceptFileName.equals( name ) ) {
                    return false;
                }
                return true;
            }
        } );
        for ( File f : files ) {
            SchdTools.copyFile( f, new File( dFile, f.getName() ) );
        }
    }

    /**
     * Deletes the direct entries of the folder; File.delete leaves non-empty subdirectories in
     * place.
     */
    private void deleteFolderEntries( File folder ) {
        File[] files = folder.listFiles();
        for ( File f : files ) {
            f.delete();
        }
    }

    // real path of the first catalog in the resource's parent folder
    private String getFirstCatalogRealPath( Resource resource ) {
        Node parent = resource.getParent();
        Folder folder = null;
        if ( parent.getNodeType() == Node.FOLDER ) {
            folder = ( Folder ) parent;
        }
        Vector children = folder.getChildren();
        for ( int i = 0; i < children.size(); i++ ) {
            Node child = ( Node ) children.elementAt( i );
            if ( child.getNodeType() == Node.RESOURCE ) {
                ResourceInfo info = ( ( Resource ) child ).getEntity();
                if ( info.getResourceType() == ResourceInfo.CATALOG ) {
                    return info.getRealPath();
                }
            }
        }
        return null;
    }

    /**
     * The lookup walks up one parent at a time while the parent says to inherit. It stops at the
     * tree root, at the path from toCacheKey(getUserFolderPath(name, false)) or at the one from
     * getUserFolderPath(name, true). At a stop it falls back to the server-wide linked catalog.
     */
    public String getInheritedLinkedCatalog(Node node, String currentUserName) {
        String linkedCatalog = null;
        String rootPath = toCacheKey(getUserFolderPath(currentUserName, false));
        String userRootPath = toCacheKey(getUserFolderPath(currentUserName, true));
        Node parent = node.getParent();
        // Example: a report under "/A/B", where "/A/B" links "/A/c.cat" directly, gets "/A/c.cat".
        // If "/A/B" inherits instead, the walk continues above it, and a parent with linking
        // switched off gives null.
        if (!node.isRoot() && !node.getAbsolutePath().equals(rootPath) && !node.getAbsolutePath().equals(userRootPath) && parent != null) {
            if (parent.isEnableLinkedCatalog()) {
                if (!parent.isUseInherited()) {
                    linkedCatalog = parent.getLinkedCatalog();
                } else {
                    linkedCatalog = this.getInheritedLinkedCatalog(parent, currentUserName);
                }
            }
        } else if (ServerEnv.isEnableLinkedCatalog()) {
            linkedCatalog = ServerEnv.getLinkedCatalog();
        }

        return linkedCatalog;
    }

    /**
     * True when the path is the server-wide linked catalog (ignoring case), or when some node row
     * links the catalog's ID. Non-catalogs and unknown paths give false.
     */
    public boolean isCatalogLinked(String currentUserName, String catalogPath) {
        Node catalog = null;
        if (ServerEnv.isEnableLinkedCatalog() && ServerEnv.getLinkedCatalog().equalsIgnoreCase(catalogPath)) {
            return true;
        } else {
            try {
                catalog = this.getNodeByPath(catalogPath);
                if (catalog == null || catalog.getNodeType() != Node.RESOURCE) {
                    return false;
                }
                if (((Resource) catalog).getResourceType() != 1) {
                    return false;
                }
            } catch (UnknownResource e) {
                return false;
            }

            try {
                Vector linkedNodeIDs = this.nodeTable.getAllNodeIDsByLinkCatalogID(catalog.getID());
                return linkedNodeIDs != null && linkedNodeIDs.size() > 0;
            } catch (SQLException e) {
                ServiceLogger.logError(e.getMessage(), 3);
                return false;
            }
        }
    }

    /**
     * This only touches nodes that set their own catalog (enabled and not inherited) and that hold
     * a positive catalog ID. When the name from getNodePath(id) differs from the stored one, ignoring
     * case, the new name is saved to memory and nodeTable before clearNodeRecord runs.
     */
    public void checkLinkedCatalog(NodeImpl node) {
        if (node.isEnableLinkedCatalog() && !node.isUseInherited()) {
            int linkedCatalogID = node.getLinkedCatalogID();
            if (linkedCatalogID > 0) {
                String newLinkedCatalog = this.getNodePath(linkedCatalogID);
                if (newLinkedCatalog != null && !newLinkedCatalog.equalsIgnoreCase(node.getLinkedCatalog())) {
                    node.setLinkedCatalog(newLinkedCatalog, linkedCatalogID);
                    this.nodeTable.updateLinkedCatalogProps(node.getID(), node.isEnableLinkedCatalog(), newLinkedCatalog, node.isUseInherited(), linkedCatalogID);
                    this.clearNodeRecord(node);
                }
            }
        }
    }

    // Widens every permission code to nine flags; the ninth flag copies the fourth.
    private void widenPrincipalPermissionCodes(String name, int type, Hashtable[] permissionHash) {
        // Example: "10010000" becomes "100100001", its fourth flag copied into the ninth. A
        // shorter code leaves the unfilled positions as the null character. The result is written
        // through setPermissions as the system user, with type passed as the version number.
        Hashtable[] newPermissionHash = new Hashtable[]{new Hashtable(), new Hashtable(), new Hashtable()};
        Enumeration keys;
        String key;
        String permission;
        char[] codeTmp;
        if (null != permissionHash[0]) {
            keys = permissionHash[0].keys();

            while(keys.hasMoreElements()) {
                key = (String)keys.nextElement();
                permission = (String)permissionHash[0].get(key);
                codeTmp = permission.toCharArray();
                char[] newCodeTmp = new char[9];

                for(int i = 0; i < codeTmp.length; ++i) {
                    newCodeTmp[i] = codeTmp[i];
                }

                newCodeTmp[8] = codeTmp[3] == '1' ? '1' : '0';
                permission = new String(newCodeTmp);
                newPermissionHash[0].put(key, permission);
            }
        }

        if (null != permissionHash[1]) {
            keys = permissionHash[1].keys();

            while(keys.hasMoreElements()) {
                key = (String)keys.nextElement();
                permission = (String)permissionHash[1].get(key);
                codeTmp = permission.toCharArray();
                char[] newCodeTmp = new char[9];

                for(int i = 0; i < codeTmp.length; ++i) {
                    newCodeTmp[i] = codeTmp[i];
                }

                newCodeTmp[8] = codeTmp[3] == '1' ? '1' : '0';
                permission = new String(newCodeTmp);
                newPermissionHash[1].put(key, permission);
            }
        }

        if (null != permissionHash[2]) {
            keys = permissionHash[2].keys();

            while(keys.hasMoreElements()) {
                key = (String)keys.nextElement();
                permission = (String)permissionHash[2].get(key);
                codeTmp = permission.toCharArray();
                char[] newCodeTmp = new char[9];

                for(int i = 0; i < codeTmp.length; ++i) {
                    newCodeTmp[i] = codeTmp[i];
                }

                newCodeTmp[8] = codeTmp[3] == '1' ? '1' : '0';
                permission = new String(newCodeTmp);
                newPermissionHash[2].put(key, permission);
            }
        }

        try {
            this.setPermissions(name, type, newPermissionHash, "JReport_System_User");
        } catch (Exception e) {
            ServiceLogger.logError(e);
        }

    }

    // Widens every permission code to nine flags; the ninth flag copies the fourth.
    private void widenNodePermissionCodes(Node node, Hashtable[] permissionHash) {
        // The same widening, but stored directly through setNodePermissions as the system user,
        // without the GRANT check that setPermissions makes.
        Hashtable[] newPermissionHash = new Hashtable[]{new Hashtable(), new Hashtable(), new Hashtable()};
        Enumeration keys;
        String key;
        String permission;
        char[] codeTmp;
        if (null != permissionHash[0]) {
            keys = permissionHash[0].keys();

            while(keys.hasMoreElements()) {
                key = (String)keys.nextElement();
                permission = (String)permissionHash[0].get(key);
                codeTmp = permission.toCharArray();
                char[] newCodeTmp = new char[9];

                for(int i = 0; i < codeTmp.length; ++i) {
                    newCodeTmp[i] = codeTmp[i];
                }

                newCodeTmp[8] = codeTmp[3] == '1' ? '1' : '0';
                permission = new String(newCodeTmp);
                newPermissionHash[0].put(key, permission);
            }
        }

        if (null != permissionHash[1]) {
            keys = permissionHash[1].keys();

            while(keys.hasMoreElements()) {
                key = (String)keys.nextElement();
                permission = (String)permissionHash[1].get(key);
                codeTmp = permission.toCharArray();
                char[] newCodeTmp = new char[9];

                for(int i = 0; i < codeTmp.length; ++i) {
                    newCodeTmp[i] = codeTmp[i];
                }

                newCodeTmp[8] = codeTmp[3] == '1' ? '1' : '0';
                permission = new String(newCodeTmp);
                newPermissionHash[1].put(key, permission);
            }
        }

        if (null != permissionHash[2]) {
            keys = permissionHash[2].keys();

            while(keys.hasMoreElements()) {
                key = (String)keys.nextElement();
                permission = (String)permissionHash[2].get(key);
                codeTmp = permission.toCharArray();
                char[] newCodeTmp = new char[9];

                for(int i = 0; i < codeTmp.length; ++i) {
                    newCodeTmp[i] = codeTmp[i];
                }

                newCodeTmp[8] = codeTmp[3] == '1' ? '1' : '0';
                permission = new String(newCodeTmp);
                newPermissionHash[2].put(key, permission);
            }
        }

        try {
            this.setNodePermissions(node, "JReport_System_User", newPermissionHash);
        } catch (Exception e) {
            ServiceLogger.logError(e);
        }

    }

    /**
     * Recurses through a folder, widening the codes of dashboards and VA reports (type 2, sub
     * types 3 and 4).
     */
    private void widenPermissionCodesInTree(Folder folder) {
        Vector childNodes = folder.getChildren();
        Node temp = null;


        for (Iterator it = childNodes.iterator(); it.hasNext(); temp = null) {
            temp = (Node) it.next();
            if (temp.getNodeType() == Node.RESOURCE) {
                if (((Resource) temp).getResourceType() == 2 && (((Resource) temp).getResourceSubType() == 3 || ((Resource) temp).getResourceSubType() == 4)) {
                    try {
                        Hashtable[] permissionHash = this.securityService.getPermissions(temp);
                        if (null != permissionHash) {
                            this.widenNodePermissionCodes(temp, permissionHash);
                        }
                    } catch (Exception e) {
                        ServiceLogger.logError(e);
                    }
                }
            }

            if (temp.getNodeType() == Node.FOLDER) {
                this.widenPermissionCodesInTree((Folder) temp);
            }
        }

    }

    /**
     * A one-time step marked "lc_default_permission" in the update details table. A
     * component-library root without an ACL gets an allow entry for "everyone", and the marker is
     * set even if setting the permission failed.
     */
    public void upgradeLCPermission() {
        if (!this.updateDetailsTable.isUpdating("lc_default_permission")) {
            Hashtable[] permissionHash = null;
            Folder folder = this.getLCRoot();
            int aclID = folder.getAclID();
            if (aclID == -1) {
                permissionHash = new Hashtable[3];
                Hashtable allowList = new Hashtable();
                allowList.put("everyone", "100000000");
                permissionHash[1] = allowList;

                try {
                    this.setPermissions("/COMPONENT_LIB", -1, permissionHash, "JReport_System_User");
                } catch (Exception e) {
                    ServiceLogger.logError(e);
                }
            }

            this.updateDetailsTable.setUpdateDetails("lc_default_permission", true);
        }
    }

    /**
     * A one-time step marked "dashboard_using_exec&edit" that widens the codes of dashboards and
     * VA reports in the public tree.
     */
    public void upgradeDashboardPermission() {
        if (!this.updateDetailsTable.isUpdating("dashboard_using_exec&edit")) {
            FolderImpl root = (FolderImpl) this.getRoot();
            Vector public_nodes = root.getPublicChildren();
            Node temp = null;

            for (Iterator it = public_nodes.iterator(); it.hasNext(); temp = null) {
                temp = (Node) it.next();
                if (temp.getNodeType() == Node.RESOURCE) {
                    if (((Resource) temp).getResourceType() == 2 && (((Resource) temp).getResourceSubType() == 3 || ((Resource) temp).getResourceSubType() == 4)) {
                        try {
                            Hashtable[] permissionHash = this.securityService.getPermissions(temp);
                            if (null != permissionHash) {
                                this.widenNodePermissionCodes(temp, permissionHash);
                            }
                        } catch (Exception e) {
                            ServiceLogger.logError(e);
                        }
                    }
                }

                if (temp.getNodeType() == Node.FOLDER) {
                    this.widenPermissionCodesInTree((Folder) temp);
                }
            }

            this.updateDetailsTable.setUpdateDetails("dashboard_using_exec&edit", true);
        }
    }

    /**
     * Two one-time steps share one walk over the server's trees and each organization's. Linked
     * catalog IDs are set only in component libraries, while data-mapping files are migrated in
     * both trees. Each marker is set after the walk.
     */
    public void upgradeLinkedCatalogIDForLCAndDataMapping() {
        boolean updateLinkedCatalogID = !this.updateDetailsTable.isUpdating("linkedcatalog_usingid");
        boolean migrateDatamapping = !this.updateDetailsTable.isUpdating("migrate_rpt_datamapping");
        if (updateLinkedCatalogID || migrateDatamapping) {
            Folder lcRoot = this.getLCRoot();
            this.upgradeLinkedCatalogs(lcRoot, updateLinkedCatalogID, migrateDatamapping);
            Folder rptRoot = this.getRoot();
            this.upgradeLinkedCatalogs(rptRoot, false, migrateDatamapping);
            List orgs = this.securityService.getOrganizations();

            for (Iterator it = orgs.iterator(); it.hasNext(); ) {
                JOrganization org = (JOrganization) it.next();

                lcRoot = this.getLCRoot(org.getName());
                upgradeLinkedCatalogs(lcRoot, updateLinkedCatalogID, migrateDatamapping);
                rptRoot = this.getRootFor(org.getName());
                upgradeLinkedCatalogs(rptRoot, false, migrateDatamapping);
            }
            if (updateLinkedCatalogID) {
                this.updateDetailsTable.setUpdateDetails("linkedcatalog_usingid", true);
            }

            if (migrateDatamapping) {
                this.updateDetailsTable.setUpdateDetails("migrate_rpt_datamapping", true);
            }

        }
    }

    /**
     * A one-time step that grants each organization's default permissions on its root.
     */
    public void upgradeOrganizationRootPermissions() {
        if (!this.updateDetailsTable.isUpdating("organization_root_permisions")) {
            List orgList = this.securityService.getOrganizations();
            for (Iterator it = orgList.iterator(); it.hasNext(); ) {
                JOrganization org = (JOrganization) it.next();

                Folder orgRoot = this.getRootFor(org.getName());
                this.grantOrgDefaultPermissions(org.getName(), orgRoot);
            }

            this.updateDetailsTable.setUpdateDetails("organization_root_permisions", true);
        }
    }

    /**
     * A one-time step that creates, for each organization, a root, a component library and both
     * user-folder containers. Each organization user's folder rows are then moved from the
     * server's containers to the organization's. The first root record found is taken as the
     * server root, and a missing component library is created with its user-folder container.
     * Exceptions are logged and leave the marker unset.
     */
    public void upgradeOrganizationUserFolders() {
        if (!this.updateDetailsTable.isUpdating("organization_user_folder")) {
            try {
                Vector rootRecords = this.folderTable.getFoldersByParentID(-1);
                if (rootRecords.size() > 0) {
                    FolderRecord oldRootRecord = (FolderRecord) rootRecords.elementAt(0);
                    Vector rootFolders = this.folderTable.getFoldersByParentID(oldRootRecord.getID());
                    FolderRecord userFolderRecord = null;
                    FolderRecord oldOrgUserFolderRecord = null;
                    FolderRecord lcLibRecord = null;
                    Iterator folderIterator = rootFolders.iterator();

                    FolderRecord folderRecord;
                    while(folderIterator.hasNext()) {
                        folderRecord = (FolderRecord)folderIterator.next();
                        if (folderRecord.getName().equals("/COMPONENT_LIB".substring(1))) {
                            lcLibRecord = folderRecord;
                        } else if (folderRecord.getName().equals("/USERFOLDERPATH".substring(1))) {
                            userFolderRecord = folderRecord;
                        }
                    }

                    if (lcLibRecord != null) {
                        rootFolders = this.folderTable.getFoldersByParentID(lcLibRecord.getID());
                        Iterator lcIterator = rootFolders.iterator();

                        while(lcIterator.hasNext()) {
                            FolderRecord lcUserFolderRecord = (FolderRecord)lcIterator.next();
                            if (lcUserFolderRecord.getName().equals("/USERFOLDERPATH".substring(1))) {
                                oldOrgUserFolderRecord = lcUserFolderRecord;
                                break;
                            }
                        }
                    } else {
                        lcLibRecord = this.folderTable.addRecord(null, "/COMPONENT_LIB".substring(1), "JReport_System_User", new Date(), oldRootRecord.getID(), -1, null, null, null, 0, true, false, false, false, false, null, false, -1);
                        oldOrgUserFolderRecord = this.folderTable.addRecord(null, "/USERFOLDERPATH".substring(1), "JReport_System_User", new Date(), lcLibRecord.getID(), -1, null, null, null, 0, true, false, false, false, false, null, false, -1);
                    }

                    List orgs = this.securityService.getOrganizations();
                    Iterator orgIterator = orgs.iterator();

                    while(orgIterator.hasNext()) {
                        JOrganization org = (JOrganization)orgIterator.next();
                        FolderRecord orgRootRecord = this.folderTable.addRecord(org.getName(), "", "JReport_System_User", new Date(), -1, -1, null, null, null, 0, true, false, false, false, false, null, false, -1);
                        FolderRecord orgLcLibRecord = this.folderTable.addRecord(org.getName(), "/COMPONENT_LIB".substring(1), "JReport_System_User", new Date(), orgRootRecord.getID(), -1, null, null, null, 0, true, false, false, false, false, null, false, -1);
                        FolderRecord orgUserFolderRecord = this.folderTable.addRecord(org.getName(), "/USERFOLDERPATH".substring(1), "JReport_System_User", new Date(), orgRootRecord.getID(), -1, null, null, null, 0, true, false, false, false, false, null, false, -1);
                        FolderRecord orgLCUserFolderRecord = this.folderTable.addRecord(org.getName(), "/USERFOLDERPATH".substring(1), "JReport_System_User", new Date(), orgLcLibRecord.getID(), -1, null, null, null, 0, true, false, false, false, false, null, false, -1);
                        List users = this.securityService.getAllUsers(org.getName());
                        Iterator userIterator = users.iterator();

                        while(userIterator.hasNext()) {
                            User user = (User)userIterator.next();
                            this.nodeTable.updateOrgUserFolder(userFolderRecord.getID(), orgUserFolderRecord.getID(), user.getName());
                            this.nodeTable.updateOrgUserFolder(oldOrgUserFolderRecord.getID(), orgLCUserFolderRecord.getID(), user.getName());
                        }
                    }
                }

                this.updateDetailsTable.setUpdateDetails("organization_user_folder", true);
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
        }

    }

    /**
     * Walks a folder recursively. With updateLinkedCatalogID, resources that have no linked
     * catalog get the folder's first catalog. With migrateDatamapping, reports of sub type 1 or 2
     * and library components that have .properties files beside them get their referenced files
     * copied into the linked catalog's folder.
     */
    private void upgradeLinkedCatalogs(Folder folder, boolean updateLinkedCatalogID, boolean migrateDatamapping) {
        boolean isRegularFolder = !folder.isRoot() && !folder.isLCRoot();
        Vector children = isRegularFolder ? folder.getChildren() : ((FolderImpl)folder).getPublicChildren();
        // The first catalog found in this folder serves as the default linked catalog.
        Resource folderCatalog = null;
        Iterator nodeIterator = children.iterator();

        while(nodeIterator.hasNext()) {
            Node node = (Node)nodeIterator.next();
            if (node.getNodeType() == Node.RESOURCE) {
                Resource resource = (Resource)node;
                if (resource.getResourceType() == 1) {
                    folderCatalog = resource;
                    break;
                }
            }
        }

        for(Iterator it = children.iterator(); it.hasNext(); ) {
            Node nod = (Node)it.next();
            if (nod != folderCatalog) {
                Resource catalogFile = folderCatalog;
                if (nod.getNodeType() == Node.FOLDER) {
                    this.upgradeLinkedCatalogs((Folder)nod, updateLinkedCatalogID, migrateDatamapping);
                } else {
                    if (updateLinkedCatalogID && !nod.isEnableLinkedCatalog()) {
                        nod.setEnableLinkedCatalog(true);
                        String linkedCatalog = null;
                        int linkedCatalogID = -1;
                        if (catalogFile != null) {
                            linkedCatalog = catalogFile.getAbsolutePath();
                            linkedCatalogID = catalogFile.getID();
                        } else {
                            // Without a catalog in the folder, the node is still switched on, with
                            // a null catalog and ID -1, and the case is logged.
                            ServiceLogger.logError(3620032, new Object[]{nod.getAbsolutePath()}, 3);
                        }

                        nod.setLinkedCatalog(linkedCatalog, linkedCatalogID);
                        nod.setUseInherited(false);
                        this.nodeTable.updateLinkedCatalogProps(nod.getID(), true, linkedCatalog, false, linkedCatalogID);
                    }

                    if (!migrateDatamapping || nod.getNodeType() != Node.RESOURCE) {
                        continue;
                    }

                    Resource res = (Resource)nod;
                    byte resourceType = res.getResourceType();
                    byte resourceSubType = res.getResourceSubType();
                    // Only reports of sub type 1 or 2 and library components are migrated.
                    if (resourceType != 2 || resourceSubType != 1 && resourceSubType != 2) {
                        if (resourceType != 4) {
                            continue;
                        }
                    }

                    String fileName = res.getEntity().getRealPath();
                    File file = new File(fileName);
                    file = file.getParentFile();
                    String folderPath = file.getAbsolutePath();
                    String[] propsFiles = file.list(new FilenameFilter() {
                        public boolean accept(File dir, String name) {
                            return name.endsWith(".properties");
                        }
                    });
                    if (propsFiles != null && propsFiles.length > 0) {
                        if (res.isEnableLinkedCatalog()) {
                            // When the resource links a catalog, that catalog replaces the
                            // folder's catalog as the target of the copy.
                            catalogFile = (Resource)this.getNodeByID(res.getLinkedCatalogID());
                        }

                        if (catalogFile != null) {
                            String catalogPath = catalogFile.getEntity().getRealPath();
                            String catalogFolder = (new File(catalogPath)).getParent();
                            List refFiles = null;

                            try {
                                if (resourceType == 2) {
                                    refFiles = RefResource.getRptFilesWithoutEnv(fileName, null)[8];
                                } else {
                                    refFiles = (List) RefResource.getLcRefFiles(fileName, null).get(9);
                                }
                            } catch (Exception e) {
                                ServiceLogger.logError(e, 3);
                            }

                            if (refFiles != null) {
                                ResourceToolkit.copyRefFiles(folderPath, catalogFolder, refFiles);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Linked catalogs are always switched on here. Stored data is written only when something
     * changed: static nodes go to nodeTable, dynamic nodes that already exist go to dynamicNodeTable, and
     * other dynamic nodes go through addDynamicNodeRecord.
     */
    private void applyLinkedCatalog(Node node, boolean useInherited, String linkedCatalog, int linkedCatalogID) {
        boolean flag = this.setLinkedCatalogProps(node, true, linkedCatalog, linkedCatalogID, useInherited);
        if (flag) {
            if (!node.isDynamic()) {
                this.nodeTable.updateLinkedCatalogProps(node.getID(), node.isEnableLinkedCatalog(), node.getLinkedCatalog(), node.isUseInherited(), node.getLinkedCatalogID());
                this.clearNodeRecord(node);
            } else if (this.dynamicNodeTable.isNodeExists(node.getAbsolutePath())) {
                this.dynamicNodeTable.updateDescriptionAndLinkedCatProp(node.getAbsolutePath(), node.getDescription(), node.isEnableLinkedCatalog(), node.getLinkedCatalog(), node.isUseInherited(), node.getLinkedCatalogID());
            } else {
                this.addDynamicNodeRecord(node);
            }
        }

    }

    /**
     * Pushes a folder's linked catalog onto all its descendants without permission checks: folders
     * recursively, reports except sub types 3 and 4, and library components.
     */
    private void applyLinkedCatalogToChildren(Folder folder, boolean useInherited) {
        Vector children = this.getUnfilteredChildren(folder);
        Iterator it = children.iterator();

        while(it.hasNext()) {
            Node node = (Node)it.next();
            byte type = node.getNodeType();
            if (type == 1) {
                this.applyLinkedCatalog(node, useInherited, folder.getLinkedCatalog(), folder.getLinkedCatalogID());
                this.applyLinkedCatalogToChildren((Folder)node, useInherited);
            } else if (type == 2) {
                Resource res = (Resource)node;
                byte resourceType = res.getResourceType();
                byte resourceSubType = res.getResourceSubType();
                if (resourceType == 2 && (resourceSubType != 3 && resourceSubType != 4) || resourceType == 4) {
                    this.applyLinkedCatalog(res, useInherited, folder.getLinkedCatalog(), folder.getLinkedCatalogID());
                }
            }
        }
    }

    private boolean setLinkedCatalogFromParams(Node node, Hashtable params) {
        // Boolean settings that are missing count as false. The catalog ID comes from
        // getNodeID on the catalog name.
        boolean enableLinkedCatalog = CSUtil.getBoolean((String)params.get("jrs.enable.linked.catalog"), false);
        String linkedCatalog = (String)params.get("jrs.linked.catalog");
        boolean useInherited = CSUtil.getBoolean((String)params.get("jrs.is.use.inherited"), false);
        int linkedCatalogID = this.getNodeID(linkedCatalog);
        return this.setLinkedCatalogProps(node, enableLinkedCatalog, linkedCatalog, linkedCatalogID, useInherited);
    }

    /**
     * Applies the values only when at least one differs. Names are compared ignoring case, and
     * only when the new name is not null. For example, with the same ID and flags, "/A/x.cat"
     * against "/a/X.cat" reports no change.
     */
    private boolean setLinkedCatalogProps(Node node, boolean enableLinkedCatalog, String linkedCatalog, int linkedCatalogID, boolean useInherited) {
        boolean flag = false;
        if (enableLinkedCatalog != node.isEnableLinkedCatalog() || linkedCatalogID != node.getLinkedCatalogID() || linkedCatalog != null && !linkedCatalog.equalsIgnoreCase(node.getLinkedCatalog()) || useInherited != node.isUseInherited()) {
            flag = true;
            node.setEnableLinkedCatalog(enableLinkedCatalog);
            node.setLinkedCatalog(linkedCatalog, linkedCatalogID);
            node.setUseInherited(useInherited);
        }

        return flag;
    }

    /**
     * Marks a result format as viewed. For a report, the version of its result node is used, with
     * the path moved under the alias when the request came through one; a result node uses its own
     * version. Stored results are identified by their ID and dynamic ones by -1; other nodes are
     * left alone.
     */
    public void setResultVersionViewed(String userName, String path, int versionId, String reportName, int viewedFormat)
        throws NoPrivilegeException, UnknownResource {

        Node resProxy = getNodeByPath(path, userName);

        if(resProxy != null && resProxy.getNodeType() == Node.RESOURCE){
            Resource res = (Resource) resProxy;

            Version version = null;
            int resultId = 0;

            if(res.getResourceType() == 2 && res.getResult() != null) {
                Resource result = res.getResult();

                String absolutePath = result.getAbsolutePath();

                // if the resource is alias and result is alias's son
                if(getResourceAliasManager().isAliasNode(path, userName) || getResourceAliasManager().isAliasSubNode(path, userName)) {
                    // Example: the alias path "/X/r.cls" over "/A/r.cls" turns the result
                    // "/A/r.cls/result" into "/X/r.cls/result".
                    absolutePath = path + absolutePath.substring(res.getAbsolutePath().length());
                }

                if( !res.isDynamic() ) {
                    version = getVersion(absolutePath, versionId, userName);
                    resultId = result.getID();
                } else {
                    // dynamic result: get the version from the result node itself
                    version = getVersion(res.getResult(), versionId, userName);
                    resultId = -1;
                }
            } else if(res.getResourceType() == 3) {
                version = getVersion(path, versionId, userName);
                resultId = res.getID();
            }

            if(resultId != 0) {
                ResultVersionRecord resultVersionRecord = (ResultVersionRecord)version.toVersionRecord(this, userName);

                Hashtable resultReportFileNames = resultVersionRecord.getAllReportResultFiles();
                JRResultFiles resultFileNames = null;
                if(reportName != null) {
                    resultFileNames = (JRResultFiles)resultReportFileNames.get(reportName);
                } else {
                    resultFileNames = (JRResultFiles)resultVersionRecord.getAllResultFiles();
                }

                if(resultFileNames != null) {
                    resultFileNames.setFormatViewed(JRResultFiles.getFormat(viewedFormat));
                    versionService.updateViewedFormats(resultId, res.getAbsolutePath(), versionId, reportName, resultFileNames.getFormatViewedStatus());
                }
            }
        }
    }

    /**
     * Saves the request values for all enabled custom fields on one connection and in one
     * transaction. Each key is "CUSTOM_FIELD_" plus the encoded field name, and fields without a
     * value are skipped. Any failure rolls everything back without rethrowing.
     */
    public void saveCustomFieldValues(Hashtable request, Node resource) {
        CustomFieldValueDAO dao=CustomFieldValueDAO.getInstance();
        CustomFieldDAO fieldDAO=CustomFieldDAO.getInstance();
        Connection conn=null;
        try{
            conn=dao.getConnection();
            conn.setAutoCommit(false);
            List fieldNames=fieldDAO.getEnabledFieldNames(conn);
            int fieldNum=0;
            if(fieldNames!=null){
                fieldNum=fieldNames.size();
            }
            CustomFieldValueModel valueModel=new CustomFieldValueModel();
            for(int i=0;i<fieldNum;i++){
                String fieldName=(String)fieldNames.get(i);
                String fieldValue=(String)(request.get("CUSTOM_FIELD_"+HttpUtil.encodeEsc(fieldName)));
                if(fieldValue!=null){
                    valueModel.setNodeId(resource.getID());
                    valueModel.setNodeRealPath(resource.getAbsolutePath());
                    CustomFieldModel field=fieldDAO.getFieldByName(conn,fieldName);
                    if(field!=null){
                        valueModel.setFieldId(field.getId());
                    }
                    valueModel.setValue(fieldValue);
                    dao.save(conn,valueModel);
                }
            }
            conn.commit();
        }catch(Exception e){
            if(conn!=null){
                try {
                    conn.rollback();
                } catch (SQLException e1) {
                    ServiceLogger.logError(e1,3);
                }
            }
        }finally{
            if(conn!=null){
                try {
                    conn.close();
                } catch (SQLException e) {
                    ServiceLogger.logError(e,3);
                }
            }
        }
    }

    /**
     * Dynamic nodes (ID -1) have their values deleted by path and stored nodes by ID, in one
     * transaction.
     */
    public void deleteCustomFieldValues(Node resource) {
        CustomFieldValueDAO dao=CustomFieldValueDAO.getInstance();
        Connection conn=null;
        try{
            conn=dao.getConnection();
            conn.setAutoCommit(false);
            int id=resource.getID();
            if(id==-1){//resource's id is -1 when it is dynamic resource.
                dao.deleteByNodeRealPath(conn,resource.getAbsolutePath());
            }else{
                dao.deleteByNodeId(conn,id);
            }
            conn.commit();
        }catch(Exception e){
            if(conn!=null){
                try {
                    conn.rollback();
                } catch (SQLException e1) {
                    ServiceLogger.logError(e1,3);
                }
            }
        }finally{
            if(conn!=null){
                try {
                    conn.close();
                } catch (SQLException e) {
                    ServiceLogger.logError(e,3);
                }
            }
        }
    }

    /**
     * Returns null when the names cannot be read.
     */
    @Override
    public Vector getEnabledCustomFieldNames() {
        CustomFieldDAO dao=CustomFieldDAO.getInstance();
        Connection conn=null;
        try {
            conn = dao.getConnection();
            Vector fieldNames= dao.getEnabledFieldNames(conn);
            return fieldNames;
        } catch (Exception e) {
            ServiceLogger.logError(e,3);
        }
        finally{
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    ServiceLogger.logError(e,3);
                }
            }
        }
        return null;
    }

	/**
	 * Returns the live cache, not a copy.
	 */
	public Map getNodeIdMap() {
		return nodeIdMap;
	}

	/**
	 * Both cache and uncache return the entry they replaced or removed, or null.
	 */
	private Node cache(String nodeAbsolutePath, Node node) {
		return (Node) nodePathMap.put(nodeAbsolutePath, node);
	}

	private Node cache(Integer nodeId, Node node) {
		return (Node) nodeIdMap.put(nodeId, node);
	}

	private Node uncache(String nodeAbsolutePath) {
		return (Node) nodePathMap.remove(nodeAbsolutePath);
	}

	private Node uncache(Integer nodeId) {
		return (Node) nodeIdMap.remove(nodeId);
	}

	/**
	 * Puts every folder and resource record into the realm-wide map, keyed by ID;
	 * attachRecordListeners has already registered listeners on that map. Versions are not loaded
	 * here.
	 */
	private void loadNodeRecords() throws SQLException, ClusterException {
		ServiceLogger.logDebug(6690054, 6);

		// Loading resources and folders
		for (NodeRecord folder : (Vector<NodeRecord>) folderTable.getAllFolders()) {
			ServiceLogger.logDebug(6690055, new Object[]{folder}, 6);

			nodeRecordMap.put(Integer.valueOf(folder.getID()), folder);
		}
		for (NodeRecord res : (Vector<NodeRecord>) resourceNodeTable.getAllResources()) {
			ServiceLogger.logDebug(6690055, new Object[]{res}, 6);

			nodeRecordMap.put(Integer.valueOf(res.getID()), res);
		}

		ServiceLogger.logDebug(6690055, 6);
	}

	/**
	 * Works in two passes: all objects are built and cached by ID first, and only then linked,
	 * since a child may come before its parent in map order. The first root folder without an
	 * organization becomes rootFolder.
	 */
	private void buildCachedNodes() throws SQLException {
		ServiceLogger.logDebug(6690057, 6);

		// build the cached nodes from the loaded records
		for (Integer id : (Set<Integer>) nodeRecordMap.keySet()) {
			NodeRecord record = (NodeRecord) nodeRecordMap.get(id);

			if (record instanceof ResourceNodeRecord) {
				ResourceNodeRecord resRecord = (ResourceNodeRecord) record;
				ResourceImpl res = new ResourceImpl(resRecord);
				// Each resource carries the content of its newest version.
				res.setEntity(versionService.getLatestVersion(id, resRecord.getResourceType()));
				cache(id, res);
			} else if (record instanceof FolderRecord) {
				FolderRecord folderRecord = (FolderRecord) record;
				FolderImpl folder = new FolderImpl(folderRecord);
				cache(id, folder);

				if (rootFolder == null && folder.isRoot()
						&& folder.getOrganization() == null) {
					rootFolder = folder;
				}
			}
		}
		// link each node to its parent
		for (Integer id : (Set<Integer>) nodeIdMap.keySet()) {
			NodeImpl res = (NodeImpl) nodeIdMap.get(id);
			if (res.getParent() == null) {
				linkNode(res, (NodeImpl) nodeIdMap
						.get(Integer.valueOf(res.getParentID())));
			}
		}
		if (rootFolder != null) {
			applyPublicRealPaths();
		}

		ServiceLogger.logDebug(6690058, 6);
	}

    /**
     * The search flags: bit 4 clear means wildcard matching, 8 case-sensitive, 16 whole name, 1
     * also searches dynamic folders, and 2 includes folders. For example, 3 searches dynamic
     * folders and includes folders, using wildcards and ignoring case. Only nodes the user may
     * read are returned, as path infos.
     */
    public List searchNodes(String user, String name, int searchType) {
        List nodes = new ArrayList();

        boolean matchWild = (searchType & 4) != 4;
        boolean matchCaseSensitive = (searchType & 8) == 8;
        boolean matchWhole = (searchType & 0x10) == 16;

        boolean searchDynamic = (searchType & 1) == 1;
        boolean search_all = (searchType & 2) == 2;

        User loginUser = null;
        try {
            loginUser = securityService.getUser(user);
        } catch (NoSuchUserException e1) {
            ServiceLogger.logError(e1, 3);
        }

        // user normal node
        for (Node node : (Collection<Node>) nodeIdMap.values()) {
            if( !search_all && node.getNodeType() == Node.FOLDER)
                continue;

            if( checkPermission(node, loginUser, JPermissionImpl.READ) ) {
                if(StringUtils.matchWildcard(node.getName(), name, matchWild, matchCaseSensitive, matchWhole)) {
                    nodes.add(node.toPathInfo(user));
                }
            }
        }

        // user dynamic folder
        if( searchDynamic && ServerEnv.isEnableDynamicResource() ) {
            for (Node node : (Collection<Node>) nodeIdMap.values()) {
                if( node.getNodeType() == Node.FOLDER) {
                    Folder dynamicFolder = (Folder) node;

                    if( dynamicFolder.isEnableDynamicResource() && dynamicFolder.getRealPath() != null && dynamicFolder.getRealPath().length() != 0) {
                        searchDynamicFolder( loginUser, dynamicFolder, name, search_all, matchWild, matchCaseSensitive, matchWhole, nodes);
                    }

                }
            }
        }

        return nodes;
    }

    private void searchDynamicFolder(User loginUser, Folder dynamicFolder, String name, boolean search_all, boolean matchWild, boolean matchCaseSensitive, boolean matchWhole, List nodes) {
        // walk the dynamic folder recursively, collecting readable matching nodes
        Vector dynamicNodes = getDynamicChildren(dynamicFolder, false);

        for(int j = 0; j<dynamicNodes.size(); j++) {
            Node dynamicNode = (Node)dynamicNodes.elementAt(j);
            if( dynamicNode.getNodeType() == Node.FOLDER ) {
                searchDynamicFolder( loginUser, (Folder)dynamicNode, name, search_all, matchWild, matchCaseSensitive, matchWhole, nodes);

                // Dynamic folders are always searched into, but count as matches only when folders
                // are included.
                if( !search_all )
                    continue;
            }

            if( checkPermission(dynamicNode, loginUser, JPermissionImpl.READ) )
                if(StringUtils.matchWildcard(dynamicNode.getName(), name, matchWild, matchCaseSensitive, matchWhole)) {
                    nodes.add(dynamicNode.toPathInfo(loginUser.getName()));
                }
		}
	}

	/**
	 * Delegates straight to the version service.
	 */
	@Override
	public SimpleVersionInfo getResourceVersionByDiskPath(String diskPath) {
		return versionService.getResourceVersionByDiskPath(diskPath);
	}

    @Override
    public void removeOrganization(String organization){
    }
}

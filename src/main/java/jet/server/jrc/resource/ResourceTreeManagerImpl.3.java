package jet.server.jrc.resource;
import java.io.File;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;
import jet.cs.CSUtil;
import jet.cs.jacl.JPermissionImpl;
import jet.jetc.ReadFailureException;
import jet.lc.LCObject;
import jet.lc.io.LCObjectIO;
import jet.server.ServerEnv;
import jet.server.api.ResultVersionRecord;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UnknownResource;
import jet.server.db.resource.DynamicNodeTable;
import jet.server.db.resource.FolderTable;
import jet.server.db.resource.NodeTable;
import jet.server.db.resource.ResourceMapTable;
import jet.server.db.resource.ResourceNodeTable;
import jet.server.db.resource.VersionNodeRecord;
import jet.server.db.resource.VersionNodeTable;
import jet.server.intf.jrs.VersionService;
import jet.server.intf.resource.CatalogInfo;
import jet.server.intf.resource.Folder;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.ReportInfo;
import jet.server.intf.resource.Resource;
import jet.server.intf.resource.ResourceInfo;
import jet.server.intf.resource.ResourceTreeManager;
import jet.server.intf.resource.ResultInfo;
import jet.server.intf.resource.Version;
import jet.server.intf.security.PrincipalListener;
import jet.server.intf.security.SecurityService;
import jet.server.intf.security.User;
import jet.server.jrc.resource.nls.RemoteResourceNLSManagerImpl;
import jet.server.jrc.security.ResourceProtector;
import jet.server.log.ServiceLogger;
import jet.server.resstore.ServerResourceStoreFactory;
import jet.upgrade.JUpgradeException;
import jet.util.IntKeyHashtable;

/**
 * Resource tree service: each public method resolves the user, checks permissions, then reads or
 * changes the node tables and the version service.
 */
public class ResourceTreeManagerImpl implements ResourceTreeManager, PrincipalListener, Runnable {

	private static final String RESOURCE_NODE_RECORD_MAP = "Organization Components";
	private VersionService RESOURCE_VERSION_RECORD_MAP;
	private SecurityService SEDU;
	private ResourceProtector Save = null;

	private ResourceAliasManagerImpl VISIBLE = null;

	public NodeTable nodeTable = null;
	private DynamicNodeTable WRITE = null;
	private ResourceMapTable add = null;
	private FolderTable addAll = null;
	private ResourceNodeTable addElement = null;
	public VersionNodeTable versionNodeTable = null;
	private Folder adjustVersion;
	/**
	 * 多语言相关的管理器
	 */
	private RemoteResourceNLSManagerImpl checkPermission = null;

	@Override
	public Vector getSubFolders(Folder folder, String name)
		throws NoPrivilegeException {
		User user = null;
		try {
			user = SEDU.getUser(name);
		} catch (NoSuchUserException e) {
			// An unknown user only fails when security is required. Otherwise user stays null and
			// checkPermission receives null.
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
		// Root and LC root list only their public children.
		if (folder.isRoot() || folder.isLCRoot()) {
			children = ((FolderImpl) folder).getPublicChildren();
		} else {
			children = folder.getChildren();
		}

		Vector vector = new Vector();
		NodeImpl node = null;
		for (int i = 0; i < children.size(); i++) {
			node = (NodeImpl) children.elementAt(i);
			// Only folders (node type 1) the user may see are kept; dynamic children are appended
			// after the stored ones.
			if (node.getNodeType() == 1
				&& checkPermission(node, user, JPermissionImpl.VISIBLE)) {
				vector.addElement(node);
			}
		}

		if (ServerEnv.isEnableDynamicResource()
			&& folder.isEnableDynamicResource()
			&& folder.getRealPath() != null
			&& folder.getRealPath().length() != 0) {
			Vector dynamicChildren = new Vector();
			dynamicChildren = SEDU(folder, true);
			for (int i = 0; i < dynamicChildren.size(); i++) {
				node = (NodeImpl) dynamicChildren.elementAt(i);
				if (node.getNodeType() == 1
					&& checkPermission(node, user, JPermissionImpl.VISIBLE)) {
					vector.addElement(node);
				}
			}
		}
		return vector;
	}

	/**
	 * Returns the stored children plus, when enabled, the dynamic ones, with no node-type or
	 * permission filter.
	 */
	private Vector Save(Folder parent) {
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
			dynamicChildren = SEDU(parent, true);
			vector.addAll(dynamicChildren);
		}
		return vector;
	}

	@Override
	public Vector getResources(Folder folder, String name)
		throws NoPrivilegeException {
		User user = null;
		try {
			user = SEDU.getUser(name);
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
		// A non-admin listing the root gets an empty list whenever the user has alias children
		// under the root path.
		if (folder.isRoot() && !SEDU.isAdminUser(name)) {
			Vector vector = getAliasChildrenByPath(folder.getAbsolutePath(), name);
			if (vector != null && vector.size() > 0) {
				return new Vector();
			}
		}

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
			// In /COMPONENT_LIB and every path under it, only the first resource of type 1 is
			// kept. hasTemplate is shared with the dynamic loop below, so a stored template hides
			// every dynamic one. The flag is set before the permission check, so an invisible
			// first template still suppresses later ones.
			if (flag
				&& node.getNodeType() == 2
				&& ((Resource) node).getResourceType() == 1) {
				if (hasTemplate) {
					continue;
				} else {
					hasTemplate = true;
				}
			}
			if (node.getNodeType() == 2
				&& checkPermission(node, user, JPermissionImpl.VISIBLE)) {
				vector.addElement(node);
			}
		}

		Vector dynamicNodes = new Vector();
		if (ServerEnv.isEnableDynamicResource()
			&& folder.isEnableDynamicResource()
			&& folder.getRealPath() != null
			&& folder.getRealPath().length() != 0) {
			dynamicNodes = SEDU(folder, false);
		}

		for (int i = 0; i < dynamicNodes.size(); i++) {
			node = (NodeImpl) dynamicNodes.elementAt(i);
			if (flag
				&& node.getNodeType() == 2
				&& ((Resource) node).getResourceType() == 1) {
				if (hasTemplate) {
					continue;
				} else {
					hasTemplate = true;
				}
			}
			// Dynamic resources that are alias nodes for this user are left out; stored resources
			// get no alias check.
			if (node.getNodeType() == 2
				&& checkPermission(node, user, JPermissionImpl.VISIBLE)
				&& !VISIBLE.isAliasNode(node.getAbsolutePath(), name)) {
				vector.addElement(node);
			}
		}

		return vector;
	}

	@Override
	public Vector getVersions(Resource resource, String name)
		throws NoPrivilegeException {
		User user = null;
		try {
			user = SEDU.getUser(name);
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
		// Dynamic resources have no version table rows, so the archive limit and the table lookup
		// below are skipped.
		if (resource.isDynamic()) { //针对动态资源的版本操作
			return VISIBLE(resource);
		}

		int amount = -1;
		// Results (type 3) whose parent is not a folder, and resources that archive every new
		// version, use their own max version amount. All others take the amount from
		// RESOURCE_NODE_RECORD_MAP(resource).
		if ((resource.getResourceType() == 3
			&& resource.getParent().getNodeType() != 1)
			|| (resource.isEnableArchivePolicy() && resource.isArchiveNewVersion())) {
			amount = resource.getMaxVersionAmount();
		} else {
			amount = RESOURCE_NODE_RECORD_MAP(resource);
		}
		// Runs before the records are read, so the list reflects what it leaves.
		adjustVersion(resource, amount);
		try {
			Vector records =
				versionNodeTable.getRecordsByResource(resource.getID());
			IntKeyHashtable entities =
				RESOURCE_VERSION_RECORD_MAP.getVersions(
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
				// Records with no matching entity in the version service are skipped, as are
				// versions the user cannot see.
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
			// Callers get null, not an empty list, on a database error.
			return null;
		}
	}

	/**
	 * Builds versions for a dynamic resource. Types 1, 2 and 4 get one version numbered 1, with id
	 * -1 and the current time as creation date. Type 3 gets one version per entry the version
	 * service holds for its resource number, or an empty list if there are none.
	 */
	private Vector VISIBLE(Resource resource) {
		VersionNodeRecord record = null;
		Version version = null;
		Vector vector = new Vector();
		if (resource.getResourceType() == 1
			|| resource.getResourceType() == 2
			|| resource.getResourceType() == 4) {
			String creatorName = "";
			String authorEMail = "";
			String description = "";
			// For type 4 the author, e-mail and description come from the LC file. If it cannot be
			// read, they stay empty strings and the error is logged.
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
			int resourceId = add.getResNumber(absolutePath);
			IntKeyHashtable dynamicVersion =
				RESOURCE_VERSION_RECORD_MAP.getVersions(resourceId, 3);
			if (dynamicVersion == null)
				return vector;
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

	@Override
	public Version getVersion(
		String absolutePath,
		int versionNumber,
		String name,
		boolean stream)
		throws NoPrivilegeException, UnknownResource {
		User user = null;
		try {
			user = SEDU.getUser(name);
		} catch (NoSuchUserException e) {
			if (ServerEnv.needSecurity()) {
				throw new NoPrivilegeException(e);
			}
		}
		Version version =
			getVersion(absolutePath, versionNumber, stream, name);
		// Existence is checked before permission, so a missing version gives UnknownResource
		// rather than NoPrivilegeException.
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

	public Version getVersion(Node node, int versionNumber, boolean stream) {
		if (node != null && node.getNodeType() == 2) {
			if (node.isDynamic()) {
				return WRITE(node, versionNumber, stream);
			}
			try {
				// Any number below 1, such as 0 or -1, selects the resource's latest version.
				if (versionNumber < 1) {
					versionNumber = ((Resource) node).getLatestVersionNumber();
				}
				VersionNodeRecord record =
					versionNodeTable.getRecord(node.getID(), versionNumber);
				if (record == null) {
					return null;
				}
				VersionImpl version = new VersionImpl(record);
				// With stream false the version carries only its record; no entity is loaded.
				if (stream) {
					version.setEntity(
						RESOURCE_VERSION_RECORD_MAP.getVersion(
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
		// Null nodes, folders and other non-resource nodes give null.
		return null;
	}

	/**
	 * Builds the same kind of record as VISIBLE, but for one version. versionNumber only matters
	 * for type 3; types 1, 2 and 4 always give version 1, and other types give null.
	 */
	private Version WRITE(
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
			// Without stream the entity is left unset, as for stored versions.
			if (stream) {
				version.setEntity(((Resource) node).getEntity());
			}
			version.setParent(node);
		} else if (((Resource) node).getResourceType() == 3) {
			String absolutePath = node.getAbsolutePath();
			int resourceId = add.getResNumber(absolutePath);
			ResultInfo dynamicVersionEntity =
				(ResultInfo) RESOURCE_VERSION_RECORD_MAP.getVersion(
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

	public Version getVersion(
		String absolutePath,
		int versionNumber,
		boolean stream,
		String name)
		throws UnknownResource {
		Node node = null;
		try {
			// A NoPrivilegeException from the path lookup is logged and turned into null. The
			// public getVersion overloads therefore report a path the user cannot reach as
			// UnknownResource 620009, not as a privilege error.
			node = getNodeByPath(absolutePath, name);
		} catch (NoPrivilegeException exc) {
			ServiceLogger.logError(exc);
			return null;
		}
		return getVersion(node, versionNumber, stream);
	}
	
	public Version getVersion(
		Resource resource,
		int versionNumber,
		String name)
		throws NoPrivilegeException {
		// Only enforces that the user exists when security is required; the version is returned
		// without a permission check here.
		try {
			SEDU.getUser(name);
		} catch (NoSuchUserException e) {
			if (ServerEnv.needSecurity()) {
				throw new NoPrivilegeException(e);
			}
		}
		return getVersion(resource, versionNumber, true);
	}

	public ResultVersionRecord getResultVersionRecord(String name)
		throws NoPrivilegeException, UnknownResource {
		ResultVersionRecordImpl resultVersionRecord = null;
		try {
			int id = CSUtil.parseInt(name, -1);
			ResultInfo resultInfo = null;
			String path = null;

			// -1 is the fallback passed to CSUtil.parseInt, so it means no usable id. Ids below -1
			// are looked up directly in the version service, e.g. "-5" gives getVersionByID(-5,
			// 3). Ids from 0 up are version table rows: "12" reads row 12, then the result by that
			// row's resource id and version number.
			if (id != -1) {
				if (id < -1) {
					resultInfo =
						(ResultInfo) RESOURCE_VERSION_RECORD_MAP.getVersionByID(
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
							(ResultInfo) RESOURCE_VERSION_RECORD_MAP.getVersion(
								record.getResourceID(),
								record.getVersionNumber(),
								3);
					}
				}
			}

			if (resultInfo != null) {
				String catalogData = null;
				String reportData = null;

				// Catalog versions are read as type 1 and report versions as type 2; both feed the
				// record.
				catalogData =
					((CatalogInfo) RESOURCE_VERSION_RECORD_MAP.getVersion(
							resultInfo.getCatalogResourceId(),
							resultInfo.getCatalogVerNum(),
							1))
						.getCatalog();

				reportData =
					((ReportInfo) RESOURCE_VERSION_RECORD_MAP.getVersion(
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
		// Stays null when no result info is found or a SQLException was logged.
		return resultVersionRecord;
	}

	@Override
	public void removeChild(Folder parent, Node node, String name)
		throws NoPrivilegeException {
		String absolutePath = node.getAbsolutePath();
		if (node == adjustVersion
			|| absolutePath.equals("/USERFOLDERPATH")
			|| absolutePath.equals("/COMPONENT_LIB")
			|| absolutePath.equals("/COMPONENT_LIB/USERFOLDERPATH"))
			ServiceLogger.logError(204807,node, 5);
		
		User user = null;
		try {
			user = SEDU.getUser(name);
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
		// NLS display names are removed for every node type except 3. The key is the first part of
		// the virtual path, the parent id and the node name.
		if( node.getNodeType() != 3 )
        {
            String parts[] = CSUtil.parseVirtualResourcePath( absolutePath );
            checkPermission.removeNLSDisplays(parts[0],parent.getID(),node.getName());
        }
		
	}

	public void removeChild(Folder parent, Node node, User user)
		throws NoPrivilegeException {
		// The node is detached from its parent before any table rows are deleted.
		parent.removeChild(node);
		switch (((NodeImpl) node).getNodeType()) {
			case 1 :
				Folder folder = (Folder) node;
				Vector children = folder.getChildren();
				// Children are removed depth first, so the folder's own rows and NLS data go last.
				for (int i = 0; i < children.size(); i++) {
					removeChild(
						(Folder) node,
					(Node) children.elementAt(i),
						user);
				}
				addAll.deleteRecord(node.getID());
				nodeTable.deleteRecord(node.getID());
				/**
				 * 删除NLS信息
				 */
		        String parts[] = CSUtil.parseVirtualResourcePath( node.getAbsolutePath() );
		        checkPermission.removeNLSDisplaysInPath(parts[0],node.getID());
				break;

			case 2 :
				// A resource's result, if present, is deleted first. This covers its versions and
				// rows, and its permissions only when it has its own ACL.
				Resource result = ((Resource) node).getResult();
				if (result != null) {
					result.removeVersions();
					versionNodeTable.deleteRecordsByResource(result.getID());
					RESOURCE_VERSION_RECORD_MAP.removeVersions(
						result.getID(),
						result.getResourceType());
					addElement.deleteRecord(result.getID());
					nodeTable.deleteRecordAndChildren(result.getID());
					if (result.getAclID() != -1) {
						SEDU.clearPermissions(result);
					}
					getAllUsers(elementAt(result.getAbsolutePath()));
					getAuthor(result.getID());
				}
				((Resource) node).removeVersions();
				versionNodeTable.deleteRecordsByResource(node.getID());
				RESOURCE_VERSION_RECORD_MAP.removeVersions(
					node.getID(),
					((Resource) node).getResourceType());
				addElement.deleteRecord(node.getID());
				nodeTable.deleteRecordAndChildren(node.getID());
				break;
			// Other node types are logged and left in the tables; the permission, custom field and
			// event steps after the switch do not run for them.
			default :
				ServiceLogger.logError(204807,node, 6);
				
				return;
		}
	    
        SEDU.clearPermissions( node );

		getAllUsers(elementAt(node.getAbsolutePath()));
		getAuthor(node.getID());
        
        deleteCustomFieldValues(node);
        
        // A null user, possible when security is off, is logged with an empty name.
        ServiceLogger.logEvent(6620019, new Object[] {
                (user == null) ? "" : user.getName(), node.getAbsolutePath() }, 5);
	}
}

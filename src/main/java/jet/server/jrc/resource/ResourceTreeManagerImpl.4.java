package jet.server.jrc.resource;
import java.io.File;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.cs.jacl.JPermissionImpl;
import jet.server.ServerEnv;
import jet.server.api.admin.ResourceAlias;
import jet.server.api.cluster.ClusterException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;
import jet.server.cluster.util.ClusterInitLocker;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.core.trans.TransExecutor;
import jet.server.db.event.NodeEventListener;
import jet.server.db.event.RecordEventListenerManager;
import jet.server.db.event.VersionEventListener;
import jet.server.db.event.VersionNodeEventListener;
import jet.server.db.resource.FolderRecord;
import jet.server.db.resource.FolderTable;
import jet.server.db.resource.NodeTable;
import jet.server.db.resource.ResourceMapTable;
import jet.server.db.resource.ResourceNodeTable;
import jet.server.db.resource.VersionNodeRecord;
import jet.server.db.resource.VersionNodeTable;
import jet.server.intf.jrs.VersionService;
import jet.server.intf.resource.Folder;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.Resource;
import jet.server.intf.resource.ResourceInfo;
import jet.server.intf.resource.ResourceTreeManager;
import jet.server.intf.resource.ResultInfo;
import jet.server.intf.security.PrincipalListener;
import jet.server.intf.security.SecurityService;
import jet.server.intf.security.User;
import jet.server.jrc.resource.nls.RemoteResourceNLSManagerImpl;
import jet.server.jrc.security.Sorter;
import jet.server.log.ServiceLogger;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.server.util.nls.PropertyMessageResourcesFactoryUtils;
import jet.server.util.ui.UINode;
import jet.server.util.ui.UITree;

public class ResourceTreeManagerImpl implements ResourceTreeManager, PrincipalListener, Runnable {

		private Object RESOURCE_VERSION_NODE_RECORD_MAP = new Object();

		private VersionService RESOURCE_VERSION_RECORD_MAP;

		private SecurityService SEDU;

		private ResourceAliasManagerImpl VISIBLE = null;

		public NodeTable nodeTable = null;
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

		/**
		 * Deletes one version after a DELETE check; user-lookup failure is fatal only when
		 * security is on, otherwise the user stays null.
		 */
		@Override
		public void removeVersion(final int versionID, String userName) throws NoPrivilegeException {

			User user = null;
			try {
				user = SEDU.getUser(userName);
			} catch (NoSuchUserException e) {
				if (ServerEnv.needSecurity())
					throw new NoPrivilegeException(e);
			}

			// IDs below -1 are result versions, removed through the version service with type 3
			// instead of the version node tables.
			if (versionID < -1) {
				add(versionID, user);
				return;
			}

			try {
				VersionNodeRecord vnRecord = versionNodeTable.getVersionByID(versionID);
				// An unknown version ID is a silent no-op.
				if (vnRecord == null) return;
				Resource resource = (Resource) getNodeByID(vnRecord.getResourceID());
				VersionImpl version = new VersionImpl(vnRecord);
				version.setParent(resource);

				// Permission is checked before anything is cleared, so a refused request leaves
				// ACLs and records untouched.
				boolean permitted = checkPermission(version, user, JPermissionImpl.DELETE);
				if (!permitted) {
					throw new NoPrivilegeException(630027, new String[] { userName, String.valueOf(vnRecord.getVersionNumber()), resource.getAbsolutePath()}, null);
				}

				if (version.getAclID() != -1) {
					SEDU.clearPermissions(version);
				}

				// The version service entry goes first, then the version node row, then the node
				// row, all keyed by the record's ID.
				RESOURCE_VERSION_RECORD_MAP.removeVersion(resource.getID(), vnRecord.getVersionNumber(), resource.getResourceType());
				versionNodeTable.deleteRecord(vnRecord.getID());
				nodeTable.deleteRecord(vnRecord.getID());

				// Re-read the latest version so the cached resource stops pointing at the deleted
				// one.
				ResourceInfo info = RESOURCE_VERSION_RECORD_MAP.getLatestVersion(resource.getID(), resource.getResourceType());
				((ResourceImpl) resource).setEntity(info);

				ServiceLogger.logEvent(6620020, new Object[] { userName, resource.getAbsolutePath(), String.valueOf(version.getVersionNumber())}, 5);
			} catch (SQLException e) {
				throw new NoPrivilegeException(e);
			}
		}

		/**
		 * Result versions are checked against their report resource, not the version itself; a
		 * missing result version is a no-op.
		 */
		private void add(int versionID, User user) throws NoPrivilegeException {
			ResultInfo info = (ResultInfo) RESOURCE_VERSION_RECORD_MAP.getVersionByID(versionID, 3);
			if (info != null) {
				Node resource = getNodeByID(info.getReportResourceId());
				if (checkPermission(resource, user, JPermissionImpl.DELETE))
					RESOURCE_VERSION_RECORD_MAP.removeVersionByID(versionID, 3);
				else
					throw new NoPrivilegeException(630027, new String[] { user.getName(), String.valueOf(info.getVersionNumber()), resource.getAbsolutePath()}, null);
			}
		}

		private boolean addAll() {

			return ServerEnv.isEnableDynamicResource();
		}

		private ExProperties addChild(){
			return ServerEnv.getInstallProps();
		}

		/**
		 * Apply the configured public reports path and public components path.
		 * @throws SQLException
		 */
		private void addElement() throws SQLException {
			// Nothing to apply until the root folder has been built.
			if (this.adjustVersion == null)
				return;

			boolean useDynamicResource = addAll();
			ExProperties props = addChild();
			String publicReportsRealPath = null;
			String publicCompanyRealPath = null;
			if (props != null){
				publicReportsRealPath = props.getProperty("server.publicReportsRealPath");
				publicCompanyRealPath = props.getProperty("server.publicComponentsRealPath");
			}

			// Each path is applied on its own; a null one is skipped inside addListener.
			if (publicReportsRealPath == null && publicCompanyRealPath == null)
				return;

			FolderImpl lcFolder = (FolderImpl) getLCRoot();
			addListener((FolderImpl) this.adjustVersion, publicReportsRealPath, useDynamicResource);

			addListener((FolderImpl) lcFolder, publicCompanyRealPath, useDynamicResource);
		}

		/**
		 * @param rpath
		 * @throws SQLException
		 */
		private void addListener(FolderImpl folderNode, String rpath, boolean useDynamicResource) throws SQLException {
			if (rpath == null)
				return;

			String realPath = rpath;

			FolderRecord rec = addAll.getFolderByID(folderNode.getID());

			if (realPath.trim().length() == 0) {
					realPath = rec.getRealPath();
				} else {
					File f = new File(realPath);
					// Fall back to the stored path when the configured one is not an existing directory
					if ( !f.exists() || !f.isDirectory() )
						realPath = rec.getRealPath();
				}

			addAll.updateAll(folderNode.getID(), realPath, rec.getMaxVersionAmount(), rec.isArchiveNewVersion(), rec.isEnableArchivePolicy(), rec.isShared(), useDynamicResource);
			// The in-memory folder is updated only after the table write succeeds.
			folderNode.setRealPath(realPath);

			folderNode.setEnableDynamicResource(useDynamicResource);

		}

		/**
		 * Builds the system tree: root (empty name) with USERFOLDERPATH and COMPONENT_LIB beneath
		 * it, and USERFOLDERPATH again under COMPONENT_LIB. Returns the root.
		 */
		private Folder addPermission(String orgID) throws NoPrivilegeException, NodeExistsException {
			// Each folder gets its own property table, so no entry is shared between calls.
			Hashtable p = new Hashtable();
			p.put("jrs.node_name", ""); //$NON-NLS-1$ //$NON-NLS-2$
			if (orgID != null) {
				p.put("jrs.organization", orgID); //$NON-NLS-1$
			}
			p.put("jrs.ignore_permissions", "true"); //$NON-NLS-1$ //$NON-NLS-2$
			Folder serverFolder = addSubFolder(null, p, "JReport_System_User"); //$NON-NLS-1$

			p = new Hashtable();
			// "/USERFOLDERPATH".substring(1) gives "USERFOLDERPATH", the node name without its
			// slash.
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

		@Override
		public void loadDefaultTree() {
			ServiceLogger.logDebug("loadDefaultTree ......");
			try {
				adjustVersion = addPermission(null);
				addElement();
			} catch (Exception e) {

				// Checked failures are rethrown unchecked because this method declares none.
				throw new RuntimeException(e);
			}
		}

		/**
		 * Both lookup maps are emptied first so initTree rebuilds them instead of mixing in stale
		 * nodes.
		 */
		public void reloadTree() throws SQLException {
			adjustVersion = null;
			addPermission.clear();
			addPrincipalListener.clear();
			initTree();
		}

		public void initTreeWhenPromote() {

			ServiceLogger.logDebug(6620031, 5);

			try {

				// The maps are cleared and rebuilt only when the share-memory node number is 1.
				if (ServerEnv.getShareMemoryNodeNumber() == 1) {
					addPermission.clear();
					addPrincipalListener.clear();
					getAuthorEMail();
				}

				getAuthorEmail();
			} catch (Exception e) {
				// Errors are logged, not thrown, and the completion event is logged either way.
				ServiceLogger.logError(e, 1);
			}

			ServiceLogger.logEvent(6620021, 5);
		}

		@Override
		public void initTree() throws SQLException {

			ServiceLogger.logDebug(6690059, 6);

			try {

				// Only the first node in the realm runs the upgrade and marks the realm
				// initialised; later nodes just attach the listeners.
				if (!ClusterInitLocker.hasInited(MapFactory.makeRealmMapName(getClass().getName(), arraycopy))) {
					upgradeOrganizationUserFolders();
					addPrincipalListener();
					getAuthorEMail();
					ClusterInitLocker.setInited(MapFactory.makeRealmMapName(getClass().getName(), arraycopy));
				} else {

					addPrincipalListener();
				}

				getAuthorEmail();

			} catch (Exception e) {
				// Failures are logged and swallowed, so the declared SQLException never comes from
				// this body.
				ServiceLogger.logError(e, 1);
			}

			ServiceLogger.logEvent(6620021, 5);
		}

		/**
		 * Each listener gets its maps and version service before it is attached, so no event
		 * arrives while it is half set up.
		 */
		private void addPrincipalListener() throws ClusterException {

			addRecord = MapFactory.getMapForRealm(arraycopy, MapAttr.RESOURCE_NODE_RECORD_MAP);
			NodeEventListener nodeEventListener = RecordEventListenerManager.getInstance(arraycopy).getNodeEventListener();
			// All three listeners share the same ID map, so updates from any cluster map reach one
			// cache.
			nodeEventListener.setNodeIdMap(addPermission);
			nodeEventListener.setNodePathMap(addPrincipalListener);
			nodeEventListener.setNodeRecordMap(addRecord);
			nodeEventListener.setVersionService(RESOURCE_VERSION_RECORD_MAP);
			addRecord.addListener(nodeEventListener);

			addSubFolder = MapFactory.getMapForRealm(arraycopy, MapAttr.RESOURCE_VERSION_NODE_RECORD_MAP);
			VersionNodeEventListener versionNodeEventListener = RecordEventListenerManager.getInstance(arraycopy).getVersionNodeEventListener();
			versionNodeEventListener.setNodeIdMap(addPermission);
			versionNodeEventListener.setVersionNodeRecordMap(addSubFolder);
			versionNodeEventListener.setVersionService(RESOURCE_VERSION_RECORD_MAP);
			addSubFolder.addListener(versionNodeEventListener);

			addVersion = MapFactory.getMapForRealm(arraycopy, MapAttr.RESOURCE_VERSION_RECORD_MAP);
			VersionEventListener versionEventListener = RecordEventListenerManager.getInstance(arraycopy).getVersionEventListener();
			versionEventListener.setNodeIdMap(addPermission);
			versionEventListener.setVersionRecordMap(addVersion);
			versionEventListener.setVersionService(RESOURCE_VERSION_RECORD_MAP);
			addVersion.addListener(versionEventListener);
		}

		/**
		 * Links a node under its parent and caches it by path. If the parent is not in the ID map,
		 * the node stays unlinked.
		 */
		private void addRecord(NodeImpl node, NodeImpl parent) {
			if (parent == null)
				parent = (NodeImpl) addPermission.get(node.getParentID());

			if (parent == null)
				return;

			// A parent that is not yet linked is linked first, so its absolute path is complete
			// before the node's path is cached.
			if (parent.getParent() == null)
				if (node != parent)
					addRecord(parent, (FolderImpl) addPermission.get(parent.getParentID()));

			node.setParent(parent);

			cache(elementAt(node.getAbsolutePath()), node);
			// A node that is its own parent is cached but never added as its own child.
			if (parent != node) {
				// Type 2 parents are resources, which hold the node as a result rather than as a
				// child.
				if (parent.getNodeType() == 2)
					((ResourceImpl) parent).setResult((ResourceImpl) node);
				else
					((FolderImpl) parent).addChild(node);
			}
		}

		/**
		 * Case-sensitive suffix match: "a.cls" matches ".cls". An empty list matches nothing.
		 */
		private boolean addSubFolder(String file, List extensions) {
			for (String ext : (List<String>) extensions)
				if (file.endsWith(ext)) {
					return true;
				}
			return false;
		}

		@Override
		public UITree getUITree(String userName, List paths, List extensions, Locale locale) {

			UITree tree = new UITree(userName, userName, adjustVersion.getName(), adjustVersion.getAbsolutePath(), String.valueOf(adjustVersion.getNodeType()), null);

			UINode node, root = tree.getRoot();

			PropertyMessageResourcesFactory fac = PropertyMessageResourcesFactoryUtils.getServerResourceFactory((null!=locale)?locale.toString():Locale.getDefault().toString());

			User user = null;
			try {
				user = SEDU.getUser(userName);
			} catch (NoSuchUserException e) {
				// With security on, an unknown user gets a tree containing only the root.
				if (ServerEnv.needSecurity()) {
					ServiceLogger.logError(e, 6);

					return tree;
				}
			}
			// Index 0 is the domain (null when there is none) and index 1 is the user name.
			String[] domain_name = CSUtil.parsePrincipalDisplayName(userName);
			String vrp = CSUtil.getVirtualResourcePathPrefix(domain_name[0]);

			for (String path : (List<String>) paths) {

				if (path.equals(adjustVersion.getAbsolutePath())) {
					node = root.addChild(adjustVersion.getAbsolutePath(), arraycopy(adjustVersion.getAbsolutePath(), userName, locale, fac, "2220408"), String.valueOf(1), null);

					addVersion(adjustVersion, node, user, extensions, locale);

				} else if (path.equals(vrp + "/USERFOLDERPATH")) { //$NON-NLS-1$

					if (userName != null && userName.trim().length() != 0) {
						String nodePath = vrp + "/USERFOLDERPATH" + "/" + domain_name[1]; //$NON-NLS-1$ //$NON-NLS-2$
						node = root.addChild(nodePath, arraycopy(nodePath, userName, locale, fac, "2220407"), String.valueOf(1), null); //$NON-NLS-1$
						Folder userFolder = (Folder) addPrincipalListener.get(elementAt(nodePath));

						if (userFolder != null) {
							addVersion(userFolder, node, user, extensions, locale);
						}
					}
				} else if (path.equals("/COMPONENT_LIB")) { //$NON-NLS-1$
					node = root.addChild("/COMPONENT_LIB", arraycopy("/COMPONENT_LIB", userName, locale, fac, "22221073"), String.valueOf(1), null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					addVersion(getLCRoot(), node, user, extensions, locale);
				} else if (path.equals(vrp + "/COMPONENT_LIB" + "/USERFOLDERPATH")) { //$NON-NLS-1$ //$NON-NLS-2$
					if (userName != null && userName.trim().length() != 0) {
						String nodePath = vrp + "/COMPONENT_LIB" + "/USERFOLDERPATH" + "/" + domain_name[1]; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						node = root.addChild(nodePath, arraycopy(nodePath, userName, locale, fac, "22221072"), String.valueOf(1), null); //$NON-NLS-1$
						Folder userFolder = (Folder) addPrincipalListener.get(elementAt(nodePath));

						if (userFolder != null) {
							addVersion(userFolder, node, user, extensions, locale);
						}
					}
				}

				// Domain root folders are offered only when the user name carries a domain.
				if (domain_name[0] != null) {
					if (path.equals(vrp + "/")) { //$NON-NLS-1$

						Folder folder = commit(domain_name[0]);
						String nodeName = arraycopy(folder.getAbsolutePath(), userName, locale, fac, "22221412");
						node = root.addChild(folder.getAbsolutePath(), nodeName, String.valueOf(1), null);
						addVersion(folder, node, user, extensions, locale);
					} else if (path.equals(vrp + "/COMPONENT_LIB")) { //$NON-NLS-1$
						Folder folder = getLCRoot(domain_name[0]);
						String nodeName = arraycopy(folder.getAbsolutePath(), userName, locale, fac, "22221413");
						node = root.addChild(folder.getAbsolutePath(), nodeName, String.valueOf(1), null);
						addVersion(folder, node, user, extensions, locale);
					}
				}
			}

			return tree;
		}

		/**
		 * Adds the children of nodeParent to node recursively. Real folders need READ, and each
		 * child needs VISIBLE; resources are shown only when their name ends with a listed
		 * extension.
		 */
		private void addVersion(Node nodeParent, UINode node, User user, List extensions, Locale locale) {
			String absolutePath = nodeParent.getAbsolutePath();
			String userName = null;
			if (user != null) userName = user.getName();

			if (!VISIBLE.isAliasNode(absolutePath, userName) && !VISIBLE.isAliasSubNode(absolutePath, userName) && nodeParent.getNodeType() == 1 && checkPermission(nodeParent, user, JPermissionImpl.READ)) {
				Vector subNodes = null;
				int size = 0;
				try {
					subNodes = getChildren((FolderImpl) nodeParent, userName, true, false, false);
					size = subNodes.size();
				} catch (NoPrivilegeException e) {
				}

				if (subNodes != null) {
					Sorter.sort(subNodes, new NodeComparator());
					for (int i = 0; i < size; i++) {
						NodeImpl subNode = (NodeImpl) subNodes.elementAt(i);

						if (((subNode.getNodeType() == 2 && addSubFolder(subNode.getName(), extensions)) || (subNode.getNodeType() == 1)) && checkPermission(subNode, user, JPermissionImpl.VISIBLE)) {

							UINode child = node.addChild(subNode.getAbsolutePath(), append(subNode.getAbsolutePath(), userName, locale), String.valueOf(subNode.getNodeType()), null);
							addVersion(subNode, child, user, extensions, locale);
						}
					}
				}
			}

			// Alias nodes, and "/" for a signed-in user, list alias folders; a hidden alias
			// suppresses them all.
			if (VISIBLE.isAliasNode(absolutePath, userName) || (userName != null && absolutePath.equalsIgnoreCase("/")) //$NON-NLS-1$
			) {
				Vector subNodes = null;
				try {
					subNodes = RESOURCE_VERSION_RECORD_MAP(absolutePath, user);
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

					ResourceAlias alias = VISIBLE.getAlias(absolutePath, userName);
					if ((alias == null || !alias.hidden()) && subNode.getNodeType() == 1) {

						UINode child = node.addChild(subNode.getAbsolutePath(), subNode.getName(), String.valueOf(subNode.getNodeType()), null);
						addVersion(subNode, child, user, extensions, locale);
					}
				}
			} else if (VISIBLE.isAliasSubNode(absolutePath, userName)) {
				Vector subNodes = RESOURCE_VERSION_NODE_RECORD_MAP(absolutePath, user);
				int size = 0;
				if (subNodes != null) {
					Sorter.sort(subNodes, new NodeComparator());
					size = subNodes.size();
				}

				for (int i = 0; i < size; i++) {
					NodeImpl subNode = (NodeImpl) subNodes.elementAt(i);

					// Below an alias, the parent alias's hidden flag decides whether any folder is
					// shown.
					if (!VISIBLE.getParentAlias(absolutePath, userName).hidden()) {
						if (subNode.getNodeType() == 1) {

							UINode child = node.addChild(subNode.getAbsolutePath(), subNode.getName(), String.valueOf(subNode.getNodeType()), null);
							addVersion(subNode, child, user, extensions, locale);
						}
					}

				}
			}
		}

		/**
		 * Resources are shown only when filter is non-null and occurs in their name. Folders are
		 * shown unless their path is exactly "/COMPONENT_LIB" or "/USERFOLDERPATH".
		 */
		private void adjustVersion(Node nodeParent, UINode node, String filter) {
			if (nodeParent.getNodeType() == 1) {
				Vector subNodes = ((FolderImpl) nodeParent).getChildren();
				int size = subNodes.size();
				UINode child;
				Sorter.sort(subNodes, new NodeComparator());
				for (int i = 0; i < size; i++) {
					NodeImpl subNode = (NodeImpl) subNodes.elementAt(i);

					if ((filter != null && subNode.getNodeType() == 2 && subNode.getName().indexOf(filter) != -1) || (subNode.getNodeType() == 1 && !subNode.getAbsolutePath().equals("/COMPONENT_LIB") && !subNode.getAbsolutePath().equals("/USERFOLDERPATH"))) { //$NON-NLS-1$ //$NON-NLS-2$

						child = node.addChild(subNode.getAbsolutePath(), subNode.getName(), String.valueOf(subNode.getNodeType()), null);

						adjustVersion(subNode, child, filter);
					}
				}
			}
		}


		/**
		 * Returns {NLS name or null, node}, or null when the node cannot be resolved or read.
		 */
		private Object[] aliasPath(String absolutePath, String userName, Locale locale) {
			Object[] result = null;
			try {
				Node node = getNodeByPath(absolutePath, userName);
				result = new Object[2];
				// The NLS name is looked up only when an NLS manager and a locale are both
				// present.
				if (checkPermission != null && locale != null) {
					int parentID = -1;
					if (!node.isRoot()) //If it's root, then parent will be null.
						parentID = node.getParent().getID();

					String[] parts = CSUtil.parsePrincipalDisplayName(userName);
					// With no domain, the empty string is used as the domain key.
					String domain = parts[0] == null ? "" : parts[0]; //$NON-NLS-1$
					result[0] = checkPermission.getNLSDisplays(domain, parentID, node.getName()).get(locale);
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
		private String append(String absolutePath, String userName, Locale locale) {
			Object[] result = aliasPath(absolutePath, userName, locale);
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
		 * Unlike append, the fallback is the server message for key, not the node name. Returns
		 * null when the node cannot be resolved.
		 */
		private String arraycopy(String absolutePath, String userName, Locale locale, PropertyMessageResourcesFactory fac, String key) {
			Object[] result = aliasPath(absolutePath, userName, locale);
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

	}

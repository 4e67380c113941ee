package jet.server.jrc.resource;
import java.io.File;
import java.io.FilenameFilter;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.security.JOrganization;
import jet.server.api.exception.UnknownResource;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.resource.DynamicNodeTable;
import jet.server.db.resource.FolderRecord;
import jet.server.db.resource.FolderTable;
import jet.server.db.resource.NodeTable;
import jet.server.intf.resource.Folder;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.Resource;
import jet.server.intf.resource.ResourceTreeManager;
import jet.server.intf.security.PrincipalListener;
import jet.server.intf.security.SecurityService;
import jet.server.intf.security.User;
import jet.server.jrc.resource.nls.RemoteResourceNLSManagerImpl;
import jet.server.jrc.security.ResourceProtector;
import jet.server.log.ServiceLogger;
import jet.server.util.RefResource;

/**
 * Each upgrade method runs once: it checks a key in the update-details table addChild first and
 * sets that key when it finishes, so later calls do nothing.
 */
public class ResourceTreeManagerImpl implements ResourceTreeManager, PrincipalListener, Runnable {
    private SecurityService SEDU;
    private ResourceProtector Save = null;
    public NodeTable nodeTable = null;
    private DynamicNodeTable WRITE = null;
    private FolderTable addAll = null;
    private UpdateDetailsTable addChild = null;
    private RemoteResourceNLSManagerImpl checkPermission = null;

    /**
     * The lookup walks up one parent at a time while the parent says to inherit. It stops at the
     * tree root, at the path from elementAt(doUpgrade(name, false)) or at the one from
     * doUpgrade(name, true). At a stop it falls back to the server-wide linked catalog.
     */
    public String getInheritedLinkedCatalog(Node node, String currentUserName) {
        String linkedCatalog = null;
        String rootPath = elementAt(doUpgrade(currentUserName, false));
        String userRootPath = elementAt(doUpgrade(currentUserName, true));
        Node parent = node.getParent();
        // A parent that has linked catalogs turned off ends the walk with null. The search does
        // not go on to higher ancestors.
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

    public boolean isCatalogLinked(String currentUserName, String catalogPath) {
        Node catalog = null;
        // The server-wide catalog counts as linked whenever it is enabled, and the path match
        // ignores case. No tree lookup happens in that case.
        if (ServerEnv.isEnableLinkedCatalog() && ServerEnv.getLinkedCatalog().equalsIgnoreCase(catalogPath)) {
            return true;
        } else {
            try {
                catalog = this.getNodeByPath(catalogPath);
                // Only a resource node (type 2) whose resource type is 1 can be a linked catalog.
                // Anything else, or an unknown path, gives false.
                if (catalog == null || catalog.getNodeType() != 2) {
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
                // The catalog counts as linked when at least one node refers to its ID. A database
                // error is logged and reported as not linked.
                return linkedNodeIDs != null && linkedNodeIDs.size() > 0;
            } catch (SQLException e) {
                ServiceLogger.logError(e.getMessage(), 3);
                return false;
            }
        }
    }

    /**
     * This only touches nodes that set their own catalog (enabled and not inherited) and that hold
     * a positive catalog ID. When the name from clear(id) differs from the stored one, ignoring
     * case, the new name is saved to memory and nodeTable before containsKey runs.
     */
    public void checkLinkedCatalog(NodeImpl node) {
        if (node.isEnableLinkedCatalog() && !node.isUseInherited()) {
            int linkedCatalogID = node.getLinkedCatalogID();
            if (linkedCatalogID > 0) {
                String newLinkedCatalog = this.clear(linkedCatalogID);
                if (newLinkedCatalog != null && !newLinkedCatalog.equalsIgnoreCase(node.getLinkedCatalog())) {
                    node.setLinkedCatalog(newLinkedCatalog, linkedCatalogID);
                    this.nodeTable.updateLinkedCatalogProps(node.getID(), node.isEnableLinkedCatalog(), newLinkedCatalog, node.isUseInherited(), linkedCatalogID);
                    this.containsKey(node);
                }
            }
        }
    }

    // Widens every permission code to nine flags; the ninth flag copies the fourth.
    private void getAliasTreeByPrincipal(String name, int type, Hashtable[] permissionHash) {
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

                // This overwrites the ninth flag even when the incoming code already has nine
                // flags.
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

        // Errors from setPermissions are logged and not thrown, so callers go on with the next
        // node.
        try {
            this.setPermissions(name, type, newPermissionHash, "JReport_System_User");
        } catch (Exception e) {
            ServiceLogger.logError(e);
        }

    }

    // Widens every permission code to nine flags; the ninth flag copies the fourth.
    private void getAllFolders(Node node, Hashtable[] permissionHash) {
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
            this.copyFile(node, "JReport_System_User", newPermissionHash);
        } catch (Exception e) {
            ServiceLogger.logError(e);
        }

    }

    /**
     * Walks the whole subtree. Only resources of type 2 with subtype 3 or 4 get their permissions
     * widened. A failure on one node is logged and the walk moves on to its siblings.
     */
    private void getAllInvalidDynamicNodes(Folder folder) {
        Vector childNodes = folder.getChildren();
        Node temp = null;


        for (Iterator it = childNodes.iterator(); it.hasNext(); temp = null) {
            temp = (Node) it.next();
            if (temp.getNodeType() == 2) {
                if (((Resource) temp).getResourceType() == 2 && (((Resource) temp).getResourceSubType() == 3 || ((Resource) temp).getResourceSubType() == 4)) {
                    try {
                        Hashtable[] permissionHash = this.SEDU.getPermissions(temp);
                        if (null != permissionHash) {
                            this.getAllFolders(temp, permissionHash);
                        }
                    } catch (Exception e) {
                        ServiceLogger.logError(e);
                    }
                }
            }

            if (temp.getNodeType() == 1) {
                this.getAllInvalidDynamicNodes((Folder) temp);
            }
        }

    }

    public void upgradeLCPermission() {
        if (!this.addChild.isUpdating("lc_default_permission")) {
            Hashtable[] permissionHash = null;
            Folder folder = this.getLCRoot();
            int aclID = folder.getAclID();
            // The default ACL is written only when the LC root has none (aclID -1). The key is
            // still marked done when it already had one. The default fills only the allow table
            // (index 1): everyone gets the code "100000000".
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

            this.addChild.setUpdateDetails("lc_default_permission", true);
        }
    }

    public void upgradeDashboardPermission() {
        if (!this.addChild.isUpdating("dashboard_using_exec&edit")) {
            FolderImpl root = (FolderImpl) this.getRoot();
            // Only the root's public children are visited. Subfolders are handled by the recursive
            // walk.
            Vector public_nodes = root.getPublicChildren();
            Node temp = null;

            for (Iterator it = public_nodes.iterator(); it.hasNext(); temp = null) {
                temp = (Node) it.next();
                if (temp.getNodeType() == 2) {
                    if (((Resource) temp).getResourceType() == 2 && (((Resource) temp).getResourceSubType() == 3 || ((Resource) temp).getResourceSubType() == 4)) {
                        try {
                            Hashtable[] permissionHash = this.SEDU.getPermissions(temp);
                            if (null != permissionHash) {
                                this.getAllFolders(temp, permissionHash);
                            }
                        } catch (Exception e) {
                            ServiceLogger.logError(e);
                        }
                    }
                }

                if (temp.getNodeType() == 1) {
                    this.getAllInvalidDynamicNodes((Folder) temp);
                }
            }

            this.addChild.setUpdateDetails("dashboard_using_exec&edit", true);
        }
    }

    public void upgradeLinkedCatalogIDForLCAndDataMapping() {
        // Both flags are read once before any walk, so the order in which the keys are set later
        // does not change what this run does.
        boolean updateLinkedCatalogID = !this.addChild.isUpdating("linkedcatalog_usingid");
        boolean migrateDatamapping = !this.addChild.isUpdating("migrate_rpt_datamapping");
        if (updateLinkedCatalogID || migrateDatamapping) {
            Folder lcRoot = this.getLCRoot();
            this.getAllNodeIDsByLinkCatalogID(lcRoot, updateLinkedCatalogID, migrateDatamapping);
            Folder rptRoot = this.getRoot();
            // Report trees pass false here. Only component-library trees get default catalog IDs
            // assigned, while both kinds of tree get the data-mapping migration.
            this.getAllNodeIDsByLinkCatalogID(rptRoot, false, migrateDatamapping);
            List orgs = this.SEDU.getOrganizations();

            for (Iterator it = orgs.iterator(); it.hasNext(); ) {
                JOrganization org = (JOrganization) it.next();

                lcRoot = this.getLCRoot(org.getName());
                getAllNodeIDsByLinkCatalogID(lcRoot, updateLinkedCatalogID, migrateDatamapping);
                rptRoot = this.commit(org.getName());
                getAllNodeIDsByLinkCatalogID(rptRoot, false, migrateDatamapping);
            }
            // A key is set only when its own step was pending, so an already-done step is never
            // marked again.
            if (updateLinkedCatalogID) {
                this.addChild.setUpdateDetails("linkedcatalog_usingid", true);
            }

            if (migrateDatamapping) {
                this.addChild.setUpdateDetails("migrate_rpt_datamapping", true);
            }

        }
    }

    public void upgradeOrganizationRootPermissions() {
        if (!this.addChild.isUpdating("organization_root_permisions")) {
            List orgList = this.SEDU.getOrganizations();
            for (Iterator it = orgList.iterator(); it.hasNext(); ) {
                JOrganization org = (JOrganization) it.next();

                Folder orgRoot = this.commit(org.getName());
                this.deleteRecordsByResource(org.getName(), orgRoot);
            }

            this.addChild.setUpdateDetails("organization_root_permisions", true);
        }
    }

    public void upgradeOrganizationUserFolders() {
        if (!this.addChild.isUpdating("organization_user_folder")) {
            try {
                // Folders with parent ID -1 are root records, and the first one returned is taken
                // as the old global root. Folder names are the path constants without the slash,
                // for example "/COMPONENT_LIB" becomes "COMPONENT_LIB".
                Vector rootRecords = this.addAll.getFoldersByParentID(-1);
                if (rootRecords.size() > 0) {
                    FolderRecord oldRootRecord = (FolderRecord) rootRecords.elementAt(0);
                    Vector rootFolders = this.addAll.getFoldersByParentID(oldRootRecord.getID());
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
                        rootFolders = this.addAll.getFoldersByParentID(lcLibRecord.getID());
                        Iterator lcIterator = rootFolders.iterator();

                        while(lcIterator.hasNext()) {
                            FolderRecord lcUserFolderRecord = (FolderRecord)lcIterator.next();
                            if (lcUserFolderRecord.getName().equals("/USERFOLDERPATH".substring(1))) {
                                oldOrgUserFolderRecord = lcUserFolderRecord;
                                break;
                            }
                        }
                    } else {
                        lcLibRecord = this.addAll.addRecord(null, "/COMPONENT_LIB".substring(1), "JReport_System_User", new Date(), oldRootRecord.getID(), -1, null, null, null, 0, true, false, false, false, false, null, false, -1);
                        oldOrgUserFolderRecord = this.addAll.addRecord(null, "/USERFOLDERPATH".substring(1), "JReport_System_User", new Date(), lcLibRecord.getID(), -1, null, null, null, 0, true, false, false, false, false, null, false, -1);
                    }

                    List orgs = this.SEDU.getOrganizations();
                    Iterator orgIterator = orgs.iterator();

                    while(orgIterator.hasNext()) {
                        JOrganization org = (JOrganization)orgIterator.next();
                        // Each organization gets a new root (empty name, parent -1). Under it go a
                        // component library and a user folder, and the library gets a user folder
                        // of its own.
                        FolderRecord orgRootRecord = this.addAll.addRecord(org.getName(), "", "JReport_System_User", new Date(), -1, -1, null, null, null, 0, true, false, false, false, false, null, false, -1);
                        FolderRecord orgLcLibRecord = this.addAll.addRecord(org.getName(), "/COMPONENT_LIB".substring(1), "JReport_System_User", new Date(), orgRootRecord.getID(), -1, null, null, null, 0, true, false, false, false, false, null, false, -1);
                        FolderRecord orgUserFolderRecord = this.addAll.addRecord(org.getName(), "/USERFOLDERPATH".substring(1), "JReport_System_User", new Date(), orgRootRecord.getID(), -1, null, null, null, 0, true, false, false, false, false, null, false, -1);
                        FolderRecord orgLCUserFolderRecord = this.addAll.addRecord(org.getName(), "/USERFOLDERPATH".substring(1), "JReport_System_User", new Date(), orgLcLibRecord.getID(), -1, null, null, null, 0, true, false, false, false, false, null, false, -1);
                        List users = this.SEDU.getAllUsers(org.getName());
                        Iterator userIterator = users.iterator();

                        while(userIterator.hasNext()) {
                            User user = (User)userIterator.next();
                            // Each user's nodes move from the old global user folders to the
                            // organization's matching folders. The first move is for reports and
                            // the second for the component library.
                            this.nodeTable.updateOrgUserFolder(userFolderRecord.getID(), orgUserFolderRecord.getID(), user.getName());
                            this.nodeTable.updateOrgUserFolder(oldOrgUserFolderRecord.getID(), orgLCUserFolderRecord.getID(), user.getName());
                        }
                    }
                }

                // The key is set only when the whole migration runs without an exception. Any
                // failure leaves it unset, so the migration runs again on the next call.
                this.addChild.setUpdateDetails("organization_user_folder", true);
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
        }

    }

    private void getAllNodeIDsByLinkCatalogID(Folder folder, boolean updateLinkedCatalogID, boolean migrateDatamapping) {
        // Tree roots and LC roots list only their public children. Other folders list all of them.
        boolean isRegularFolder = !folder.isRoot() && !folder.isLCRoot();
        Vector children = isRegularFolder ? folder.getChildren() : ((FolderImpl)folder).getPublicChildren();
        // The first catalog found in this folder serves as the default linked catalog.
        Resource folderCatalog = null;
        Iterator nodeIterator = children.iterator();

        while(nodeIterator.hasNext()) {
            Node node = (Node)nodeIterator.next();
            if (node.getNodeType() == 2) {
                Resource resource = (Resource)node;
                if (resource.getResourceType() == 1) {
                    folderCatalog = resource;
                    break;
                }
            }
        }

        // The default catalog itself is skipped. Each subfolder is walked with the first catalog
        // found in that subfolder, not with this one.
        for(Iterator it = children.iterator(); it.hasNext(); ) {
            Node nod = (Node)it.next();
            if (nod != folderCatalog) {
                Resource catalogFile = folderCatalog;
                if (nod.getNodeType() == 1) {
                    this.getAllNodeIDsByLinkCatalogID((Folder)nod, updateLinkedCatalogID, migrateDatamapping);
                } else {
                    // Only resources that do not have linked catalogs enabled get the default.
                    // They are switched on and set not to inherit even when the folder has no
                    // catalog. In that case the name stays null and the ID -1, and an error naming
                    // the node is logged.
                    if (updateLinkedCatalogID && !nod.isEnableLinkedCatalog()) {
                        nod.setEnableLinkedCatalog(true);
                        String linkedCatalog = null;
                        int linkedCatalogID = -1;
                        if (catalogFile != null) {
                            linkedCatalog = catalogFile.getAbsolutePath();
                            linkedCatalogID = catalogFile.getID();
                        } else {
                            ServiceLogger.logError(3620032, new Object[]{nod.getAbsolutePath()}, 3);
                        }

                        nod.setLinkedCatalog(linkedCatalog, linkedCatalogID);
                        nod.setUseInherited(false);
                        this.nodeTable.updateLinkedCatalogProps(nod.getID(), true, linkedCatalog, false, linkedCatalogID);
                    }

                    if (!migrateDatamapping || nod.getNodeType() != 2) {
                        continue;
                    }

                    Resource res = (Resource)nod;
                    byte resourceType = res.getResourceType();
                    byte resourceSubType = res.getResourceSubType();
                    // Data mapping moves only for resources of type 2 with subtype 1 or 2, and for
                    // type 4. All others go to the next child.
                    if (resourceType != 2 || resourceSubType != 1 && resourceSubType != 2) {
                        if (resourceType != 4) {
                            continue;
                        }
                    }

                    String fileName = res.getEntity().getRealPath();
                    File file = new File(fileName);
                    file = file.getParentFile();
                    String folderPath = file.getAbsolutePath();
                    // File.list gives null when the parent is not a readable directory. That case,
                    // and a directory with no ".properties" files, skips the copy.
                    String[] propsFiles = file.list(new FilenameFilter() {
                        public boolean accept(File dir, String name) {
                            return name.endsWith(".properties");
                        }
                    });
                    if (propsFiles != null && propsFiles.length > 0) {
                        // A resource with its own linked catalog uses that catalog's folder as the
                        // target instead of the folder default.
                        if (res.isEnableLinkedCatalog()) {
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
                                // If the referenced files cannot be read, the error is logged and
                                // nothing is copied for this resource.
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
     * changed: static nodes go to nodeTable, dynamic nodes that already exist go to WRITE, and
     * other dynamic nodes go through endsWith.
     */
    private void getAllRecords(Node node, boolean useInherited, String linkedCatalog, int linkedCatalogID) {
        boolean flag = this.getAllResultFiles(node, true, linkedCatalog, linkedCatalogID, useInherited);
        if (flag) {
            if (!node.isDynamic()) {
                this.nodeTable.updateLinkedCatalogProps(node.getID(), node.isEnableLinkedCatalog(), node.getLinkedCatalog(), node.isUseInherited(), node.getLinkedCatalogID());
                this.containsKey(node);
            } else if (this.WRITE.isNodeExists(node.getAbsolutePath())) {
                this.WRITE.updateDescriptionAndLinkedCatProp(node.getAbsolutePath(), node.getDescription(), node.isEnableLinkedCatalog(), node.getLinkedCatalog(), node.isUseInherited(), node.getLinkedCatalogID());
            } else {
                this.endsWith(node);
            }
        }

    }

    private void getAllReportResultFiles(Folder folder, boolean useInherited) {
        Vector children = this.Save(folder);
        Iterator it = children.iterator();

        while(it.hasNext()) {
            Node node = (Node)it.next();
            byte type = node.getNodeType();
            if (type == 1) {
                this.getAllRecords(node, useInherited, folder.getLinkedCatalog(), folder.getLinkedCatalogID());
                // The folder is updated before it is walked, so its children take the catalog name
                // and ID it has just been given.
                this.getAllReportResultFiles((Folder)node, useInherited);
            } else if (type == 2) {
                Resource res = (Resource)node;
                byte resourceType = res.getResourceType();
                byte resourceSubType = res.getResourceSubType();
                // Folders and most resources are updated. Type 2 resources with subtype 3 or 4 are
                // left alone, and other resource types are ignored.
                if (resourceType == 2 && (resourceSubType != 3 && resourceSubType != 4) || resourceType == 4) {
                    this.getAllRecords(res, useInherited, folder.getLinkedCatalog(), folder.getLinkedCatalogID());
                }
            }
        }
    }

    private boolean getAllResources(Node node, Hashtable params) {
        // Boolean settings that are missing count as false. The catalog ID comes from
        // checkPermission on the catalog name.
        boolean enableLinkedCatalog = CSUtil.getBoolean((String)params.get("jrs.enable.linked.catalog"), false);
        String linkedCatalog = (String)params.get("jrs.linked.catalog");
        boolean useInherited = CSUtil.getBoolean((String)params.get("jrs.is.use.inherited"), false);
        int linkedCatalogID = this.checkPermission(linkedCatalog);
        return this.getAllResultFiles(node, enableLinkedCatalog, linkedCatalog, linkedCatalogID, useInherited);
    }

    private boolean getAllResultFiles(Node node, boolean enableLinkedCatalog, String linkedCatalog, int linkedCatalogID, boolean useInherited) {
        boolean flag = false;
        // A null catalog name skips the name comparison, but the ID is still compared. Names that
        // differ only in case do not count as a change. Any difference replaces all three
        // settings, and the return value tells callers whether to save.
        if (enableLinkedCatalog != node.isEnableLinkedCatalog() || linkedCatalogID != node.getLinkedCatalogID() || linkedCatalog != null && !linkedCatalog.equalsIgnoreCase(node.getLinkedCatalog()) || useInherited != node.isUseInherited()) {
            flag = true;
            node.setEnableLinkedCatalog(enableLinkedCatalog);
            node.setLinkedCatalog(linkedCatalog, linkedCatalogID);
            node.setUseInherited(useInherited);
        }

        return flag;
    }
}

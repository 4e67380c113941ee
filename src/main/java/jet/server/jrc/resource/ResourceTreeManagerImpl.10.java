package jet.server.jrc.resource;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import jet.cs.jacl.JPermissionImpl;
import jet.server.ServerEnv;
import jet.server.api.ResultVersionRecord;
import jet.server.api.cluster.ClusterException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpUtil;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.db.dao.CustomFieldDAO;
import jet.server.db.dao.CustomFieldValueDAO;
import jet.server.db.model.CustomFieldModel;
import jet.server.db.model.CustomFieldValueModel;
import jet.server.db.resource.FolderRecord;
import jet.server.db.resource.FolderTable;
import jet.server.db.resource.NodeRecord;
import jet.server.db.resource.ResourceNodeRecord;
import jet.server.db.resource.ResourceNodeTable;
import jet.server.intf.jrs.VersionService;
import jet.server.intf.resource.Folder;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.Resource;
import jet.server.intf.resource.ResourceTreeManager;
import jet.server.intf.resource.Version;
import jet.server.intf.security.PrincipalListener;
import jet.server.intf.security.SecurityService;
import jet.server.intf.security.User;
import jet.server.jrc.resource.nls.RemoteResourceNLSManagerImpl;
import jet.server.jrc.version.SimpleVersionInfo;
import jet.server.log.ServiceLogger;
import jet.server.schedule.JRResultFiles;
import jet.server.util.StringUtils;

/**
 * Resource tree manager: it holds the node caches and handles
 * viewed result formats, custom field values, node searches and dynamic
 * folder traversal.
 */
public class ResourceTreeManagerImpl implements ResourceTreeManager, PrincipalListener, Runnable{
    private VersionService RESOURCE_VERSION_RECORD_MAP;
    private SecurityService SEDU;

    private FolderTable addAll = null;
    private ResourceNodeTable addElement = null;
    private Map	addPermission;					// Integer(id)  => node
    private Hashtable addPrincipalListener;		// String(absolutePath) => node
    private ClusterMap addRecord;				// Integer(id) => node record

    private Folder adjustVersion;				// root folder of whole tree

    private RemoteResourceNLSManagerImpl checkPermission = null;

    public void setResultVersionViewed(String userName, String path, int versionId, String reportName, int viewedFormat)
        throws NoPrivilegeException, UnknownResource {

        Node resProxy = getNodeByPath(path, userName);

        if(resProxy != null && resProxy.getNodeType() == 2){
            Resource res = (Resource) resProxy;

            Version version = null;
            int resultId = 0;

            if(res.getResourceType() == 2 && res.getResult() != null) {
                Resource result = res.getResult();

                String absolutePath = result.getAbsolutePath();

                // if the resource is alias and result is alias's son
                if(getResourceAliasManager().isAliasNode(path, userName) || getResourceAliasManager().isAliasSubNode(path, userName)) {
                    // Under an alias the result is reached through the alias path, so the result's
                    // suffix below the resource is moved onto it. Example: path "/a", resource
                    // "/r", result "/r/x" gives "/a/x".
                    absolutePath = path + absolutePath.substring(res.getAbsolutePath().length());
                }

                if( !res.isDynamic() ) {
                    version = getVersion(absolutePath, versionId, userName);
                    resultId = result.getID();
                } else {
                    // dynamic result: get the version from the result node itself
                    version = getVersion(res.getResult(), versionId, userName);
                    // -1 marks a dynamic result and is nonzero, so it still passes the resultId
                    // check below.
                    resultId = -1;
                }
            } else if(res.getResourceType() == 3) {
                version = getVersion(path, versionId, userName);
                resultId = res.getID();
            }

            // resultId stays 0 when the node is neither a type 2 resource with a result nor a type
            // 3 resource, and then nothing is recorded.
            if(resultId != 0) {
                ResultVersionRecord resultVersionRecord = (ResultVersionRecord)version.toVersionRecord(this, userName);

                Hashtable resultReportFileNames = resultVersionRecord.getAllReportResultFiles();
                JRResultFiles resultFileNames = null;
                // A null reportName marks the formats on the whole version's files instead of one
                // report's files.
                if(reportName != null) {
                    resultFileNames = (JRResultFiles)resultReportFileNames.get(reportName);
                } else {
                    resultFileNames = (JRResultFiles)resultVersionRecord.getAllResultFiles();
                }

                if(resultFileNames != null) {
                    resultFileNames.setFormatViewed(JRResultFiles.getFormat(viewedFormat));
                    // The stored record is keyed by the resource's own absolute path, not the
                    // alias-adjusted path.
                    RESOURCE_VERSION_RECORD_MAP.updateViewedFormats(resultId, res.getAbsolutePath(), versionId, reportName, resultFileNames.getFormatViewedStatus());
                }
            }
        }
    }

    public void saveCustomFieldValues(Hashtable request, Node resource) {
        CustomFieldValueDAO dao=CustomFieldValueDAO.getInstance();
        CustomFieldDAO fieldDAO=CustomFieldDAO.getInstance();
        Connection conn=null;
        try{
            conn=dao.getConnection();
            // Auto-commit is off so that all field values of one call are committed or rolled back
            // together.
            conn.setAutoCommit(false);
            List fieldNames=fieldDAO.getEnabledFieldNames(conn);
            int fieldNum=0;
            if(fieldNames!=null){
                fieldNum=fieldNames.size();
            }
            // One model is reused for every field, and each save gets the current values.
            CustomFieldValueModel valueModel=new CustomFieldValueModel();
            for(int i=0;i<fieldNum;i++){
                String fieldName=(String)fieldNames.get(i);
                // Request keys are "CUSTOM_FIELD_" plus the escaped field name. Fields absent from
                // the request are not saved.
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
        // Returns null when the names could not be read.
        return null;
    }

	/**
	 * Returns the id cache map itself, not a copy.
	 */
	public Map getNodeIdMap() {
		return addPermission;
	}

	/**
	 * Returns the node previously cached under this path, or null.
	 */
	private Node cache(String nodeAbsolutePath, Node node) {
		return (Node) addPrincipalListener.put(nodeAbsolutePath, node);
	}

	private Node cache(Integer nodeId, Node node) {
		return (Node) addPermission.put(nodeId, node);
	}

	private Node getAllUsers(String nodeAbsolutePath) {
		return (Node) addPrincipalListener.remove(nodeAbsolutePath);
	}

	private Node getAuthor(Integer nodeId) {
		return (Node) addPermission.remove(nodeId);
	}

	/**
	 * Loads every folder record and then every resource record into the id-keyed record map.
	 */
	private void getAuthorEMail() throws SQLException, ClusterException {
		ServiceLogger.logDebug(6690054, 6);

		// Loading resources and folders
		for (NodeRecord folder : (Vector<NodeRecord>) addAll.getAllFolders()) {
			ServiceLogger.logDebug(6690055, new Object[]{folder}, 6);

			addRecord.put(Integer.valueOf(folder.getID()), folder);
		}
		for (NodeRecord res : (Vector<NodeRecord>) addElement.getAllResources()) {
			ServiceLogger.logDebug(6690055, new Object[]{res}, 6);

			addRecord.put(Integer.valueOf(res.getID()), res);
		}

		ServiceLogger.logDebug(6690055, 6);
	}

	/**
	 * Nodes are built in one pass and linked in a second pass, so a parent lookup always finds its
	 * node whatever the key order.
	 */
	private void getAuthorEmail() throws SQLException {
		ServiceLogger.logDebug(6690057, 6);

		// build the cached nodes from the loaded records
		for (Integer id : (Set<Integer>) addRecord.keySet()) {
			NodeRecord record = (NodeRecord) addRecord.get(id);

			if (record instanceof ResourceNodeRecord) {
				ResourceNodeRecord resRecord = (ResourceNodeRecord) record;
				ResourceImpl res = new ResourceImpl(resRecord);
				res.setEntity(RESOURCE_VERSION_RECORD_MAP.getLatestVersion(id, resRecord.getResourceType()));
				cache(id, res);
			} else if (record instanceof FolderRecord) {
				FolderRecord folderRecord = (FolderRecord) record;
				FolderImpl folder = new FolderImpl(folderRecord);
				cache(id, folder);

				// The first root folder with no organization becomes the root of the whole tree.
				if (adjustVersion == null && folder.isRoot()
						&& folder.getOrganization() == null) {
					adjustVersion = folder;
				}
			}
		}
		// link each node to its parent
		for (Integer id : (Set<Integer>) addPermission.keySet()) {
			NodeImpl res = (NodeImpl) addPermission.get(id);
			// Only unlinked nodes are linked. A node whose parent id is not cached gets a null
			// parent.
			if (res.getParent() == null) {
				addRecord(res, (NodeImpl) addPermission
						.get(Integer.valueOf(res.getParentID())));
			}
		}
		// The follow-up step runs only when a root folder was found.
		if (adjustVersion != null) {
			addElement();
		}

		ServiceLogger.logDebug(6690058, 6);
	}

    public List searchNodes(String user, String name, int searchType) {
        List nodes = new ArrayList();

        // Bit 4 turns wildcard matching off, so it is the only flag read inverted. Bit 1 adds
        // dynamic folders, bit 2 includes folders, 8 makes matching case-sensitive, and 16
        // requires a whole match. Example: searchType 9 searches dynamic folders case-sensitively
        // with wildcards on.
        boolean matchWild = (searchType & 4) != 4;
        boolean matchCaseSensitive = (searchType & 8) == 8;
        boolean matchWhole = (searchType & 0x10) == 16;

        boolean searchDynamic = (searchType & 1) == 1;
        boolean search_all = (searchType & 2) == 2;

        User loginUser = null;
        try {
            loginUser = SEDU.getUser(user);
        } catch (NoSuchUserException e1) {
            ServiceLogger.logError(e1, 3);
        }

        // user normal node
        for (Node node : (Collection<Node>) addPermission.values()) {
            // Folders (type 1) are matched only when bit 2 is set.
            if( !search_all && node.getNodeType() == 1)
                continue;

            if( checkPermission(node, loginUser, JPermissionImpl.READ) ) {
                if(StringUtils.matchWildcard(node.getName(), name, matchWild, matchCaseSensitive, matchWhole)) {
                    nodes.add(node.toPathInfo(user));
                }
            }
        }

        // user dynamic folder
        if( searchDynamic && ServerEnv.isEnableDynamicResource() ) {
            for (Node node : (Collection<Node>) addPermission.values()) {
                if( node.getNodeType() == 1) {
                    Folder dynamicFolder = (Folder) node;

                    // Only folders with dynamic resources enabled and a non-empty real path are
                    // walked.
                    if( dynamicFolder.isEnableDynamicResource() && dynamicFolder.getRealPath() != null && dynamicFolder.getRealPath().length() != 0) {
                        getBoolean( loginUser, dynamicFolder, name, search_all, matchWild, matchCaseSensitive, matchWhole, nodes);
                    }

                }
            }
        }

        return nodes;
    }

    private void getBoolean(User loginUser, Folder dynamicFolder, String name, boolean search_all, boolean matchWild, boolean matchCaseSensitive, boolean matchWhole, List nodes) {
        // walk the dynamic folder recursively, collecting readable matching nodes
        Vector dynamicNodes = SEDU(dynamicFolder, false);

        for(int j = 0; j<dynamicNodes.size(); j++) {
            Node dynamicNode = (Node)dynamicNodes.elementAt(j);
            // Subfolders are always walked. The folder itself is matched only when folders are
            // included.
            if( dynamicNode.getNodeType() == 1 ) {
                getBoolean( loginUser, (Folder)dynamicNode, name, search_all, matchWild, matchCaseSensitive, matchWhole, nodes);

                if( !search_all )
                    continue;
            }

            if( checkPermission(dynamicNode, loginUser, JPermissionImpl.READ) )
                if(StringUtils.matchWildcard(dynamicNode.getName(), name, matchWild, matchCaseSensitive, matchWhole)) {
                    // Path info is built for the login user's name, while normal nodes use the
                    // name passed in.
                    nodes.add(dynamicNode.toPathInfo(loginUser.getName()));
                }
		}
	}

	@Override
	public SimpleVersionInfo getResourceVersionByDiskPath(String diskPath) {
		return RESOURCE_VERSION_RECORD_MAP.getResourceVersionByDiskPath(diskPath);
	}

    @Override
    public void removeOrganization(String organization){
    }
}

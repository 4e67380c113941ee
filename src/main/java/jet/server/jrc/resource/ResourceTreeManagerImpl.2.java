package jet.server.jrc.resource;
import java.io.File;
import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;
import jet.cs.jacl.JPermissionImpl;
import jet.server.ServerEnv;
import jet.server.api.admin.ResourceAlias;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UnknownResource;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.db.core.trans.ExecuteCallbackEx;
import jet.server.db.core.trans.TransExecutor;
import jet.server.db.resource.DynamicNodeTable;
import jet.server.db.resource.NodeTable;
import jet.server.db.resource.ResourceNodeRecord;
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
import jet.server.intf.resource.Version;
import jet.server.intf.security.PrincipalListener;
import jet.server.intf.security.SecurityService;
import jet.server.intf.security.User;
import jet.server.jrc.JRVersionService;
import jet.server.jrc.resource.nls.RemoteResourceNLSManagerImpl;
import jet.server.jrc.security.ResourceProtector;
import jet.server.log.ServiceLogger;

/**
 *  The class used to create and manage the jrs resource tree.
 *  The corresponding interface is <code>jet.server.intf.resource.ResourceTreeManager</code>
 * 
 */
public class ResourceTreeManagerImpl implements ResourceTreeManager, PrincipalListener, Runnable
{
	private static final String GRANT = "My Reports";
	private static final String I = "Public Components";
	private static final String LoadNoCache = "My Components";
	private static final String READ = "Organization Reports";
	private static final String RESOURCE_NODE_RECORD_MAP = "Organization Components";

	private Object RESOURCE_VERSION_NODE_RECORD_MAP = new Object();

	// version service
	private VersionService RESOURCE_VERSION_RECORD_MAP;
	// security service used to resolve users
	private SecurityService SEDU;
	private ResourceProtector Save = null;
	// resource alias manager
	private ResourceAliasManagerImpl VISIBLE = null;

	public NodeTable nodeTable = null;
	// table of dynamic nodes
	private DynamicNodeTable WRITE = null;	
	// table of resource node records
	private ResourceNodeTable addElement = null;
	public VersionNodeTable versionNodeTable = null;
	
	// executes callbacks while holding a lock on a path
	private TransExecutor addListener;
	// cached nodes, looked up by normalised path
	private Hashtable addPrincipalListener;
	private ClusterMap addVersion;
	
	private RemoteResourceNLSManagerImpl checkPermission = null;
	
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
			String rp = r.getAbsolutePath()+"/result";
			// Locking on the resource path plus "/result" serialises result creation for one
			// resource, on top of the method lock.
			return (Resource)addListener.executeInLockEx(rp, new ExecuteCallbackEx(){
				public Object execute() throws Exception{
					return GRANT(r, maxVerNum, userName);
				}
			});
		}catch(NoPrivilegeException e){
			throw e;
		}catch(Exception e){
			ServiceLogger.logError(e);
			return null;
		}		
	}
	
	private synchronized Resource GRANT(Resource r, int maxVerNum, String userName) throws NoPrivilegeException{
		ServiceLogger.logDebug(6620015,new Object[]{r.getAbsolutePath(),String.valueOf(maxVerNum),userName},6);
		User u = null;

		try{
			u = SEDU.getUser(userName);
		}catch(NoSuchUserException e){
			// With security off, an unknown user is allowed through and the permission check gets
			// a null user.
			if(ServerEnv.needSecurity())
				throw new NoPrivilegeException(e);
		}
		if(!checkPermission(r,u,JPermissionImpl.WRITE ))
			throw new NoPrivilegeException(630017,new String[]{userName,r.getAbsolutePath()},null);
		
		ResourceImpl result = (ResourceImpl)r.getResult();
		byte version_scheme = 0;
		// no need to merge database operations here,because we are locked by resource
		if(result == null){
			
			ResourceNodeRecord rec = addElement.addRecord(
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
			result = new ResourceImpl(rec);
			((ResourceImpl)r).setResult(result);
			result.setParent(r);
			// The new result is cached under its ID and under its path, so both lookups find it.
			cache(Integer.valueOf(result.getID()),result);
			cache(elementAt(result.getAbsolutePath()),result);

		}else{
			// An existing result is reused; only its maximum version amount changes.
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
			return (Version)addListener.executeInLockEx(rp, new ExecuteCallbackEx(){
				public Object execute() throws Exception{
					return I(r, htResult, resultResource, userName);
				}
			});
		}catch(NoPrivilegeException e){
			throw e;
		}catch(Exception e){
			ServiceLogger.logError(e);
			return null;
		}	
	}
	
	private synchronized Version I(Resource r, Hashtable htResult, ResourceInfo resultResource, String userName) throws NoPrivilegeException{
		ServiceLogger.logDebug(6620017,new Object[]{r.getAbsolutePath(),htResult,userName},6);
		User u = null;
		
		try{
			u = SEDU.getUser(userName);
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
		if(r.isDynamic()){
			String report = (String)htResult.get("jrs.report");
			// A report that is not in the cache is given a dynamic ID of kind 1 and version 1.
			if(!addPrincipalListener.containsKey(elementAt(report))){
				int reportID = getDynamicResourceID(report,(byte)1);
				((ResultInfo)resultResource).setReportResourceId(reportID);
				((ResultInfo)resultResource).setReportVerNum(1);
			}
			
			String catalog = (String)htResult.get("jrs.catalog");
			int catalogID = -1;
			// A null or uncached catalog is given a dynamic ID of kind 2 and version 1.
			if(catalog != null && addPrincipalListener.containsKey(elementAt(catalog))){
				catalogID = ((Node)addPrincipalListener.get(elementAt(catalog))).getID();
			}else{
				catalogID = getDynamicResourceID(catalog,(byte)2);
				((ResultInfo)resultResource).setCatalogReourceId(catalogID);
				((ResultInfo)resultResource).setCatalogVerNum(1);
			}
			
			((ResultInfo)resultResource).setName(r.getAbsolutePath());
			int maxVerNum = WRITE.getMaxVersionAmount(r.getAbsolutePath());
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
		
		int maxversion = 0;
		try{
			// A missing or non-numeric "jrs.maxversion" makes parseInt throw, so the result's
			// current amount is used, or 0 when there is none.
			maxversion = Integer.parseInt((String)htResult.get("jrs.maxversion"));
		}catch(NumberFormatException e){
			if(result!=null){
				maxversion = result.getMaxVersionAmount();
			}else{
				maxversion = 0;
			}
		}
		
		// A non-dynamic resource without a result gets a new "result" record holding the
		// description and max version.
		if(result == null && !r.isDynamic()){
			ResourceNodeRecord rec = addElement.addRecord(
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
		versionNumber = -1;
		if(result != null){
			versionNumber  = result.getID();
		}
		
		if(version != null){
			newResult = result;
			newResult.setEntity(resultResource);
			// Only the first result of a resource is attached and cached; dynamic results are
			// never cached.
			if(r.getResult()==null){
				r.setResult(newResult);
				newResult.setParent(r);
				if(!r.isDynamic()){
					cache(Integer.valueOf(versionNumber),newResult);
					cache(elementAt(newResult.getAbsolutePath()),newResult);
				}
			}
			// Dynamic results store their max version by path, others on the result node.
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
				addElement.deleteRecord(versionNumber);
				nodeTable.deleteRecord(versionNumber);
			}
		}
		return null;
	}
	
	private int LoadNoCache(Resource result) {
		return versionNodeTable.getLatestVersionID(result.getID());
	}
	/**
	 * Walks up the parents until a folder with an archive policy or the root, or a resource with
	 * one, decides; other node types give true.
	 */
	private boolean READ(Node n) {
		if(n.getNodeType() == 1){
			Folder f = (Folder)n;
			if(f.isEnableArchivePolicy() || f.isRoot()){
				return f.isArchiveNewVersion();
			}else{
				return READ(f.getParent());
			}
		}else if(n.getNodeType() == 2){
			Resource r = (Resource)n;
			if(r.isEnableArchivePolicy()){
				return r.isArchiveNewVersion();
			}else{
				return READ(r.getParent());
			}
		}
		return true;
	}
	/**
	 * Same walk as READ for the maximum version amount; a folder that is its own parent, or any
	 * other node type, gives 0.
	 */
	private int RESOURCE_NODE_RECORD_MAP(Node n) {
		if(n.getNodeType() == 1){
			Folder f = (Folder)n;
			if(f.isEnableArchivePolicy() || f.isRoot()){
				return f.getMaxVersionAmount();
			}else{
				if(!n.equals(f.getParent()))
					return RESOURCE_NODE_RECORD_MAP(f.getParent());
			}
		}else if(n.getNodeType() == 2){
			Resource r = (Resource)n;
			if(r.isEnableArchivePolicy()){
				return r.getMaxVersionAmount();
			}else{
				return RESOURCE_NODE_RECORD_MAP(r.getParent());
			}
		}
		return 0;	
	}
	
	public synchronized Version replaceVersion(Resource resrc , ResourceInfo resource, String userName, Hashtable[] files, String description, String attr1, String attr2, String attr3)
	{
		int verID = LoadNoCache(resrc);
		String scheme = "replaced";
		// With no latest version (-1), replacing falls back to adding a new version.
		if(verID == -1)
			return addVersion(resrc,resource,userName,files,description, attr1, attr2, attr3);
		RESOURCE_VERSION_RECORD_MAP.updateVersion(resource,resrc.getID(),resrc.getLatestVersionNumber(),userName);
		// Long.MAX_VALUE means no expiry; only type-3 results with expire set get a real time.
		long expireTime = Long.MAX_VALUE;
		if(resource.getResourceType() == 3){
			ResultInfo v = (ResultInfo)resource;
			if(v.getExpire())
				expireTime = v.getExpireationTime().getTime();
		}
		resource.setVersionNumber(resrc.getLatestVersionNumber());
		Version version = null;
		try{
			version=getVersion(resrc.getAbsolutePath(),resrc.getLatestVersionNumber(),false,userName);
		}catch(UnknownResource e){
			ServiceLogger.logError(e, 6);
		}
		int newID = copyFile(version,userName,files);
		// The expiration time is written only when the replace update succeeded.
		if(nodeTable.updateForReplace(verID,scheme,userName,new Date(),newID)){
			versionNodeTable.updateExpirationTime(verID,expireTime);
		}		
		VersionNodeRecord vr = null;
		try{
			vr = versionNodeTable.getRecord(verID);
		}catch(SQLException e){
			ServiceLogger.logError(e, 6);
			return null;
		}
		// A missing version record after the update gives null.
		if(vr == null){
			return null;
		}
		VersionImpl vi = new VersionImpl(vr);
		vi.setDescription(description);
		vi.setEntity(resource);
		vi.setParent(resrc);
		return vi;
	}
	
	@Override
	public synchronized Version addVersion(Resource resrc, ResourceInfo resource, String userName, Hashtable[] files, String description, String attr1, String attr2, String attr3) {
		// -1 means the version service added nothing, and the method returns null.
		int newVerion = RESOURCE_VERSION_RECORD_MAP.addVersion(resource,resrc,userName);
		String version = String.valueOf(newVerion);
		int domain_id = resrc.getID();
		if(newVerion != -1){
			//copy file node and set scheme_id
			int scheme_id = copyFile(new VersionImpl(resrc.getAbsolutePath(),newVerion),userName,files);
			long expireTime = Long.MAX_VALUE;
			if(resource.getResourceType() == 3){
				ResultInfo v = (ResultInfo)resource;
				if(v.getExpire())
					expireTime = v.getExpireationTime().getTime();
			}
			
			resource.setVersionNumber(newVerion);
			long _date = resource.getCreatedTime();
			// A created time of 0 means now for stored versions.
			Date create_date = _date==0? new Date():new Date(_date);
			VersionNodeRecord vr = null;
			if(!resrc.isDynamic())			{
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
				// Dynamic results treat only a negative created time as now; the record is built
				// in memory, not stored in the table.
				if(createdTime<0){
					createdTime = System.currentTimeMillis();
				}
				int versionID = ((JRVersionService)RESOURCE_VERSION_RECORD_MAP).getDynamicResultVersionId(resource.getName(),newVerion);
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
	public Vector getChildren(Folder f, String userName, boolean enableVersion, boolean isCopy, boolean isAlias) throws NoPrivilegeException{
		User u = null;
		// Copy listings skip the user lookup and every permission check, so u stays null.
		if(!isCopy){
			try{
				u = SEDU.getUser(userName);
			}catch(NoSuchUserException e){
				if(ServerEnv.needSecurity())
					throw new NoPrivilegeException(e);
			}
			if(!checkPermission(f,u,JPermissionImpl.READ))
				throw new NoPrivilegeException(630018,new String[]{userName,f.getAbsolutePath()},null);
		}
		Vector children = null;
		// Root and LC root folders list only their public children.
		if(f.isRoot() || f.isLCRoot()){
			children = ((FolderImpl)f).getPublicChildren();
			
		}else{
			children = f.getChildren();
		}
		Vector rst = new Vector();
		boolean libDir = f.getAbsolutePath().startsWith("/COMPONENT_LIB");
		Node node = null;
		// libExist is shared by both loops, so a type-1 resource listed from the tree also
		// suppresses any from the real path.
		boolean libExist = false;
		int size = 0;
		if(children != null)
			size = children.size();
		
		for(int i=0; i<size; i++){
			node = (Node)children.elementAt(i);
			
			// Under "/COMPONENT_LIB" only the first type-1 resource found is kept; later ones are
			// dropped.
			if(libDir && node.getNodeType() == 2 && ((Resource)node).getResourceType() ==  1){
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
		
		if(!isAlias){			
			Vector realPathNodes = new Vector();
			if(ServerEnv.isEnableDynamicResource()){
				// Real-path nodes are added only when both the server and the folder enable
				// dynamic resources and the real path is non-empty.
				if(f.isEnableDynamicResource() && f.getRealPath()!=null && f.getRealPath().length()!=0){
					realPathNodes = SEDU(f, enableVersion);
				}
			}
			for(int i=0; i<realPathNodes.size(); i++){
				node = (Node)realPathNodes.elementAt(i);
				
				if(libDir && node.getNodeType() == 2 && ((Resource)node).getResourceType() ==  1){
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
	
	private Vector RESOURCE_VERSION_NODE_RECORD_MAP(String aliasPath, User user){
		Vector children = null;
		String userName=user.getName();
		ResourceAlias ra = VISIBLE.getParentAlias(aliasPath, user.getName());
		
		String rootPath = ra.resourcePath();
		if (!ra.hidden()) {
			// Alias paths map onto resource paths by swapping the alias prefix, with exactly one
			// "/" at the join; e.g. alias "/a" on resource "/r/" and aliasPath "/a/b" give suffix
			// "/b" and mapPath "/r/b".
			String suffix = aliasPath.substring(ra.aliasPath().length());
			String res=ra.resourcePath();
			String mapPath=null;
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
			NodeImpl mapNode=(NodeImpl) addPrincipalListener.get(mapPath.toUpperCase());
			if (mapNode != null) {
				if (mapNode.getNodeType() == 1) {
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
							// A clone is renamed and re-pathed so the cached node keeps its real
							// path.
							subNode_ = (NodeImpl) subNode.clone();
							// Cutting rootPath plus its separator leaves the relative name; e.g.
							// rootPath "/r" and node "/r/x" give "x", listed as "/a/x" under alias
							// "/a".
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
								// Children that are themselves alias nodes are skipped, so they
								// are listed only through their own alias.
								if (VISIBLE.isAliasNode(subMapPath, userName))
									continue;
								subNode_.setAbsolutePath(subMapPath);
								children.addElement(subNode_);
							}
						}
					}
				}
			}
		}
		// Returns null when the parent alias is hidden, the mapped node is not cached, is not a
		// folder or is not readable, or it has no children.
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
			u = SEDU.getUser(userName);			
		}catch(NoSuchUserException e){
			ServiceLogger.logError(e.getMessage());
			return null;
		}
		children=this.RESOURCE_VERSION_RECORD_MAP(nodePath,u);
		return children;
	}

	private Vector RESOURCE_VERSION_RECORD_MAP(String aliasPathNodes, User user)
	{
		Vector children = null;
		String userName=user.getName();
		ResourceAlias ra = VISIBLE.getAlias(aliasPathNodes, userName);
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
				parentNode=(NodeImpl)addPrincipalListener.get(ra.resourcePath().toUpperCase());
				nodeRealPath=parentNode.getAbsolutePath();
			}		
		}
		
		// With no alias at "/", the root lists the user's top-level aliases; otherwise the alias
		// must point to a visible folder.
		if((ra==null && aliasPathNodes.equalsIgnoreCase("/")) || (ra!=null && parentNode.getNodeType() == 1 && checkPermission(parentNode, user, JPermissionImpl.VISIBLE)))
		{
			// determine wether aliasPathNodes have sub alias nodes
			subNodes = VISIBLE.getSubAliases(aliasPathNodes, userName);
			if(subNodes!=null)
			{
				size=subNodes.size();
				children = new Vector();
		
				for (int i = 0; i < size; i++) {
					ResourceAlias subRa = (ResourceAlias) subNodes.elementAt(i);
					if(subRa.hidden())
						continue;
					subNode = (NodeImpl) addPrincipalListener.get(subRa.resourcePath().toUpperCase());
					if(subNode==null)
						continue;
					subNode_ = (NodeImpl) subNode.clone();

					if (checkPermission(subNode_, user, JPermissionImpl.VISIBLE)) {
						subNode_.setAbsolutePath(subRa.aliasPath());
						// The display name becomes the last alias segment; e.g. "/a/b" is renamed
						// "b".
						subNode_.rename(subRa.aliasPath().substring(subRa.aliasPath().lastIndexOf("/")+1));
						children.addElement(subNode_);
					}
				}
			}
		}
		

		if (parentNode != null) {
			if (parentNode.getNodeType() == 1) {// It's resource dir
				if (checkPermission(parentNode, user, JPermissionImpl.VISIBLE)) {// have visible permission
					subNodes = this.Save((FolderImpl) parentNode);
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
							// A real path of "/" has no separator to skip; e.g. "/x" under "/"
							// gives "x", but "/r/x" under "/r" also gives "x".
							if(nodeRealPath.equalsIgnoreCase("/"))
								subMapName=temp.substring(nodeRealPath.length());
							else
								subMapName=temp.substring(nodeRealPath.length() + 1);
							
							// Under the alias root, "/" is already the separator; e.g. "/" plus
							// "x" gives "/x", while "/a" plus "x" gives "/a/x".
							if(aliasPathNodes.equalsIgnoreCase("/"))
							{
								subAliasPath = aliasPathNodes+subMapName;
							}
							else
							{
								subAliasPath = aliasPathNodes+"/"+subMapName;
							}

							subMapPath = subAliasPath;
							if(VISIBLE.isAliasNode(subMapPath, userName))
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
		

		// Null when the alias is hidden, or when there are no sub-aliases and the parent is not a
		// visible folder.
		return children;
	}
	
	// Lists the nodes found under the folder's real path that are not cached yet
	private Vector SEDU(Folder f, boolean enableVersion) {
		if(f.getRealPath() == null)
			return null;
		Vector v = new Vector();
		File rp = new File(f.getRealPath());
		// A missing or non-directory real path gives an empty vector; a null real path gives null.
		if(rp.exists() && rp.isDirectory()){
			File[] children = rp.listFiles();
			String relativePath = f.getAbsolutePath();
			if(!relativePath.endsWith("/"))
				relativePath += "/";
			for(int i=0; i<children.length; i++){
				Node node = clearMem(f,relativePath+children[i].getName(),children[i].getPath(),enableVersion);
				// Only files that are not already cached under that path are returned, so cached
				// nodes are not listed twice.
				if(node != null && addPrincipalListener.get(elementAt(node.getAbsolutePath()))==null){
					v.addElement(node);
				}
			}
		}
		return v;		
	}

}

package jet.server.jrc.admin;

import java.util.Hashtable;
import java.util.Vector;

import jet.server.api.admin.ResourceAdminService;
import jet.server.api.admin.ResourceNodeInfo;

/**
 * The administration of the file-based resource tree (nodes declared over folders, virtual and
 * reachable nodes). The server keeps its resources in the repository (the resource tree manager
 * of each realm), which has its own administration; this older interface is kept for its remote
 * form and answers every call with UnsupportedOperationException, as the remote client does.
 */
public class JRResourceAdminService implements ResourceAdminService {

	/**
	 * This method builds the exception without throwing it, so each method below can be written as
	 * "throw unsupported(...)". The compiler then sees a throw and needs no return statement in
	 * the methods that return a value.
	 */
	private static UnsupportedOperationException unsupported(String name) {
		return new UnsupportedOperationException(name + ": the file resource tree is replaced by the repository.");
	}

	/**
	 * No method ever reads its arguments. UnsupportedOperationException is unchecked, so callers
	 * get no warning of it from the signatures.
	 */
	public String addResourceNode(String realm, String rscPath, String nodeType, String mimeType) { throw unsupported("addResourceNode"); }
	public void deleteResourceNode(String realm, String rscPath) { throw unsupported("deleteResourceNode"); }
	public void editResourceNode(String realm, String path, String newName, String description, String mimetype, boolean hidden, boolean virtual) { throw unsupported("editResourceNode"); }
	public void addResourceReachable(String realm, String rscPath, Vector reachablePaths) { throw unsupported("addResourceReachable"); }
	public void declareVirtualNode(String realm, String path, boolean v) { throw unsupported("declareVirtualNode"); }
	public void setVirtualReachable(String realm, String path, boolean reach) { throw unsupported("setVirtualReachable"); }
	public ResourceNodeInfo getResourceNodeInfo(String realm, String path) { throw unsupported("getResourceNodeInfo"); }
	public Vector getSubRscNodesInfo(String realm, String path, int type) { throw unsupported("getSubRscNodesInfo"); }
	public String addNode(String realm, String rscPath, byte nodetype, Hashtable nodeinfo) { throw unsupported("addNode"); }
	public void deleteNode(String realm, String rscPath) { throw unsupported("deleteNode"); }
	public void editNode(String realm, String path, Hashtable nodeinfo) { throw unsupported("editNode"); }
	public Object[] upgradeResources(String realmName, String userName, boolean includeSubFolders, boolean replaceExisting, boolean keepOld) { throw unsupported("upgradeResources"); }
}

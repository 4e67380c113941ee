/*
 * Abstract base for nodes of the resource tree. It wraps a NodeRecord that holds the persisted
 * fields (ID, name, parent ID, ACL ID, description, linked catalog) and adds in-memory state:
 * absolute path, parent reference, ACL and owner name. Permission checks climb the parent chain
 * until a node has its own ACL, and getPathInfo copies the record and node state into a
 * PathInfoImpl for callers. setParent must run before any call that reads the parent: permission
 * fallback, getPathInfo on a non-root node, or a rename through setNodeProperties. After remove(),
 * every method that reads the record throws NullPointerException.
 */
package jet.server.jrc.resource;

import java.security.acl.Acl;
import java.security.acl.Permission;
import java.util.Hashtable;

import jet.cs.CSUtil;
import jet.server.api.PathInfo;
import jet.server.db.resource.NodeRecord;
import jet.server.intf.resource.Node;
import jet.server.intf.security.User;

public abstract class NodeImpl implements Node, Cloneable {
	private NodeRecord nodeRecord;
	private String absolutePath = "";
	private Acl acl = null;
	private Node parent = null;
	private boolean root = false;
	private String ownerName = null;

	private Node cachedParent = null;

	/**
	 * Copied to PathInfoImpl by getPathInfo. There, a non-dynamic fake node skips loading custom
	 * field values by node ID.
	 */
	protected boolean fakeNode = false;
	
	public NodeImpl() {
	}

	/**
	 * Builds a node from a path alone. The fresh record carries ACL ID -1 and no other fields set
	 * here.
	 */
	public NodeImpl(String absolutePath) {
		this.absolutePath = absolutePath;
		this.nodeRecord = new NodeRecord();
		this.nodeRecord.setAclID(-1);
	}

	public String getDescription() {
		return nodeRecord.getDescription();
	}

	/**
	 * Root detection applies only to non-dynamic records, and a parent ID of -1 marks the root. A
	 * dynamic record is never root. A root's name is forced to the empty string, so the absolute
	 * path, not the name, identifies it.
	 */
	public NodeImpl(NodeRecord nodeRecord) {
		this.nodeRecord = nodeRecord;

		if (!nodeRecord.isDynamic())
			root = nodeRecord.getParentID() == -1;

		if (root) {
			if (nodeRecord.getName().length() != 0)
				nodeRecord.setName("");
		}
	}

	/**
	 * Stores the ACL in memory only and ignores the caller. The record's ACL ID is left unchanged,
	 * and the result is always true.
	 */
	public boolean setAcl(Acl acl, User caller) {
		this.acl = acl;
		return true;
	}

	public Acl getAcl() {
		return acl;
	}
	
	public boolean removeAcl(User user) {
		acl = null;
		return true;
	}

	public String getName() {
		return nodeRecord.getName();
	}

	public void rename(String name) {
		nodeRecord.setName(name);
	}

	public String getOrganization() {
		return nodeRecord.getOrganization();
	}

	public void setOrganization(String organization) {
		nodeRecord.setOrganization(organization);
	}

	public String getAbsolutePath() {
		return absolutePath;
	}

	public Node getParent() {
		return parent;
	}

	/**
	 * The parent must be non-null because its ID is copied into the record. The owner is inherited
	 * only when this node has none yet, so an explicit owner is kept.
	 */
	public void setParent(Node parent) {
		this.parent = parent;
		nodeRecord.setParentID(parent.getID());
		if (this.getOwnerName() == null)
			ownerName = parent.getOwnerName();
	}

	public void remove() {
		nodeRecord = null;
		acl = null;
		parent = null;
		cachedParent = null;
	}

	public String getCreatorName() {
		return nodeRecord.getCreatorName();
	}

	public long getCreateTime() {
		return nodeRecord.getCreateTime().getTime();
	}

	/**
	 * An admin (never, unless a subclass overrides isValidAdminUser) or the record's creator
	 * passes at once. The record's creator name is dereferenced, so it must be non-null.
	 */
	public boolean checkPermission(User user, Permission permission)
	{
		if (isValidAdminUser(user) ||
			nodeRecord.getCreatorName().equals(user.getName()))
			return true;

		// an own ACL decides; otherwise the parent's permissions apply
		if (acl != null)
			return acl.checkPermission(user, permission);

		// A node without its own ACL defers to its parent. The chain must therefore reach a node
		// with an ACL before it reaches a null parent.
		return parent.checkPermission(user, permission);
	}

	/**
	 * Hook for subclasses. The base class grants no admin bypass.
	 */
	protected boolean isValidAdminUser(User user)
	{
		return false;
	}
	
	/**
	 * Two nodes are equal when their record IDs match, whatever their paths or names.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof NodeImpl) {
			NodeImpl node = (NodeImpl) obj;
			return getID() == node.getID();
		}
		return false;
	}

	public int getID() {
		return nodeRecord.getID();
	}

	public boolean isRoot() {
		return root;
	}

	/**
	 * An LC root is recognised only by the suffix of its absolute path, not by a record field.
	 */
	public boolean isLCRoot() {
		return absolutePath.endsWith("/COMPONENT_LIB");
	}

	/**
	 * A root reports its own ID as its parent ID, while getPathInfo reports -1 for a root's
	 * parent.
	 */
	public int getParentID() {
		if (isRoot())
			 return getID();

		return nodeRecord.getParentID();
	}

	public byte getNodeType() {
		return nodeRecord.getNodeType();
	}

	protected void setNodeType(byte byte1) {
		nodeRecord.setNodeType(byte1);
	}

	/**
	 * Each call builds a new PathInfoImpl. The parent path is set only for non-root nodes, so a
	 * root's parent path stays null. The last step, initCustomFieldValue, opens a database
	 * connection on every call.
	 */
	public PathInfoImpl getPathInfo(String callerID) {
		PathInfoImpl pathInfo = new PathInfoImpl();

		pathInfo.setID(nodeRecord.getID());
		pathInfo.setParentID(isRoot() ? -1 : nodeRecord
				.getParentID());
		pathInfo.setDescription(nodeRecord.getDescription());
		pathInfo.setName(nodeRecord.getName());
		pathInfo.setNodeType(nodeRecord.getNodeType());
		pathInfo.setPath(getAbsolutePath());
		pathInfo.setUserID(callerID);
		pathInfo.setIsDynamic(isDynamic());
		pathInfo.setEnableLinkedCatalog(isEnableLinkedCatalog());
		pathInfo.setLinkedCatalog(getLinkedCatalog(), getLinkedCatalogID());
		pathInfo.setUseInherited(isUseInherited());
		if (!isRoot())
			pathInfo.setParentPath(parent.getAbsolutePath());
		pathInfo.setIsFakeNode(fakeNode);
		pathInfo.initCustomFieldValue();
		return pathInfo;
	}

	public String toString() {
		return "record=" + nodeRecord + ", absolutePath=" + absolutePath
				+ ", acl=" + acl;
	}

	public void setAbsolutePath(String path) {
		absolutePath = path;
	}
	
	public void setDescription(String desc) {
		nodeRecord.setDescription(desc);
	}
	
	public abstract PathInfo toPathInfo(String callerID);

	public int getAclID() {
		return nodeRecord.getAclID();
	}

	public void setAclID(int aclID) {
		nodeRecord.setAclID(aclID);
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	/**
	 * Null-safe match on either owner or creator. For example, with owner null, creator "bob" and
	 * userName "bob", the owner test fails on null and the creator test returns true.
	 */
	public boolean isOwnerOrCreator(String userName) {
		return (getOwnerName() != null && getOwnerName().equals(userName))
				|| (nodeRecord.getCreatorName() != null && nodeRecord
						.getCreatorName().equals(userName));
	}

	/**
	 * Reads the keys jrs.node_name, jrs.node_desc and jrs.is_alias, and returns true if the name
	 * or the description changed. A name is applied only when the node is not an alias and the
	 * trimmed name differs ignoring case. For example, "  Sales " against the stored "sales"
	 * changes nothing, while "Sales2" renames.
	 */
	public boolean setNodeProperties(Hashtable properties) {
		String nodeName = (String) properties.get("jrs.node_name");
		String desc = (String) properties.get("jrs.node_desc");
		boolean isAlias = CSUtil.getBoolean((String) properties
				.get("jrs.is_alias"), false);
		boolean isSet = false;

		// check name
		if (!isAlias && nodeName != null && nodeName.trim().length() > 0
				&& !nodeName.trim().equalsIgnoreCase(nodeRecord.getName())) {
			isSet = true;
			nodeName = nodeName.trim();
			
			// The parent folder's child entry is renamed first, while the record still holds the
			// old name to look it up by.
			if(parent.getNodeType() == Node.FOLDER) {
				((FolderImpl) parent).replaceChildName(nodeRecord.getName(),nodeName);
			}
			
			nodeRecord.setName(nodeName);
		}

		// check desc
		if (desc != null && (nodeRecord.getDescription() == null
							|| !desc.equalsIgnoreCase(nodeRecord.getDescription())) ) {
			isSet = true;
			nodeRecord.setDescription(desc);
		}

		return isSet;
	}

	public boolean isDynamic() {
		return nodeRecord.isDynamic();
	}

	/**
	 * Copies only the NodeRecord deeply. The ACL, parent and owner references are shared with the
	 * clone. The class implements Cloneable, so the catch branch is not expected to run.
	 */
	public Object clone() {
		Node cloneObj = null;

		try {
			cloneObj = (NodeImpl) super.clone();

			((NodeImpl) cloneObj).nodeRecord = (NodeRecord) nodeRecord.clone();
		}
		catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return cloneObj;
	}

	public boolean isEnableLinkedCatalog() {
		return nodeRecord.isEnableLinkedCatalog();
	}

	public void setEnableLinkedCatalog(boolean enable) {
		nodeRecord.setEnableLinkedCatalog(enable);
	}

	public String getLinkedCatalog() {
		return nodeRecord.getLinkedCatalog();
	}
	
	public int getLinkedCatalogID() {
		return nodeRecord.getLinkedCatalogID();
	}

	public void setLinkedCatalog(String linkedCatalog, int linkedCatalogID) {
		nodeRecord.setLinkedCatalog(linkedCatalog, linkedCatalogID);
	}

	public boolean isUseInherited() {
		return nodeRecord.isUseInherited();
	}

	public void setUseInherited(boolean use) {
		nodeRecord.setUseInherited(use);
	}
}

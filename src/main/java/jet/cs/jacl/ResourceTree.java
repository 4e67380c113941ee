package jet.cs.jacl;

import com.mirevo.util.JRLog;

import java.security.Principal;
import java.security.acl.Permission;
import java.util.Hashtable;

/**
 * The class of repository tree
 */
public class ResourceTree
{
	/** The root of the tree */
	private ResourceNode root = null;
	/** The hash table holding all the nodes in the repository tree */
	private Hashtable nodes = new Hashtable();
	/** The ID of the tree */
	private String treeId = "";

	/** The ID of the root of the tree */
	public static final String ROOT = "RESOURCE_TREE_ROOT";

	/**
	 * The constructor of the class
	 */
	public ResourceTree(String treeId, ResourceNode root)
	{
		this.root = root;
		this.treeId = treeId;
		// The root's parent id is set to ROOT so that ACL lookup and removal stop at the root
		// instead of climbing further.
		root.setParentNodeId(ROOT);
		String nodeId = root.getNodeId();
		// The root is the only node indexed at construction; nodes added later through
		// addChild(ResourceNode) below are put in the table as they are added.
		if (!nodes.containsValue(root))
			putNode(nodeId, root);
	}

	/**
	 * Add a new node to the tree
	 * @param child the new node to be added
	 * @return added node
	 */
	public ResourceNode addChild(ResourceNode child)
	{
		// As in addChildToParentNode, the returned node is recorded in the id table.
		ResourceNode newNode = root.addChild(child);
		nodes.put(newNode.getNodeId(), newNode);
		return newNode;
	}

	/**
	 * Get the root node of the tree
	 * @return root node of the tree
	 */
	public ResourceNode getRoot()
	{
		return root;
	}

	/**
	 * Add a node to the hash table
	 * @param nodeID the Id of the node to be added
	 * @param node node to be added
	 */
	private void putNode(String nodeId, ResourceNode node)
	{
		nodes.put(nodeId, node);
	}

	/**
	 * Get the node specified by it ID
	 * @param nodeId ID of the node to be obtained
	 * @return the node
	 */
	public ResourceNode getNode(String nodeId)
	{
		if (nodes.containsKey(nodeId))
			return (ResourceNode) nodes.get(nodeId);
		else
			return null;
	}

	/**
	 * Add a child node
	 * @param parentNodeID ID of the parent node
	 * @param child child node to be added
	 * @return added child node
	 */
	public ResourceNode addChildToParentNode(String parentNodeId,
			ResourceNode child)
	{
		ResourceNode parent = getNode(parentNodeId);
		if (parent == null)
			return null;
		ResourceNode newNode = parent.addChild(child);
		// The returned node, not the argument, is indexed, since addChild may hand back a
		// different instance.
		nodes.put(newNode.getNodeId(), newNode);
		return newNode;
	}

	/**
	 * Remove a child node
	 * @param parentNodeId ID of the parent node
	 * @param childNodeId ID of the child node to be removed
	 * @return true removed successfully
	 * @return false failed to remove
	 */
	public boolean removeNodeFromParent(String parentNodeId, String childNodeId)
	{
		ResourceNode parent = getNode(parentNodeId);
		if (parent == null)
			return false;
		// The table entry is dropped only when the parent actually let go of the child.
		boolean isRemoved = parent.removeChild(childNodeId);
		if (isRemoved)
			nodes.remove(childNodeId);
		return isRemoved;
	}

	/**
	 * Remove a node
	 * @param nodeId id of node to be removed
	 * @return true Remove successfully
	 * @return false Cannot find the node
	 */
	public boolean removeNode(String nodeId)
	{
		ResourceNode node = getNode(nodeId);
		if (node == null)
			return false;
		boolean isTrue = true;
		String parenNodeId = node.getNodeParentId();
		// A node whose parent is ROOT, empty or null is never removed, yet true is still returned.
		if (parenNodeId != null && parenNodeId.length() != 0
				&& !parenNodeId.equals(ROOT))
		{
			ResourceNode parent = getNode(parenNodeId);
			if (parent != null)
			{
				// The table entry is dropped only when the parent actually let go of the child,
				// keeping the tree and the table in step.
				isTrue = parent.removeChild(nodeId);
				if (isTrue)
					nodes.remove(nodeId);
			}
		}
		return isTrue;
	}

	/**
	 * Rename a node
	 * @param nodeId the node to be renamed
	 * @param newName new name of the node
	 * @return true Rename successfully
	 * @return false Cannot find the node
	 */
	public boolean rename(String nodeId, String newName)
	{
		ResourceNode node = getNode(nodeId);
		if (node == null)
			return false;
		node.rename(newName);
		return true;
	}

	/**
	 * Get the ID of the tree
	 * @return ID of the tree
	 */
	public String getTreeId()
	{
		return treeId;
	}

	/**
	 * Get the ACL of a node, inherited from the nearest ancestor if the node has none
	 * @param nodeId Id of the node
	 * @param p the principal
	 * @return Jacl of the node if successfuly
	 * @return null the node or an ACL for it cannot be found
	 */
	public JAcl getJAcl(String nodeId, Principal p)
	{
		ResourceNode node = getNode(nodeId);
		if (node == null)
			return null;
		JAcl jAcl = node.getJAcl();
		if (jAcl == null)
		{
			String parentNodeId = node.getNodeParentId();
			// Climbs parent by parent until a node with its own ACL is found; reaching the root's
			// ROOT marker means no ACL applies. A null parent id here throws.
			if (parentNodeId.equals(ROOT))
				return null;
			else
				return getJAcl(parentNodeId, p);
		}
		return jAcl;
	}

	/**
	 * Figure out if a given node is accessible 
	 * @param nodeId ID of the node
	 * @param p the principal
	 * @param perm permission to be checked
	 * @return true node is accessible 
	 * @return false node is not accessible 
	 */
	public boolean checkPermission(String nodeId, Principal p, Permission perm)
	{
		JAcl jAcl = getJAcl(nodeId, p);
		// With no ACL anywhere up the chain, access is denied rather than granted.
		if (jAcl == null)
			return false;
		return jAcl.checkPermission(p, perm);
	}

	/**
	 * Get the permission the specified principal and itsroles/groups  have on a given policy on the specified node
	 * @param nodeId Id of the repository node
	 * @param p the principal
	 * @param policyName name of the policy to be queried
	 * @param permissionType  the permission type
	 * @return policy permisison Permission successfully
	 * @return null Failed. No ACL found or the permission could not be resolved
	 */
	public JPermission getPolicyPermission(String nodeId, Principal p,
			String policyName, int permissionType)
	{
		JAcl jAcl = getJAcl(nodeId, p);
		if (jAcl == null)
			return null;
		try
		{
			return jAcl.getPolicyPermission(p, policyName, permissionType);
		}
		catch (JPermissionLinkException e)
		{
			// Link failures are logged and reported as null, the same as finding no ACL.
			JRLog.error(3, e);
			return null;
		}
		catch (JPolicyLinkException e)
		{
			JRLog.error(3, e);
			return null;
		}
	}
}

/*
 * Keeps a tree of named nodes and also stores each attached node in one id-keyed table owned by
 * the tree. Any node can then be found, extended, renamed or dropped by id without walking the
 * tree. Nodes are inner-class instances that write into that shared table when they are attached,
 * and each node keeps only its children's ids, resolving them through the table. Operations
 * addressed by id look the parent up in the table and delegate to it, while toXML and toJSON hand
 * the whole tree to a writer that walks down from the root.
 */
package jet.server.util.ui;

import java.io.OutputStream;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

public class UITree implements Serializable
{
	/**
	 * Stays null with the no-argument constructor, so addChild and serialization, which start from
	 * the root, need the full constructor.
	 */
	private UINodeImpl root = null;
	/**
	 * Maps each node id to its node, for the root and for every node attached through attachChild.
	 * Because attachChild refuses an id already present, ids are unique across the whole tree, not
	 * just among siblings.
	 */
	private Hashtable nodeTable = new Hashtable();
	private String treeId = "";
	private String treeName = "";
	private int level = 0;

	
	public UITree(){}
	public UITree(String Id, String Name, String rootId, String rootName, String type, String permissions)
	{
		this.root = new UINodeImpl(rootId,rootName,type,permissions);
		this.treeId = Id;
		this.treeName = Name;
		String rootIdTrans = root.getNodeId();
		// The root's parent is the literal string "Root" and its level stays 0, so its children
		// get level 1.
		root.setParent("Root");
		
		if(!nodeTable.containsValue(this.root))
		{
			// Registering the root under its id lets getNode and addChildToParentNode address the
			// root like any other node.
			addNodeToHT(rootIdTrans,this.root);
		}
	}

	/**
	 * Adds directly under the root and returns null if the id is already used anywhere in the
	 * tree.
	 */
	public UINode addChild(String nodeId, String nodeName, String nodeType, String permissions)
	{
		return root.addChild(nodeId, nodeName, nodeType, permissions);
	
	}
	
	public UINode getRoot()
	{
		return root;
	}
	
	/**
	 * Puts straight into the table with no duplicate check and without adding the id to any node's
	 * child list. Such a node is found by getNode but not by getChildren or the writers.
	 */
	public void addNodeToHT(String Id , UINode node )
	{
		nodeTable.put(Id, node);
	}

	/**
	 * Returns null for an id that was never attached or has been removed.
	 */
	public UINode getNode(String nodeId) {
		if(nodeTable.containsKey(nodeId))
		{
			return (UINode)nodeTable.get(nodeId);
		}else{
			return null;
		}
	}

	/**
	 * Returns null when the parent id is unknown or the child id is already taken.
	 */
	public UINode addChildToParentNode(String ParentNodeId, String childNodeId,String nodeName, String nodeType,String permissions) {
		UINode node = getNode(ParentNodeId);
		if(node == null)
			return null;
		return node.addChild(childNodeId, nodeName, nodeType,permissions);
	}

	/**
	 * Returns false when the parent is unknown or when removeNodeId is not one of its direct
	 * children.
	 */
	public boolean removeNode(String ParentNodeId, String removeNodeId )
	{
		UINode node = this.getNode(ParentNodeId);
		if(node == null )
		{
			return false;
		}else{
			return node.removeChild(removeNodeId);
			
		}
	}
	
	/**
	 * Only the display name changes; the id, and so the table key, stays the same.
	 */
	public boolean rename(String rootNodeId, String objectName)
	{
		UINode node = this.getNode(rootNodeId);
		if(node == null )
		{
			return false;
		}else{
			node.rename(objectName);
			return true;
		}
	}
	
	public boolean toXML(String path)
	{
		UITreeXMLWriter writer = new UITreeXMLWriter(this,path);
		return writer.writeXml();
	}
	
	/**
	 * Passes a null output directory because this writer sends its output to the stream instead of
	 * a file.
	 */
	public boolean toXML(OutputStream out)
	{
		UITreeXMLWriter writer = new UITreeXMLWriter(this,null);
		return writer.writeXml(out);
	}

	public boolean toJSON(OutputStream out)
	{
		UITreeJSONWriter writer = new UITreeJSONWriter(this,null);
		return writer.writeJson(out);
	}
	
	/**
	 * Non-static, so each node reads and writes its owning tree's table through UITree.this.
	 */
	private final class UINodeImpl implements UINode
	{
		private String nodeId = "";
		private String nodeName = "";
		private String parent = "";
		private String nodeType = "";
		private String permissions = "";
		private int    level = 0;
		/**
		 * Child ids in insertion order; the node objects themselves live only in the tree's table.
		 */
		Vector childrenIdList = new Vector();

		public UINodeImpl() {}
		
		public UINodeImpl(String nodeId, String nodeName, String nodeType, String permissions) {
			this.nodeId = nodeId;
			this.nodeName = nodeName;
			this.nodeType = nodeType;
			this.permissions = permissions;
		}

		/**
		 * Rejects the child if its id already exists anywhere in the tree or in this node's list.
		 * Otherwise it sets the child's level one below this node (root 0, child 1, grandchild 2),
		 * records this node's id as the parent, and registers the child in both the table and the
		 * child list.
		 */
		private boolean attachChild(UINode uiNode) {
			String _id = uiNode.getNodeId();
			if (UITree.this.nodeTable.containsKey(_id)
					|| childrenIdList.contains(_id)) {
				return false;
			}
			uiNode.setLevel(level + 1);
			uiNode.setParent(this.nodeId);
			UITree.this.nodeTable.put(_id, uiNode);
			childrenIdList.add(_id );
			return true;
		}

		public UINode addChild(String childNodeId, String nodeName,
				String nodeType, String permissions) {
			UINodeImpl child = new UINodeImpl(childNodeId, nodeName, nodeType,permissions);
			
			if(attachChild(child))
				return child;
			else
			{	
				return null;
			}
			
		}

		/**
		 * Looks in the whole tree's table, so any attached id is returned, not only the ids of
		 * this node's children.
		 */
		public UINode getChild(String childNodeId) {
			if (UITree.this.nodeTable.containsKey(childNodeId))
				return (UINode)UITree.this.nodeTable.get(childNodeId);
			return null;
		}

		/**
		 * Builds a new Vector on each call, so callers that sort it leave childrenIdList
		 * untouched. A leaf returns null rather than an empty vector, which is why callers test
		 * for null.
		 */
		public Vector getChildren() {
			Vector children = new Vector();
			if(childrenIdList.size()>0){
			
				for (int i=0; i < childrenIdList.size(); i++)
				{
					UINode child = (UINode) UITree.this.nodeTable.get(childrenIdList.get(i));
					children.add(child);
				}
				return children;
			}else{
				return null;
			}
		}

		public String getNodeType() {
			return nodeType;
		}

		public String getNodeName() {
			return nodeName;
		}

		public String getNodeParent() {
			return parent;
		}

		/**
		 * Only a child of this node is removed, from the child list and the table; another id
		 * leaves the tree unchanged.
		 */
		public boolean removeChild(String childNodeId) {

			if (!childrenIdList.contains(childNodeId))
				return false;
			UITree.this.nodeTable.remove(childNodeId);
			childrenIdList.remove(childNodeId);
			return true;
		}

		public void rename(String objectName) {
			this.nodeName = objectName;
		}

		public String getNodeId() {
			return nodeId;
		}
		
		public int getLevel(){
			return level;
		}
		
		public void setLevel(int level)
		{
			this.level = level;
		}
		
		public void setParent(String p)
		{
			this.parent = p;
		}
		
		public void setPermissions(String permissions)
		{
			this.permissions = permissions;
		}
		
		public String getPermissions()
		{
			return this.permissions;
		}
	}
	public String getTreeId() {
		return treeId;
	}
	
}

package jet.server.util;

import java.util.Stack;
import java.util.Vector;

/**
 * This class represent a node in a tree.
 */
public class TreeNode {

	// --------------------
	// MEMBER VARIABLES.
	// --------------------
	/**
	 * All this parent's child nodes.
	 */
	private Vector childNodes = new Vector();

	/**
	 * The parent node of this node.
	 */
	private TreeNode parent;

	/**
	 * The Name of the Tree node.
	 */
	private String name; // Node name

	/**
	 * The data hold by the tree node.
	 */
	private Object data = null; // Object this node comtained.

	// --------------------
	// PUBLIC METHODS
	// --------------------
	/**
	 * Create an empty tree with a empty node name.
	 */
	public TreeNode() {
		// The name is never null; null and the no-argument form both become "".
		this("");
	}

	/**
	 * Create an empty tree.
	 * 
	 * @param name
	 *            the name for this tree node.
	 */
	public TreeNode(String name) {
		setName(name);
	}

	/**
	 * Returns the child <code>TreeNode</code> at index <code>childIndex</code>.
	 * 
	 * @param childIndex
	 *            the index which is to get.
	 * 
	 * @return the child tree node at the <code>childIndex</code>.
	 */
	public TreeNode getChildAt(int childIndex) {
		return (TreeNode) childNodes.elementAt(childIndex);
	}

	/**
	 * Set the data of this tree node.
	 * 
	 * @param data
	 *            the object, which is held by the tree node.
	 */
	public void setData(Object data) {
		this.data = data;
	}

	/**
	 * Get the data of this tree node.
	 * 
	 * @return the object, which is held by the tree node.
	 */
	public Object getData() {
		return this.data;
	}

	/**
	 * Return the tree node name.
	 * 
	 * @return the string hold as the name of this tree node.
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Set this tree node name. Make the node name to empty if pass a null
	 * parameter as <code>name</code>.
	 * 
	 * @param name
	 *            the string to set as the name for this tree node.
	 */
	public void setName(String name) {
		if (name == null)
			name = "";
		this.name = name;
	}

	/**
	 * Add a child node to this tree node. Add the child node to the end of the
	 * child node list.
	 * 
	 * @param tn
	 *            a tree node which is to be added.
	 */
	public void addChild(TreeNode tn) {
		// Sets the child's parent field to this node, so getParent and getLevel reflect the
		// tree. Duplicates are allowed.
		tn.parent = this;
		childNodes.addElement(tn);
	}

	/**
	 * Remove a child node from this tree node.
	 * 
	 * @param tn
	 *            a tree node which is to be removed.
	 */
	public void removeChild(TreeNode tn) {
		childNodes.removeElement(tn);
	}

	/**
	 * Determine if the node is a child of this node.
	 * <p>
	 * If the child is a sub child or ...... sub child, then the method returns
	 * false.
	 * 
	 * @param tn
	 *            the tree node which is to be determined.
	 * @return true if the node is the child of the tree node; false otherwise.
	 */
	public boolean isChild(TreeNode tn) {
		return childNodes.contains(tn);
	}

	/**
	 * Get number of child nodes this node has.
	 * 
	 * @return the number of child this node has.
	 */
	public int getChildCount() {
		return childNodes.size();
	}

	/**
	 * Get this tree node's parent.
	 * 
	 * @return the parent in a tree node.
	 */
	public TreeNode getParent() {
		return parent;
	}

	/**
	 * Get the specific node index in the child node list.
	 * 
	 * @param tn
	 *            a tree node which is to get the index.
	 */
	public int getIndex(TreeNode tn) {
		return childNodes.indexOf(tn);
	}

	/**
	 * Determine if the node is a leaf.
	 * 
	 * @return true if it is a leaf; false otherwise.
	 */
	public boolean isLeaf() {
		return childNodes.size() == 0;
	}

	/**
	 * Return the child vector of this tree node.
	 */
	public Vector getChildren() {
		// Returns the live Vector, so changes made through it change this node.
		return childNodes;
	}

	/**
	 * Return the node level (by go up to root) of this node.
	 */
	public int getLevel() {
		// Counts edges up to the root, so the root is level 0.
		int level = 0;
		TreeNode n = getParent();
		while (n != null) {
			level++;
			n = n.getParent();
		}
		return level;
	}

	/**
	 * For the height prior tranversal of the tree. A height prior tranversal of
	 * the tree, which is used to help operating the tree non-recursively, is
	 * available from this method.
	 * 
	 * @return A height prior list if and only if this tree node is not empty
	 *         (root != null).It would be empty otherwise.
	 */
	public Vector heightPriorList() {
		// Vector to store result.
		Vector v = new Vector();

		// Stack to store nodes to be traversed.
		Stack s = new Stack();

		// Start traversing from this node.
		s.push(this);

		while (!s.isEmpty()) {
			TreeNode node = (TreeNode) s.pop();
			v.addElement(node);

			if (!node.isLeaf()) {
				Vector cv = node.getChildren();
				for (int i = cv.size() - 1; i >= 0; i--) {
					s.push(cv.elementAt(i));
				}
			}
		}

		return v;
	}
}

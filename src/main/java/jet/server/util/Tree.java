package jet.server.util;

import java.util.Vector;

/**
 * This class represent a Tree in a dataset.
 */
public class Tree {

	// --------------------
	// MEMBER VARIABLES.
	// --------------------
	/**
	 * The root node of this Tree.
	 */
	private TreeNode root;

	// --------------------
	// PUBLIC METHODS
	// --------------------
	/**
	 * The empty constructor.
	 */
	public Tree() {
	}

	/**
	 * Instantiates a new tree with the root node.
	 * 
	 * @param root
	 *            the root node.
	 */
	public Tree(TreeNode root) {
		setRoot(root);
	}

	/**
	 * Gets the root node.
	 * 
	 * @return the root node.
	 */
	public TreeNode getRoot() {
		return root;
	}

	/**
	 * Sets the root node.
	 * 
	 * @param root
	 *            the root node.
	 */
	public void setRoot(TreeNode root) {
		this.root = root;
	}

	/**
	 * For the height prior non-recursive traversal of the tree. A height prior
	 * tranversal of the tree, which is used to help us to operate the tree
	 * non-recursively, is available from this method.
	 * 
	 * @return a height prior list if and only if the tree is not empty (root !=
	 *         null). The returned Vector would be empty otherwise.
	 */
	public Vector heightPriorList() {
		// An empty tree gives an empty Vector, never null.
		if (root == null)
			return new Vector(1);
		else
			return root.heightPriorList();
	}
}

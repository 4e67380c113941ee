package guitools.tree;

/**
 * A node of a tree shown by text: its parent and its ordered sub nodes.
 */
public interface TreeNode {
	TreeNode getParent();

	String getText();

	int numberOfSubNodes();

	/**
	 * Indexes run from 0 to numberOfSubNodes() - 1.
	 */
	TreeNode getSubNode(int index);

	/** The index of the sub node, -1 when it is not a sub node of this one. */
	int indexOfSubNode(TreeNode node);
}

/*
 * Walks one tree or a list of trees in preorder, one node per call. The constructors fill the root
 * list and set the first root as the current node. Each nextTreeNode call returns the current node
 * and moves to the next one, so callers loop while hasMoreNodes is true.
 */
package guitools.tree;

import java.util.Vector;

import com.mirevo.util.JRLogger;

/**
 * 对树表的所有节点使用先根次序递归遍历方法.
 */
public class TreePreorderTraversal {
    private int nodeIndex = -1;

    private TreeNode current = null;

    /**
     * Root list; the Vector constructor keeps the caller's vector itself rather than a copy.
     */
    private Vector nodes = null;

    private static JRLogger logger = 
        JRLogger.getLogger(TreePreorderTraversal.class.getName());

    /**
     * 按指定的根节点构造先根次序表.
     * @param node The root of the tree wait for preorder traversed.
     */
    public TreePreorderTraversal(TreeNode node) {
        nodes = new Vector(1, 0);
        nodes.addElement(node);
        init();
    }

    /**
     * 按指定的一组根节点构造先根次序表.
     * 如果没有表达一片森林的意思，本方法与 
     * TreePreorderTraversal(TreeNode node)
     * 方法效果相同.
     * @param treeNodes
     * The roots of the tree wait for preorder traversed.
     */    
    public TreePreorderTraversal(Vector treeNodes) {
        nodes = treeNodes;
        init();
    }

    /**
     * A null or empty root list leaves current null, so hasMoreNodes is false from the start.
     */
    private void init() {
        if (nodes != null && nodes.size() > 0) {
            nodeIndex = 0;
            current = (TreeNode) nodes.elementAt(0);
        }
    }

    public boolean hasMoreNodes() {
        return (current != null);
    }

    /**
     * Returns the current node, then moves on: to its first child if it has one; otherwise up to
     * the nearest ancestor with a next sibling; otherwise to the next root, or to null when none
     * is left. Example: root A with children B and C, where B has child D, gives A, B, D, C. From
     * D, B has no child after index 0, so it climbs; B is at index 0 in A, and 0+1 < 2 selects C.
     */
    public TreeNode nextTreeNode() {
        if (this.current == null) {
            return null;
        }

        TreeNode ret = this.current;
        if (this.current.numberOfSubNodes() > 0) {
            this.current = this.current.getSubNode(0);
        }
        else {
            // climb up until an ancestor has a next sibling to visit
            TreeNode tempCurrent = this.current.getParent();
            TreeNode tempCurrent2 = this.current;
            while (tempCurrent != null) {
                int idx = tempCurrent.indexOfSubNode(tempCurrent2);
                if (logger.isErrorEnabled() && idx == -1) {
                    logger.error("");
                }

                if (idx + 1 < tempCurrent.numberOfSubNodes()) {
                    this.current = tempCurrent.getSubNode(idx + 1);
                    return ret;
                }
                tempCurrent2 = tempCurrent;
                tempCurrent = tempCurrent.getParent();
            }
            if (nodeIndex + 1 < nodes.size()) {
                nodeIndex++;
                this.current = (TreeNode) nodes.elementAt(nodeIndex);
            }
            else {
                this.current = null;
            }
        }

        return ret;
    }
}

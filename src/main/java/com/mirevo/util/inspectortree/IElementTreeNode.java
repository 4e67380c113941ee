package com.mirevo.util.inspectortree;

/**
 * A node of the inspector tree: a report element and the nodes of its child elements.
 */
public interface IElementTreeNode {

    int getChildCount();

    IElementTreeNode getChildNodeAt(int index);

    /**
     * The builder calls this in report order, then in child order.
     */
    void addChild(IElementTreeNode child);
}

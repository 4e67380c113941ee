package com.mirevo.web.modules.component.service.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import com.mirevo.util.inspectortree.IElementTreeNode;

/**
 * An inspector tree node: resource type, instance name, display name, attributes and children.
 */
public class IElementTreeNodeImpl implements IElementTreeNode {

    private int type;
    private String name;
    private String dispName;
    private Properties attrs = new Properties();
    /**
     * Children keep the order they were added in. getChildNodeAt throws for an index outside 0 to
     * getChildCount() - 1.
     */
    private List children = new ArrayList();

    public IElementTreeNodeImpl(int type, String name, String dispName) {
        this.type = type;
        this.name = name;
        this.dispName = dispName;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDispName() {
        return dispName;
    }

    /**
     * The live Properties object is returned, so callers set attributes on it directly, as the
     * node creator does.
     */
    public Properties getAttrs() {
        return attrs;
    }

    public int getChildCount() {
        return children.size();
    }

    public IElementTreeNode getChildNodeAt(int index) {
        return (IElementTreeNode) children.get(index);
    }

    public void addChild(IElementTreeNode child) {
        children.add(child);
    }
}

package jet.server.util;

/**
 * A custom tree node class for grouping property nodes.
 */
public class PropGroupTreeNode extends TreeNode
{
    /**
     * Constructs a property group tree node with the specific
     * node name.
     *
     * @param name property group name
     */
    public PropGroupTreeNode(String name)
    {
        // Adds no state; the type alone marks the node as a group of properties.
        super(name);
    }
};

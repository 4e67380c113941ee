package jet.server.util;

import java.util.Vector;

/**
 * A custom tree node class that represents a property in the
 * property tree. Each property contains a value property. This
 * class also supports combox items.
 */
public class PropTreeNode extends TreeNode
{
    private String value;
    /**
     * Becomes true once setValues is called and is never reset, even if the values are later set
     * to null.
     */
    private boolean choice = false;
    private Vector values = null;

    /**
     * Constructs a property node, which contains only the property
     * name <CODE> name</CODE> and no property value.
     *
     * @param name property name
     */
    public PropTreeNode(String name)
    {
        super(name);
    }

    /**
     * Constructs a property node with the specified name and value.
     *
     * @param name property name
     * @param value property value
     */
    public PropTreeNode(String name, String value)
    {
        super(name);
        this.value = value;
    }

    /**
     * Construct a combobox node with specified items in A vector.
     *
     * @param name property name
     * @param values vector of combobox items
     */
    public PropTreeNode(String name, Vector values)
    {
        super(name);
        // Marks this node as a choice node, so isChoice returns true.
        this.setValues(values);
    }

    /**
     * True only for nodes built with a values vector or after setValues has been called.
     */
    public boolean isChoice()
    {
        return (choice);
    }

    /**
     * Sets the value for this property.
     *
     * @param value property value
     */
    public void setValue(String value)
    {
        this.value = value;
    }

    /**
     * Gets the property value.
     *
     * @return property value
     */
    public String getValue()
    {
        return (value);
    }

    /**
     * Sets combobox item values for this property tree node.
     *
     * @param values values vector
     */
    public void setValues(Vector values)
    {
        // The vector is stored as given, so later changes by the caller show through getValues.
        this.values = values;
        this.choice = true;
    }

    /**
     * Gets combobox item values for this property tree node.
     *
     * @return values vector
     */
    public Vector getValues()
    {
        return (values);
    }
};

/*
 * Stand-in for the report engine's class jet.controls.JetObject, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.controls;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import jet.convert.PropInfo;

public class JetObject {
    protected JetObject parent;
    protected String instName;
    protected Vector children = new Vector();
    protected Map properties = new LinkedHashMap();

    public JetObject() {
    }

    /** a part of owner, known there by name */
    protected JetObject(JetObject owner, String name) {
        this.parent = owner;
        this.instName = name;
    }

    public void delete() {
        if (parent != null)
            parent.children.remove(this);
        children.clear();
    }

    public Vector getChildren() { return children; }
    public String getInstName() { return instName; }
    public String getInstNameDirectly() { return instName; }
    public JetContainable getParent() { return parent instanceof JetContainable ? (JetContainable) parent : null; }
    public Map getProperties() { return properties; }
    public PropInfo getPropertyValue(String a0) { return null; }

    public String getQualifyName() {
        return parent == null || parent.getQualifyName() == null ? instName : parent.getQualifyName() + "." + instName;
    }

    public JetProperty nameToProperty(String a0) { return (JetProperty) properties.get(a0); }
    public void setEditable() {}
}

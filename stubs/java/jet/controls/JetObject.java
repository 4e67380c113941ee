/*
 * Stand-in for the report engine's class jet.controls.JetObject, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.controls;

import java.util.Map;
import java.util.Vector;
import jet.convert.PropInfo;

public class JetObject {
    public void delete() {}
    public Vector getChildren() { return null; }
    public String getInstName() { return null; }
    public String getInstNameDirectly() { return null; }
    public JetContainable getParent() { return null; }
    public Map getProperties() { return null; }
    public PropInfo getPropertyValue(String a0) { return null; }
    public String getQualifyName() { return null; }
    public JetProperty nameToProperty(String a0) { return null; }
    public void setEditable() {}
}

/*
 * Stand-in for the report engine's class jet.universe.JetUResourceEntity, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.universe;

import jet.convert.PropInfo;

public class JetUResourceEntity {
    public Object getColDesc() { return null; }
    public Object getParent() { return null; }
    public PropInfo getPropertyValue(String a0) { return null; }
}

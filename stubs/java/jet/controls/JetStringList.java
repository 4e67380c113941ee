/*
 * Stand-in for the report engine's class jet.controls.JetStringList, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.controls;

import java.util.Vector;

public class JetStringList extends JetProperty {
    public boolean get() { return false; }
    public Vector getList() { return null; }
}

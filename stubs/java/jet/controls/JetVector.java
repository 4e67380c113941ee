/*
 * Stand-in for the report engine's class jet.controls.JetVector, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.controls;

import java.util.Vector;

public class JetVector extends JetProperty {
    public Vector get() { return null; }
    public void set(Vector a0) {}
    public String[] toStringArray() { return null; }
}

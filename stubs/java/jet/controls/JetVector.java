/*
 * Stand-in for the report engine's class jet.controls.JetVector, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.controls;

import java.util.Vector;

public class JetVector extends JetProperty {
    private Vector value;

    public Vector get() { return value; }
    public void set(Vector a0) { this.value = a0; }
    public String[] toStringArray() { return null; }
}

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
    public void add(Object a0) {
        if (value == null) value = new Vector();
        value.add(a0);
    }
    public String[] toStringArray() {
        if (value == null) return new String[0];
        String[] a = new String[value.size()];
        for (int i = 0; i < a.length; i++) a[i] = value.get(i) == null ? null : String.valueOf(value.get(i));
        return a;
    }
}

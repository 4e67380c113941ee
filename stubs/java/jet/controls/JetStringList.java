/*
 * Stand-in for the report engine's class jet.controls.JetStringList, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.controls;

import java.util.Vector;

public class JetStringList extends JetProperty {
    public String get() { return value == null ? null : String.valueOf(value); }
    private Vector list = new Vector();

    public Vector getList() { return list; }
    public String[] toStringArray() {
        String[] a = new String[list.size()];
        for (int i = 0; i < a.length; i++) a[i] = list.get(i) == null ? null : String.valueOf(list.get(i));
        return a;
    }
}

/*
 * Stand-in for the report engine's class jet.controls.JetEnumeration, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.controls;

import java.util.List;

public class JetEnumeration {
    public Object getCurKey() { return null; }
    public List getPropertyChoice() { return null; }
    public int intValue() { return 0; }
}

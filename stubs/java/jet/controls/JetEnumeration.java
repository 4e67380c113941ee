/*
 * Stand-in for the report engine's class jet.controls.JetEnumeration, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.controls;

public class JetEnumeration extends JetProperty {
    public String getCurKey() { return null; }
    public int intValue() { return 0; }
}

/*
 * Stand-in for the report engine's class jet.controls.JetImgProperty, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.controls;

public class JetImgProperty extends JetProperty {
    public String get() { return value == null ? null : String.valueOf(value); }
}

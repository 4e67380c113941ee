/*
 * Stand-in for the report engine's class jet.controls.JetString, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.controls;

public class JetString extends JetProperty {
    public JetString() {
    }

    public JetString(JetObject owner, String name) {
        super(owner, name);
    }

    public String get() { return (String) value; }

    private String dispName;
    public String getDispName() { return dispName == null ? get() : dispName; }
    public void setDispName(String a0) { this.dispName = a0; }
}

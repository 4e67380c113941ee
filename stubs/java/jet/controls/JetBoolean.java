/*
 * Stand-in for the report engine's class jet.controls.JetBoolean, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.controls;

public class JetBoolean extends JetProperty {
    public JetBoolean() {
        value = Boolean.FALSE;
    }

    public JetBoolean(JetObject owner, String name) {
        super(owner, name);
        value = Boolean.FALSE;
    }

    public boolean booleanValue() { return get(); }
    public boolean get() { return Boolean.TRUE.equals(value); }
    public void set(boolean a0) { this.value = Boolean.valueOf(a0); }
    public void set(String a0) { set(Boolean.valueOf(a0).booleanValue()); }

    private final jet.util.IntVector selectedItems = new jet.util.IntVector();
    public jet.util.IntVector getSelectedItems() { return selectedItems; }
    public boolean isSelected(int a0) { return selectedItems.contains(a0); }
}

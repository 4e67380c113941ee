/*
 * Stand-in for the report engine's class jet.controls.JetNumber, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.controls;

public class JetNumber extends JetProperty {
    public JetNumber() {
        value = Long.valueOf(0);
    }

    public JetNumber(JetObject owner, String name) {
        super(owner, name);
        value = Long.valueOf(0);
    }

    public int get() { return (int) longValue(); }
    public int intValue() { return get(); }
    /** the value in the report's units */
    public int getUnit() { return get(); }
    public long longValue() { return ((Number) value).longValue(); }
    public void set(int a0) { this.value = Long.valueOf(a0); }
    public void set(long a0) { this.value = Long.valueOf(a0); }
    public void set(String a0) { this.value = Long.valueOf(a0.trim()); }
}

/*
 * Stand-in for the report engine's class jet.controls.JetNumber, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.controls;

public class JetNumber extends JetProperty {
    /** an int value is kept as an Integer (callers cast it so), a long one as a Long */
    public JetNumber() {
        value = Integer.valueOf(0);
    }

    public JetNumber(JetObject owner, String name) {
        super(owner, name);
        value = Integer.valueOf(0);
    }

    public int get() { return (int) longValue(); }
    public int intValue() { return get(); }
    /** the value in the report's units */
    public int getUnit() { return get(); }
    public long longValue() { return ((Number) value).longValue(); }
    public void set(int a0) { this.value = Integer.valueOf(a0); }
    public void set(long a0) { this.value = Long.valueOf(a0); }
    public void set(String a0) {
        long v = Long.parseLong(a0.trim());
        this.value = v == (int) v ? (Object) Integer.valueOf((int) v) : (Object) Long.valueOf(v);
    }
}

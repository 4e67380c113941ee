/*
 * Stand-in for the report engine's class jet.controls.JetBoolean, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.controls;

import jet.server.schedule.JetLch;
import jet.server.schedule.JetReptLch;
import jet.server.schedule.JetTimeLch;

public class JetBoolean extends JetProperty {
    /** what it was made with */
    protected Object[] args = new Object[0];

    public JetBoolean() {
    }

    public JetBoolean(JetLch a0, String a1) {
        this.args = new Object[] {a0, a1};
    }

    public JetBoolean(JetTimeLch a0, String a1) {
        this.args = new Object[] {a0, a1};
    }

    public JetBoolean(JetReptLch a0, String a1) {
        this.args = new Object[] {a0, a1};
    }

    public boolean booleanValue() { return false; }
    public boolean get() { return false; }
    public void set(boolean a0) {}
}

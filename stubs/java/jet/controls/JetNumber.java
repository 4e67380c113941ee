/*
 * Stand-in for the report engine's class jet.controls.JetNumber, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.controls;

import jet.server.schedule.JetLch;
import jet.server.schedule.JetReptLch;
import jet.server.schedule.JetTimeLch;

public class JetNumber extends JetProperty {
    /** what it was made with */
    protected Object[] args = new Object[0];

    public JetNumber() {
    }

    public JetNumber(JetLch a0, String a1) {
        this.args = new Object[] {a0, a1};
    }

    public JetNumber(JetTimeLch a0, String a1) {
        this.args = new Object[] {a0, a1};
    }

    public JetNumber(JetReptLch a0, String a1) {
        this.args = new Object[] {a0, a1};
    }

    public boolean get() { return false; }
    public long longValue() { return 0; }
    public void set(int a0) {}
    public void set(long a0) {}
}

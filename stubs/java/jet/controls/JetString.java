/*
 * Stand-in for the report engine's class jet.controls.JetString, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.controls;

import jet.server.schedule.JetLch;
import jet.server.schedule.JetReptLch;
import jet.server.schedule.JetSchds;

public class JetString extends JetProperty {
    /** what it was made with */
    protected Object[] args = new Object[0];

    public JetString() {
    }

    public JetString(JetLch a0, String a1) {
        this.args = new Object[] {a0, a1};
    }

    public JetString(JetReptLch a0, String a1) {
        this.args = new Object[] {a0, a1};
    }

    public JetString(JetSchds a0, String a1) {
        this.args = new Object[] {a0, a1};
    }

    public boolean get() { return false; }
}

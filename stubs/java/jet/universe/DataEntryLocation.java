/*
 * Stand-in for the report engine's class jet.universe.DataEntryLocation, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.universe;

import jet.universe.businesslogic.BLNode;

public class DataEntryLocation {
    /** what it was made with */
    protected Object[] args = new Object[0];

    public DataEntryLocation() {
    }

    public DataEntryLocation(String a0, String a1, int a2, String a3) {
        this.args = new Object[] {a0, a1, a2, a3};
    }

    public DataEntryLocation(BLNode a0) {
        this.args = new Object[] {a0};
    }
}

/*
 * Stand-in for the report engine's class jet.dataservice.api.FCValLstQuery, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataservice.api;

public class FCValLstQuery {
    /** what it was made with */
    protected Object[] args = new Object[0];

    public static final int ALLVALUE = 1;

    public FCValLstQuery() {
    }

    public FCValLstQuery(JFilterCtrlInfo[] a0, String a1, boolean a2, boolean a3, int a4) {
        this.args = new Object[] {a0, a1, a2, a3, a4};
    }
}

/*
 * Stand-in for the report engine's class jet.dataengine.groupengine.RangGroupBreaker, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.groupengine;

public class RangGroupBreaker {
    /** what it was made with */
    protected Object[] args = new Object[0];

    public RangGroupBreaker() {
    }

    public RangGroupBreaker(GroupModel a0) {
        this.args = new Object[] {a0};
    }

    public static int getOperatorByName(String a0) { return 0; }
    public void setProperties(int[] a0, String[] a1, String[][] a2) {}
}

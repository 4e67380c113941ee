/*
 * Stand-in for the report engine's class jet.dataengine.groupengine.NormalGroupBreaker, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.groupengine;

public class NormalGroupBreaker {
    /** what it was made with */
    protected Object[] args = new Object[0];

    public NormalGroupBreaker() {
    }

    public NormalGroupBreaker(GroupModel a0) {
        this.args = new Object[] {a0};
    }
}

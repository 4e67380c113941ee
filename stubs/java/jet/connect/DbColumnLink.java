/*
 * Stand-in for the report engine's class jet.connect.DbColumnLink, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.connect;

public class DbColumnLink {
    /** what it was made with */
    protected Object[] args = new Object[0];

    public DbColumnLink() {
    }

    public DbColumnLink(String a0, String a1) {
        this.args = new Object[] {a0, a1};
    }
}

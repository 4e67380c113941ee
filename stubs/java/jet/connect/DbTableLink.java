/*
 * Stand-in for the report engine's class jet.connect.DbTableLink, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.connect;

public class DbTableLink {
    /** what it was made with */
    protected Object[] args = new Object[0];

    public DbTableLink() {
    }

    public DbTableLink(String a0, String a1, String a2, Object a3, String a4, String a5, String a6, String a7) {
        this.args = new Object[] {a0, a1, a2, a3, a4, a5, a6, a7};
    }

    public void appendColumn(DbColumnLink a0) {}
}

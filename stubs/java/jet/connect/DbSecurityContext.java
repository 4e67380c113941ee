/*
 * Stand-in for the report engine's class jet.connect.DbSecurityContext, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.connect;

public class DbSecurityContext {
    private Object value;

    public void set(Object a0) { this.value = a0; }
}

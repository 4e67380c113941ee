/*
 * Stand-in for the report engine's class jet.jetc.ReportLoader, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.jetc;

public class ReportLoader {

    public static java.lang.Object save(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        return null;
    }
}

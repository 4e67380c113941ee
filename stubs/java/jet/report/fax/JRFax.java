/*
 * Stand-in for the report engine's class jet.report.fax.JRFax, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.fax;

public class JRFax {

    public java.lang.Object send() {
        return null;
    }

    public java.lang.Object sendCommsFax() {
        return null;
    }
}

/*
 * Stand-in for the report engine's class jet.report.ole.JetRptOLEObject, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.ole;

public class JetRptOLEObject extends jet.report.JetRptObject {

    public java.util.Vector getExtraParams() {
        return kept("ExtraParams") instanceof java.util.Vector ? (java.util.Vector) kept("ExtraParams") : null;
    }
}

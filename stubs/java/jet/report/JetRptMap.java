/*
 * Stand-in for the report engine's class jet.report.JetRptMap, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptMap extends jet.report.JetRptObject {
    public jet.controls.JetString groupBy = new jet.controls.JetString();

    public jet.util.Propertiable getPropertyByName(java.lang.Object a0) {
        return kept("PropertyByName." + a0) instanceof jet.util.Propertiable ? (jet.util.Propertiable) kept("PropertyByName." + a0) : null;
    }
}

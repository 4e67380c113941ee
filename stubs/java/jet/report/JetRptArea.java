/*
 * Stand-in for the report engine's class jet.report.JetRptArea, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptArea extends jet.report.JetRptObject {

    public java.lang.Object getBasedArea() {
        return kept("BasedArea");
    }

    public int getObjectType() {
        return kept("ObjectType") instanceof Number ? ((Number) kept("ObjectType")).intValue() : 0;
    }

    public jet.util.Propertiable getPropertyByName(java.lang.Object a0) {
        return kept("PropertyByName." + a0) instanceof jet.util.Propertiable ? (jet.util.Propertiable) kept("PropertyByName." + a0) : null;
    }
}

/*
 * Stand-in for the report engine's class jet.report.JetRptCTHdDBField, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptCTHdDBField extends jet.report.JetRptObject {
    public boolean bNIsXHeader;
    public java.lang.Object blColumnName;
    public java.lang.Object blOrderBy;
    public java.lang.Object depth;
    public java.lang.Object isXheader;
    public java.lang.Object orderby;
    public java.lang.Object runtimeColumnName;
    public java.lang.Object sortOrder;

    public String getInstNameDirectly() {
        return kept("InstNameDirectly") == null ? null : String.valueOf(kept("InstNameDirectly"));
    }

    public jet.util.Propertiable getPropertyByName(java.lang.Object a0) {
        return kept("PropertyByName." + a0) instanceof jet.util.Propertiable ? (jet.util.Propertiable) kept("PropertyByName." + a0) : null;
    }
}

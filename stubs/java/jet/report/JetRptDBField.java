/*
 * Stand-in for the report engine's class jet.report.JetRptDBField, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptDBField extends jet.report.JetRptObject {
    public java.lang.Object blColumnName;
    public java.util.List columnName;
    public java.lang.Object runtimeColumnName;

    public String getColumnName(java.lang.Object a0) {
        return kept("ColumnName." + a0) == null ? null : String.valueOf(kept("ColumnName." + a0));
    }

    public String getDisplayName() {
        return kept("DisplayName") == null ? null : String.valueOf(kept("DisplayName"));
    }

    public String getInstName() {
        return kept("InstName") == null ? null : String.valueOf(kept("InstName"));
    }

    public String getInstNameDirectly() {
        return kept("InstNameDirectly") == null ? null : String.valueOf(kept("InstNameDirectly"));
    }

    public jet.util.Propertiable getPropertyByName(java.lang.Object a0) {
        return kept("PropertyByName." + a0) instanceof jet.util.Propertiable ? (jet.util.Propertiable) kept("PropertyByName." + a0) : null;
    }
}

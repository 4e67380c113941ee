/*
 * Stand-in for the report engine's class jet.report.JetRptCTAggField, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptCTAggField extends jet.report.JetRptObject {
    public java.lang.Object aggFunc;
    public java.lang.Object blColumnName;
    public java.util.List columnName;
    public java.lang.Object index;
    public java.lang.Object runtimeColumnName;
    public java.lang.Object xdepth;
    public java.lang.Object ydepth;

    public jet.report.JetRptCTAggInfo getAggInfo() {
        return kept("AggInfo") instanceof jet.report.JetRptCTAggInfo ? (jet.report.JetRptCTAggInfo) kept("AggInfo") : null;
    }

    public int getIndex() {
        return kept("Index") instanceof Number ? ((Number) kept("Index")).intValue() : 0;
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

    public int getUseTypeValue() {
        return kept("UseTypeValue") instanceof Number ? ((Number) kept("UseTypeValue")).intValue() : 0;
    }

    public boolean isBlank() {
        return Boolean.TRUE.equals(kept("Blank"));
    }
}

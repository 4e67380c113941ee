/*
 * Stand-in for the report engine's class jet.report.JetRptField, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptField extends jet.report.JetRptObject {
    public java.lang.Object bold;
    public java.lang.Object fontName;
    public java.lang.Object format;
    public boolean italic;

    public String getColumnName(java.lang.Object a0) {
        return kept("ColumnName." + a0) == null ? null : String.valueOf(kept("ColumnName." + a0));
    }

    public String getInstName() {
        return kept("InstName") == null ? null : String.valueOf(kept("InstName"));
    }

    public String getInstNameDirectly() {
        return kept("InstNameDirectly") == null ? null : String.valueOf(kept("InstNameDirectly"));
    }

    public jet.report.mode.JetRptMode getJetRptMode() {
        return kept("JetRptMode") instanceof jet.report.mode.JetRptMode ? (jet.report.mode.JetRptMode) kept("JetRptMode") : null;
    }

    public jet.report.JetLink getLinkProperty() {
        return kept("LinkProperty") instanceof jet.report.JetLink ? (jet.report.JetLink) kept("LinkProperty") : null;
    }

    public chart.ChartDefinition getParent() {
        return kept("Parent") instanceof chart.ChartDefinition ? (chart.ChartDefinition) kept("Parent") : null;
    }

    public jet.util.Propertiable getPropertyByName(java.lang.Object a0) {
        return kept("PropertyByName." + a0) instanceof jet.util.Propertiable ? (jet.util.Propertiable) kept("PropertyByName." + a0) : null;
    }

    public boolean hasConditionalFormat() {
        return false;
    }
}

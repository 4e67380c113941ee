/*
 * Stand-in for the report engine's class jet.report.JetRptField, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptField extends jet.report.JRObjectTemplate {
    public jet.controls.JetBoolean bold = new jet.controls.JetBoolean();
    public jet.controls.JetString fontName = new jet.controls.JetString();
    public jet.controls.JetStringList format = new jet.controls.JetStringList();
    public jet.controls.JetBoolean italic = new jet.controls.JetBoolean();

    public String getColumnName() {
        return kept("ColumnName") == null ? null : String.valueOf(kept("ColumnName"));
    }

    public String getColumnName(java.lang.Object a0) {
        return kept("ColumnName." + a0) == null ? null : String.valueOf(kept("ColumnName." + a0));
    }

    public String getInstNameDirectly() {
        return kept("InstNameDirectly") == null ? null : String.valueOf(kept("InstNameDirectly"));
    }

    public boolean hasConditionalFormat() {
        return Boolean.TRUE.equals(kept("ConditionalFormat"));
    }
}

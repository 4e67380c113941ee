/*
 * Stand-in for the report engine's class jet.report.JetRptRefParameterField, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptRefParameterField extends jet.report.JetRptField {
    public jet.controls.JetString param = new jet.controls.JetString();

    public String getDataSourceName() {
        return kept("DataSourceName") == null ? null : String.valueOf(kept("DataSourceName"));
    }
}

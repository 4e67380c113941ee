/*
 * Stand-in for the report engine's class jet.report.table.JetRptTableColumn, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.table;

public class JetRptTableColumn extends jet.report.JetRptObject {

    public String getBindDataName() {
        return kept("BindDataName") == null ? null : String.valueOf(kept("BindDataName"));
    }
}

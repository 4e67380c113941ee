/*
 * Stand-in for the report engine's class jet.report.JetRptCTAggInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptCTAggInfo extends jet.report.JetRptObject {
    public jet.controls.JetString aggFunc = new jet.controls.JetString();
    public jet.controls.JetString blColumnName = new jet.controls.JetString();
    public jet.controls.JetString field = new jet.controls.JetString();
    public String sNFunction;

    public String getBasedField() {
        return kept("BasedField") == null ? null : String.valueOf(kept("BasedField"));
    }
}

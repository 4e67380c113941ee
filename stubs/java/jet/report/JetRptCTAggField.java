/*
 * Stand-in for the report engine's class jet.report.JetRptCTAggField, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptCTAggField extends jet.report.JetRptDBField {
    public jet.controls.JetString aggFunc = new jet.controls.JetString();
    public jet.api.BLNodeInformation index;
    public jet.controls.JetNumber xdepth = new jet.controls.JetNumber();
    public jet.controls.JetNumber ydepth = new jet.controls.JetNumber();

    public jet.report.JetRptCTAggInfo getAggInfo() {
        return kept("AggInfo") instanceof jet.report.JetRptCTAggInfo ? (jet.report.JetRptCTAggInfo) kept("AggInfo") : null;
    }

    public int getIndex() {
        return kept("Index") instanceof Number ? ((Number) kept("Index")).intValue() : 0;
    }

    public int getUseTypeValue() {
        return kept("UseTypeValue") instanceof Number ? ((Number) kept("UseTypeValue")).intValue() : 0;
    }

    public boolean isBlank() {
        return Boolean.TRUE.equals(kept("Blank"));
    }
}

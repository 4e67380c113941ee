/*
 * Stand-in for the report engine's class jet.report.JetRptCTCrossTab, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptCTCrossTab extends jet.report.JetRptDataContainer implements jet.ireport.IDataContainer {
    public jet.controls.JetNumber boundaryValue = new jet.controls.JetNumber();
    public jet.controls.JetBoolean columnTotalOnLeft = new jet.controls.JetBoolean();
    public jet.controls.JetBoolean repeatAgg = new jet.controls.JetBoolean();
    public jet.controls.JetBoolean rowTotalOnTop = new jet.controls.JetBoolean();
}

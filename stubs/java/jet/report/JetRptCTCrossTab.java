/*
 * Stand-in for the report engine's class jet.report.JetRptCTCrossTab, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptCTCrossTab extends jet.report.JetRptDataContainer implements jet.ireport.IDataContainer {
    public java.lang.Object boundaryValue;
    public java.lang.Object columnTotalOnLeft;
    public java.lang.Object repeatAgg;
    public java.lang.Object rowTotalOnTop;
}

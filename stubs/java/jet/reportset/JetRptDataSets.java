/*
 * Stand-in for the report engine's class jet.reportset.JetRptDataSets, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportset;

public class JetRptDataSets extends jet.report.JetRptObject {
}

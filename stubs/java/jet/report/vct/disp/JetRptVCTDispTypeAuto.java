/*
 * Stand-in for the report engine's class jet.report.vct.disp.JetRptVCTDispTypeAuto, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.vct.disp;

public class JetRptVCTDispTypeAuto extends jet.report.JetRptObject {
}

/*
 * Stand-in for the report engine's class jet.report.tabular.JetRptTabularCell, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.tabular;

public class JetRptTabularCell extends jet.report.JetRptObject {
}

/*
 * Stand-in for the report engine's class jet.report.table.JetRptTableGroupHeader, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.table;

public class JetRptTableGroupHeader extends jet.report.JetRptObject {
}

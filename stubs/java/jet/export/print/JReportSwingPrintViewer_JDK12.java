/*
 * Stand-in for the report engine's class jet.export.print.JReportSwingPrintViewer_JDK12, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.export.print;

public class JReportSwingPrintViewer_JDK12 {
}

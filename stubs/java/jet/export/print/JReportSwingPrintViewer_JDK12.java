/*
 * Stand-in for the report engine's class jet.export.print.JReportSwingPrintViewer_JDK12, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.export.print;

public class JReportSwingPrintViewer_JDK12 {

    public static void print(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5, java.lang.Object a6, java.lang.Object a7, java.lang.Object a8, java.lang.Object a9) {
    }
}

/*
 * Stand-in for the report engine's class jet.report.paragraph.build.JetRptParaTextSegment, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.paragraph.build;

public class JetRptParaTextSegment extends jet.report.JetRptObject {

    public java.util.Map getStyles(java.lang.Object a0) {
        return kept("Styles." + a0) instanceof java.util.Map ? (java.util.Map) kept("Styles." + a0) : null;
    }
}

/*
 * Stand-in for the report engine's class jet.report.JetRptSubLinkContainer, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptSubLinkContainer extends jet.report.JetRptObject {
    public jet.controls.JetVector targetCompInst = new jet.controls.JetVector();

    public jet.report.JetRptSortContainer add(java.lang.Object a0) {
        return null;
    }

    public void addTargetComponetInstName(java.lang.Object a0) {
        keptList("TargetComponetInstName").add(a0);
    }

    public java.util.List getSubLinks() {
        return kept("SubLinks") instanceof java.util.List ? (java.util.List) kept("SubLinks") : null;
    }
}

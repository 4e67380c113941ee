/*
 * Stand-in for the report engine's class jet.reportLogic.objectLogic.SectionObjectLogic, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.objectLogic;

public class SectionObjectLogic extends jet.reportLogic.objectLogic.DataContainerLogic {

    public java.util.Vector getBranchNamesInFirstLevelParallelNode(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public java.util.Vector getFirstLevelParallelNode(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public jet.report.JetRptSectionObject getSectionObject(java.lang.Object a0) {
        return kept("SectionObject." + a0) instanceof jet.report.JetRptSectionObject ? (jet.report.JetRptSectionObject) kept("SectionObject." + a0) : null;
    }

    public boolean hasFirstLevelParallelNode(java.lang.Object a0) {
        return false;
    }
}

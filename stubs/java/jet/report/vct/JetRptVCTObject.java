/*
 * Stand-in for the report engine's class jet.report.vct.JetRptVCTObject, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.vct;

public class JetRptVCTObject extends jet.report.JetRptDataContainer implements jet.ireport.IDataContainer {

    public jet.report.vct.JetRptVCTDisplayType getCalculatedAutoDispType(java.lang.Object a0) {
        return kept("CalculatedAutoDispType." + a0) instanceof jet.report.vct.JetRptVCTDisplayType ? (jet.report.vct.JetRptVCTDisplayType) kept("CalculatedAutoDispType." + a0) : null;
    }
}

/*
 * Stand-in for the report engine's class jet.rptservice.design.StructureRptSetRst, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.design;

public class StructureRptSetRst extends jet.rptservice.api.SRptSetActionResult {

    public StructureRptSetRst() {
    }

    public StructureRptSetRst(java.lang.Object a0, java.lang.Object a1) {
        keep("DataSetRsts", a0);
        keep("RptRsts", a1);
    }

    public jet.rptservice.design.StructureDataSetRst[] getDataSetRsts() {
        return kept("DataSetRsts") instanceof jet.rptservice.design.StructureDataSetRst[] ? (jet.rptservice.design.StructureDataSetRst[]) kept("DataSetRsts") : null;
    }

    public jet.reportLogic.service.ReportSetActionResult getReportSetActionResult(java.lang.Object a0) {
        return kept("ReportSetActionResult." + a0) instanceof jet.reportLogic.service.ReportSetActionResult ? (jet.reportLogic.service.ReportSetActionResult) kept("ReportSetActionResult." + a0) : null;
    }

    public jet.rptservice.design.StructureRptRst getRptRst(java.lang.Object a0, java.lang.Object a1) {
        jet.rptservice.design.StructureRptRst[] all = getRptRsts();
        for (int i = 0; all != null && i < all.length; i++) {
            if (String.valueOf(a0).equals(all[i].getReportName()) && String.valueOf(a1).equals(all[i].getViewName())) {
                return all[i];
            }
        }
        return null;
    }

    /** its report results */
    public jet.rptservice.api.SReportActionResult[] getReportResults() {
        return getRptRsts();
    }

    public jet.rptservice.design.StructureRptRst[] getRptRsts() {
        return kept("RptRsts") instanceof jet.rptservice.design.StructureRptRst[] ? (jet.rptservice.design.StructureRptRst[]) kept("RptRsts") : null;
    }

    public java.lang.Object merge(java.lang.Object a0) {
        return null;
    }

    public void putRptRst(java.lang.Object a0) {
        StructureRptRst[] kept = getRptRsts() == null ? new StructureRptRst[0] : getRptRsts();
        StructureRptRst[] all = java.util.Arrays.copyOf(kept, kept.length + 1);
        all[kept.length] = (StructureRptRst) a0;
        keep("RptRsts", all);
    }
}

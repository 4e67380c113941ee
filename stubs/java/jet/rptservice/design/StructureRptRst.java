/*
 * Stand-in for the report engine's class jet.rptservice.design.StructureRptRst, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.design;

/** a report result of the structure engine: the result of a report action, its component results */
public class StructureRptRst extends jet.rptservice.api.SReportActionResult {

    public jet.rptservice.api.SComponentActionResult[] getComponentResults() {
        return getCompRsts();
    }


    public StructureRptRst() {
    }

    public StructureRptRst(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        keep("ReportName", a0);
        keep("ViewName", a1);
        keep("CompRsts", a2);
    }

    public jet.rptservice.design.StructureCompRst getCompRst(java.lang.Object a0) {
        return kept("CompRst." + a0) instanceof jet.rptservice.design.StructureCompRst ? (jet.rptservice.design.StructureCompRst) kept("CompRst." + a0) : null;
    }

    public jet.rptservice.design.StructureCompRst[] getCompRsts() {
        return kept("CompRsts") instanceof jet.rptservice.design.StructureCompRst[] ? (jet.rptservice.design.StructureCompRst[]) kept("CompRsts") : null;
    }

    public String getReportName() {
        return kept("ReportName") == null ? null : String.valueOf(kept("ReportName"));
    }

    public String getViewName() {
        return kept("ViewName") == null ? null : String.valueOf(kept("ViewName"));
    }

    public void putCompRst(java.lang.Object a0) {
        StructureCompRst[] kept = getCompRsts() == null ? new StructureCompRst[0] : getCompRsts();
        StructureCompRst[] all = java.util.Arrays.copyOf(kept, kept.length + 1);
        all[kept.length] = (StructureCompRst) a0;
        keep("CompRsts", all);
    }
}

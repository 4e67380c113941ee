/*
 * Stand-in for the report engine's class jet.rptservice.design.AbstractActionRst, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.design;

public class AbstractActionRst {
    public java.util.List oriActionResultInfos;
    public jet.reportLogic.service.ReportSetActionResult rptSetActionResult;

    public AbstractActionRst() {
    }

    public AbstractActionRst(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4) {
        keep("arg0", a0);
        keep("arg1", a1);
        keep("arg2", a2);
        keep("arg3", a3);
        keep("arg4", a4);
    }

    public jet.reportLogic.service.ReportSetActionResult getReportSetActionResult() {
        return kept("ReportSetActionResult") instanceof jet.reportLogic.service.ReportSetActionResult ? (jet.reportLogic.service.ReportSetActionResult) kept("ReportSetActionResult") : null;
    }

    public jet.rptservice.design.StructureRptSetRst getStructureRptSetRst(jet.reportset.JetRptReportSet a0, jet.rptservice.api.infocenter.IReportViewCenter a1) {
        return null;
    }

    public boolean isBody(java.lang.Object a0) {
        return false;
    }

    public boolean isDatableDataContainer(java.lang.Object a0) {
        return false;
    }

    protected final java.util.Map<String, Object> keptValues = new java.util.HashMap<String, Object>();

    protected void keep(String key, Object value) {
        keptValues.put(key, value);
    }

    protected Object kept(String key) {
        return keptValues.get(key);
    }

    @SuppressWarnings("unchecked")
    protected java.util.List<Object> keptList(String key) {
        if (!(keptValues.get(key) instanceof java.util.List)) {
            keptValues.put(key, new java.util.ArrayList<Object>());
        }
        return (java.util.List<Object>) keptValues.get(key);
    }

    /** Keeps the original action results and what the result was made from. */
    public AbstractActionRst(java.util.List oriActionResultInfos, AbstractActionExecutor actionExecutor, String rptSetName, String rptName,
            jet.reportset.JetRptReport currentRpt, jet.rptservice.engine.infocenter.DataContainerNode node, java.util.Map rptSetRst,
            jet.rptservice.api.infocenter.InfoCenterProvider infoCenterProvider) throws jet.rptservice.api.exception.JRScheduleException {
        this.oriActionResultInfos = oriActionResultInfos;
        keep("rptSetName", rptSetName);
        keep("rptName", rptName);
        keep("currentRpt", currentRpt);
        keep("rptSetRst", rptSetRst);
    }

    /** The report set result of the merged action results: one component result each, in the view unit's report (none without a view unit). */
    protected StructureRptSetRst genRptSetRst(java.util.List actionResults, jet.rptservice.api.infocenter.IReportViewCenter viewUnit) {
        StructureCompRst[] comps = new StructureCompRst[actionResults.size()];
        for (int i = 0; i < comps.length; i++) {
            jet.reportLogic.action.ActionResultInfo info = (jet.reportLogic.action.ActionResultInfo) actionResults.get(i);
            jet.controls.JetObject parent = info.getParentComponent();
            comps[i] = new StructureCompRst(info.getOperatingComponent().getInstName(), parent == null ? null : parent.getInstName(),
                    info.getOperation(), jet.reportLogic.service.ServiceFactory.getActionType().getActionLevel(info.getActionType()),
                    false, false, false);
        }
        // no view unit (an undo or redo with no step recorded): no report result
        return new StructureRptSetRst(null, viewUnit == null ? new StructureRptRst[0]
                : new StructureRptRst[] { new StructureRptRst(viewUnit.getRptName(), viewUnit.getViewName(), comps) });
    }
}

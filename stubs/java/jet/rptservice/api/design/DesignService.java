/*
 * Stand-in for the report engine's class jet.rptservice.api.design.DesignService, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; it opens a report set from its file in the
 * stand-in's plain form and runs its reports through jet.bean.JREngine, which makes the pages; only
 * the members the tree calls.
 */
package jet.rptservice.api.design;

import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.api.exception.JRScheduleException;

public class DesignService {

    public void addFlyFormula(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        keptList("FlyFormula").add(a0);
    }

    public jet.rptservice.design.DisplayName addFlyMeasure(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
    }

    public boolean canBack(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return false;
    }

    public boolean canConvertToChart(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) throws JRScheduleException {
        return false;
    }

    public boolean canConvertToCrosstab(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) throws JRScheduleException {
        return false;
    }

    public boolean canForward(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return false;
    }

    public boolean canGoDown(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5) {
        return false;
    }

    public boolean canGoUp(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5) {
        return false;
    }

    public boolean canRedo(java.lang.Object a0) {
        return false;
    }

    public boolean canReset(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        return false;
    }

    public boolean canSortOnGroup(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4) throws JRScheduleException {
        return false;
    }

    public boolean canUndo(java.lang.Object a0) {
        return false;
    }

    public jet.rptservice.design.ReportRst changeNLSParam(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public java.lang.Object changeSpecialPath(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
    }

    public boolean checkFlyFormulaSyntax(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) throws JRScheduleException {
        return false;
    }

    public boolean checkFlyResourceName(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) throws JRScheduleException {
        return false;
    }

    public boolean checkInsertDbfield(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4) {
        return false;
    }

    public void clearUndoRedoStack(java.lang.Object a0) {
    }

    public java.lang.Object continueRunForFilterControl(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) throws JRScheduleException {
        return null;
    }

    public jet.bean.JREngine createJREngine(java.lang.Object a0) throws JRScheduleException {
        return null;
    }

    /**
     * Runs action a0 on the report that its parameters a1 name ("rpt_set_id", "rpt_name"): the
     * browse expression it carries (a filter, a sort: "filter_expression") is kept for its
     * component ("comp_name", in subreport "engine_keyword"), and the report's pages are made
     * again; the result names the report.
     */
    public jet.rptservice.design.ReportRst doAction(java.lang.Object a0, java.lang.Object a1) {
        java.util.Map p = (java.util.Map) a1;
        if (p.get("filter_expression") != null) {
            keep("BrowseExpression." + p.get("rpt_set_id") + "." + p.get("rpt_name") + "." + p.get("engine_keyword") + "."
                    + p.get("comp_name"), p.get("filter_expression"));
            keep("Run." + p.get("rpt_set_id") + "." + p.get("rpt_name"), null);
        }
        return new jet.rptservice.design.ReportRst((String) p.get("rpt_set_id"), (String) p.get("rpt_name"), null);
    }

    public jet.rptservice.design.ReportRst exportMultiReportTo(java.lang.Object a0) {
        return null;
    }

    /**
     * Exports report "rpt_name" of report set "rpt_set_id" through the set's engine into the file
     * "export_file_name", in the format "export_type"; the result names the report.
     */
    public jet.rptservice.design.ReportRst exportTo(java.lang.Object a0) {
        java.util.Map p = (java.util.Map) a0;
        Object id = p.get("rpt_set_id");
        String name = (String) p.get("rpt_name");
        jet.bean.JREngine engine = (jet.bean.JREngine) kept("Engine." + id);
        getCommunicator(id, name);
        jet.bean.ExportInfo info = new jet.bean.ExportInfo(name);
        info.setFileName((String) p.get("export_file_name"));
        switch (Integer.parseInt(String.valueOf(p.get("export_type")))) {
            case 0: engine.exportToHtml(info, (jet.bean.HtmlParameter) null); break;
            case 2: engine.exportToPDF(info, (jet.bean.PDFParameter) null); break;
            case 3: engine.exportToPS(info, (jet.bean.PSParameter) null); break;
            case 4: engine.exportToRtf(info, (jet.bean.RtfParameter) null); break;
            case 5: engine.exportToText(info, (jet.bean.TextParameter) null); break;
            case 6: engine.exportToXls(info, (jet.bean.ExcelParameter) null); break;
            case 7: engine.exportToXML(info, (jet.bean.XmlParameter) null); break;
        }
        return new jet.rptservice.design.ReportRst(String.valueOf(id), name, null);
    }

    public String[] getAllAvailableBLColNamesForRsd(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        return null;
    }

    public java.util.List getAllBLNames(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public java.lang.Object[] getAllPreFilterInfo(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public java.util.Hashtable getAvailableDrillBLName(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
    }

    public jet.rptservice.design.ResourceListInfo getAvailableRscNames(java.lang.Object a0, java.lang.Object a1) throws JRScheduleException {
        return null;
    }

    public jet.rptservice.design.ResourceListInfo getAvailableRscNames(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
    }

    public jet.connect.DbValue[] getBottomNValues(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5, java.lang.Object a6) {
        return null;
    }

    public jet.universe.businesslogic.JUnifiedBusinessView getBusinessViewFromName(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        return null;
    }

    public String getCSSFileName(java.lang.Object a0, java.lang.Object a1) throws JRSInvalidParameterException {
        return null;
    }

    public java.util.List getCanConvertBVInfos(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        return null;
    }

    public jet.rptservice.design.DisplayName[] getChangeByResourceNames(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4) {
        return null;
    }

    public jet.rptservice.design.DisplayName[] getColNamesForConditionFormat(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        return null;
    }

    /**
     * The pages of report a1 of report set a0: its engine runs the report (once, and again after an
     * action) and hands back its pages; the rows follow the browse expression kept for the report's
     * data set, which in the stand-in's report is the sheet itself (component a1 of the main report).
     */
    public jet.datastream.Communicator getCommunicator(java.lang.Object a0, java.lang.Object a1) {
        jet.bean.JREngine engine = (jet.bean.JREngine) kept("Engine." + a0);
        if (engine == null)
            return null;
        if (kept("Run." + a0 + "." + a1) == null) {
            engine.getReportSetEngineAPI().getReportEngineAPI(String.valueOf(a1)).runReport();
            engine.browse(String.valueOf(a1), (jet.dataengine.api.expression.IExpression) kept("BrowseExpression." + a0 + "." + a1 + ".null." + a1));
            keep("Run." + a0 + "." + a1, Boolean.TRUE);
        }
        return engine.getCommunicator(String.valueOf(a1));
    }

    public java.util.Vector getConditionalFormatInfos(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        return null;
    }

    public java.util.List getCurrentValueListForComp(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5, java.lang.Object a6) throws JRScheduleException {
        return null;
    }

    public String[] getDataContainerNames(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4) {
        return null;
    }

    public String getDataSetName(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        return null;
    }

    public int getDataSqlType(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5) throws JRScheduleException {
        return 0;
    }

    public java.util.List getDirectUsedBlNames(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        return null;
    }

    public jet.rptservice.design.DisplayNameInformation getDisplayNameInfomationInComponent(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) throws JRScheduleException {
        return null;
    }

    public jet.rptservice.design.DisplayNameInformation getDisplayNameInfomationInDataSet(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        return null;
    }

    public DrillFilterInfo getDrillFilterInfo(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) throws JRScheduleException {
        return new DrillFilterInfo((jet.rptservice.api.IDrillFilter[]) kept("DrillFilters." + a0 + "." + a1 + "." + a2 + "." + a3));
    }

    public jet.rptservice.api.design.DrillPathInfo getDrillPathInfo(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) throws JRScheduleException {
        return null;
    }

    public FilterCtrlValues getFilterCtrlCurrValues(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        return new FilterCtrlValues((java.util.List) kept("FilterCtrlCurrValues." + a0 + "." + a1 + "." + a2 + "." + a3));
    }

    public jet.rptservice.design.DisplayName[] getFlyFormulaDisplayNames(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public jet.rptservice.design.DisplayName[] getFlyFormulaDisplayNames(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        return null;
    }

    public jet.rptservice.design.FlyFormulaInfo getFlyFormulaInfo(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) throws JRScheduleException {
        return null;
    }

    public jet.rptservice.design.DisplayName[] getFlyMeasureDisplayNames(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public jet.rptservice.design.FlyMeasureInfo getFlyMeasureInfo(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
    }

    public String[] getFormatTypes(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
    }

    public jet.rptservice.api.design.BrowseInfo[] getGoDownBranches(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5) {
        return null;
    }

    public jet.rptservice.api.design.BrowseInfo[] getGoDownValues(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5, java.lang.Object a6) {
        return null;
    }

    public jet.rptservice.api.design.BrowseInfo[] getGoToValues(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5, java.lang.Object a6) {
        return null;
    }

    public jet.rptservice.api.design.BrowseInfo[] getGoUpValues(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5) {
        return null;
    }

    public jet.dataengine.api.expression.IExpressionFactory getIExpFactory(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    /** The browse expression kept for component a3 of report a1 (subreport a2) of report set a0. */
    public jet.dataengine.api.expression.IExpression getIExpressionForBrowseAction(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) throws JRSInvalidParameterException {
        return (jet.dataengine.api.expression.IExpression) kept("BrowseExpression." + a0 + "." + a1 + "." + a2 + "." + a3);
    }

    public jet.rptservice.api.design.BrowseInfo[] getLogicRootGroup(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4) {
        return null;
    }

    public String[] getMappingNamesInComponent(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        return null;
    }

    public String[] getMappingNamesInDataSet(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        return null;
    }

    public jet.report.JetRptObject getObjectByInstName(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) throws JRScheduleException {
        return null;
    }

    public java.util.List getOriginalValueListForComp(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5, java.lang.Object a6) {
        return null;
    }

    public java.util.Map getParamBuff(java.lang.Object a0) throws JRScheduleException {
        return kept("ParamBuff." + a0) instanceof java.util.Map ? (java.util.Map) kept("ParamBuff." + a0) : null;
    }

    public jet.rptservice.api.ParameterInteractiveModeEnv getParameterFormEnv(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) throws JRScheduleException {
        return null;
    }

    public jet.rptservice.api.ParameterInteractiveModeEnv getParameterInteractiveModeEnv(java.lang.Object a0) {
        return kept("ParameterInteractiveModeEnv." + a0) instanceof jet.rptservice.api.ParameterInteractiveModeEnv ? (jet.rptservice.api.ParameterInteractiveModeEnv) kept("ParameterInteractiveModeEnv." + a0) : null;
    }

    public java.util.Map getParameterInteractiveModeEnvs(java.lang.Object a0) {
        return kept("ParameterInteractiveModeEnvs." + a0) instanceof java.util.Map ? (java.util.Map) kept("ParameterInteractiveModeEnvs." + a0) : null;
    }

    public jet.reportLogic.objectInfo.IExpressionInfo getPreFilter(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        return null;
    }

    public jet.rptservice.api.design.QueryCategory getQueryCategory(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
    }

    public String getRCNameForComp(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        return null;
    }

    public java.util.Vector getRCNameForUsedDataSet(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
    }

    public jet.universe.businesslogic.BLNode getRefDataElement(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4) {
        return null;
    }

    public jet.universe.businesslogic.BLNode getRefDataElementWithScope(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5) throws JRScheduleException {
        return null;
    }

    /** Report a1 of the report set kept under id a0. */
    public jet.reportset.JetRptReport getReport(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) throws JRScheduleException {
        return getReportSetById(a0) == null ? null : getReportSetById(a0).getReport(String.valueOf(a1));
    }

    private static int lastReportSetId;

    /** A new report set id: the ids are numbered in the order they are asked for. */
    public String getReportId() {
        synchronized (DesignService.class) {
            return "rptset" + (++lastReportSetId);
        }
    }

    public RptInfo getReportInfo(java.lang.Object a0, java.lang.Object a1) {
        return new RptInfo(a1 == null ? null : String.valueOf(a1));
    }

    public jet.reportset.JetRptReportSet getReportSetById(java.lang.Object a0) {
        return kept("ReportSetById." + a0) instanceof jet.reportset.JetRptReportSet ? (jet.reportset.JetRptReportSet) kept("ReportSetById." + a0) : null;
    }

    public java.util.Hashtable getReportSheetInfo(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public java.util.Hashtable getResouceDefaultProps(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5) {
        return null;
    }

    public int getResourceSqlTypeForDataset(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4) {
        return 0;
    }

    public java.util.Vector getRptDbFieldMappingNames(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
    }

    /** The reports of report set a0 as the engine told them when the set was opened. */
    public jet.bean.ReportInfo[] getRuntimeReportSheetInfo(java.lang.Object a0) {
        return kept("RuntimeReportSheetInfo." + a0) instanceof jet.bean.ReportInfo[] ? (jet.bean.ReportInfo[]) kept("RuntimeReportSheetInfo." + a0) : null;
    }

    public jet.report.JetRptSortContainer getSortContainerForBrowseAction(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) throws JRSInvalidParameterException {
        return null;
    }

    public String[] getSubEngineKeyword(java.lang.Object a0, java.lang.Object a1) throws JRScheduleException {
        return null;
    }

    public java.util.Hashtable getTableDisplayNameInfomationInComponent(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) throws JRScheduleException {
        return null;
    }

    public jet.connect.DbValue[] getTopNValues(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5, java.lang.Object a6) {
        return null;
    }

    public jet.universe.JetUUniverse getUniverse(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) throws JRScheduleException {
        return null;
    }

    public java.util.List getValueList(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        return null;
    }

    public java.util.List getValueList(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5, java.lang.Object a6) throws JRScheduleException {
        return null;
    }

    public jet.rptservice.design.ReportRst goDown(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5, java.lang.Object a6, java.lang.Object a7, java.lang.Object a8) {
        return null;
    }

    public jet.rptservice.design.ReportRst goTo(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5, java.lang.Object a6, java.lang.Object a7, java.lang.Object a8) {
        return null;
    }

    public jet.rptservice.design.ReportRst goToDetail(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5, java.lang.Object a6, java.lang.Object a7, java.lang.Object a8) {
        return null;
    }

    public jet.rptservice.design.ReportRst goUp(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5, java.lang.Object a6, java.lang.Object a7, java.lang.Object a8) {
        return null;
    }

    public boolean hasNextRecordForDetail(java.lang.Object a0, java.lang.Object a1) {
        return false;
    }

    public boolean hasPrevRecordForDetail(java.lang.Object a0, java.lang.Object a1) {
        return false;
    }

    public boolean isArray(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4) {
        return false;
    }

    public boolean isBaseOnBusinessLogic(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) throws JRScheduleException {
        return false;
    }

    public boolean isBlankDataComponent(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        return false;
    }

    public boolean isDbFiled(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return false;
    }

    public boolean isFormula(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return false;
    }

    public boolean isMainBandedObject(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) throws JRScheduleException {
        return false;
    }

    public boolean isUsedFlyResource(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return false;
    }

    public java.lang.Object modifyFlyFormula(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4) {
        return null;
    }

    public java.lang.Object modifyFlyMeasure(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4) {
        return null;
    }

    /**
     * Opens the report set file that the open parameters name by its path ("rpt_set_name") under
     * the report set id they carry ("rpt_set_id"), bound to their catalog, and keeps it with an
     * engine that runs its reports with the parameter values ("param_properties") over the
     * catalog's first connection; the result names the id and the set's first report, or holds
     * the reason the file could not be read.
     */
    public jet.rptservice.design.ReportRst openReport(java.lang.Object a0) {
        java.util.Map p = (java.util.Map) a0;
        String id = (String) p.get("rpt_set_id");
        String path = String.valueOf(p.get("rpt_set_name"));
        jet.universe.JetUUniverse catalog = p.get("catalog") instanceof jet.rptservice.pub.PrincipalAttributes
                ? (jet.universe.JetUUniverse) ((jet.rptservice.pub.PrincipalAttributes) p.get("catalog")).getPrincipal() : null;
        try {
            jet.reportset.JetRptReportSet set = jet.reportset.JetRptReportSet.read(new java.io.File(path), catalog);
            // the stand-in's reports name no template of their own (an empty template config)
            for (String name : set.getAllReportsName())
                if (set.getReport(name).templateName.get() == null)
                    set.getReport(name).templateName.set("");
            jet.bean.JREngine engine = new jet.bean.JREngine(new jet.bean.EngineProperties(null, null, path, null, false));
            engine.setReportName(path);
            if (p.get("param_properties") instanceof java.util.Properties)
                engine.setParamValues((java.util.Properties) p.get("param_properties"));
            if (catalog != null) {
                engine.setCatName(catalog.getFullFileName());
                // the engine keeps the catalog and runs over its connection
                engine.setDataService(null, catalog, null);
            }
            keep("ReportSetById." + id, set);
            keep("Engine." + id, engine);
            // what the engine tells of the set's reports, while the set is open
            keep("RuntimeReportSheetInfo." + id, engine.getReportsOfReportSet().toArray(new jet.bean.ReportInfo[0]));
            keep("ParamBuff." + id, p.get("param_properties"));
            return new jet.rptservice.design.ReportRst(id, set.getAllReportsName()[0], null);
        } catch (Exception e) {
            return new jet.rptservice.design.ReportRst(id, null, e);
        }
    }

    public jet.rptservice.design.ReportRst redo(java.lang.Object a0) {
        return null;
    }

    public java.lang.Object refresh(java.lang.Object a0) {
        return null;
    }

    public java.lang.Object refresh(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        return null;
    }

    public void removeFlyResource(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
    }

    public jet.rptservice.design.ReportRst resumeRunReport(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public java.lang.Object saveAs(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        return null;
    }

    public java.lang.Object saveRSD(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) throws JRScheduleException {
        return null;
    }

    public void setCurrentValues(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4) {
    }

    public void setLimitedRecords(java.lang.Object a0, java.lang.Object a1) {
        keep("LimitedRecords." + a0, a1);
    }

    public void setSortMemorySize(java.lang.Object a0, java.lang.Object a1) throws JRSInvalidParameterException {
        keep("SortMemorySize." + a0, a1);
    }

    public java.lang.Object toBusinessCubeComp(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4) {
        return null;
    }

    public jet.rptservice.design.ReportRst undo(java.lang.Object a0) {
        return null;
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
}

/*
 * Stand-in for the report engine's class jet.rptservice.api.design.DesignService, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.api.design;

public class DesignService {

    public boolean canSortOnGroup(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4) {
        return false;
    }

    public jet.bean.JREngine createJREngine(java.lang.Object a0) {
        return null;
    }

    public jet.rptservice.design.ReportRst exportMultiReportTo(java.lang.Object a0) {
        return null;
    }

    public jet.rptservice.design.ReportRst exportTo(java.lang.Object a0) {
        return null;
    }

    public java.util.List getAllBLNames(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public java.util.Hashtable getAvailableDrillBLName(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
    }

    public String getBusinessViewFromName(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        return null;
    }

    public java.util.List getCanConvertBVInfos(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        return null;
    }

    public jet.rptservice.design.DisplayName[] getChangeByResourceNames(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4) {
        return null;
    }

    public java.lang.Object getCommunicator(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public java.util.List getCurrentValueListForComp(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5, java.lang.Object a6) {
        return null;
    }

    public jet.rptservice.design.DisplayNameInformation getDisplayNameInfomationInComponent(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        return null;
    }

    public java.lang.Object getDrillPathInfo(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        return null;
    }

    public String[] getFormatTypes(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
    }

    public java.lang.Object getIExpressionForBrowseAction(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        return null;
    }

    public String[] getMappingNamesInComponent(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        return null;
    }

    public String[] getMappingNamesInDataSet(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        return null;
    }

    public jet.report.JetRptObject getObjectByInstName(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        return null;
    }

    public java.util.List getOriginalValueListForComp(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5, java.lang.Object a6) {
        return null;
    }

    public java.util.Map getParamBuff(java.lang.Object a0) {
        return kept("ParamBuff." + a0) instanceof java.util.Map ? (java.util.Map) kept("ParamBuff." + a0) : null;
    }

    public jet.rptservice.api.ParameterInteractiveModeEnv getParameterFormEnv(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        return null;
    }

    public java.util.Map getParameterInteractiveModeEnvs(java.lang.Object a0) {
        return kept("ParameterInteractiveModeEnvs." + a0) instanceof java.util.Map ? (java.util.Map) kept("ParameterInteractiveModeEnvs." + a0) : null;
    }

    public java.util.Vector getRCNameForUsedDataSet(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
    }

    public java.lang.Object getRefDataElement(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4) {
        return null;
    }

    public java.lang.Object getRefDataElementWithScope(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5) {
        return null;
    }

    public jet.reportset.JetRptReport getReport(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
    }

    public jet.reportset.JetRptReportSet getReportSetById(java.lang.Object a0) {
        return kept("ReportSetById." + a0) instanceof jet.reportset.JetRptReportSet ? (jet.reportset.JetRptReportSet) kept("ReportSetById." + a0) : null;
    }

    public java.util.Hashtable getResouceDefaultProps(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5) {
        return null;
    }

    public int getResourceSqlTypeForDataset(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4) {
        return 0;
    }

    public java.lang.Object getRptDbFieldMappingNames(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
    }

    public jet.report.JetRptSortContainer getSortContainerForBrowseAction(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        return null;
    }

    public String[] getSubEngineKeyword(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public java.lang.Object getUniverse(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
    }

    public boolean isArray(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4) {
        return false;
    }

    public boolean isBaseOnBusinessLogic(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        return false;
    }

    public boolean isFormula(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return false;
    }

    public jet.rptservice.design.ReportRst openReport(java.lang.Object a0) {
        return null;
    }

    public java.lang.Object saveAs(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        return null;
    }

    public java.lang.Object saveRSD(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
    }

    public void setCurrentValues(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4) {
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

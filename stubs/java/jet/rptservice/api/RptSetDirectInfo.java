/*
 * Stand-in for the report engine's class jet.rptservice.api.RptSetDirectInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.api;

import jet.rptservice.exception.JRTemplateParseException;

public class RptSetDirectInfo {

    public void clearMem() {
    }

    /** a copy that keeps what this one keeps */
    public java.lang.Object cloneIt() {
        RptSetDirectInfo copy = new RptSetDirectInfo();
        copy.keptValues.putAll(keptValues);
        return copy;
    }

    public String[] getRawQueryDataSetNames(java.lang.Object a0) {
        return kept("RawQueryDataSetNames." + a0) instanceof String[] ? (String[]) kept("RawQueryDataSetNames." + a0) : null;
    }

    /** the direct info of a report of the set: made once, naming the report (the stand-in's reports declare no containers, filters or parameter controls) */
    public jet.rptservice.pub.ReportDirectInfo getReportDirectInfo(final java.lang.Object a0) throws JRTemplateParseException {
        if (kept("ReportDirectInfo." + a0) == null && getReportSet() != null && getReportSet().getReport(String.valueOf(a0)) != null)
            keep("ReportDirectInfo." + a0, new jet.rptservice.pub.ReportDirectInfo() {
                {
                    keep("RptName", String.valueOf(a0));
                    keep("AllDataContainerName", new String[0]);
                    keep("AllFilterControl", new java.util.ArrayList());
                    keep("AllOnScreenFilter", new java.util.ArrayList());
                    keep("AllParameterCtrls", new java.util.ArrayList());
                    keep("AllParameterFields", new java.util.ArrayList());
                }
            });
        return kept("ReportDirectInfo." + a0) instanceof jet.rptservice.pub.ReportDirectInfo ? (jet.rptservice.pub.ReportDirectInfo) kept("ReportDirectInfo." + a0) : null;
    }

    /** the names of the reports of the report set */
    public String[] getReportNames() {
        return getReportSet() == null ? null : getReportSet().getAllReportsName();
    }

    public jet.reportset.JetRptReportSet getReportSet() {
        return kept("ReportSet") instanceof jet.reportset.JetRptReportSet ? (jet.reportset.JetRptReportSet) kept("ReportSet") : null;
    }

    public jet.rptservice.pub.PrincipalAttributes getRptSetAttributes() {
        return kept("RptSetAttributes") instanceof jet.rptservice.pub.PrincipalAttributes ? (jet.rptservice.pub.PrincipalAttributes) kept("RptSetAttributes") : null;
    }

    public java.lang.Object refreshDataSetInfo() {
        return kept("RefreshDataSetInfo");
    }

    public java.lang.Object refreshReportDirectInfo(java.lang.Object a0) {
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

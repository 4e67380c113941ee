/*
 * Stand-in for the report engine's class jet.rptservice.api.RptSetFullInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.api;

public class RptSetFullInfo {

    public jet.rptservice.pub.DataSetFullInfo getDataSetInfo(java.lang.Object a0) {
        return kept("DataSetInfo." + a0) instanceof jet.rptservice.pub.DataSetFullInfo ? (jet.rptservice.pub.DataSetFullInfo) kept("DataSetInfo." + a0) : null;
    }

    public String[] getQueryParamNames(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    /** the full info of a report of the set: made once, naming the report's data containers from its direct info */
    public jet.rptservice.pub.ReportFullInfo getReportFullInfo(java.lang.Object a0) {
        if (kept("ReportFullInfo." + a0) == null && kept("RptSetDirectInfo") instanceof RptSetDirectInfo) {
            try {
                jet.rptservice.pub.ReportDirectInfo direct = ((RptSetDirectInfo) kept("RptSetDirectInfo")).getReportDirectInfo(a0);
                if (direct != null)
                    keep("ReportFullInfo." + a0, new jet.rptservice.util.ReportTemplateFullParseTool(null, null, direct, null, null).getreportFullInfo());
            } catch (jet.rptservice.exception.JRTemplateParseException e) {
            }
        }
        return kept("ReportFullInfo." + a0) instanceof jet.rptservice.pub.ReportFullInfo ? (jet.rptservice.pub.ReportFullInfo) kept("ReportFullInfo." + a0) : null;
    }

    public java.lang.Object refreshDataSetInfos(java.lang.Object a0) {
        return null;
    }

    public java.lang.Object refreshReportFullInfo(java.lang.Object a0, java.lang.Object a1) {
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

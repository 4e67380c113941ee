/*
 * Stand-in for the report engine's class jet.rptservice.util.ReportTemplateFullParseTool, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.util;

public class ReportTemplateFullParseTool {

    public ReportTemplateFullParseTool() {
    }

    public ReportTemplateFullParseTool(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4) {
        keep("arg0", a0);
        keep("arg1", a1);
        keep("arg2", a2);
        keep("arg3", a3);
        keep("arg4", a4);
    }

    public java.lang.Object fullParseOne() {
        return kept("FullParseOne");
    }

    public java.lang.Object fullParseTwo(java.lang.Object a0) {
        return null;
    }

    public jet.rptservice.pub.ReportFullInfo getreportFullInfo() {
        if (kept("ReportFullInfo") == null) {
            // the full info of the parse: the report's data containers, as its direct info names them
            final jet.rptservice.pub.ReportDirectInfo direct = (jet.rptservice.pub.ReportDirectInfo) kept("arg2");
            keep("ReportFullInfo", new jet.rptservice.pub.ReportFullInfo() {
                {
                    keep("AllDataContainerName", direct.getAllDataContainerName());
                }
            });
        }
        return kept("ReportFullInfo") instanceof jet.rptservice.pub.ReportFullInfo ? (jet.rptservice.pub.ReportFullInfo) kept("ReportFullInfo") : null;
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

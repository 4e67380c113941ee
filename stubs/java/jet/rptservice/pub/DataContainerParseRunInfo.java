/*
 * Stand-in for the report engine's class jet.rptservice.pub.DataContainerParseRunInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.pub;

public class DataContainerParseRunInfo {

    public java.lang.Object getChartSummaryInfo() {
        return kept("ChartSummaryInfo");
    }

    public java.lang.Object getFldSummaryInfo() {
        return kept("FldSummaryInfo");
    }

    public jet.rptservice.util.GroupStructionInfo getGroupInfo() {
        return kept("GroupInfo") instanceof jet.rptservice.util.GroupStructionInfo ? (jet.rptservice.util.GroupStructionInfo) kept("GroupInfo") : null;
    }

    public java.lang.Object getRuntimeColsNamesBeforeFilter_parse() {
        return kept("RuntimeColsNamesBeforeFilter_parse");
    }

    public java.lang.Object getVUTF8Col() {
        return kept("VUTF8Col");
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

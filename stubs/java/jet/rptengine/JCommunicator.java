/*
 * Stand-in for the report engine's class jet.rptengine.JCommunicator, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptengine;

public class JCommunicator implements jet.datastream.Communicator {

    public jet.datastream.DSPage getOnDemandPage(java.lang.Object a0) {
        return kept("OnDemandPage." + a0) instanceof jet.datastream.DSPage ? (jet.datastream.DSPage) kept("OnDemandPage." + a0) : null;
    }

    public jet.report.JetRptObject getPageControlObject(java.lang.Object a0) {
        return kept("PageControlObject." + a0) instanceof jet.report.JetRptObject ? (jet.report.JetRptObject) kept("PageControlObject." + a0) : null;
    }

    public java.util.Properties getParameterInfoProperties(java.lang.Object a0) {
        return kept("ParameterInfoProperties." + a0) instanceof java.util.Properties ? (java.util.Properties) kept("ParameterInfoProperties." + a0) : null;
    }

    public java.lang.Object getStreamEngine() {
        return kept("StreamEngine");
    }

    public boolean isTouchGroupsBreak() {
        return Boolean.TRUE.equals(kept("TouchGroupsBreak"));
    }

    public boolean isValueListReady(java.lang.Object a0) {
        return false;
    }

    public java.lang.Object getDataStream(int a0) {
        return kept("DataStream." + a0);
    }

    public String getLinkedInfo(int a0) {
        return kept("LinkedInfo." + a0) == null ? null : String.valueOf(kept("LinkedInfo." + a0));
    }

    public jet.datastream.DSPage getPage(int a0) {
        return kept("Page." + a0) instanceof jet.datastream.DSPage ? (jet.datastream.DSPage) kept("Page." + a0) : null;
    }

    public int getPageNum() {
        return kept("PageNum") instanceof Number ? ((Number) kept("PageNum")).intValue() : 0;
    }

    public int getPhysicalTotalPageNum() {
        return getPageNum();
    }

    public int getResolution() {
        return kept("Resolution") instanceof Number ? ((Number) kept("Resolution")).intValue() : 0;
    }

    public boolean isEngineFinished() {
        return Boolean.TRUE.equals(kept("EngineFinished"));
    }

    public void setResolution(int a0) {
        keep("Resolution", a0);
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

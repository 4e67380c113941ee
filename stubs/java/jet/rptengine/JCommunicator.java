/*
 * Stand-in for the report engine's class jet.rptengine.JCommunicator, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptengine;

public class JCommunicator {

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

/*
 * Stand-in for the report engine's class jet.report.link.TransmitItem, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.link;

public class TransmitItem {

    public jet.report.link.ToReportValue.PropLocation getSource() {
        return kept("Source") instanceof jet.report.link.ToReportValue.PropLocation ? (jet.report.link.ToReportValue.PropLocation) kept("Source") : null;
    }

    public jet.report.link.ToReportValue.PropLocation getTarget() {
        return kept("Target") instanceof jet.report.link.ToReportValue.PropLocation ? (jet.report.link.ToReportValue.PropLocation) kept("Target") : null;
    }

    public void setSource(java.lang.Object a0) {
        keep("Source", a0);
    }

    public void setTarget(java.lang.Object a0) {
        keep("Target", a0);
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

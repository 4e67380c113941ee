/*
 * Stand-in for the report engine's class jet.reportLogic.objectLogic.BasicComponentLogic, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.objectLogic;

public class BasicComponentLogic {

    public jet.report.JetRptSortContainer add(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public java.lang.Object getAllPosterityComponentByClass(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
    }

    public jet.ireport.IReport getIReportOf(java.lang.Object a0) {
        return kept("IReportOf." + a0) instanceof jet.ireport.IReport ? (jet.ireport.IReport) kept("IReportOf." + a0) : null;
    }

    public jet.report.JetRptSortContainer remove(java.lang.Object a0) {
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

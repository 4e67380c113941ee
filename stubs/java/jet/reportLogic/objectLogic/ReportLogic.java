/*
 * Stand-in for the report engine's class jet.reportLogic.objectLogic.ReportLogic, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls. A report's
 * burst schemas are the ones its report file declares (see jet.reportset.JetRptReportSet.read).
 */
package jet.reportLogic.objectLogic;

public class ReportLogic {

    /** Burst schema a1 of report a0. */
    public jet.reportLogic.objectInfo.bursting.BurstingSchema getBurstingSchema(java.lang.Object a0, java.lang.Object a1) {
        return a0 instanceof jet.reportset.JetRptReport ? ((jet.reportset.JetRptReport) a0).getBurstingSchema(String.valueOf(a1)) : null;
    }

    public boolean isBurstingReport(java.lang.Object a0) {
        return a0 instanceof jet.reportset.JetRptReport && ((jet.reportset.JetRptReport) a0).getBurstingSchemas().length > 0;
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

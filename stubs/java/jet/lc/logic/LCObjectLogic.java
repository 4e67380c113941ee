/*
 * Stand-in for the report engine's class jet.lc.logic.LCObjectLogic, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.lc.logic;

public class LCObjectLogic {

    public jet.reportset.JetRptReportSet convertToJetRptReportSet(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public jet.lc.LCObject createLCObject(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        return null;
    }

    public java.util.List getCanConvertToLCCDataContainers(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
    }

    public java.util.List getInternalResource(java.lang.Object a0) {
        return kept("InternalResource." + a0) instanceof java.util.List ? (java.util.List) kept("InternalResource." + a0) : null;
    }

    public java.util.List getInternalResource(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
    }

    public java.util.List getRefreshObjectList(java.lang.Object a0) {
        return kept("RefreshObjectList." + a0) instanceof java.util.List ? (java.util.List) kept("RefreshObjectList." + a0) : null;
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

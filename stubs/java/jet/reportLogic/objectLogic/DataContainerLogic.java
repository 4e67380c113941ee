/*
 * Stand-in for the report engine's class jet.reportLogic.objectLogic.DataContainerLogic, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.objectLogic;

public class DataContainerLogic {

    public void clearBrowserIExpression(java.lang.Object a0, java.lang.Object a1) {
    }

    public int getDataControlType(java.lang.Object a0, java.lang.Object a1) {
        return 0;
    }

    public jet.reportset.DataSet getUsedDataSet(java.lang.Object a0) {
        return kept("UsedDataSet." + a0) instanceof jet.reportset.DataSet ? (jet.reportset.DataSet) kept("UsedDataSet." + a0) : null;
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

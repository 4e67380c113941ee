/*
 * Stand-in for the report engine's class jet.reportLogic.objectInfo.ChartOrgNodeInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.objectInfo;

public class ChartOrgNodeInfo {

    public ChartOrgNodeInfo() {
    }

    public ChartOrgNodeInfo(java.lang.Object a0, java.lang.Object a1) {
        keep("arg0", a0);
        keep("arg1", a1);
    }

    public void setParagraphInfoList(java.lang.Object a0) {
        keep("ParagraphInfoList", a0);
    }

    public void setPropertyValue(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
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

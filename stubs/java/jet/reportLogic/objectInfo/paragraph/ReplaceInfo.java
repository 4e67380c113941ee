/*
 * Stand-in for the report engine's class jet.reportLogic.objectInfo.paragraph.ReplaceInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.objectInfo.paragraph;

public class ReplaceInfo {

    public ReplaceInfo() {
    }

    public ReplaceInfo(java.lang.Object a0) {
        keep("ActualObject", a0);
    }

    public java.lang.Object getActualObject() {
        return kept("ActualObject");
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

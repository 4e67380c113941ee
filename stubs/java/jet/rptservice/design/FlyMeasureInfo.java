/*
 * Stand-in for the report engine's class jet.rptservice.design.FlyMeasureInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.design;

public class FlyMeasureInfo {

    public FlyMeasureInfo() {
    }

    public FlyMeasureInfo(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        keep("BasedResource", a0);
        keep("DisplayName", a1);
        keep("Function", a2);
    }

    public String getBasedResource() {
        return kept("BasedResource") == null ? null : String.valueOf(kept("BasedResource"));
    }

    public String getDisplayName() {
        return kept("DisplayName") == null ? null : String.valueOf(kept("DisplayName"));
    }

    public String getFunction() {
        return kept("Function") == null ? null : String.valueOf(kept("Function"));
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

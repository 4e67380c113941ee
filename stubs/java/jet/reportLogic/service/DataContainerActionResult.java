/*
 * Stand-in for the report engine's class jet.reportLogic.service.DataContainerActionResult, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.service;

public class DataContainerActionResult {

    public DataContainerActionResult() {
    }

    public DataContainerActionResult(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        keep("ObjectName", a0);
        keep("Operation", a1);
        keep("DataLevel", a2);
    }

    public int getDataLevel() {
        return kept("DataLevel") instanceof Number ? ((Number) kept("DataLevel")).intValue() : 0;
    }

    public String getObjectName() {
        return kept("ObjectName") == null ? null : String.valueOf(kept("ObjectName"));
    }

    public int getOperation() {
        return kept("Operation") instanceof Number ? ((Number) kept("Operation")).intValue() : 0;
    }

    public boolean isBody() {
        return Boolean.TRUE.equals(kept("Body"));
    }

    public boolean isDatableDataContainer() {
        return Boolean.TRUE.equals(kept("DatableDataContainer"));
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

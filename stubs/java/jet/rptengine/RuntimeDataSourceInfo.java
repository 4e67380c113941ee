/*
 * Stand-in for the report engine's class jet.rptengine.RuntimeDataSourceInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptengine;

public class RuntimeDataSourceInfo {

    public RuntimeDataSourceInfo() {
    }

    public RuntimeDataSourceInfo(java.lang.Object a0) {
        keep("arg0", a0);
    }

    public java.util.HashMap[] getDataMapping(java.lang.Object a0) {
        return kept("DataMapping." + a0) instanceof java.util.HashMap[] ? (java.util.HashMap[]) kept("DataMapping." + a0) : null;
    }

    public boolean hasRuntimeQueryCollectionInfo(java.lang.Object a0) {
        return false;
    }

    public void setDataMapping(java.lang.Object a0, java.lang.Object a1) {
        keep("DataMapping." + a0, a1);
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

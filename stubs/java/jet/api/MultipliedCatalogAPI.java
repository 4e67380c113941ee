/*
 * Stand-in for the report engine's class jet.api.MultipliedCatalogAPI, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.api;

public class MultipliedCatalogAPI {

    public String getBLNodeQualifyDisplayName(java.lang.Object a0) {
        return kept("BLNodeQualifyDisplayName." + a0) == null ? null : String.valueOf(kept("BLNodeQualifyDisplayName." + a0));
    }

    public java.lang.Object getCatalog() {
        return kept("Catalog");
    }

    public java.lang.Object getObj(java.lang.Object a0) {
        return kept("Obj." + a0);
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

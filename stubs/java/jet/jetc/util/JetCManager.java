/*
 * Stand-in for the report engine's class jet.jetc.util.JetCManager, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.jetc.util;

public class JetCManager {

    public java.lang.Object cacheCatalogRefClass() {
        return kept("CacheCatalogRefClass");
    }

    public java.lang.Object cacheEngineRefClass() {
        return kept("CacheEngineRefClass");
    }

    public java.lang.Object cacheReportRefClass() {
        return kept("CacheReportRefClass");
    }

    public java.lang.Object loadFonts() {
        return kept("LoadFonts");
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

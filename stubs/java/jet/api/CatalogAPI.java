/*
 * Stand-in for the report engine's class jet.api.CatalogAPI, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.api;

public class CatalogAPI {

    public void closeLog() {
    }

    public String[] getBLCategoryHandles(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public java.lang.Object[] getBLFilterInfos(java.lang.Object a0) {
        return kept("BLFilterInfos." + a0) instanceof java.lang.Object[] ? (java.lang.Object[]) kept("BLFilterInfos." + a0) : null;
    }

    public jet.api.BLNodeInformation getBLNodeInformation(java.lang.Object a0) {
        return kept("BLNodeInformation." + a0) instanceof jet.api.BLNodeInformation ? (jet.api.BLNodeInformation) kept("BLNodeInformation." + a0) : null;
    }

    public jet.api.BLNodeInformation[] getBLNodeInformations(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public String[] getBLViewHandles(java.lang.Object a0) {
        return kept("BLViewHandles." + a0) instanceof String[] ? (String[]) kept("BLViewHandles." + a0) : null;
    }

    public String[] getBLViewHandles(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public boolean getBool(java.lang.Object a0, java.lang.Object a1) {
        return Boolean.TRUE.equals(kept(a0 + "." + a1));
    }

    public jet.universe.JetUUniverse getCatalog() {
        return kept("Catalog") instanceof jet.universe.JetUUniverse ? (jet.universe.JetUUniverse) kept("Catalog") : null;
    }

    public java.awt.Color getColor(java.lang.Object a0, java.lang.Object a1) {
        return kept(a0 + "." + a1) instanceof java.awt.Color ? (java.awt.Color) kept(a0 + "." + a1) : null;
    }

    public String[] getDataSources() {
        return kept("DataSources") instanceof String[] ? (String[]) kept("DataSources") : null;
    }

    public String getError() {
        return kept("Error") == null ? null : String.valueOf(kept("Error"));
    }

    public float getFloat(java.lang.Object a0, java.lang.Object a1) {
        return kept(a0 + "." + a1) instanceof Number ? ((Number) kept(a0 + "." + a1)).floatValue() : 0f;
    }

    public String getHandle(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public String getHandle(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
    }

    public String[] getHandles(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public String[] getHandles(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
    }

    public jet.controls.JetObject getObj(java.lang.Object a0) {
        return kept("Obj." + a0) instanceof jet.controls.JetObject ? (jet.controls.JetObject) kept("Obj." + a0) : null;
    }

    public jet.api.ParameterInfo getParameterInfo(java.lang.Object a0) {
        return kept("ParameterInfo." + a0) instanceof jet.api.ParameterInfo ? (jet.api.ParameterInfo) kept("ParameterInfo." + a0) : null;
    }

    public String getString(java.lang.Object a0, java.lang.Object a1) {
        return kept(a0 + "." + a1) == null ? null : String.valueOf(kept(a0 + "." + a1));
    }

    public boolean hasPermission(java.lang.Object a0, java.lang.Object a1) {
        return false;
    }

    public java.lang.Object insert(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        return null;
    }

    public boolean isNameExist(java.lang.Object a0, java.lang.Object a1) {
        return false;
    }

    public java.lang.Object save() {
        return kept("Save");
    }

    public void set(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        keep(a0 + "." + a1, a2);
    }

    public void setError(java.lang.Object a0) {
        keep("Error", a0);
    }

    public void setLog(java.lang.Object a0, java.lang.Object a1) {
        keep("Log." + a0, a1);
    }

    public static void setSecurityData(java.lang.Object a0) {
    }

    public void setSecurityProvider(java.lang.Object a0) {
        keep("SecurityProvider", a0);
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

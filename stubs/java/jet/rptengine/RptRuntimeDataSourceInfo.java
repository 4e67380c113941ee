/*
 * Stand-in for the report engine's class jet.rptengine.RptRuntimeDataSourceInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptengine;

public class RptRuntimeDataSourceInfo {

    public Class getBVJavaFormulaClass(java.lang.Object a0) {
        return kept("BVJavaFormulaClass." + a0) instanceof Class ? (Class) kept("BVJavaFormulaClass." + a0) : null;
    }

    public Class getCFJavaFormulaClass() {
        return kept("CFJavaFormulaClass") instanceof Class ? (Class) kept("CFJavaFormulaClass") : null;
    }

    public Class getCatJavaFormulaClass() {
        return kept("CatJavaFormulaClass") instanceof Class ? (Class) kept("CatJavaFormulaClass") : null;
    }

    public Class getFlyJavaFormulaClass(java.lang.Object a0) {
        return kept("FlyJavaFormulaClass." + a0) instanceof Class ? (Class) kept("FlyJavaFormulaClass." + a0) : null;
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

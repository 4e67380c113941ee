/*
 * Stand-in for the report engine's class jet.rptengine.util.FormulaTools, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptengine.util;

public class FormulaTools {
    public static final int TYPE_JAVAFORMULA_BV = 4;
    public static final int TYPE_JAVAFORMULA_CAT = 1;
    public static final int TYPE_JAVAFORMULA_CF = 2;
    public static final int TYPE_JAVAFORMULA_ONFLY = 3;

    public static void appendRunningTotalAggDescColDescs(java.lang.Object a0, java.lang.Object a1) {
    }

    public static jet.formula.FormulaQueue buildFormulaQueueForSpecGroupFormula(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public static java.util.Vector getDynamicAggDescs(java.lang.Object a0) {
        return null;
    }

    public static java.util.Vector getRunTotalAggDescs(java.lang.Object a0) {
        return null;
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

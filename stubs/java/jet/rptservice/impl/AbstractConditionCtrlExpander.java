/*
 * Stand-in for the report engine's class jet.rptservice.impl.AbstractConditionCtrlExpander, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.impl;

public class AbstractConditionCtrlExpander {

    public AbstractConditionCtrlExpander() {
    }

    public AbstractConditionCtrlExpander(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        keep("arg0", a0);
        keep("arg1", a1);
        keep("arg2", a2);
        keep("arg3", a3);
    }

    public String getBLName(java.lang.Object a0) {
        return kept("BLName." + a0) == null ? null : String.valueOf(kept("BLName." + a0));
    }

    public int getBLType(java.lang.Object a0) {
        return kept("BLType." + a0) instanceof Number ? ((Number) kept("BLType." + a0)).intValue() : 0;
    }

    public jet.ireport.conditional.ConditionalControlObject getConditionalControlObject(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public String getDataSourceName(java.lang.Object a0) {
        return kept("DataSourceName." + a0) == null ? null : String.valueOf(kept("DataSourceName." + a0));
    }

    public java.util.Hashtable getMappingNames(java.lang.Object a0) {
        return kept("MappingNames." + a0) instanceof java.util.Hashtable ? (java.util.Hashtable) kept("MappingNames." + a0) : null;
    }

    public String getQueryName(java.lang.Object a0) {
        return kept("QueryName." + a0) == null ? null : String.valueOf(kept("QueryName." + a0));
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

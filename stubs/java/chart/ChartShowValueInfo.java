/*
 * Stand-in for the report engine's class chart.ChartShowValueInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package chart;

public class ChartShowValueInfo {

    public ChartShowValueInfo() {
    }

    public ChartShowValueInfo(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        keep("arg0", a0);
        keep("arg1", a1);
        keep("arg2", a2);
        keep("arg3", a3);
    }

    public ChartShowValueInfo(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4) {
        keep("ValueType", a0);
        keep("ChartType", a1);
        keep("AixsType", a2);
        keep("ValueOrignName", a3);
        keep("ValueDisplayName", a4);
    }

    public int getAixsType() {
        return kept("AixsType") instanceof Number ? ((Number) kept("AixsType")).intValue() : 0;
    }

    public int getChartType() {
        return kept("ChartType") instanceof Number ? ((Number) kept("ChartType")).intValue() : 0;
    }

    public String getValueDisplayName() {
        return kept("ValueDisplayName") == null ? null : String.valueOf(kept("ValueDisplayName"));
    }

    public String getValueOrignName() {
        return kept("ValueOrignName") == null ? null : String.valueOf(kept("ValueOrignName"));
    }

    public void setValueOrignName(String a0) {
        keep("ValueOrignName", a0);
    }

    public int getValueType() {
        return kept("ValueType") instanceof Number ? ((Number) kept("ValueType")).intValue() : 0;
    }

    public void setAxisType(java.lang.Object a0) {
        keep("AxisType", a0);
    }

    public void setChartType(java.lang.Object a0) {
        keep("ChartType", a0);
    }

    public void setValueType(java.lang.Object a0) {
        keep("ValueType", a0);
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

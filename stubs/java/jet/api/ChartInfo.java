/*
 * Stand-in for the report engine's class jet.api.ChartInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.api;

public class ChartInfo {

    public ChartInfo() {
    }

    public ChartInfo(java.lang.Object a0, java.lang.Object a1) {
        keep("arg0", a0);
        keep("arg1", a1);
    }

    public void addType(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        keptList("Type").add(a0);
    }

    public void setBVData(java.lang.Object a0) {
        keep("BVData", a0);
    }

    public void setCategoryGroupInfo(java.lang.Object a0) {
        keep("CategoryGroupInfo", a0);
    }

    public void setClearCurStyle(java.lang.Object a0) {
        keep("ClearCurStyle", a0);
    }

    public void setDataSplitSize(java.lang.Object a0) {
        keep("DataSplitSize", a0);
    }

    public void setDetail(java.lang.Object a0) {
        keep("Detail", a0);
    }

    public void setSeriesGroupInfo(java.lang.Object a0) {
        keep("SeriesGroupInfo", a0);
    }

    public void setStyleInherit(java.lang.Object a0) {
        keep("StyleInherit", a0);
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

/*
 * Stand-in for the report engine's class jet.api.GroupInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.api;

public class GroupInfo {

    public GroupInfo() {
    }

    public GroupInfo(java.lang.Object a0, java.lang.Object a1) {
        keep("arg0", a0);
        keep("arg1", a1);
    }

    public void addSortInfo(java.lang.Object a0) {
        keptList("SortInfo").add(a0);
    }

    public void setBLName(java.lang.Object a0) {
        keep("BLName", a0);
    }

    public void setKeepOthers(java.lang.Object a0) {
        keep("KeepOthers", a0);
    }

    public void setOtherName(java.lang.Object a0) {
        keep("OtherName", a0);
    }

    public void setSelectN(java.lang.Object a0) {
        keep("SelectN", a0);
    }

    public void setSelectType(java.lang.Object a0) {
        keep("SelectType", a0);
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

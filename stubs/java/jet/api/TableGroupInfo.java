/*
 * Stand-in for the report engine's class jet.api.TableGroupInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.api;

public class TableGroupInfo {

    public TableGroupInfo() {
    }

    public TableGroupInfo(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        keep("arg0", a0);
        keep("arg1", a1);
        keep("arg2", a2);
        keep("arg3", a3);
    }

    public void addChild(java.lang.Object a0) {
        keptList("Child").add(a0);
    }

    public void addFooterInfo(java.lang.Object a0) {
        keptList("FooterInfo").add(a0);
    }

    public void addHeaderInfo(java.lang.Object a0) {
        keptList("HeaderInfo").add(a0);
    }

    public jet.reportLogic.objectInfo.FooterInfo getFooterInfo(java.lang.Object a0) {
        return kept("FooterInfo." + a0) instanceof jet.reportLogic.objectInfo.FooterInfo ? (jet.reportLogic.objectInfo.FooterInfo) kept("FooterInfo." + a0) : null;
    }

    public jet.reportLogic.objectInfo.DisplayFieldInfo getGroupFieldInfo() {
        return kept("GroupFieldInfo") instanceof jet.reportLogic.objectInfo.DisplayFieldInfo ? (jet.reportLogic.objectInfo.DisplayFieldInfo) kept("GroupFieldInfo") : null;
    }

    public jet.reportLogic.objectInfo.HeaderInfo getHeaderInfo(java.lang.Object a0) {
        return kept("HeaderInfo." + a0) instanceof jet.reportLogic.objectInfo.HeaderInfo ? (jet.reportLogic.objectInfo.HeaderInfo) kept("HeaderInfo." + a0) : null;
    }

    public void setIndentGroup(java.lang.Object a0) {
        keep("IndentGroup", a0);
    }

    public void setIndentInterval(java.lang.Object a0) {
        keep("IndentInterval", a0);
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

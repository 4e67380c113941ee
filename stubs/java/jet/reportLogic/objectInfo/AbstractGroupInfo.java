/*
 * Stand-in for the report engine's class jet.reportLogic.objectInfo.AbstractGroupInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.objectInfo;

public class AbstractGroupInfo {

    public jet.reportLogic.objectInfo.GroupAdvOption getAdvOption() {
        if (!(kept("AdvOption") instanceof jet.reportLogic.objectInfo.GroupAdvOption))
            keep("AdvOption", new jet.reportLogic.objectInfo.GroupAdvOption());
        return (jet.reportLogic.objectInfo.GroupAdvOption) kept("AdvOption");
    }

    public java.util.Vector getSortInfos() {
        return kept("SortInfos") instanceof java.util.Vector ? (java.util.Vector) kept("SortInfos") : null;
    }

    public int getSortType() {
        return kept("SortType") instanceof Number ? ((Number) kept("SortType")).intValue() : 0;
    }

    public java.lang.Object getSpecOption() {
        return kept("SpecOption");
    }

    public jet.report.specialFunc.SpecialFunction getSpecialFunction() {
        return kept("SpecialFunction") instanceof jet.report.specialFunc.SpecialFunction ? (jet.report.specialFunc.SpecialFunction) kept("SpecialFunction") : null;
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

/*
 * Stand-in for the report engine's class jet.rptservice.util.GroupStructionInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.util;

public class GroupStructionInfo {
    public static final String KEYNAME_SERIES = "KEYNAME_SERIES";
    public jet.controls.JetString groupOrder = new jet.controls.JetString();
    public jet.controls.JetNumber groupType = new jet.controls.JetNumber();
    public jet.controls.JetBoolean keepOthers = new jet.controls.JetBoolean();
    public jet.controls.JetString othersName = new jet.controls.JetString();
    public jet.controls.JetNumber selectN;
    public jet.controls.JetNumber selectSkip = new jet.controls.JetNumber();
    public jet.controls.JetNumber selectType = new jet.controls.JetNumber();
    public jet.controls.JetVector sortBy = new jet.controls.JetVector();
    public jet.controls.JetVector sortOrder = new jet.controls.JetVector();

    public jet.rptservice.util.GroupStructionInfo getChild() {
        return kept("Child") instanceof jet.rptservice.util.GroupStructionInfo ? (jet.rptservice.util.GroupStructionInfo) kept("Child") : null;
    }

    public java.util.Vector getGroupFilters() {
        return kept("GroupFilters") instanceof java.util.Vector ? (java.util.Vector) kept("GroupFilters") : null;
    }

    public String getGroupFld() {
        return kept("GroupFld") == null ? null : String.valueOf(kept("GroupFld"));
    }

    public String getGroupFldQName() {
        return kept("GroupFldQName") == null ? null : String.valueOf(kept("GroupFldQName"));
    }

    public String getKeyName() {
        return kept("KeyName") == null ? null : String.valueOf(kept("KeyName"));
    }

    public jet.rptservice.util.GroupStructionInfo getParent() {
        return kept("Parent") instanceof jet.rptservice.util.GroupStructionInfo ? (jet.rptservice.util.GroupStructionInfo) kept("Parent") : null;
    }

    public java.util.Vector getSortFldQNames() {
        return kept("SortFldQNames") instanceof java.util.Vector ? (java.util.Vector) kept("SortFldQNames") : null;
    }

    public java.util.Vector getSortFlds() {
        return kept("SortFlds") instanceof java.util.Vector ? (java.util.Vector) kept("SortFlds") : null;
    }

    public jet.report.specialFunc.SpecialFunction getSpecialFunction() {
        return kept("SpecialFunction") instanceof jet.report.specialFunc.SpecialFunction ? (jet.report.specialFunc.SpecialFunction) kept("SpecialFunction") : null;
    }

    public boolean hasGroupInfo() {
        return Boolean.TRUE.equals(kept("GroupInfo"));
    }

    public boolean isOverallSeries() {
        return Boolean.TRUE.equals(kept("OverallSeries"));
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

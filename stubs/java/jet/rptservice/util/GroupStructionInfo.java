/*
 * Stand-in for the report engine's class jet.rptservice.util.GroupStructionInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.util;

public class GroupStructionInfo {
    public static final String KEYNAME_SERIES = "KEYNAME_SERIES";
    public java.lang.Object groupOrder;
    public java.lang.Object groupType;
    public java.lang.Object keepOthers;
    public java.lang.Object othersName;
    public jet.controls.JetNumber selectN;
    public java.lang.Object selectSkip;
    public java.lang.Object selectType;
    public java.lang.Object sortBy;
    public int sortOrder;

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

    public chart.ChartDefinition getParent() {
        return kept("Parent") instanceof chart.ChartDefinition ? (chart.ChartDefinition) kept("Parent") : null;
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

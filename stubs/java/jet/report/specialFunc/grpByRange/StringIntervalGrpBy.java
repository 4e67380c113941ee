/*
 * Stand-in for the report engine's class jet.report.specialFunc.grpByRange.StringIntervalGrpBy, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.specialFunc.grpByRange;

public class StringIntervalGrpBy {

    public java.lang.Object getCaseSensitive() {
        return kept("CaseSensitive");
    }

    public String getFormatOfGrpName() {
        return kept("FormatOfGrpName") == null ? null : String.valueOf(kept("FormatOfGrpName"));
    }

    public int getStartLineType() {
        return kept("StartLineType") instanceof Number ? ((Number) kept("StartLineType")).intValue() : 0;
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

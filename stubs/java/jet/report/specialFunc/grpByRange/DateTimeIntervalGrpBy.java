/*
 * Stand-in for the report engine's class jet.report.specialFunc.grpByRange.DateTimeIntervalGrpBy, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.specialFunc.grpByRange;

public class DateTimeIntervalGrpBy {

    public java.lang.Object getFirstDayOfWeek() {
        return kept("FirstDayOfWeek");
    }

    public Number getInterval() {
        return kept("Interval") instanceof Number ? (Number) kept("Interval") : null;
    }

    public int getIntervalUnit() {
        return kept("IntervalUnit") instanceof Number ? ((Number) kept("IntervalUnit")).intValue() : 0;
    }

    public java.lang.Object getStartLine() {
        return kept("StartLine");
    }

    public java.lang.Object getTimeZoneOffset() {
        return kept("TimeZoneOffset");
    }

    public boolean isRuntimeTimezoneUsed() {
        return Boolean.TRUE.equals(kept("RuntimeTimezoneUsed"));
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

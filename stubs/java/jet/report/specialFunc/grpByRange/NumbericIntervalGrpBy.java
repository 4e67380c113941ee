/*
 * Stand-in for the report engine's class jet.report.specialFunc.grpByRange.NumbericIntervalGrpBy, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.specialFunc.grpByRange;

public class NumbericIntervalGrpBy {

    public Number getInterval() {
        return kept("Interval") instanceof Number ? (Number) kept("Interval") : null;
    }

    public java.lang.Object getStartLine() {
        return kept("StartLine");
    }

    public boolean isIncreasedInterval() {
        return Boolean.TRUE.equals(kept("IncreasedInterval"));
    }

    public boolean isValueChangedInterval() {
        return Boolean.TRUE.equals(kept("ValueChangedInterval"));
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

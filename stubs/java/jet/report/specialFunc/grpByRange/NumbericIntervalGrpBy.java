/*
 * Stand-in for the report engine's class jet.report.specialFunc.grpByRange.NumbericIntervalGrpBy, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.specialFunc.grpByRange;

public class NumbericIntervalGrpBy extends jet.report.specialFunc.grpByRange.GroupByRange {

    /** range type 2: ranges of number values */
    public int getGroupByRangeType() {
        return 2;
    }

    public Long getStartLine() {
        return kept("StartLine") instanceof Long ? (Long) kept("StartLine") : null;
    }

    public boolean isIncreasedInterval() {
        return Boolean.TRUE.equals(kept("IncreasedInterval"));
    }

    public boolean isValueChangedInterval() {
        return Boolean.TRUE.equals(kept("ValueChangedInterval"));
    }
}

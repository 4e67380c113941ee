/*
 * Stand-in for the report engine's class jet.report.specialFunc.grpByRange.GroupByRange, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.specialFunc.grpByRange;

public class GroupByRange extends jet.report.specialFunc.SpecialFunction {

    /** function type 1: a grouping by ranges */
    public int getFunctionType() {
        return 1;
    }

    public int getGroupByRangeType() {
        return kept("GroupByRangeType") instanceof Number ? ((Number) kept("GroupByRangeType")).intValue() : 0;
    }

    public Number getInterval() {
        return kept("Interval") instanceof Number ? (Number) kept("Interval") : null;
    }

    public String getOthersGroupingName() {
        return kept("OthersGroupingName") == null ? null : String.valueOf(kept("OthersGroupingName"));
    }

    public boolean isGroupingToOthers() {
        return Boolean.TRUE.equals(kept("GroupingToOthers"));
    }
}

/*
 * Stand-in for the report engine's class jet.report.specialFunc.grpByRange.DateTimeIntervalGrpBy, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.specialFunc.grpByRange;

public class DateTimeIntervalGrpBy extends jet.report.specialFunc.grpByRange.GroupByRange {

    /** range type 3: ranges of date/time values */
    public int getGroupByRangeType() {
        return 3;
    }

    public DateTimeIntervalGrpBy() {
    }

    /** a range grouping with that interval unit */
    public DateTimeIntervalGrpBy(java.lang.Object a0) {
        keep("IntervalUnit", a0);
    }

    public java.lang.Object getFirstDayOfWeek() {
        return kept("FirstDayOfWeek");
    }

    public int getIntervalUnit() {
        return kept("IntervalUnit") instanceof Number ? ((Number) kept("IntervalUnit")).intValue() : 0;
    }

    public Long getStartLine() {
        return kept("StartLine") instanceof Long ? (Long) kept("StartLine") : null;
    }

    public java.lang.Object getTimeZoneOffset() {
        return kept("TimeZoneOffset");
    }

    public boolean isRuntimeTimezoneUsed() {
        return Boolean.TRUE.equals(kept("RuntimeTimezoneUsed"));
    }
}

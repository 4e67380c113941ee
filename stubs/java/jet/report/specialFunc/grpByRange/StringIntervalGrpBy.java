/*
 * Stand-in for the report engine's class jet.report.specialFunc.grpByRange.StringIntervalGrpBy, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.specialFunc.grpByRange;

public class StringIntervalGrpBy extends jet.report.specialFunc.grpByRange.GroupByRange {

    /** range type 1: ranges of string values */
    public int getGroupByRangeType() {
        return 1;
    }

    public java.lang.Object getCaseSensitive() {
        return kept("CaseSensitive");
    }

    public String getFormatOfGrpName() {
        return kept("FormatOfGrpName") == null ? null : String.valueOf(kept("FormatOfGrpName"));
    }

    public int getStartLineType() {
        return kept("StartLineType") instanceof Number ? ((Number) kept("StartLineType")).intValue() : 0;
    }
}

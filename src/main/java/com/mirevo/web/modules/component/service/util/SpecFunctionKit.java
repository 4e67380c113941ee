package com.mirevo.web.modules.component.service.util;

import java.sql.Types;

import jet.report.specialFunc.SpecialFunction;
import jet.report.specialFunc.grpByRange.DateTimeIntervalGrpBy;

/**
 * The special functions the web components set on a group: grouping date and time values by a
 * range (year, quarter, month ... as the range type says).
 */
public class SpecFunctionKit {

    /** true for the SQL types whose values can be grouped by a date/time range */
    public static boolean supportDateTimeGroupByRange(int sqlType) {
        // Only DATE, TIME and TIMESTAMP qualify. Any other type, such as text that holds a date,
        // gives false.
        return sqlType == Types.DATE || sqlType == Types.TIME || sqlType == Types.TIMESTAMP;
    }

    /** a date/time range grouping with the range type as its interval unit, other settings default */
    public static SpecialFunction buildDefaultDateTimeGroupBySpecFunc(int rangeType) {
        // rangeType is passed on unchecked.
        return new DateTimeIntervalGrpBy(rangeType);
    }
}

package jet.util;

import java.sql.Timestamp;
import java.util.Locale;
import java.util.TimeZone;

import jet.parameter.UserInput;

/**
 * The inputs for a parameter's value, with the time (baseline), locale and time zone that
 * expressions in them (such as "SUBTO(cur_date, 1, TD)") are worked out against.
 */
public interface ParameterValueDesc {
	UserInput[] getUserInputValue();

	/**
	 * The time that relative values such as cur_date in the inputs are computed from.
	 */
	Timestamp getTimeBaseline();

	Locale getLocale();

	TimeZone getTimeZone();
}

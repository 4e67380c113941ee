package jet.util;

import java.sql.Types;
import java.util.Locale;
import java.util.Vector;

import jet.connect.DbColDesc;

/**
 * The format patterns of the report column types: getMoreFormat lists the patterns offered for a
 * type (the first is its default), getOneFormat makes the format of one pattern.
 */
public class ReportFormat {
	/**
	 * Order matters: getMoreFormat hands each list back as is, and its first pattern is the type's
	 * default.
	 */
	private static final String[] NUMBER = { "#,##0.00", "#,##0", "0", "0.00", "#,##0.00;(#,##0.00)", "0%", "0.00E0" };
	private static final String[] INTEGER = { "#,##0", "0", "#,##0.00" };
	private static final String[] DATE = { "yyyy-MM-dd", "MM/dd/yyyy", "dd/MM/yyyy", "MMM d, yyyy", "EEEE, MMMM d, yyyy" };
	private static final String[] TIME = { "HH:mm:ss", "hh:mm:ss a", "HH:mm" };
	private static final String[] TIMESTAMP = { "yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy hh:mm:ss a", "yyyy-MM-dd HH:mm:ss.SSS" };
	private static final String[] BOOLEAN = { "true:false", "Yes:No", "1:0" };
	private static final String[] TEXT = { "XXXXXXXXX..." };

	public static Vector getMoreFormat(DbColDesc desc) {
		return getMoreFormat(desc.getSqlType(), desc.getPrecision());
	}

	public static Vector getMoreFormat(int sqlType, int precision) {
		String[] list;
		switch (kind(sqlType)) {
		case 1: list = isInteger(sqlType) ? INTEGER : NUMBER; break;
		// Only DATE, TIME and TIMESTAMP reach this case, so whatever is neither DATE nor TIME gets
		// the timestamp list.
		case 2: list = sqlType == Types.DATE ? DATE : sqlType == Types.TIME ? TIME : TIMESTAMP; break;
		case 3: list = BOOLEAN; break;
		default: list = TEXT;
		}
		// A new Vector on each call, so callers may change it without touching these arrays.
		Vector v = new Vector(list.length);
		for (int i = 0; i < list.length; i++)
			v.addElement(list[i]);
		return v;
	}

	public static DbValueFormat getOneFormat(int sqlType, String pattern, Locale locale) {
		return getOneFormat(sqlType, pattern, locale, null);
	}

	/** The format of the pattern for the type; null for a type written as plain text or no pattern. */
	public static DbValueFormat getOneFormat(int sqlType, String pattern, Locale locale, Object unused) {
		int k = kind(sqlType);
		// Boolean and text columns get no format even with a pattern; only numbers (true) and
		// date/time (false) reach create.
		if (pattern == null || (k != 1 && k != 2))
			return null;
		return DbValueFormat.create(k == 1, pattern, locale);
	}

	/** 1 number, 2 date/time, 3 boolean, 0 other. */
	private static int kind(int sqlType) {
		switch (sqlType) {
		case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
		case Types.REAL: case Types.FLOAT: case Types.DOUBLE: case Types.DECIMAL: case Types.NUMERIC:
			return 1;
		case Types.DATE: case Types.TIME: case Types.TIMESTAMP:
			return 2;
		// BIT is read as a boolean, not as a number.
		case Types.BIT: case Types.BOOLEAN:
			return 3;
		default:
			return 0;
		}
	}

	private static boolean isInteger(int sqlType) {
		return sqlType == Types.TINYINT || sqlType == Types.SMALLINT || sqlType == Types.INTEGER || sqlType == Types.BIGINT;
	}
}

package jet.web.dhtml;

import java.io.UnsupportedEncodingException;
import java.sql.Types;
import java.util.Locale;

import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.util.DbValueFormat;
import jet.util.ReportFormat;
import util.ConvertDbChar;

/**
 * Helpers of the DHTML pages for column values: their text, their formatting by a pattern and
 * the one-letter data type the web trees show for an SQL type.
 */
public class DataTools {

	/**
	 * The text of a value; a character value is converted to the given encoding when one is
	 * given.
	 */
	public static String parseValueToString(DbValue value, String encoding) {
		if (value == null)
			return null;
		// Only DbChar values are converted; when conversion throws or gives null, the plain
		// toString text is used.
		if (encoding != null && value instanceof DbChar) {
			try {
				String s = ConvertDbChar.getConvertedString(value, encoding);
				if (s != null)
					return s;
			} catch (Exception e) {
			}
		}
		return value.toString();
	}

	/** The format of a pattern for an SQL type, or null without a pattern. */
	public static DbValueFormat makeDbValueFormat(int sqlType, String pattern, Locale locale) {
		// A null format makes format() fall back to the plain text of the value.
		if (pattern == null)
			return null;
		return ReportFormat.getOneFormat(sqlType, pattern, locale);
	}

	/** A value written by the format; without a format, its text. */
	public static String format(DbValueFormat format, DbValue value, String encoding) {
		if (format == null)
			return parseValueToString(value, encoding);
		return format.format(value);
	}

	/** The text as it reads in the given encoding. */
	public static String getString(String s, String encoding) {
		if (s == null || encoding == null)
			return s;
		try {
			// Goes through the bytes of the encoding and back, so characters the encoding cannot
			// hold come back replaced.
			return new String(s.getBytes(encoding), encoding);
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/**
	 * The data type letter of an SQL type: n number, s string, d date and time, b boolean,
	 * u other.
	 */
	public static char getDataType(int sqlType) {
		// Number and date types are matched first; string and boolean types are tested after them,
		// and every other type gives 'u'.
		switch (sqlType) {
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
		case Types.NUMERIC:
		case Types.DECIMAL:
			return 'n';
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
			return 'd';
		}
		if (isStringSQLType(sqlType))
			return 's';
		if (isBooleanSQLType(sqlType))
			return 'b';
		return 'u';
	}

	/**
	 * CLOB counts as a string type; NCHAR and NVARCHAR are not listed and give 'u' in getDataType.
	 */
	public static boolean isStringSQLType(int sqlType) {
		switch (sqlType) {
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
		case Types.CLOB:
			return true;
		}
		return false;
	}

	public static boolean isBooleanSQLType(int sqlType) {
		return sqlType == Types.BIT || sqlType == Types.BOOLEAN;
	}
}

package jet.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jet.connect.DbValue;

/**
 * Writes column values by a format pattern: numbers by a decimal pattern, dates and times by a
 * date pattern, other values as their text.
 */
public class DbValueFormat {
	private final Format format;

	public DbValueFormat(Format format) {
		this.format = format;
	}

	/** The format of a pattern for numbers (number true) or dates and times. */
	public static DbValueFormat create(boolean number, String pattern, Locale locale) {
		if (locale == null)
			locale = Locale.getDefault();
		return new DbValueFormat(number ? new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(locale))
				: new SimpleDateFormat(pattern, locale));
	}

	public String format(DbValue value) {
		if (value == null || value.isNull())
			return "";
		Object o = value.getObject();
		if (format instanceof DecimalFormat && o instanceof Number)
			return format.format(o);
		if (format instanceof SimpleDateFormat && o instanceof Date)
			return format.format(o);
		return value.toString();
	}

	/** Reads text written in this format into the value. */
	public void parse(DbValue value, String text) throws ParseException {
		Object o = format.parseObject(text);
		if (o instanceof Date)
			value.setValue(String.valueOf(((Date) o).getTime()));
		else
			value.setValue(String.valueOf(o));
	}
}

/*
 * Formats and parses dates for a Locale and TimeZone, taken from the constructor or from a request
 * through NlsClientResource. The instance methods all go through format, which uses MEDIUM date or
 * date-time styles and substitutes the current time when no date is given. The static methods
 * build a small JSON object string from a Date, an epoch-millisecond string or a parsed date
 * string.
 */
package jet.server.util.nls;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

import jet.server.log.ServiceLogger;

public class NlsDateUtil {
	private Locale locale = null;

	private TimeZone timeZone = null;

	public NlsDateUtil() {
		locale = Locale.getDefault();
		timeZone = TimeZone.getDefault();
	}

	/**
	 * The time zone stays null here, so formatters keep the zone DateFormat gives them by default.
	 */
	public NlsDateUtil(Locale locale) {
		this.locale = locale;
	}

	/**
	 * The locale stays null here, so every getDate and getDateTime call returns null.
	 */
	public NlsDateUtil(TimeZone timeZone) {
		this.timeZone = timeZone;
	}

	public NlsDateUtil(Locale locale, TimeZone timeZone) {
		this.locale = locale;
		this.timeZone = timeZone;
	}

	public NlsDateUtil(HttpServletRequest request) {
		NlsClientResource res = new NlsClientResource(request);
		this.timeZone = res.getTimeZone();
		this.locale = res.getLocale();
	}

	public String getDate() {
		return format(true, null);
	}

	public String getDate(Date date) {
		return format(true, date);
	}

	public String getDate(long time) {
		return format(true, new Date(time));
	}

	public String getDateTime() {
		return format(false, null);
	}

	public String getDateTime(Date date) {
		return format(false, date);
	}

	public String getDateTime(long time) {
		return format(false, new Date(time));
	}

	/**
	 * Both formatters are built on every call, even though only the one picked by format_date is
	 * used. A null locale skips all formatting and returns null.
	 */
	private String format(boolean format_date, Date date) {
		String date_string = null;
		if (this.locale != null) {
			DateFormat df = null;
			DateFormat dft = null;
			df = DateFormat.getDateInstance(DateFormat.MEDIUM, this.locale);
			dft = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
					DateFormat.MEDIUM, this.locale);

			if (this.timeZone != null) {
				df.setTimeZone(this.timeZone);
				dft.setTimeZone(this.timeZone);
			}

			if (format_date) {
				if (date == null)
					date_string = df.format(new Date());
				else
					date_string = df.format(date);
			} else {
				if (date == null)
					date_string = dft.format(new Date());
				else
					date_string = dft.format(date);
			}
		}
		return date_string;
	}

	/**
	 * Returns the MEDIUM date pattern for the locale. Setting the zone does not change the pattern
	 * text.
	 */
	public String getDateFormat() {
		SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateInstance(
				DateFormat.MEDIUM, this.locale);
		if (this.timeZone != null) {
			sdf.setTimeZone(this.timeZone);
		}
		return sdf.toPattern();
	}

	public String getDateTimeFormat() {
		SimpleDateFormat sdf = (SimpleDateFormat) DateFormat
				.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM,
						this.locale);
		if (this.timeZone != null) {
			sdf.setTimeZone(this.timeZone);
		}
		return sdf.toPattern();
	}
	
	/**
	 * getDateFormatSymbols returns a copy, so the emptied zone-name table takes effect only when
	 * it is set back. That is skipped when the country or variant is JP. Parsing uses the JVM
	 * default zone. Any failure is logged at debug level and returns null, and the parsed date is
	 * then formatted with the same pattern.
	 */
	public static final String parseDateToJson(String dateStr,String pattern,Locale locale){		
		if(locale==null){
			locale = Locale.getDefault();
		}		
		Date date = null;
		try{	
			SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
			DateFormatSymbols symbols = sdf.getDateFormatSymbols();
			symbols.setZoneStrings(new String[][]{});
			if(!locale.getCountry().equals("JP") && !locale.getVariant().equals("JP")){
				sdf.setDateFormatSymbols(symbols);
			}
			sdf.setTimeZone(TimeZone.getDefault());
			date = sdf.parse(dateStr);
		} catch (Throwable e) {
			ServiceLogger.logDebug(String.format("ParamUtil: parseDateToJson: failed! %s",
					e), 6);
			return null;
		}		
		return formatDateToJson(date, pattern, locale);
	}
	
	/**
	 * The string must hold epoch milliseconds, because Long.parseLong throws on anything else.
	 */
	public static final String formatDateToJson(String timeStr, String pattern, Locale locale) {
		long time = Long.parseLong(timeStr);
		Date date = new Date(time);
		return formatDateToJson(date, pattern, locale);
	}
	
	/**
	 * A blank pattern defaults to MM/dd/yyyy HH:mm:ss, and a null date yields {}. Only formatDate
	 * has its double quotes escaped, because the year, month and day patterns produce digits. The
	 * time field is unquoted epoch milliseconds, and every field is formatted in the JVM default
	 * zone.
	 */
	public static final String formatDateToJson(Date date, String pattern, Locale locale) {
		if(locale==null){
			locale = Locale.getDefault();
		}
		if(pattern==null||pattern.trim().length()==0){
			pattern = "MM/dd/yyyy HH:mm:ss";
		}		
		StringBuffer sbJsonObj = new StringBuffer();
		sbJsonObj.append("{");
		if(date!=null){		
			sbJsonObj.append("\"formatDate\":"+"\"").append(new SimpleDateFormat(pattern, locale).format(date).replace("\"", "\\\"")).append("\"");
			sbJsonObj.append(", \"year\":"+"\"").append(new SimpleDateFormat("yyyy", locale).format(date)).append("\"");
			sbJsonObj.append(", \"month\":"+"\"").append(new SimpleDateFormat("MM", locale).format(date)).append("\"");
			sbJsonObj.append(", \"day\":"+"\"").append(new SimpleDateFormat("dd", locale).format(date)).append("\"");
			sbJsonObj.append(", \"time\":").append(date.getTime());
		}					
		sbJsonObj.append("}");
		return sbJsonObj.toString();
	}
}

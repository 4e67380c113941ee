package com.mirevo.web.util;

import java.sql.Types;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/** The date/time formats of a result, one per locale, time zone and pattern. */
public class DatetimeFormatManager {

    private final Map formats = new HashMap();

    /** no pattern means the locale's default pattern for the type */
    public synchronized DateTimeFormat getFormat(Locale locale, TimeZone tz, String pattern, int sqlType) {
        // The key uses the resolved pattern. An empty pattern and an explicit one equal to the
        // default share one formatter.
        pattern = getDefaultPattern(pattern, sqlType, locale);
        String key = locale + "|" + (tz == null ? "" : tz.getID()) + "|" + pattern;
        DateTimeFormat f = (DateTimeFormat) formats.get(key);
        if (f == null) {
            f = new DateTimeFormat(pattern, locale, tz);
            formats.put(key, f);
        }
        return f;
    }

    /** the user's pattern, or when it is empty the locale's default pattern for a date, time or timestamp */
    public static String getDefaultPattern(String userFormat, int sqlType, Locale locale) {
        if (userFormat != null && userFormat.length() > 0) {
            return userFormat;
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }
        DateFormat df;
        switch (sqlType) {
        case Types.DATE:
            df = DateFormat.getDateInstance(DateFormat.DEFAULT, locale);
            break;
        case Types.TIME:
            df = DateFormat.getTimeInstance(DateFormat.DEFAULT, locale);
            break;
        case Types.TIMESTAMP:
            df = DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.DEFAULT, locale);
            break;
        default:
            return StringUtil.getDefaultFormatPattern(sqlType);
        }
        // A locale may give a DateFormat that is not a SimpleDateFormat. Then the type's general
        // pattern is used.
        return df instanceof SimpleDateFormat ? ((SimpleDateFormat) df).toPattern() : StringUtil.getDefaultFormatPattern(sqlType);
    }

    /** as above with the locale by name ("en_US"); an empty locale falls back to the chart locale */
    public static String getDefaultPattern(String userFormat, int sqlType, String locale, String localeChart) {
        // Only a null or empty locale falls back to the chart locale.
        String name = locale == null || locale.length() == 0 ? localeChart : locale;
        return getDefaultPattern(userFormat, sqlType, StringUtil.parseLocale(name));
    }
}

package com.mirevo.web.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** A date/time pattern (as java.text.SimpleDateFormat reads it) in a locale and time zone. */
public class DateTimeFormat {

    private final SimpleDateFormat format;

    public DateTimeFormat(String pattern, Locale locale, TimeZone tz) {
        format = new SimpleDateFormat(pattern, locale);
        // Without a time zone the formatter keeps SimpleDateFormat's default zone.
        if (tz != null) {
            format.setTimeZone(tz);
        }
    }

    /**
     * SimpleDateFormat keeps state while formatting, and one instance is shared through the
     * manager's cache. Calls are therefore serialised.
     */
    public synchronized String format(Date date) {
        return format.format(date);
    }
}

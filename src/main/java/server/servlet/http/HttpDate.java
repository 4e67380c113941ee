package server.servlet.http;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A date of an HTTP header, written as in RFC 1123 ("Sun, 06 Nov 1994 08:49:37 GMT") and read in
 * that form, the RFC 850 form or the asctime form.
 */
public class HttpDate {

    /**
     * parse tries these in this order. toString writes only the first.
     */
    private static final String[] FORMATS = {
        "EEE, dd MMM yyyy HH:mm:ss zzz", "EEEE, dd-MMM-yy HH:mm:ss zzz", "EEE MMM d HH:mm:ss yyyy",
    };

    private long time;

    public HttpDate() {
        time = System.currentTimeMillis();
    }

    public HttpDate(long time) {
        this.time = time;
    }

    /**
     * A new formatter is made on each call, because SimpleDateFormat is not thread-safe.
     */
    private static SimpleDateFormat format(String pattern) {
        // Locale.US and GMT keep the day and month names and the zone fixed, whatever the server's
        // defaults are.
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f;
    }

    /**
     * @throws IllegalArgumentException when the text is a date in none of the forms
     */
    public void parse(String s) {
        // a browser may add "; length=..." after the date
        int i = s.indexOf(';');
        // For example, "Sun, 06 Nov 1994 08:49:37 GMT; length=1234" is cut to the date alone.
        if (i >= 0) {
            s = s.substring(0, i);
        }
        for (int k = 0; k < FORMATS.length; k++) {
            try {
                time = format(FORMATS[k]).parse(s.trim()).getTime();
                return;
            } catch (ParseException e) {
            }
        }
        // When every format fails, time keeps its earlier value.
        throw new IllegalArgumentException(s);
    }

    public long getTime() {
        return time;
    }

    public String toString() {
        return format(FORMATS[0]).format(new Date(time));
    }
}

package com.mirevo.web.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/** A number pattern (as java.text.DecimalFormat reads it) in a locale, with a rounding mode. */
public class NumberFormat {

    /**
     * DecimalFormat is not thread-safe, so every use of it here is synchronized on this object.
     */
    private final DecimalFormat format;

    public NumberFormat(String pattern, Locale locale) {
        format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(locale));
    }

    /**
     * Applies to every later format call on this shared object.
     */
    public synchronized void setRoundingMode(RoundingMode mode) {
        format.setRoundingMode(mode);
    }

    public synchronized String format(long value) {
        return format.format(value);
    }

    public synchronized String format(double value) {
        return format.format(value);
    }

    /** a Number, BigDecimal or BigInteger included */
    public synchronized String format(Object value) {
        return format.format(value);
    }
}

package com.mirevo.util;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerFactory;

/**
 * A log4j logger with two numbered thresholds: a trace level and an error level (0 writes nothing,
 * 7 writes all). A message is written when its level is at or below the threshold of its kind.
 * Messages given by id are looked up in the logger's resource bundle; a missing entry gives the id.
 */
public class JRLogger extends Logger {
    public static final int TRACE = 1;

    public static final int ERROR = 2;

    /**
     * The index is the numbered level: 0 is OFF and 7 is ALL, so 4 is INFO. getLevelValue and
     * getMappedLevel rely on this order.
     */
    private static final Level[] MAPPED = {Level.OFF, Level.FATAL, Level.ERROR, Level.WARN, Level.INFO,
        Level.DEBUG, Level.TRACE, Level.ALL};

    /**
     * LogManager uses this only for names it has not made yet. A name first made by plain log4j
     * stays a plain Logger, and the cast in getLogger fails.
     */
    private static final LoggerFactory FACTORY = new LoggerFactory() {
        public Logger makeNewLoggerInstance(String name) {
            return new JRLogger(name);
        }
    };

    /**
     * By default, trace is off and errors up to level 2 are written.
     */
    private int traceLevel = 0;

    private int errorLevel = ERROR;

    /**
     * log4j finds the caller's location by this class name; setFQCN lets a wrapping class name
     * itself instead.
     */
    private String fqcn = JRLogger.class.getName();

    private int indent = 0;

    protected JRLogger(String name) {
        super(name);
    }

    public static JRLogger getLogger(String name) {
        return (JRLogger) LogManager.getLogger(name, FACTORY);
    }

    public static JRLogger getLogger(Class clazz) {
        return getLogger(clazz.getName());
    }

    /**
     * Shuts down the appenders of every logger whose name starts with the prefix.
     */
    public static void shutdown(String prefix) {
        Enumeration e = LogManager.getCurrentLoggers();
        while (e.hasMoreElements()) {
            Logger l = (Logger) e.nextElement();
            if (l.getName().startsWith(prefix)) {
                // Removes appenders only; the loggers stay registered and keep taking calls.
                l.removeAllAppenders();
            }
        }
    }

    /**
     * A level written as a number (0-7) or as a log4j level name; anything else is 0.
     */
    public static int getLevelValue(String value) {
        if (value == null)
            return 0;
        value = value.trim();
        try {
            // Numbers are clamped: "9" gives 7 and "-3" gives 0.
            return Math.max(0, Math.min(7, Integer.parseInt(value)));
        } catch (NumberFormatException e) {
            // Names compare without case: "debug" gives 5.
            for (int i = 0; i < MAPPED.length; i++) {
                if (MAPPED[i].toString().equalsIgnoreCase(value))
                    return i;
            }
            return 0;
        }
    }

    public static Level getMappedLevel(int value) {
        return MAPPED[Math.max(0, Math.min(7, value))];
    }

    public void setFQCN(String fqcn) {
        this.fqcn = fqcn;
    }

    /**
     * Sets the threshold of one kind: TRACE (1) or ERROR (2).
     */
    public void setLevel(int value, int kind) {
        if (kind == TRACE)
            traceLevel = value;
        else if (kind == ERROR)
            errorLevel = value;
    }

    public boolean isTraceFor(int level) {
        // Level 0 never passes, so a threshold of 0 writes nothing.
        return level > 0 && level <= traceLevel;
    }

    public boolean isErrorFor(int level) {
        return level > 0 && level <= errorLevel;
    }

    public boolean isErrorEnabled() {
        return isEnabledFor(Level.ERROR);
    }

    public void indent(String message) {
        // Written before the indent rises, so the opening line is padded like its caller's lines
        // and the lines after it are padded further.
        trace(">> " + message, TRACE);
        indent++;
    }

    public void deIndent(String message) {
        // Stays at 0 when deIndents outnumber indents. Dropping first aligns the closing line with
        // its opener.
        if (indent > 0)
            indent--;
        trace("<< " + message, TRACE);
    }

    public void trace(Object message, int level) {
        trace(message, null, level);
    }

    public void trace(Object message, Throwable t, int level) {
        // Traces go out at log4j INFO, whatever their numbered level.
        if (isTraceFor(level))
            write(Level.INFO, message, t);
    }

    public void trace(int id, Throwable t, int level) {
        trace(id, null, t, level);
    }

    public void trace(int id, Object[] args, Throwable t, int level) {
        if (isTraceFor(level))
            write(Level.INFO, text(id, args), t);
    }

    public void error(Object message, Throwable t, int level) {
        if (isErrorFor(level))
            write(Level.ERROR, message, t);
    }

    public void error(int id, Throwable t, int level) {
        error(id, null, t, level);
    }

    public void error(int id, Object[] args, Throwable t, int level) {
        if (isErrorFor(level))
            write(Level.ERROR, text(id, args), t);
    }

    private void write(Level level, Object message, Throwable t) {
        // Two spaces per indent step: indent 3 gives 6 spaces. A null message stays null,
        // unpadded.
        String pad = indent == 0 ? "" : String.format("%" + (indent * 2) + "s", "");
        // forcedLog skips the logger's level check, since the numbered thresholds have already
        // decided.
        forcedLog(fqcn, level, message == null ? null : pad + message, t);
    }

    private String text(int id, Object[] args) {
        String key = String.valueOf(id);
        ResourceBundle rb = getResourceBundle();
        String pattern = key;
        if (rb != null) {
            try {
                pattern = rb.getString(key);
            } catch (MissingResourceException e) {
                // A missing entry leaves the id as the text.
                pattern = key;
            }
        }
        if (args == null || args.length == 0)
            return pattern;
        // With no pattern found, the args are appended: id 12 with args a and b gives "12: a, b".
        if (pattern.equals(key)) {
            StringBuilder sb = new StringBuilder(key);
            for (int i = 0; i < args.length; i++)
                sb.append(i == 0 ? ": " : ", ").append(args[i]);
            return sb.toString();
        }
        // A found pattern takes the args by MessageFormat placeholders {0}, {1}.
        return MessageFormat.format(pattern, args);
    }
}

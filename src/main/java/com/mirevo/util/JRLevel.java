package com.mirevo.util;

import org.apache.log4j.Level;

/**
 * The levels that the server's loggers are set to and log at.
 */
public class JRLevel extends Level {
    private static final long serialVersionUID = 1L;

    /**
     * Keeps log4j's integer and name; the third value is the syslog equivalent.
     */
    public static final JRLevel ERROR = new JRLevel(Level.ERROR_INT, "ERROR", 3);

    public static final JRLevel ALL = new JRLevel(Level.ALL_INT, "ALL", 7);

    protected JRLevel(int level, String name, int syslogEquivalent) {
        super(level, name, syslogEquivalent);
    }
}

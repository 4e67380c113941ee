package com.mirevo.util;

import guitools.toolkit.JDebug;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Registry of the static logs (JRLog, JDLog) by their class name, and the flag that log4j has been
 * configured once. The global debug level is the one JDebug holds: while it is set, the loggers
 * write every level.
 */
public class JRLoggerReg {

    private static boolean hasReg = false;

    /**
     * Keyed by the static log's class name; registering a name again replaces its entry with a
     * fresh logger lookup.
     */
    private static final Map<String, Entry> entries = new HashMap<String, Entry>();

    /**
     * One registered log: the JRLogger behind a static log class.
     */
    public static class Entry {
        private final JRLogger log;

        Entry(JRLogger log) {
            this.log = log;
        }

        public JRLogger getLog() {
            return log;
        }
    }

    static {
        register(JRLog.class.getName(), "com.mirevo.engine");
        register(JDLog.class.getName(), "com.mirevo.dhtml");
    }

    private static synchronized void register(String name, String loggerName) {
        entries.put(name, new Entry(JRLogger.getLogger(loggerName)));
    }

    public static synchronized boolean hasReg() {
        return hasReg;
    }

    public static synchronized void setHasReg() {
        hasReg = true;
    }

    /**
     * Registers the logs a client on the remote (RMI) side writes to.
     */
    public static void registerRMI() {
        // Puts the same two names as the static block, so it replaces those entries; the order of
        // the two puts does not matter in a map.
        register(JDLog.class.getName(), "com.mirevo.dhtml");
        register(JRLog.class.getName(), "com.mirevo.engine");
    }

    public static synchronized Entry getLogger(String name) {
        return entries.get(name);
    }

    /**
     * Any nonzero JDebug level counts as set.
     */
    public static boolean hasSetGDBGLevel() {
        return JDebug.getDebugLevel() != 0;
    }

    public static int getGDBGTrace() {
        return 7;
    }

    public static int getGDBGError() {
        return 7;
    }

    /**
     * Applies the traceLevel.NAME and errorLevel.NAME keys of the log properties to the registered
     * logs whose logger is NAME.
     */
    public static synchronized void updateForServer(Properties props) {
        for (Enumeration e = props.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            int kind;
            String name;
            // The prefix matches in any case, but the name after it is compared exactly. For
            // example, "traceLevel.com.mirevo.engine" sets the trace level of logs named
            // "com.mirevo.engine".
            if (key.toUpperCase().startsWith("TRACELEVEL.")) {
                kind = JRLogger.TRACE;
                name = key.substring("TRACELEVEL.".length());
            } else if (key.toUpperCase().startsWith("ERRORLEVEL.")) {
                kind = JRLogger.ERROR;
                name = key.substring("ERRORLEVEL.".length());
            } else
                continue;
            // Every entry whose logger has that name gets the level; a name with no match is
            // ignored.
            for (Entry entry : entries.values()) {
                if (entry.getLog().getName().equals(name))
                    entry.getLog().setLevel(JRLogger.getLevelValue(props.getProperty(key)), kind);
            }
        }
    }
}

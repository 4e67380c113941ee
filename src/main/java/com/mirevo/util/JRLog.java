package com.mirevo.util;

/**
 * Static trace and error log of the report classes, on the JRLogger "com.mirevo.engine". A call gives its level
 * first, then the parts of its message (texts, message ids, a Throwable last); the parts are
 * joined with spaces, a message id standing for itself.
 */
public class JRLog {
    /**
     * All report classes share this one logger, and its thresholds decide what is written.
     */
    private static final JRLogger LOG = JRLogger.getLogger("com.mirevo.engine");

    public static boolean isTrace(int level) {
        return LOG.isTraceFor(level);
    }

    public static boolean isError(int level) {
        return LOG.isErrorFor(level);
    }

    /**
     * Whether the advanced (all-level) trace is on.
     */
    public static boolean isAd() {
        // No level is above 7, so this passes only with a trace threshold of 7.
        return LOG.isTraceFor(7);
    }

    public static void trace(int level, Object... parts) {
        // The check comes first, so nothing is joined when tracing at this level is off.
        if (isTrace(level))
            LOG.trace(join(parts), cause(parts), level);
    }

    public static void error(int level, Object... parts) {
        if (isError(level))
            LOG.error(join(parts), cause(parts), level);
    }

    public static void print(Object message) {
        // Written at level 7, so it appears only when advanced trace is on.
        if (message instanceof Throwable)
            LOG.trace(null, (Throwable) message, 7);
        else
            LOG.trace(message, 7);
    }

    public static void indent(String message) {
        LOG.indent(message);
    }

    public static void deIndent(String message) {
        LOG.deIndent(message);
    }

    private static Throwable cause(Object[] parts) {
        // A Throwable counts as the cause only in last place; anywhere else it becomes text.
        if (parts != null && parts.length > 0 && parts[parts.length - 1] instanceof Throwable)
            return (Throwable) parts[parts.length - 1];
        return null;
    }

    private static String join(Object[] parts) {
        StringBuilder sb = new StringBuilder();
        if (parts == null)
            return "";
        for (int i = 0; i < parts.length; i++) {
            Object p = parts[i];
            if (p instanceof Throwable && i == parts.length - 1)
                break;
            // Arrays are listed by their elements: {"x","y"} is written as [x, y].
            if (p instanceof Object[])
                p = java.util.Arrays.asList((Object[]) p);
            if (sb.length() > 0)
                sb.append(' ');
            sb.append(p);
        }
        return sb.toString();
    }
}

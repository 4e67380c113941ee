package guitools.toolkit;

/**
 * Debug output to standard error, written only while the debug level is not 0.
 */
public class JDebug {
    /**
     * Any level other than 0, negative ones too, turns output on.
     */
    private static int debugLevel = 0;

    public static int getDebugLevel() {
        return debugLevel;
    }

    public static void setDebugLevel(int level) {
        debugLevel = level;
    }

    public static void INFO(String... parts) {
        if (debugLevel == 0)
            return;
        StringBuilder sb = new StringBuilder();
        // The parts are joined with no separator: INFO("a", "b") prints "ab".
        for (int i = 0; i < parts.length; i++)
            sb.append(parts[i]);
        System.err.println(sb);
    }

    public static void WARNING(Object o) {
        if (debugLevel == 0)
            return;
        // A Throwable prints its stack trace to standard error instead of its text.
        if (o instanceof Throwable)
            ((Throwable) o).printStackTrace();
        else
            System.err.println(o);
    }
}

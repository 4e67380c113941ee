/*
 * Stand-in for the report engine's class jet.log.JRLoggingUtil, which is not in this tree: the
 * engine's logging takes the resource store of the current user (its mapped diagnostic context)
 * for the messages of the current thread. Plain: it keeps what it is given, per thread.
 */
package jet.log;

public class JRLoggingUtil {

    private static final ThreadLocal MDC_MANAGER = new ThreadLocal();

    public static void setMDCManager(Object manager) {
        MDC_MANAGER.set(manager);
    }
}

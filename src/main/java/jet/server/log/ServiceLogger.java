/*
 * Routes server logging through seven JRLogger channels: access, manage, error, event, debug,
 * performance (called engine here) and dump. Each channel is held both in a static field and in an
 * array indexed by the ACCESS to DUMP constants. init or initErrorLog fetches the loggers and
 * starts the config service, and closeAll shuts them down. Until a logger exists, its logging
 * methods do nothing, except the string and throwable error calls, which print to standard output.
 * Audit calls all funnel into logAuditEvent, which asks the security adapter whether to record the
 * event and then writes one fixed message to the access or manage log.
 */
package jet.server.log;

import com.mirevo.util.JRLogger;
import com.mirevo.util.JRLoggerReg;

import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Properties;

import jet.JSvrResource;
import jet.Resource;
import jet.cs.ExProperties;
import jet.server.intf.security.SecurityAdapter;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.util.ServerUtil;

/**
 * All state is static, so every caller shares one set of loggers, one debug flag and one level
 * configuration.
 */
public class ServiceLogger {

    /**
     * The logX, print and indent methods use these fields directly; closeAll clears only the logs
     * array, not these references.
     */
    private static JRLogger accessLog;
    private static JRLogger manageLog;
    private static JRLogger errorLog;
    private static JRLogger eventLog;
    private static JRLogger debugLog;
    private static JRLogger engineLog;
    private static JRLogger dumpLog;

    public static final int ACCESS = 0;
    public static final int MANAGE = 1;
    public static final int ERROR = 2;
    public static final int EVENT = 3;
    public static final int DEBUG = 4;
    public static final int ENGINE = 5;
    public static final int DUMP = 6;

    public static final String LOG_ACCESS_NAME = "com.mirevo.server.logAccess";
    public static final String LOG_MANAGE_NAME = "com.mirevo.server.logManage";
    public static final String LOG_ERROR_NAME = "com.mirevo.server.logError";
    public static final String LOG_EVENT_NAME = "com.mirevo.server.logEvent";
    public static final String LOG_DEBUG_NAME = "com.mirevo.server.logDebug";
    public static final String LOG_PERFORMANCE_NAME = "com.mirevo.server.logPerformance";
    public static final String LOG_DUMP_NAME = "com.mirevo.server.logDump";

    /**
     * Indexed by ACCESS to DUMP. init fills all seven slots, but initErrorLog fills only ACCESS,
     * ERROR, EVENT and DEBUG, so on a fresh start getLog(MANAGE), getLog(ENGINE) and getLog(DUMP)
     * return null after initErrorLog alone.
     */
    private static JRLogger logs[] = new JRLogger[7];

    /**
     * The log levels
     */
    public static final int F = 1;
    /**
     * The levels run from OFF (0) to ALL (7). print always passes ALL, trace passes T, and
     * logError defaults to E.
     */
    public static final int E = 2;
    public static final int W = 3;
    public static final int O = 4;
    public static final int I = 5;
    public static final int T = 6;
    public static final int OFF = 0;
    public static final int ALL = 7;

    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_IMPORTANT = 4;
    public static final int LEVEL_CONSIDERABLE = 5;
    public static final int LEVEL_TRIVIAL = 6;

    /**
     * Only setDebug sets debugMode, and nothing clears it; while it is true, update ignores
     * properties unless they carry config.overwrite. filterLogSecretInfo becomes true only in init
     * and gates the level override in setDebug.
     */
    private static boolean debugMode = false;
    private static boolean filterLogSecretInfo = false;

    private static final String RESOURCE_BUNDLE = "resource/JSDebug";

    /**
     * Every member is static, so the class is never meant to be instantiated outside its package
     * or subclasses.
     */
    protected ServiceLogger() {
    }

    /**
     * Applies TRACELEVEL.<loggerName> and ERRORLEVEL.<loggerName> keys to the matching logger. The
     * prefix match ignores case, but the logger name must match exactly. For example,
     * "tracelevel.com.mirevo.server.logDebug" sets the trace level of the debug logger. Keys
     * without either prefix, or naming no known logger, are ignored.
     */
    static void update(Properties props) {
        // In debug mode, the levels from setDebug are kept unless this property set carries
        // config.overwrite equal to "true" in any case. For example, "TRUE" lets the keys through,
        // while a missing key returns at once.
        if (debugMode) {
            String overwrite = props.getProperty("config.overwrite");
            if (overwrite == null || !overwrite.equalsIgnoreCase("true"))
                return;
        }

        Enumeration enu = props.keys();
        while (enu.hasMoreElements()) {
            String key = (String)enu.nextElement();
            String loggerName = null;
            // 1 = trace level, 2 = error level
            int logLevel = 0;

            // The prefix is tested on an upper-cased copy, but substring cuts the original key, so
            // "tracelevel.X" yields the logger name "X" with its case intact. Both prefixes are
            // eleven characters long.
            if (key.toUpperCase().startsWith("TRACELEVEL.")) {
                logLevel = 1;
                loggerName = key.substring("TRACELEVEL.".length());
            }
            else if (key.toUpperCase().startsWith("ERRORLEVEL.")) {
                logLevel = 2;
                loggerName = key.substring("ERRORLEVEL.".length());
            }

            if (loggerName != null) {
                // Null slots are skipped. The first logger whose name matches exactly takes the
                // value, converted by JRLogger.getLevelValue, and the search for this key stops
                // there.
                for (int i=0; i<logs.length; i++) {
                    if (logs[i] != null && loggerName.equals(logs[i].getName())) {
                        String logValue = (String)props.get(key);
                        logs[i].setLevel(JRLogger.getLevelValue(logValue), logLevel);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Changes levels only when init has already run and JRLoggerReg reports a global debug level;
     * otherwise it just sets the flag. init calls it again at its end, so the override still
     * happens when setDebug comes first. On each slot, the error level (kind 2) is set before the
     * trace level (kind 1).
     */
    public static void setDebug() {
        debugMode = true;

        if (filterLogSecretInfo && JRLoggerReg.hasSetGDBGLevel()) {
            int gdbgTraceLevel = JRLoggerReg.getGDBGTrace();
            int gdbgErrorLevel = JRLoggerReg.getGDBGError();
            for (int i = 0; i < logs.length; i++) {
                logs[i].setLevel(gdbgErrorLevel, 2);
                logs[i].setLevel(gdbgTraceLevel, 1);
            }
        }
    }

    /**
     * Each indent and deIndent method forwards to the same logger's indent or deIndent, and does
     * nothing while that logger is null. For example, the manager pair is a no-op when only
     * initErrorLog has run.
     */
    public static void indentAccess(String message) {
        if (accessLog == null) {
            return;
        }
        accessLog.indent(message);
    }

    public static void deIndentAccess(String message) {
        if (accessLog == null) {
            return;
        }
        accessLog.deIndent(message);
    }

    public static void indentManager(String message) {
        if (manageLog == null) {
            return;
        }
        manageLog.indent(message);
    }
    
    public static void deIndentManager(String message) {
        if (manageLog == null) {
            return;
        }
        manageLog.deIndent(message);
    }

    public static void indentEvent(String message) {
        if (eventLog == null) {
            return;
        }
        eventLog.indent(message);
    }
    
    public static void deIndentEvent(String message) {
        if (eventLog == null) {
            return;
        }
        eventLog.deIndent(message);
    }

    public static void indentDebug(String message) {
        if (debugLog == null) {
            return;
        }
        debugLog.indent(message);
    }

    public static void deIndentDebug(String message) {
        if (debugLog == null) {
            return;
        }
        debugLog.deIndent(message);
    }

    public static void indentEngine(String message) {
        if (engineLog == null) {
            return;
        }
        engineLog.indent(message);
    }

    public static void deIndentEngine(String message) {
        if (engineLog == null) {
            return;
        }
        engineLog.deIndent(message);
    }

    public static void indentError(String message) {
        if (errorLog == null) {
            return;
        }
        errorLog.indent(message);
    }

    public static void deIndentError(String message) {
        if (errorLog == null) {
            return;
        }
        errorLog.deIndent(message);
    }

    public static void indentDump(String message) {
        if (dumpLog == null) {
            return;
        }
        dumpLog.indent(message);
    }

    public static void deIndentDump(String message) {
        if (dumpLog == null) {
            return;
        }
        dumpLog.deIndent(message);
    }

    /**
     * The print family writes to the debug log at level ALL and makes no isLoggable check, unlike
     * logDebug with an argument array.
     */
    public static void print(Object message) {
        print(message, null);
    }

    public static void print(Throwable t) {
        print(null, t);
    }

    public static void print(Object message, Throwable t) {
        if (debugLog == null) {
            return;
        }
        debugLog.trace(message, t, ALL);
    }

    /**
     * The cast picks print(int, Throwable). A bare null would not compile, because it fits both
     * print(int, Object[]) and print(int, Throwable).
     */
    public static void print(int id) {
        print(id, (Throwable)null);
    }

    /**
     * Wraps the single argument in a one-element array. A caller holding an Object[] typed as
     * Object passes that array as one element rather than as the argument list.
     */
    public static void print(int id, Object obj) {
        print(id, new Object[]{ obj });
    }

    public static void print(int id, Object[] obj) {
        if (debugLog == null) {
            return;
        }
        debugLog.trace(id, obj, null, ALL);
    }

    public static void print(int id, Throwable t) {
        if (debugLog == null) {
            return;
        }
        debugLog.trace(id, t, ALL);
    }

    /**
     * Sets up only the error, debug, access and event loggers, with the config service marked as
     * started from the monitor. The manage, engine and dump fields and slots keep whatever they
     * held before. filterLogSecretInfo is not set here, so a later setDebug will not override
     * levels.
     */
    public static void initErrorLog(ExProperties props) {
        JRLoggerConfigService.instance().setFromMonitor(true);
        JRLoggerConfigService.instance().create(props);
        errorLog = JRLogger.getLogger(LOG_ERROR_NAME);
        debugLog = JRLogger.getLogger(LOG_DEBUG_NAME);
        accessLog = JRLogger.getLogger(LOG_ACCESS_NAME);
        eventLog = JRLogger.getLogger(LOG_EVENT_NAME);

        logs[ACCESS] = accessLog;
        logs[ERROR] = errorLog;
        logs[EVENT] = eventLog;
        logs[DEBUG] = debugLog;

        JRLoggerConfigService.instance().start();

        accessLog.setFQCN(ServiceLogger.class.getName());
        errorLog.setFQCN(ServiceLogger.class.getName());
        eventLog.setFQCN(ServiceLogger.class.getName());
        debugLog.setFQCN(ServiceLogger.class.getName());
        accessLog.setResourceBundle(Resource.getResourceBundle(RESOURCE_BUNDLE));
        errorLog.setResourceBundle(Resource.getResourceBundle(RESOURCE_BUNDLE));
        eventLog.setResourceBundle(Resource.getResourceBundle(RESOURCE_BUNDLE));
        debugLog.setResourceBundle(Resource.getResourceBundle(RESOURCE_BUNDLE));
    }

    public static void init(ExProperties props) {
        init(props, null);
    }

    /**
     * Fetches all seven loggers and passes debugProps to create; init(props) passes null for it.
     */
    public static void init(ExProperties props, Properties debugProps) {
        JRLoggerConfigService.instance().setFromMonitor(false);
        JRLoggerConfigService.instance().create(props, debugProps);
        debugLog = JRLogger.getLogger(LOG_DEBUG_NAME);
        accessLog = JRLogger.getLogger(LOG_ACCESS_NAME);
        manageLog = JRLogger.getLogger(LOG_MANAGE_NAME);
        errorLog = JRLogger.getLogger(LOG_ERROR_NAME);
        eventLog = JRLogger.getLogger(LOG_EVENT_NAME);
        engineLog = JRLogger.getLogger(LOG_PERFORMANCE_NAME);
        dumpLog = JRLogger.getLogger(LOG_DUMP_NAME);
        
        logs[DUMP] = dumpLog;
        logs[ACCESS] = accessLog;
        logs[MANAGE] = manageLog;
        logs[ERROR] = errorLog;
        logs[EVENT] = eventLog;
        logs[DEBUG] = debugLog;
        logs[ENGINE] = engineLog;

        JRLoggerConfigService.instance().start();
        // Must be true before the setDebug call below, or that call would only set the flag. The
        // loop that follows touches all seven slots, each filled just above.
        filterLogSecretInfo = true;

        for (int i = 0; i < logs.length; i++) {
            logs[i].setFQCN(ServiceLogger.class.getName());
            logs[i].setResourceBundle(Resource.getResourceBundle(RESOURCE_BUNDLE));
        }

        // Re-applies a setDebug call made before init, now that the loggers exist and
        // filterLogSecretInfo is true.
        if (debugMode) {
            setDebug();
        }
    }

    public static void logAuditEvent(String userId, String clientHost,
          String requestInfo, int eventType, boolean isSuccess, String message, int level) {
        // Blank or null identities become "-". The same marker then decides whether the audit
        // check below runs.
        if (userId == null || userId.trim().length() == 0) {
            userId = "-";
        }
        if (clientHost == null || clientHost.trim().length() == 0) {
            clientHost = "-";
        }

        // if current audit setting is denied, do nothing
        if (!userId.equals("-") && !clientHost.equals("-")) {
            // The audit-state check runs only when both user and host are known; if either was
            // blank, the event is logged without asking. A RemoteException from the adapter drops
            // the event, just as a denial does.
            SecurityAdapter securityAdapter = UserDataToolkit.securityAdapter;
            try {
                if (!securityAdapter.getAuditState(userId, clientHost, eventType, isSuccess)) {
                    return;
                }
            } catch (RemoteException ignore) {
                return;
            }
        }

        JRLogger log;
        // Only MANAGE selects the manage log. ACCESS and every other value, including ERROR or
        // DUMP, go to the access log.
        if (eventType == MANAGE) {
            log = manageLog;
        } else {
            log = accessLog;
        }

        if (log != null) {
            // Uses message id 4670004 with five arguments in fixed order: user, host, request info
            // (null for manage events), the message after ServerUtil.filterLogSecretInfo, and
            // "true" or "false". The level goes straight to trace with no isLoggable check.
            log.trace(4670004, new Object[] {
                    userId,
                    clientHost,
                    requestInfo,
                    ServerUtil.filterLogSecretInfo(message),
                    String.valueOf(isSuccess)
                  }, null, level);
        }
    }

    /**
     * Resolves the id and arguments to text through JSvrResource.getDebug first, so the secret
     * filter in logAuditEvent runs on the fully formatted message.
     */
    private static void logAuditMessage(String userId, String clientHost,
            String requestInfo, int eventType, boolean isSuccess, int id, Object[] obj, int level) {
        logAuditEvent(userId, clientHost, requestInfo, eventType, isSuccess,
              JSvrResource.getDebug(id, obj), level);
    }

    public static void logAccessSuccessEvent(String userId, String clientHost,
        String requestInfo, String message) {
        // Audit overloads without a level argument record at LEVEL_IMPORTANT (4).
        logAccessSuccessEvent(userId, clientHost, requestInfo, message, LEVEL_IMPORTANT);
    }

    public static void logAccessSuccessEvent(String userId, String clientHost,
        String requestInfo, String message,
        int level) {
        logAuditEvent(userId, clientHost, requestInfo, ServiceLogger.ACCESS,
            true, message, level);
    }

    public static void logAccessFailEvent(String userId, String clientHost,
        String requestInfo, String message) {
        logAccessFailEvent(userId, clientHost, requestInfo, message, LEVEL_IMPORTANT);
    }

    public static void logAccessFailEvent(String userId, String clientHost,
        String requestInfo, String message,
        int level) {
        logAuditEvent(userId, clientHost, requestInfo, ServiceLogger.ACCESS,
            false, message, level);
    }

    public static void logAccessSuccessEvent(String userId, String clientHost,
        String requestInfo, int id,
        int level) {
        // No Throwable overload exists for audit events, so the cast selects the Object overload.
        // The message is then built from a one-element array holding null; for example, an id of
        // 12 ends in getDebug(12, {null}).
        logAccessSuccessEvent(userId, clientHost, requestInfo, id, (Throwable)null, level);
    }

    public static void logAccessSuccessEvent(String userId, String clientHost,
        String requestInfo, int id, Object obj,
        int level) {
        logAccessSuccessEvent(userId, clientHost, requestInfo, id, new Object[] {obj}, level);
    }

    public static void logAccessSuccessEvent(String userId, String clientHost,
        String requestInfo, int id, Object[] obj,
        int level) {
        logAuditMessage(userId, clientHost, requestInfo, ServiceLogger.ACCESS,
            true, id, obj, level);
    }

    public static void logAccessFailEvent(String userId, String clientHost,
        String requestInfo, int id,
        int level) {
        // As with the success case, the cast reaches the Object overload and yields an argument
        // array of one null.
        logAccessFailEvent(userId, clientHost, requestInfo, id, (Throwable)null, level);
    }

    public static void logAccessFailEvent(String userId, String clientHost,
        String requestInfo, int id, Object obj,
        int level) {
        logAccessFailEvent(userId, clientHost, requestInfo, id, new Object[] {obj}, level);
    }

    public static void logAccessFailEvent(String userId, String clientHost,
        String requestInfo, int id, Object[] obj,
        int level) {
        logAuditMessage(userId, clientHost, requestInfo, ServiceLogger.ACCESS,
            false, id, obj, level);
    }

    public static void logAccess(int id,
        int level) {
        // Here the cast selects logAccess(int, Throwable, int), so this form skips the isLoggable
        // check.
        logAccess(id, (Throwable)null, level);
    }

    public static void logAccess(int id, Object obj,
        int level) {
        logAccess(id, new Object[] {obj}, level);
    }

    /**
     * isLoggable reads the array slot, not accessLog, so after closeAll this overload logs nothing
     * even though accessLog is still set.
     */
    public static void logAccess(int id, Object[] obj,
        int level) {
        if (accessLog == null) {
            return;
        }
        if (isLoggable(ACCESS, level)) {
            accessLog.trace(id, obj, null, level);
        }
    }

    /**
     * Unlike the array overload, this one passes the level to trace without consulting isLoggable
     * first.
     */
    public static void logAccess(int id, Throwable t,
        int level) {
        if (accessLog == null) {
            return;
        }
        accessLog.trace(id, t, level);
    }

    public static void logManageSuccessEvent(String userId, String clientHost,
        String message) {
        logManageSuccessEvent(userId, clientHost, message, LEVEL_IMPORTANT);
    }

    public static void logManageSuccessEvent(String userId, String clientHost,
        String message,
        int level) {
        logAuditEvent(userId, clientHost, null, ServiceLogger.MANAGE,
            true, message, level);
    }

    public static void logManageFailEvent(String userId, String clientHost,
        String message) {
        logManageFailEvent(userId, clientHost, message, LEVEL_IMPORTANT);
    }

    public static void logManageFailEvent(String userId, String clientHost,
        String message,
        int level) {
        logAuditEvent(userId, clientHost, null, ServiceLogger.MANAGE,
            false, message, level);
    }

    public static void logManageSuccessEvent(String userId, String clientHost,
        int id,
        int level) {
        // No Throwable overload exists for manage events either, so the cast lands on the Object
        // overload and the message is resolved with an array holding one null.
        logManageSuccessEvent(userId, clientHost, id, (Throwable)null, level);
    }

    public static void logManageSuccessEvent(String userId, String clientHost,
        int id, Object obj,
        int level) {
        logManageSuccessEvent(userId, clientHost, id, new Object[] {obj}, level);
    }

    public static void logManageSuccessEvent(String userId, String clientHost,
        int id, Object[] obj,
        int level) {
        logAuditMessage(userId, clientHost, null, ServiceLogger.MANAGE,
            true, id, obj, level);
    }

    public static void logManageFailEvent(String userId, String clientHost,
        int id,
        int level) {
        // The cast takes the same route as the success variant, ending in an argument array of one
        // null.
        logManageFailEvent(userId, clientHost, id, (Throwable)null, level);
    }

    public static void logManageFailEvent(String userId, String clientHost,
        int id, Object obj,
        int level) {
        logManageFailEvent(userId, clientHost, id, new Object[] {obj}, level);
    }

    public static void logManageFailEvent(String userId, String clientHost,
        int id, Object[] obj,
        int level) {
        logAuditMessage(userId, clientHost, null, ServiceLogger.MANAGE,
            false, id, obj, level);
    }

    public static void logManage(int id,
        int level) {
        logManage(id, (Throwable)null, level);
    }

    public static void logManage(int id, Object obj,
        int level) {
        logManage(id, new Object[] {obj}, level);
    }

    /**
     * Gated by isLoggable(MANAGE, level), which throws nothing here because MANAGE is in range,
     * and returns false while the slot is null.
     */
    public static void logManage(int id, Object[] obj,
        int level) {
        if (manageLog == null) {
            return;
        }
        if (isLoggable(MANAGE, level)) {
            manageLog.trace(id, obj, null, level);
        }
    }

    public static void logManage(int id, Throwable t,
        int level) {
        if (manageLog == null) {
            return;
        }
        manageLog.trace(id, t, level);
    }

    public static void logDebug(String message) {
        logDebug(message, LEVEL_IMPORTANT);
    }

    /**
     * The string overloads of the debug, event, engine and dump logs pass the level straight to
     * trace, with no isLoggable check.
     */
    public static void logDebug(String message, int level) {
        if (debugLog == null) {
            return;
        }
        debugLog.trace(message, level);
    }

    public static void logDebug(int id,
        int level) {
        logDebug(id, (Throwable)null, level);
    }

    public static void logDebug(int id, Object obj,
        int level) {
        logDebug(id, new Object[] {obj}, level);
    }

    /**
     * This is the only debug overload besides trace(String, Object...) that checks the level
     * before calling the logger.
     */
    public static void logDebug(int id, Object[] obj,
        int level) {
        if (debugLog == null) {
            return;
        }
        if (isLoggable(DEBUG, level)) {
            debugLog.trace(id, obj, null, level);
        }
    }

    public static void logDebug(int id, Throwable t,
        int level) {
        if (debugLog == null) {
            return;
        }
        debugLog.trace(id, t, level);
    }

    public static void logEvent(String message) {
        logEvent(message, LEVEL_IMPORTANT);
    }

    public static void logEvent(String message, int level) {
        if (eventLog == null) {
            return;
        }
        eventLog.trace(message, level);
    }

    public static void logEvent(int id,
        int level) {
        logEvent(id, (Throwable)null, level);
    }

    public static void logEvent(int id, Object obj,
        int level) {
        logEvent(id, new Object[] {obj}, level);
    }

    /**
     * The event, engine and dump array overloads follow the same pattern: null guard, then
     * isLoggable on the matching slot, then trace.
     */
    public static void logEvent(int id, Object[] obj,
        int level) {
        if (eventLog == null) {
            return;
        }
        if (isLoggable(EVENT, level)) {
            eventLog.trace(id, obj, null, level);
        }
    }

    public static void logEvent(int id, Throwable t,
        int level) {
        if (eventLog == null) {
            return;
        }
        eventLog.trace(id, t, level);
    }

    public static void logEngine(String message) {
        logEngine(message, LEVEL_IMPORTANT);
    }

    public static void logEngine(String message, int level) {
        if (engineLog == null) {
            return;
        }
        engineLog.trace(message, level);
    }

    public static void logEngine(int id,
        int level) {
        logEngine(id, (Throwable)null, level);
    }

    public static void logEngine(int id, Object obj,
        int level) {
        logEngine(id, new Object[] {obj}, level);
    }

    public static void logEngine(int id, Object[] obj,
        int level) {
        if (engineLog == null) {
            return;
        }
        if (isLoggable(ENGINE, level)) {
            engineLog.trace(id, obj, null, level);
        }
    }

    public static void logEngine(int id, Throwable t,
        int level) {
        if (engineLog == null) {
            return;
        }
        engineLog.trace(id, t, level);
    }

    public static void logDump(String message) {
        logDump(message, LEVEL_IMPORTANT);
    }

    public static void logDump(String message, int level) {
        if (dumpLog == null) {
            return;
        }
        dumpLog.trace(message, level);
    }

    public static void logDump(int id,
        int level) {
        logDump(id, (Throwable)null, level);
    }

    public static void logDump(int id, Object obj,
        int level) {
        logDump(id, new Object[] {obj}, level);
    }

    public static void logDump(int id, Object[] obj,
        int level) {
        if (dumpLog == null) {
            return;
        }
        if (isLoggable(DUMP, level)) {
            dumpLog.trace(id, obj, null, level);
        }
    }

    public static void logDump(int id, Throwable t,
        int level) {
        if (dumpLog == null) {
            return;
        }
        dumpLog.trace(id, t, level);
    }

    /**
     * Errors without an explicit level are written at E (2).
     */
    public static void logError(String message) {
        logError(message, E);
    }

    /**
     * Before any init, errorLog is null and the message goes to standard output with a timestamp
     * instead. A null message prints nothing.
     */
    public static void logError(String message, int level) {
        if (errorLog == null) {
            printToStdout(message);
            return;
        }
        errorLog.error(message, null, level);
    }

    public static void logError(Throwable t) {
        logError(t, E);
    }

    public static void logError(Throwable t, int level) {
        // A null throwable also goes to printToStdout, even when errorLog exists, and prints only
        // a bracketed timestamp.
        if (errorLog == null || t == null) {
            printToStdout(t);
            return;
        }
        errorLog.error(null, t, level);
    }

    public static void logError(int id,
        int level) {
        logError(id, (Throwable)null, level);
    }

    public static void logError(int id, Object obj,
        int level) {
        logError(id, new Object[] {obj}, level);
    }

    /**
     * The id-based error overloads drop the message when errorLog is null, with no standard-output
     * fallback and no isLoggable check.
     */
    public static void logError(int id, Object[] obj,
        int level) {
        if (errorLog == null) {
            return;
        }
        errorLog.error(id, obj, null, level);
    }

    public static void logError(int id, Throwable t,
        int level) {
        if (errorLog == null) {
            return;
        }
        errorLog.error(id, t, level);
    }

    /**
     * The output format is "[timestamp] LogError message", using Timestamp.toString. The time is
     * read even when the message turns out to be null.
     */
    private static void printToStdout(String message) {
        long time = System.currentTimeMillis();
        Timestamp stamp = new Timestamp(time);
        if (message != null) {
            System.out.println("[" + stamp + "] LogError " + message);
        }
    }

    private static void printToStdout(Throwable t) {
        long time = System.currentTimeMillis();
        Timestamp stamp = new Timestamp(time);
        if (t != null) {
            System.out.println("[" + stamp + "] LogError ");
            t.printStackTrace(System.out);
        } else {
            System.out.println("[" + stamp + "]");
        }
    }

    /**
     * Destroys the config service and shuts down every logger under the "com.mirevo" prefix.
     * Afterwards the array slots are cleared.
     */
    public static void closeAll() {
        JRLoggerConfigService.instance().destroy();
        JRLogger.shutdown("com.mirevo");
        // Only the array is cleared: the seven static fields still point at the shut-down loggers,
        // and debugMode and filterLogSecretInfo keep their values. Afterwards getLog(int) returns
        // null and isLoggable returns false for every type.
        for (int i = 0; i < logs.length; i++) {
            logs[i] = null;
        }
    }

    /**
     * Valid types are 0 to 6. A type of 9, for example, throws IllegalArgumentException built from
     * LOGGING_M_00010 with "type = 9". An in-range slot that is not yet filled returns null.
     */
    public static JRLogger getLog(int type) {
        if (type < 0 || type >= logs.length) {
            throw new IllegalArgumentException(JSvrResource.getMessage("LOGGING_M_00010",
                    (Object)("type = " + type)));
        }
        return logs[type];
    }

    /**
     * Names match exactly and are case-sensitive, and "Performance" returns the engine logger.
     * Null, "access" or any other name throws with "name = " plus the value. Because this reads
     * the fields, it still returns loggers after closeAll, unlike getLog(int).
     */
    public static JRLogger getLog(String type) {
        if ("Access".equals(type)) {
            return accessLog;
        } else if ("Manage".equals(type)) {
            return manageLog;
        } else if ("Error".equals(type)) {
            return errorLog;
        } else if ("Event".equals(type)) {
            return eventLog;
        } else if ("Debug".equals(type)) {
            return debugLog;
        } else if ("Performance".equals(type)) {
            return engineLog;
        } else if ("Dump".equals(type)) {
            return dumpLog;
        }

        throw new IllegalArgumentException(JSvrResource.getMessage("LOGGING_M_00010",
                (Object)("name = " + type)));
    }

    /**
     * Throws for a type outside 0 to 6, through getLog, and returns false for a null slot. ERROR
     * is tested against the logger's error threshold and every other type against its trace
     * threshold; for example, isLoggable(ERROR, E) calls isErrorFor(2).
     */
    public static boolean isLoggable(int type, int level) {
        JRLogger log = getLog(type);
        boolean loggable = false;
        if (log != null) {
            if (type == ERROR) {
                loggable = log.isErrorFor(level);
            } else {
                loggable = log.isTraceFor(level);
            }
        }
        return loggable;
    }

    /**
     * Formats only after the level check passes, so a disabled T level costs no String.format
     * call. A pattern that does not fit the arguments throws IllegalFormatException from
     * String.format.
     */
    public static void trace(String message, Object... args) {
        if (debugLog == null) {
            return;
        }

        if (isLoggable(DEBUG, T)) {
            String msg = String.format(message, args);
            debugLog.trace(msg, T);
        }
    }

    /**
     * Checks level E on the error log, then formats the message and logs it with the throwable
     * attached.
     */
    public static void error(Throwable t, String message, Object... args) {
        if (errorLog == null) {
            return;
        }

        if (isLoggable(ERROR, E)) {
            String msg = String.format(message, args);
            errorLog.error(msg, t, E);
        }
    }

    /**
     * Uses the same E gate, but hands only the formatted text to the one-argument error call.
     */
    public static void error(String message, Object... args) {
        if (errorLog == null) {
            return;
        }

        if (isLoggable(ERROR, E)) {
            String msg = String.format(message, args);
            errorLog.error(msg);
        }
    }
}

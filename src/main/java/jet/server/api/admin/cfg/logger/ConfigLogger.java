/*
 * Describes one configurable logger: its name and description, a level plus separate error and
 * trace levels, the additivity flag, and the output destinations attached to it. Constants name
 * the known loggers and the level strings, and three arrays offer the level choices.
 */
package jet.server.api.admin.cfg.logger;

import jet.server.log.JRLoggerUtility;

/**
 * 日志器属性及操作接口方法定义
 *
 */
public interface ConfigLogger {

    String LOG_ENGINE = "Engine";
    String LOG_DHTML = "DHTML";
    String LOG_ACCESS = "Access";
    String LOG_MANAGE = "Manage";
    String LOG_ERROR = "Error";
    String LOG_EVENT = "Event";
    String LOG_DEBUG = "Debug";
    String LOG_PERFORMANCE = "Performance";
    String LOG_ROOT = "Root";
    String LOG_DUMP = "Dump";

    String LEVEL_OFF = "OFF";
    String LEVEL_FATAL = "FATAL";
    String LEVEL_ERROR = "ERROR";
    String LEVEL_WARN = "WARN";
    String LEVEL_INFO = "INFO";
    String LEVEL_DEBUG = "DEBUG";
    String LEVEL_ALL = "ALL";
    /**
     * OUTLINE and TRIVIAL are declared here but are not part of LEVELS.
     */
    String LEVEL_OUTLINE = "OUTLINE";
    String LEVEL_TRIVIAL = "TRIVIAL";

    /**
     * Holds the same seven strings, in the same order, as the appender THRESHOLDS.
     */
    String[] LEVELS = new String[]{LEVEL_OFF, LEVEL_FATAL, LEVEL_ERROR, LEVEL_WARN, LEVEL_INFO, LEVEL_DEBUG, LEVEL_ALL};
    /**
     * Trace and error choices come from JRLoggerUtility, with false for trace and true for error,
     * and are computed once when the interface is first initialized.
     */
    String[] TRACE_LEVELS = JRLoggerUtility.getLoggerLevels(false);
    String[] ERROR_LEVELS = JRLoggerUtility.getLoggerLevels(true);

    /**
     * 获取日志器名称
     *
     * @return String
     */
    String getName();

    /**
     * 获取日志器描述
     *
     * @return String
     */
    String getDescription();

    /**
     * 获取日志Level
     *
     * @return String
     */
    String getLevel();

    /**
     * 获取日志错误级别
     *
     * @return String
     */
    String getErrorLevel();

    /**
     * 获取日志跟踪级别
     *
     * @return String
     */
    String getTraceLevel();

    /**
     * 设置日志错误级别
     *
     * @param errorLevel String
     */
    void setErrorLevel(String errorLevel);

    /**
     * 设置日志跟踪级别
     *
     * @param traceLevel String
     */
    void setTraceLevel(String traceLevel);

    /**
     * 设置日志级别
     *
     * @param level String
     */
    void setLevel(String level);

    /**
     * 获取additivity选项
     *
     * @return boolean
     */
    boolean isAdditivity();

    /**
     * 设置additivity选项
     *
     * @param additivity boolean
     */
    void setAdditivity(boolean additivity);

    /**
     * 获取输出选项
     *
     * @return ConfigAppender[]
     */
    ConfigAppender[] getAppenders();
}

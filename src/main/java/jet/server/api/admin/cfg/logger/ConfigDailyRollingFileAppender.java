package jet.server.api.admin.cfg.logger;

/**
 * DailyRollingFile Appender的操作接口方法集
 *
 */
public interface ConfigDailyRollingFileAppender extends ConfigFileAppender {

    /**
     * 获取DatePattern的值
     *
     * @return String
     */
    String getDatePattern();

    /**
     * 设置DatePattern的值
     *
     * @param datePattern String
     */
    void setDatePattern(String datePattern);
}

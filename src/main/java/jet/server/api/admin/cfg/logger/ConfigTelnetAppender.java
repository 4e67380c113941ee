package jet.server.api.admin.cfg.logger;

/**
 * Telnet Appender的操作接口方法定义
 *
 */
public interface ConfigTelnetAppender extends ConfigAppender {

    /**
     * 获取输出样式
     *
     * @return String
     */
    String getLayout();

    /**
     * 设置输出样式
     *
     * @param layout String
     */
    void setLayout(String layout);

    /**
     * 获取PatternConversion样式
     *
     * @return String
     */
    String getPatternConversion();

    /**
     * 设置PatternConversion样式
     *
     * @param conversionPattern String
     */
    void setPatternConversion(String conversionPattern);

    /**
     * 获取端口号
     *
     * @return int
     */
    int getPort();

    /**
     * 设置端口号
     *
     * @param port int
     */
    void setPort(int port);

}

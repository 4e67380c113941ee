package jet.server.api.admin.cfg.logger;

/**
 * NT Appender的操作接口方法定义
 *
 */
public interface ConfigNTLogAppender extends ConfigAppender {

    /**
     * 获取layout样式
     *
     * @return String
     */
    String getLayout();

    /**
     * 设置layout样式
     *
     * @param layout String
     */
    void setLayout(String layout);

    /**
     * 获取patternConversion样式
     *
     * @return String
     */
    String getPatternConversion();

    /**
     * 设置patternConversion样式
     *
     * @param conversionPattern String
     */
    void setPatternConversion(String conversionPattern);

    /**
     * 获取source
     *
     * @return String
     */
    String getSource();

    /**
     * 设置source
     *
     * @param source String
     */
    void setSource(String source);

}

package jet.server.api.admin.cfg.logger;

/**
 * Console Appender的操作接口方法集
 *
 */
public interface ConfigConsoleAppender extends ConfigAppender {

    /**
     * Target names for setTarget. They are given as text, not as stream objects.
     */
    String TARGET_OUT = "System.out";
    String TARGET_ERR = "System.err";

    /**
     * The two allowed console targets. Treat the array as read-only.
     */
    String[] TARGETS = new String[]{TARGET_OUT,TARGET_ERR};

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
     * 获取PatternConversion值
     *
     * @return String
     */
    String getPatternConversion();

    /**
     * 设置PatternConversion值
     *
     * @param conversionPattern String
     */
    void setPatternConversion(String conversionPattern);

    /**
     * 获取目标
     *
     * @return String
     */
    String getTarget();

    /**
     * 设置目标
     *
     * @param target String
     */
    void setTarget(String target);
}

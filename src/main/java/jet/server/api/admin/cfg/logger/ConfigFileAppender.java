package jet.server.api.admin.cfg.logger;

/**
 * File Appender的操作接口方法集
 *
 */
public interface ConfigFileAppender extends ConfigAppender {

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
     * 获取PatternConversion
     *
     * @return String
     */
    String getPatternConversion();

    /**
     * 设置PatternConversion
     *
     * @param conversionPattern String
     */
    void setPatternConversion(String conversionPattern);

    /**
     * 获取文件名称
     *
     * @return String
     */
    String getFileName();

    /**
     * 设置文件名称
     *
     * @param fileName String
     */
    void setFileName(String fileName);

    /**
     * 获取文件是否可追加
     *
     * @return boolean
     */
    boolean isAppendable();

    /**
     * 设置文件是否可追加
     *
     * @param append boolean
     */
    void setAppendable(boolean append);

    /**
     * 获取文件是否可使用缓存方式读取
     *
     * @return boolean
     */
    boolean isBufferedIO();

    /**
     * 设置文件是否可使用缓存方式读取
     *
     * @param bufferedIO boolean
     */
    void setBufferedIO(boolean bufferedIO);

    /**
     * 获取缓存区大小
     *
     * @return int
     */
    int getBufferSize();

    /**
     * 设置缓存区大小
     *
     * @param bufferSize int
     */
    void setBufferSize(int bufferSize);
}

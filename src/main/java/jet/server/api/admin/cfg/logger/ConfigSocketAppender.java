package jet.server.api.admin.cfg.logger;

/**
 * Socket Appender的操作接口方法集
 *
 */
public interface ConfigSocketAppender extends ConfigAppender {

    /**
     * 获取host
     *
     * @return String
     */
    String getHost();

    /**
     * 设置host
     *
     * @param host String
     */
    void setHost(String host);

    /**
     * 获取端口
     *
     * @return int
     */
    int getPort();

    /**
     * 设置端口
     *
     * @param port int
     */
    void setPort(int port);

    /**
     * 获取重新连接的延时时间
     *
     * @return int
     */
    int getReconnectionDelay();

    /**
     * 设置重新连接的延时时间
     *
     * @param reconnectionDelay int
     */
    void setReconnectionDelay(int reconnectionDelay);

    /**
     * 获取是否打印定位信息
     *
     * @return boolean
     */
    boolean isPrintLocationInfo();

    /**
     * 设置是否打印定位信息
     *
     * @param printLocationInfo boolean
     */
    void setPrintLocationInfo(boolean printLocationInfo);

}

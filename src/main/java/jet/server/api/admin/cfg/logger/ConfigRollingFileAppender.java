package jet.server.api.admin.cfg.logger;

/**
 * RollingFile Appender的操作接口方法集
 *
 */
public interface ConfigRollingFileAppender extends ConfigFileAppender {

    /**
     * 获取文件的尺寸
     *
     * @return long
     */
    long getMaxFileSize();

    /**
     * 设置文件的尺寸
     *
     * @param maxFileSize long
     */
    void setMaxFileSize(long maxFileSize);

    /**
     * 获取备份个数
     *
     * @return int
     */
    int getMaxBackupIndex();

    /**
     * 设置备份个数
     *
     * @param maxBackupIndex int
     */
    void setMaxBackupIndex(int maxBackupIndex);
}

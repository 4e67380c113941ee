/*
 * Declares the settings every log output destination shares: its name, a threshold level string
 * and a selected flag that switches it on or off. Constants name the threshold levels, layout
 * styles and destination kinds, and implementations must be serializable.
 */
package jet.server.api.admin.cfg.logger;

import java.io.Serializable;

/**
 * 输出方式属性及操作接口方法定义
 *
 */
public interface ConfigAppender extends Serializable {

    String THRESHOLD_OFF = "OFF";
    String THRESHOLD_FATAL = "FATAL";
    String THRESHOLD_ERROR = "ERROR";
    String THRESHOLD_WARN = "WARN";
    String THRESHOLD_INFO = "INFO";
    String THRESHOLD_DEBUG = "DEBUG";
    String THRESHOLD_ALL = "ALL";

    /**
     * The seven thresholds in order from OFF through ALL, usable as a choice list.
     */
    String[] THRESHOLDS = new String[]{THRESHOLD_OFF, THRESHOLD_FATAL, THRESHOLD_ERROR, THRESHOLD_WARN, THRESHOLD_INFO, THRESHOLD_DEBUG, THRESHOLD_ALL};

    String LAYOUT_PATTERN = "Pattern";
    String LAYOUT_HTML = "HTML";
    String LAYOUT_XML = "XML";
    String LAYOUT_TTCC = "TTCC";
    String LAYOUT_SIMPLE = "Simple";

    /**
     * The five layout names, in declaration order.
     */
    String[] LAYOUTS = new String[]{LAYOUT_PATTERN, LAYOUT_HTML, LAYOUT_XML, LAYOUT_TTCC, LAYOUT_SIMPLE};

    /**
     * Destination kind names; unlike thresholds and layouts, no array collects these.
     */
    String DST_FILE = "File";
    String DST_ROLLING_FILE = "RollingFile";
    String DST_DAILY_ROLLING_FILE = "DailyRollingFile";
    String DST_CONSOLE = "Console";
    String DST_LF5 = "LF5";
    String DST_SOCKET = "Socket";
    String DST_NTLOG = "NTLog";
    String DST_SYSLOG = "Syslog";
    String DST_TELNET = "Telnet";

    /**
     * 获取该输出方式名称
     *
     * @return String
     */
    String getName();

    /**
     * 获取转发级别
     *
     * @return String
     */
    String getThreshold();

    /**
     * 设置转发级别
     *
     * @param threshold String
     */
    void setThreshold(String threshold);

    /**
     * 获取输出方式是否可用
     *
     * @return boolean
     */
    boolean isSelected();

    /**
     * 设置输出方式可用
     *
     * @param b boolean
     */
    void setSelected(boolean b);

}

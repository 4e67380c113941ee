/*
 * Adds the settings of a syslog destination to the common appender ones: layout and conversion
 * pattern, the host to send to, the facility to log under, and whether the facility name is
 * printed. The facility is a plain string; the constants declared here and the FACILITIES array
 * give the twenty standard names.
 */
package jet.server.api.admin.cfg.logger;

/**
 * SysLog Appender的操作接口方法定义
 *
 */
public interface ConfigSysLogAppender extends ConfigAppender {

    /**
     * Standard syslog facility names, for example kernel, mail, daemon, authentication and cron
     * messages.
     */
    String FACILITY_KERN = "KERN";
    String FACILITY_USER = "USER";
    String FACILITY_MAIL = "MAIL";
    String FACILITY_DAEMON = "DAEMON";
    String FACILITY_AUTH = "AUTH";
    String FACILITY_SYSLOG = "SYSLOG";
    String FACILITY_LPR = "LPR";
    String FACILITY_NEWS = "NEWS";
    String FACILITY_UUCP = "UUCP";
    String FACILITY_CRON = "CRON";
    String FACILITY_AUTHPRIV = "AUTHPRIV";
    String FACILITY_FTP = "FTP";
    /**
     * LOCAL0 to LOCAL7 are the eight facilities syslog reserves for local use.
     */
    String FACILITY_LOCAL0 = "LOCAL0";
    String FACILITY_LOCAL1 = "LOCAL1";
    String FACILITY_LOCAL2 = "LOCAL2";
    String FACILITY_LOCAL3 = "LOCAL3";
    String FACILITY_LOCAL4 = "LOCAL4";
    String FACILITY_LOCAL5 = "LOCAL5";
    String FACILITY_LOCAL6 = "LOCAL6";
    String FACILITY_LOCAL7 = "LOCAL7";

    /**
     * Lists the twenty names in declaration order, twelve system facilities then eight local ones.
     * The array reference is final but its elements are not, so writing into it changes what every
     * caller sees.
     */
    String[] FACILITIES = new String[]{
            FACILITY_KERN,
            FACILITY_USER,
            FACILITY_MAIL,
            FACILITY_DAEMON,
            FACILITY_AUTH,
            FACILITY_SYSLOG,
            FACILITY_LPR,
            FACILITY_NEWS,
            FACILITY_UUCP,
            FACILITY_CRON,
            FACILITY_AUTHPRIV,
            FACILITY_FTP,
            FACILITY_LOCAL0,
            FACILITY_LOCAL1,
            FACILITY_LOCAL2,
            FACILITY_LOCAL3,
            FACILITY_LOCAL4,
            FACILITY_LOCAL5,
            FACILITY_LOCAL6,
            FACILITY_LOCAL7
    };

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
     * 获取patternConversion值
     *
     * @return String
     */
    String getPatternConversion();

    /**
     * 设置patternConversion值
     *
     * @param conversionPattern String
     */
    void setPatternConversion(String conversionPattern);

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
     * 获取获取facility
     *
     * @return String
     */
    String getFacility();

    /**
     * 设置facility
     *
     * @param facility String
     */
    void setFacility(String facility);

    /**
     * 获取是否打印Facility
     *
     * @return boolean
     */
    boolean isPrintFacility();

    /**
     * 设置是否打印Facility
     *
     * @param printFacility boolean
     */
    void setPrintFacility(boolean printFacility);

}

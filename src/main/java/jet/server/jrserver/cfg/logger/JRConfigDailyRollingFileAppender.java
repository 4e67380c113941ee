/*
 * Adds the DatePattern setting to the file appender settings, reading and writing
 * "log4j.appender.<id>.DatePattern" in the shared config file with the value passed through as
 * given.
 */
package jet.server.jrserver.cfg.logger;

import jet.server.api.admin.cfg.logger.ConfigDailyRollingFileAppender;
import jet.server.api.admin.cfg.logger.ConfigLogger;
import jet.server.log.JRLoggerConfigService;

public class JRConfigDailyRollingFileAppender extends JRConfigFileAppender implements ConfigDailyRollingFileAppender
{
	public JRConfigDailyRollingFileAppender() {}

    public JRConfigDailyRollingFileAppender(ConfigLogger logger, String name)
    {
        super(logger, name);
    }

    public String getDatePattern()
    {
        String key = getAppenderKey(".DatePattern");
        return JRLoggerConfigService.instance().getConfigFile().getValue(key);
    }

    public void setDatePattern(String pattern)
    {
        String key = getAppenderKey(".DatePattern");
        JRLoggerConfigService.instance().getConfigFile().setValue(key, pattern);
    }

}

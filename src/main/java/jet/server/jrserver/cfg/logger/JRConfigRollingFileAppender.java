/*
 * Adds the maximum file size and backup count to the inherited file appender settings, converting
 * between the config file's strings and numbers.
 */
package jet.server.jrserver.cfg.logger;

import jet.server.api.admin.cfg.logger.ConfigLogger;
import jet.server.api.admin.cfg.logger.ConfigRollingFileAppender;
import jet.server.log.JRLoggerConfigService;

import org.apache.log4j.helpers.OptionConverter;

public class JRConfigRollingFileAppender extends JRConfigFileAppender
	implements ConfigRollingFileAppender
{
	public JRConfigRollingFileAppender() {}

    public JRConfigRollingFileAppender(ConfigLogger logger, String name)
    {
        super(logger, name);
    }

	/**
	 * 10*1024*1024 = 10485760 bytes, returned when MaxFileSize is missing or cannot be parsed.
	 */
	private static final long DEFAULT_MAX_FILE_SIZE = 10*1024*1024;
	
	public long getMaxFileSize()
	{
	    String key = getAppenderKey(".MaxFileSize");
        String value = JRLoggerConfigService.instance().getConfigFile().getValue(key);
        // Log4J's OptionConverter accepts a plain number or a KB, MB or GB suffix, so "5MB" reads
        // as 5242880.
        return OptionConverter.toFileSize(value, DEFAULT_MAX_FILE_SIZE);
	}

	public void setMaxFileSize(long maxFileSize)
	{
	    String key = getAppenderKey(".MaxFileSize");
        // Written as a plain byte count, for example "10485760", which the getter reads back
        // unchanged.
        JRLoggerConfigService.instance().getConfigFile().setValue(key, String.valueOf(maxFileSize));
	}

	public int getMaxBackupIndex()
	{
	    String key = getAppenderKey(".MaxBackupIndex");
        String value = JRLoggerConfigService.instance().getConfigFile().getValue(key);
        // A missing entry reads as 0; a non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        if(value == null)
            return 0;
        return Integer.parseInt(value);
	}

	public void setMaxBackupIndex(int backupIndex)
	{
	    String key = getAppenderKey(".MaxBackupIndex");
        JRLoggerConfigService.instance().getConfigFile().setValue(key, String.valueOf(backupIndex));
	}

}

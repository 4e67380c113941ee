package jet.server.jrserver.cfg.logger;

import jet.JSvrResource;
import jet.server.api.admin.cfg.logger.ConfigAppender;
import jet.server.api.admin.cfg.logger.ConfigLogger;
import jet.server.log.JRLoggerConfigService;
import jet.server.log.LogConfigFactory;

/**
 * This is the implements of the interface ConfigLogger.
 * You can use this class of manager the logger.
 *
 */
public class JRConfigLogger implements ConfigLogger 
{	
	/**
	 * index of the name in the names array
	 * so that we can get the keys in the Log4J config file.
	 */
	private int nameIndex;
	
	private String fullName;
	private String description;
	
	private ConfigAppender[] appenders;
	
	/**
	 * @throws IllegalArgumentException if case the name can't be recognized.
	 */
	public JRConfigLogger(String name, String description)
	{
		this.fullName = name;
		// Resolved once here; an unknown name throws IllegalArgumentException, so every key method
		// can index LOG_FULL_NAMES safely.
		nameIndex = indexOfName();
		
		this.description = description;
	}
	
	public String getName() 
	{
		return fullName;
	}

	public String getDescription() 
	{
		return description;
	}
	
	/**
	 * Namely, parse the first limb before ",".
	 * @return e.g. ALL, DEBUG, INFO, etc.
	 */
	public String getLevel()
	{
		String s = JRLoggerConfigService.instance().getConfigFile().getValue(getLevelKey());
		
		if(s == null)
			return null;
		
		s = s.trim();
		int pos = s.indexOf(",");
		// A value without a comma past its start, e.g. "INFO" alone, reports "ALL" rather than the
		// written level.
		if(pos > 0)
			return s.substring(0, pos).trim();
		else
			return "ALL";
	}
	
	/**
	 * Namely, update the first part before the ","
	 */
	public void setLevel(String level)
	{
		if(level == null)
			return;
		
		String key = getLevelKey();
		String value = JRLoggerConfigService.instance().getConfigFile().getValue(key);
		if (value == null)
			return;
		// A value without a comma holds only the level, so it is replaced whole.
		int pos = value.indexOf(",");
		// Keeps the comma and appender list, e.g. "DEBUG, A,B" with level "INFO" becomes "INFO,
		// A,B".
		value = pos < 0 ? level : level + value.substring(pos);
		JRLoggerConfigService.instance().getConfigFile().setValue(key, value);
	}
	
	public String getErrorLevel()
	{
		String value = JRLoggerConfigService.instance().getConfigFile().getValue(getErrorLevelKey());
		if(value == null)
			return null;
		return value.trim().toUpperCase();
	}
	
	public String getTraceLevel()
	{
		String value = JRLoggerConfigService.instance().getConfigFile().getValue(getTraceLevelKey());
		if(value == null)
			return null;
		return value.trim().toUpperCase();
	}	

	public void setErrorLevel(String level)
	{
		if(level != null)
			JRLoggerConfigService.instance().getConfigFile().setValue(getErrorLevelKey(), level);
	}
	
	public void setTraceLevel(String level)
	{
		if(level != null)
			JRLoggerConfigService.instance().getConfigFile().setValue(getTraceLevelKey(), level);
	}
	
	String getLevelKey()
	{
		return "log4j.logger." + LogConfigFactory.LOG_FULL_NAMES[nameIndex];
	}
	
	String getErrorLevelKey()
	{
		return "errorLevel." + LogConfigFactory.LOG_FULL_NAMES[nameIndex];
	}
	
	String getTraceLevelKey()
	{
		return "traceLevel." + LogConfigFactory.LOG_FULL_NAMES[nameIndex];
	}
	
	public boolean isAdditivity()
	{
	    String val = JRLoggerConfigService.instance().getConfigFile().getValue(additivityKey());
	    // Missing or non-"true" values read as false.
	    return val != null && val.equalsIgnoreCase("true");
	}

	public void setAdditivity(boolean additivity)
	{
	    JRLoggerConfigService.instance().getConfigFile().setValue(additivityKey(), String.valueOf(additivity));
	}
	
    private String additivityKey()
    {
        return "log4j.additivity." + LogConfigFactory.LOG_FULL_NAMES[nameIndex];
    }

	/**
	 * Built lazily once; slot order must match DST_NAMES, which must hold at least nine entries.
	 * Slot 6 uses the plain base appender.
	 */
	public ConfigAppender[] getAppenders()
	{
		if(appenders == null)
		{
			appenders = new ConfigAppender[LogConfigFactory.DST_NAMES.length];
			appenders[0] = new JRConfigFileAppender(this, LogConfigFactory.DST_NAMES[0]);
			appenders[1] = new JRConfigRollingFileAppender(this, LogConfigFactory.DST_NAMES[1]);
			appenders[2] = new JRConfigDailyRollingFileAppender(this, LogConfigFactory.DST_NAMES[2]);
			appenders[3] = new JRConfigSocketAppender(this, LogConfigFactory.DST_NAMES[3]);
			appenders[4] = new JRConfigNTLogAppender(this, LogConfigFactory.DST_NAMES[4]);
			appenders[5] = new JRConfigSysLogAppender(this, LogConfigFactory.DST_NAMES[5]);
			appenders[6] = new JRConfigAppender(this, LogConfigFactory.DST_NAMES[6]);
			appenders[7] = new JRConfigTelnetAppender(this, LogConfigFactory.DST_NAMES[7]);
			appenders[8] = new JRConfigConsoleAppender(this, LogConfigFactory.DST_NAMES[8]);
		}
		return appenders;
	}
	
	/**
	 * Gets the pos of the name in the names.
	 * So that the key of the log file in Log4J config file can
	 * be found quickly.
	 * @throws IllegalArgumentException if the name can't be recognized.
	 */
	private int indexOfName()
	{
		// Looked up in LOG_NAMES but used to index LOG_FULL_NAMES, so the two arrays must stay
		// aligned.
		for(int i = 0; i < LogConfigFactory.LOG_NAMES.length; ++i)
			if(LogConfigFactory.LOG_NAMES[i].equals(fullName))
				return i;
		
		//fullName can't be recognized.
		throw new IllegalArgumentException(JSvrResource.getMessage("LOGGING_M_00010", "[name=" + fullName + "]"));
	}


}

/*
 * Exposes the server's logger configuration to the admin API by index: each index-based getter or
 * setter looks up one ConfigLogger, reads or changes it, and after a change calls update so the
 * logger config file is saved and the logging service reapplies it. loadProperties must run before
 * any index-based call, because getLogger reads the loggers array that loadProperties fills from
 * getLoggers, which in turn calls load to rebuild the LogConfigFactory. Each logger's appender
 * array has fixed slots that are cast to specific types: slots 0 to 2 as file appenders, slot 1
 * also as a rolling file appender, and slot 3 as a socket appender. A failed lookup or a bad
 * argument logs an error message and returns -1, an empty string or nothing.
 */
package jet.server.jrserver.cfg;

import com.mirevo.util.JRLogger;

import jet.JSvrResource;
import jet.server.api.admin.cfg.ConfigurationLog;
import jet.server.api.admin.cfg.logger.ConfigAppender;
import jet.server.api.admin.cfg.logger.ConfigFileAppender;
import jet.server.api.admin.cfg.logger.ConfigLogger;
import jet.server.api.admin.cfg.logger.ConfigRollingFileAppender;
import jet.server.api.admin.cfg.logger.ConfigSocketAppender;
import jet.server.log.JRLoggerConfigService;
import jet.server.log.LogConfigFactory;
import jet.server.log.ServiceLogger;

public class JRConfigurationLog implements ConfigurationLog
{
	/**
	 * Replaced by load; getLoggers returns the loggers of whichever factory is current.
	 */
	LogConfigFactory logFactory;
	/**
	 * Becomes true on the first load; after that, load builds a new factory only when the config
	 * file's load call returns true.
	 */
	private boolean loaded;
	/**
	 * Snapshot taken by loadProperties; getLogger indexes into it with an offset of two.
	 */
	private ConfigLogger[] loggers;

	public JRConfigurationLog()
	{
		
	}
	
	@Override
	public ConfigLogger[] getLoggers()
	{
		load();
		return logFactory.getLoggers();
	}
	
	@Override
	public void load()
	{
		// A new factory is made on the first call, or whenever the config file's load returns
		// true; otherwise the existing factory is reused.
		JRLoggerConfigService configService=JRLoggerConfigService.instance();
		boolean loadCfg=configService.getConfigFile().load();
		if(loadCfg||!loaded)
			logFactory=new LogConfigFactory();
		loaded=true;
	}
	
	@Override
	public boolean update()
	{
		// Saves first, then has the service update; the returned flag is the save result only, and
		// the update runs even when saving returned false.
		boolean result=JRLoggerConfigService.instance().getConfigFile().save();
		JRLoggerConfigService.instance().update();
		return result;
	}
	
	@Override
	public String getDescription(int index)
	{
		String desc;
		ConfigLogger logger=getLogger(index);
		if(logger!=null)
			desc=logger.getDescription();
		else
		{
			// An unknown index yields an empty description rather than null.
			desc="";
			if(ServiceLogger.isLoggable(2,3))
				ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00012",(Object)(""+index)),3);
		}
		return desc;
	}

	@Override
	public void setLogLevel(int index, int logLevel)
	{
		ConfigLogger logger=getLogger(index);
		if(logger!=null)
		{
			// mappedLevel returns null when the mapping throws, so such a level falls through to
			// the error log without touching the logger or saving.
			String levelStr=mappedLevel(logLevel);
			if(levelStr!=null)
			{
				logger.setLevel(levelStr);
				update();
				return;
			}
		}
		if(ServiceLogger.isLoggable(2,3))
			ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00013",new String[] { "setLogLevel",""+index,"logLevel",""+logLevel}),3);
	}

	@Override
	public int getLogLevel(int index)
	{
		ConfigLogger logger=getLogger(index);
		if(logger!=null)
			return JRLogger.getLevelValue(logger.getLevel());
		if(ServiceLogger.isLoggable(2,3))
			ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00012",(Object)(""+index)),3);
		return -1;
	}

	@Override
	public void setLogToType(int index, int logTo)
	{
		ConfigLogger logger=getLogger(index);
		if(logger!=null)
		{
			// Every appender is deselected first so exactly one ends up selected; if logTo selects
			// nothing, the cleared flags stay in memory but update is not called.
			ConfigAppender[] appenders=logger.getAppenders();
			for(int n=0;n<appenders.length;n++)
				appenders[n].setSelected(false);
			boolean selected=false;
			// output types 0-4 map onto fixed appender slots
			switch(logTo)
			{
			case 0:
				appenders[0].setSelected(true);
				selected=true;
				break;
			case 1:
				appenders[1].setSelected(true);
				selected=true;
				break;
			// Code 2 skips slot 2 and selects the socket slot 3; codes 3 and 4 both select slot 8,
			// so the appender array needs at least nine entries for them.
			case 2:
				appenders[3].setSelected(true);
				selected=true;
				break;
			case 3:
			case 4:
				appenders[8].setSelected(true);
				selected=true;
				break;
			default:
				// Any other code within the array bounds selects the slot of that number, e.g.
				// code 5 selects slot 5; negative or too-large codes select nothing.
				if(logTo>=0&&logTo<appenders.length)
				{
					appenders[logTo].setSelected(true);
					selected=true;
				}
			}
			if(selected)
			{
				update();
				return;
			}
		}
		if(ServiceLogger.isLoggable(2,3))
			ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00013",new String[] { "setLogToType",""+index,"logToType",""+logTo}),3);
	}

	@Override
	public int getLogToType(int index)
	{
		ConfigLogger logger=getLogger(index);
		if(logger!=null)
		{
			ConfigAppender[] appenders=logger.getAppenders();
			// Returns the slot of the first selected appender, not the code given to setLogToType:
			// after setLogToType(i, 2) this returns 3, and after code 4 it returns 8.
			for(int n=0;n<appenders.length;n++)
			{
				if(appenders[n].isSelected())
					return n;
			}
		}
		if(ServiceLogger.isLoggable(2,3))
			ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00012",(Object)(""+index)),3);
		return -1;
	}

	@Override
	public void setLogToFilename(int index, String filename)
	{
		ConfigLogger logger=getLogger(index);
		if(logger!=null)
		{
			ConfigAppender[] appenders=logger.getAppenders();
			// The first three slots get the same file name, and in setBufferSize the same buffer
			// size, so all three must be file appenders.
			for(int n=0;n<3;n++)
				((ConfigFileAppender)appenders[n]).setFileName(filename);
			update();
		}
		else if(ServiceLogger.isLoggable(2,3))
			ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00013",new String[] { "setLogToFilename",""+index,"logToFilename",filename}),3);
		
	}

	@Override
	public String getLogToFilename(int index)
	{
		ConfigLogger logger=getLogger(index);
		if(logger!=null)
			return ((ConfigFileAppender)logger.getAppenders()[0]).getFileName();
		else if(ServiceLogger.isLoggable(2,3))
			ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00012",(Object)(""+index)),3);
		return "";
	}

	@Override
	public void setRolloverSize(int index, int rolloverSize)
	{
		ConfigLogger logger=getLogger(index);
		if(logger!=null)
		{
			((ConfigRollingFileAppender)logger.getAppenders()[1]).setMaxFileSize(rolloverSize);
			update();
		}
		else if(ServiceLogger.isLoggable(2,3))
			ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00013",new String[] { "setRolloverSize",""+index,"rolloverSize",""+rolloverSize}),3);
	}

	@Override
	public int getRolloverSize(int index)
	{
		ConfigLogger logger=getLogger(index);
		if(logger!=null)
			return ((int)((ConfigRollingFileAppender)logger.getAppenders()[1]).getMaxFileSize());
		if(ServiceLogger.isLoggable(2,3))
			ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00012",(Object)(""+index)),3);
		return -1;
	}

	@Override
	public void setBufferSize(int index, int bufferSize)
	{
		ConfigLogger logger=getLogger(index);
		if(logger!=null)
		{
			ConfigAppender[] appenders=logger.getAppenders();
			for(int n=0;n<3;n++)
				((ConfigFileAppender)appenders[n]).setBufferSize(bufferSize);
			update();
		}
		else if(ServiceLogger.isLoggable(2,3))
			ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00013",new String[] { "setBufferSize",""+index,"size",""+bufferSize}),3);
	}

	@Override
	public int getBufferSize(int index)
	{
		ConfigLogger logger=getLogger(index);
		if(logger!=null)
		{
			ConfigAppender[] appenders=logger.getAppenders();
			return (((ConfigFileAppender)appenders[0]).getBufferSize());
		}
		if(ServiceLogger.isLoggable(2,3))
			ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00012",(Object)(""+index)),3);
		return -1;
	}

	@Override
	public void setFlushTime(int index, int size)
	{
		// Flush time is not stored; both this setter and the getter below only log message
		// LOGGING_M_00013, and the getter returns -1.
		if(ServiceLogger.isLoggable(2,3))
			ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00013",new String[] { "setFlushTime",""+index,"flushTime",""+size}),3);
	}

	@Override
	public int getFlushTime(int index)
	{
		if(ServiceLogger.isLoggable(2,3))
			ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00013",new String[] { "getFlushTime",""+index,"",""}),3);
		return -1;
	}

	@Override
	public void setHost(int index, String host)
	{
		ConfigLogger logger=getLogger(index);
		if(logger!=null)
		{
			((ConfigSocketAppender)logger.getAppenders()[3]).setHost(host);
			update();
		}
		else if(ServiceLogger.isLoggable(2,3))
			ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00013",new String[] { "setHost",""+index,"host",host}),3);	
	}

	@Override
	public String getHost(int index, String logTo)
	{
		ConfigLogger logger=getLogger(index);
		if(logger!=null)
		{
			ConfigAppender[] appenders=logger.getAppenders();
			// A null logTo is treated like "socket"; any other value logs an error and returns an
			// empty string.
			if(logTo==null||logTo.equals("socket"))
				return (((ConfigSocketAppender)appenders[3]).getHost());
		}
		if(ServiceLogger.isLoggable(2,3))
			ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00013",new String[] { "getHost",""+index,"logTo",logTo}),3);
		return "";
	}

	@Override
	public void setPort(int index, int port)
	{
		ConfigLogger logger=getLogger(index);
		if(logger!=null)
		{
			((ConfigSocketAppender)logger.getAppenders()[3]).setPort(port);
			update();
		}
		else if(ServiceLogger.isLoggable(2,3))
			ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00013",new String[]{"setPort",""+index,"port",""+port}),3);	
	}

	@Override
	public int getPort(int index, String logTo)
	{
		ConfigLogger logger=getLogger(index);
		if(logger!=null)
		{
			ConfigAppender[] appenders=logger.getAppenders();
			// Same rule as getHost: null or "socket" reads slot 3, anything else logs and returns
			// -1.
			if(logTo==null||logTo.equals("socket"))
				return (((ConfigSocketAppender)appenders[3]).getPort());
		}
		if(ServiceLogger.isLoggable(2,3))
			ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00013",new String[] { "getPort",""+index,"logTo",logTo}),3);
		return -1;
	}

	@Override
	public String[] getTypeList()
	{
		// These four list getters return the factory's static arrays themselves.
		return LogConfigFactory.LOG_NAMES;
	}

	@Override
	public String[] getTypePromptList()
	{
		return LogConfigFactory.logPrompts;
	}

	@Override
	public String[] getOutTypeList()
	{
		return LogConfigFactory.DST_NAMES;
	}

	@Override
	public String[] getLogLevelList()
	{
		return LogConfigFactory.LEVELS;
	}
	
	@Override
	public void loadProperties()
	{
		// Must be called before the index-based methods; it fixes the array they read until it is
		// called again.
		loggers=getLoggers();
	}

	private ConfigLogger getLogger(int logType)
	{
		// Valid indexes are 0 to 5 and map to loggers[2] through loggers[7], e.g. index 3 reads
		// loggers[5]; anything else gives null, which callers treat as an unknown index.
		if(logType<0||logType>5)
			return null;
		return loggers[logType+2];
	}

	private String mappedLevel(int logLevel)
	{
		String level=null;
		try
		{
			// Any exception from the mapping is logged and turned into a null result.
			level=JRLogger.getMappedLevel(logLevel).toString();
		}
		catch(Exception e)
		{
			ServiceLogger.logError(e,3);
		}
		return level;
	}
}

/*
 * Exposes a file appender's layout, conversion pattern, file name, append flag, buffering flag and
 * buffer size as typed values on top of string entries in the shared Log4J config file. Each key
 * is the base appender key plus a suffix, so the entries touched depend on the id the base class
 * currently holds. Booleans are written with String.valueOf and read back as true only for "true".
 * The rolling and daily rolling appenders inherit all of this.
 */
package jet.server.jrserver.cfg.logger;

import jet.server.api.admin.cfg.logger.ConfigFileAppender;
import jet.server.api.admin.cfg.logger.ConfigLogger;
import jet.server.log.JRLoggerConfigService;
import jet.server.util.WebSecurityUtil;

public class JRConfigFileAppender extends JRConfigAppender
	implements ConfigFileAppender 
{
	public JRConfigFileAppender() {}

    public JRConfigFileAppender(ConfigLogger logger, String name)
    {
        super(logger, name);
    }

	public String getLayout()
	{
	    String key = getAppenderKey(".layout");
        String value = JRLoggerConfigService.instance().getConfigFile().getValue(key);
        if(value == null)
        	return null;
        // An unrecognised class name falls back to index 0, so it is reported as the first display
        // name.
        int layoutPos = getLayoutPos(value.trim(), qualifiedLayoutClass);
        return LAYOUTS[layoutPos];           	    
	}

	public void setLayout(String layout)
	{
	    String key = getAppenderKey(".layout");
	    // An unknown display name maps to index 0 and stores qualifiedLayoutClass[0].
	    String qualifiedLayout = qualifiedLayoutClass[getLayoutPos(layout, LAYOUTS)];	    
	    JRLoggerConfigService.instance().getConfigFile().setValue(key, qualifiedLayout);
	}
	
	public String getPatternConversion()
	{
	    String key = getAppenderKey(".layout.ConversionPattern");
        return JRLoggerConfigService.instance().getConfigFile().getValue(key);
	}

	public void setPatternConversion(String pattern)
	{
	    // This has no effect unless the stored layout reads back as "Pattern", so the layout must
	    // be set before the pattern.
	    if(isPatternLayout())
	    {
	        String key = getAppenderKey(".layout.ConversionPattern");
            JRLoggerConfigService.instance().getConfigFile().setValue(key, pattern);
	    }
	}
	
	private boolean isPatternLayout()
	{
		if("Pattern".equals(getLayout()))
			return true;
		return false;
	}
		
	public String getFileName()
	{
	    String key = getAppenderKey(".File");
        return JRLoggerConfigService.instance().getConfigFile().getValue(key);
	}

	public void setFileName(String fileName)
	{
	    String key = getAppenderKey(".File");
	    // The value stored is whatever WebSecurityUtil.validateFileName returns, not the raw
	    // argument.
	    JRLoggerConfigService.instance().getConfigFile().setValue(key, WebSecurityUtil.validateFileName(fileName));
	}

	public boolean isAppendable()
	{
	    String key = getAppenderKey(".Append");
        String value = JRLoggerConfigService.instance().getConfigFile().getValue(key);
        // A missing entry, or any value other than "true" after trimming (in any case), reads as
        // false: "TRUE " gives true and "yes" gives false.
        if(value != null && value.trim().equalsIgnoreCase("true"))
            return true;
        return false;
	}

	public void setAppendable(boolean append)
	{
	    String key = getAppenderKey(".Append");
        JRLoggerConfigService.instance().getConfigFile().setValue(key, String.valueOf(append));
	}

	public boolean isBufferedIO()
	{
	    String key = getAppenderKey(".BufferedIO");
        String value = JRLoggerConfigService.instance().getConfigFile().getValue(key);
        if(value != null && value.trim().equalsIgnoreCase("true"))
            return true;
        return false;
	}

	public void setBufferedIO(boolean bufferedIO)
	{
	    String key = getAppenderKey(".BufferedIO");
        JRLoggerConfigService.instance().getConfigFile().setValue(key, String.valueOf(bufferedIO));
	}

	public int getBufferSize()
	{
	    String key = getAppenderKey(".BufferSize");
        String value = JRLoggerConfigService.instance().getConfigFile().getValue(key);
        // A missing size reads as 0; a non-numeric or space-padded value makes Integer.parseInt
        // throw NumberFormatException.
        if(value == null)
            return 0;
        return Integer.parseInt(value);
	}

	public void setBufferSize(int bufferSize)
	{
	    String key = getAppenderKey(".BufferSize");
        JRLoggerConfigService.instance().getConfigFile().setValue(key, String.valueOf(bufferSize));
	}

}

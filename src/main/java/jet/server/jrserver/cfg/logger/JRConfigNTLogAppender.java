/*
 * Adds layout, conversion pattern and Source settings to the base appender, stored under its key
 * prefix in the shared Log4J config file, using the same pairing of layout class names and display
 * names as the file and console appenders.
 */
package jet.server.jrserver.cfg.logger;

import jet.server.api.admin.cfg.logger.ConfigLogger;
import jet.server.api.admin.cfg.logger.ConfigNTLogAppender;
import jet.server.log.JRLoggerConfigService;

public class JRConfigNTLogAppender extends JRConfigAppender implements ConfigNTLogAppender
{
	public JRConfigNTLogAppender() {}

    public JRConfigNTLogAppender(ConfigLogger logger, String name)
    {
        super(logger, name);
    }

	public String getLayout()
	{
	    String key = getAppenderKey(".layout");
        String value = JRLoggerConfigService.instance().getConfigFile().getValue(key);
        if(value == null)
        	return null;
        // A class name not found in qualifiedLayoutClass falls back to index 0, so it is reported
        // as the first display name.
        int layoutPos = getLayoutPos(value.trim(), qualifiedLayoutClass);
        return LAYOUTS[layoutPos];           	    
	}

	public void setLayout(String layout)
	{
	    String key = getAppenderKey(".layout");
	    // A display name not found in LAYOUTS maps to index 0, which stores
	    // qualifiedLayoutClass[0].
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
	    // The pattern is written only while the stored layout reads back as "Pattern"; otherwise
	    // the call does nothing.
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
	
	public String getSource()
	{
	    String key = getAppenderKey(".Source");
        return JRLoggerConfigService.instance().getConfigFile().getValue(key);
	}

	public void setSource(String source)
	{
	    // Source is stored exactly as given, with no trimming or validation.
	    String key = getAppenderKey(".Source");
	    JRLoggerConfigService.instance().getConfigFile().setValue(key, source);
	}

}

/*
 * Adds layout, conversion pattern and target settings to the base appender, each stored under the
 * appender's key prefix in the shared Log4J config file. Layouts are stored as qualified class
 * names and reported as the display name found at the same index in LAYOUTS.
 */
package jet.server.jrserver.cfg.logger;

import jet.server.api.admin.cfg.logger.ConfigConsoleAppender;
import jet.server.api.admin.cfg.logger.ConfigLogger;
import jet.server.log.JRLoggerConfigService;

public class JRConfigConsoleAppender extends JRConfigAppender implements ConfigConsoleAppender
{
	public JRConfigConsoleAppender() {}

    public JRConfigConsoleAppender(ConfigLogger logger, String name)
    {
        super(logger, name);
    }

	public String getLayout()
	{
	    String key = getAppenderKey(".layout");
        String value = JRLoggerConfigService.instance().getConfigFile().getValue(key);
        if(value == null)
        	return null;
        // A class name not found in qualifiedLayoutClass maps to index 0 and is therefore reported
        // as the first display name.
        int layoutPos = getLayoutPos(value.trim(), qualifiedLayoutClass);
        return LAYOUTS[layoutPos];           	    
	}

	public void setLayout(String layout)
	{
	    String key = getAppenderKey(".layout");
	    // A display name not found in LAYOUTS maps to index 0, so qualifiedLayoutClass[0] is
	    // stored.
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
	    // The pattern is written only while the stored layout reads back as "Pattern", so the
	    // layout must be set first; otherwise this call does nothing.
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
	
	public String getTarget()
	{
	    String key = getAppenderKey(".target");
	    return JRLoggerConfigService.instance().getConfigFile().getValue(key);
	}

	public void setTarget(String target)
	{
	    String key = getAppenderKey(".target");
	    JRLoggerConfigService.instance().getConfigFile().setValue(key, target);
	}

}

/*
 * Reads and writes one Log4J appender's settings for one logger, building keys of the form
 * "log4j.appender.<appenderId><suffix>" and going through the config file that
 * JRLoggerConfigService.instance() returns. The appender id starts as the logger name plus the
 * appender name. isSelected can switch the id to "JReport" plus the name when that form is the one
 * listed in the logger's entry, so every later key follows the id that was found. setSelected adds
 * or removes the current id in the logger's comma-separated entry. Subclasses add type-specific
 * properties and convert layouts through qualifiedLayoutClass.
 */
package jet.server.jrserver.cfg.logger;

import jet.server.api.admin.cfg.logger.ConfigAppender;
import jet.server.api.admin.cfg.logger.ConfigLogger;
import jet.server.log.JRLoggerConfigService;

public class JRConfigAppender implements ConfigAppender
{
    /**
     * isSelected and setSelected cast this to JRConfigLogger, so those two methods need that
     * implementation.
     */
    protected ConfigLogger logger;
    
    /**
     * Namely, the name of the appender.
     */
    protected String name;
    
    /**
     * This is the full name of the appender, which used
     * in Log4J config file. 
     */
    private String appenderId;
    
    /**
     * Layout class names as they are written in the config file; getLayoutPos pairs each one with
     * the display name at the same index, so the order of this array must match that list.
     */
    public static final String[] qualifiedLayoutClass = {"com.mirevo.util.JRPatternLayout", 
    	                                          "org.apache.log4j.HTMLLayout", 
    	                                          "org.apache.log4j.xml.XMLLayout", 
    	                                          "org.apache.log4j.TTCCLayout", 
    	                                          "org.apache.log4j.SimpleLayout" };
    
    
    /**
     * Leaves logger, name and appenderId null; the key-based methods rely on the two-argument
     * constructor.
     */
    public JRConfigAppender(){}
    
    public JRConfigAppender(ConfigLogger logger, String name)
    {
        this.logger = logger;
        this.name = name;
        // Default id: a logger named "A" with appender name "Out" gives "AOut".
        appenderId = logger.getName() + name;
    }

    public String getName()
    {
        return name;
    }
    
    public String getThreshold()
    {
        // With id "AOut" this reads the key "log4j.appender.AOut.threshold".
        String key = getAppenderKey(".threshold");
        String value = JRLoggerConfigService.instance().getConfigFile().getValue(key);
        if(value == null)
        	return null;
        // Normalised so that a stored "info " is returned as "INFO".
        return value.trim().toUpperCase();
    }

    public void setThreshold(String threshold)
    {
        String key = getAppenderKey(".threshold");;
        JRLoggerConfigService.instance().getConfigFile().setValue(key, threshold);
    }

    public boolean isSelected()
    {
        // The logger's entry holds the level first, followed by comma-separated appender ids, for
        // example "INFO,AOut".
        String key = ((JRConfigLogger)logger).getLevelKey();
        String value = JRLoggerConfigService.instance().getConfigFile().getValue(key);
        
        if(value == null)
        	return false;
        
        value = value.trim();

        // we prefer using JReport'appender for the logger,
        // then using the logger-appender.
        if(value.indexOf("JReport" + name) > 0)
        {
            // Side effect: all later keys use this id, so isSelected should run before this
            // appender's properties are read or written.
            appenderId = "JReport" + name;
            return true;
        }
        else if(value.indexOf(logger.getName() + name) > 0)
        {
            appenderId = logger.getName() + name;
            return true;
        }

        return false;
    }

    public void setSelected(boolean selected)
    {
        String key = ((JRConfigLogger)logger).getLevelKey();
        String value = JRLoggerConfigService.instance().getConfigFile().getValue(key);
        
        if(value == null)
        	return;
        
        value = value.trim();
        
        // This is whichever id was last set by the constructor or by isSelected.
        String appender = appenderId;
        int pos = value.indexOf(appender);
        
        if(selected && pos < 0)
        {
            //add appender
            value += "," + appender;
            JRLoggerConfigService.instance().getConfigFile().setValue(key, value);
        }
        else if(!selected && pos > 0)
        {
            //remove appender
            int commaPos = value.lastIndexOf(",", pos);
            value = value.substring(0, commaPos) + value.substring(pos + appender.length());
            JRLoggerConfigService.instance().getConfigFile().setValue(key, value);
        }

    }
    
    protected String getAppenderKey(String postfix)
    {
        return "log4j.appender." + appenderId + postfix;
    }
    
    /**
     * Returns the index of the first exact match, or 0 when nothing matches, so an unknown layout
     * maps to the first entry.
     */
    protected int getLayoutPos(String layout, String[] layoutArray)
    {    	
    	for(int i = 0; i < layoutArray.length; ++i)
    	{
    		if(layoutArray[i].equals(layout))
    			return i;
    	}    	
    	return 0;    	
    }
}

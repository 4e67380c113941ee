/*
 * Keeps the ad hoc upload settings in one Properties object. The constructor writes the defaults
 * first: an upper size of 0, with jpg, gif and png enabled. Entries saved in
 * adhoc-upload.properties then override these defaults. Each setter changes one key and at once
 * rewrites the whole set to that file. Load and save failures are logged, not thrown, so callers
 * keep working with the values held in memory.
 */
package jet.server.jrserver.cfg;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.server.api.admin.cfg.ConfigurationAdhocUpload;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;

/** 
 * Configuration of Adhoc Uplaod.
 *  
 **/
public class JRConfigurationAdhocUpload implements ConfigurationAdhocUpload
{
	private static final String     CONFIG_FILE       = "adhoc-upload.properties";
    private static final String     IMG_PREFIX   = "upload.img.";
    private static final String		UPPER_SIZE_KEY	= "upload.uppersize";

    private Properties settings;

    public JRConfigurationAdhocUpload()
    {
    	settings = new Properties();
        loadSettings();
    }

    private void loadSettings()
    {
        try
        {
        	//default settings
        	settings.setProperty(UPPER_SIZE_KEY, "0");
        	settings.setProperty(IMG_PREFIX+"jpg", "true");
        	settings.setProperty(IMG_PREFIX+"gif", "true");
        	settings.setProperty(IMG_PREFIX+"png", "true");
        	
            // A null result leaves the defaults as they are.
            Properties tmpProps = SchdTools.loadBinProperties(CONFIG_FILE);
            if (tmpProps != null)
            {
                // apply saved settings overriding current settings
            	settings.putAll(tmpProps);
            }
        }
        catch (Exception ex)
        {
            ServiceLogger.logError(ex);
        }
    }

    /**
     * Save the settings to the config file
     */

    private void saveSettings()
    {
        try
        {
            SchdTools.saveBinProperties(settings, CONFIG_FILE);
        }
        catch (Exception ex)
        {
            ServiceLogger.logError(ex);
        }
    }
    
    @Override
	public String[] getUploadEnableFileTypes() {
    	ArrayList<String> sl = new ArrayList<String>();

        //collect all settings about file types 
    	Iterator<Object> it = settings.keySet().iterator();
    	while(it.hasNext())
    	{
    		String key = (String) it.next();
    		if(key.startsWith(IMG_PREFIX))
    		{
    			if(CSUtil.getBoolean(settings.getProperty(key), false))
    				sl.add(key.substring(IMG_PREFIX.length()));
    		}
    	}
        
		return sl.toArray(new String[0]);
	}

	
    @Override
	public int getUploadUpperSize() {
		String v = settings.getProperty(UPPER_SIZE_KEY);
		// Passes 0 to CSUtil.parseInt as the fallback when the value is missing or can't be read.
		return CSUtil.parseInt(v, 0);
	}

	
    @Override
	public void setUploadUpperSize(int maxSize) {
		settings.setProperty(UPPER_SIZE_KEY, String.valueOf(maxSize));
		saveSettings();
	}

	
    @Override
	public boolean isUploadEnable(String type) {
		// A type with no key passes null, and the default false is given.
		return CSUtil.getBoolean(settings.getProperty(IMG_PREFIX+type), false);
	}

	
    @Override
	public void setUploadEnable(String type, boolean enable) {
		// A type that is not among the defaults becomes a new key, so getUploadEnableFileTypes
		// lists it once it is enabled.
		settings.setProperty(IMG_PREFIX+type, String.valueOf(enable));
		saveSettings();
	}
    
	

}

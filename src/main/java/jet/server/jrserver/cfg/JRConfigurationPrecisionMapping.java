package jet.server.jrserver.cfg;

import java.util.Properties;

import jet.cs.CSUtil;
import jet.server.api.admin.cfg.ConfigurationPrecisionMapping;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;

/**
 * The configuration to set the float point precision.
 */
public class JRConfigurationPrecisionMapping implements ConfigurationPrecisionMapping{
    /**
     * Sentinel format number used only as the key of the global switch; it is never in the
     * defaults, so isCustomized and setCustomized let it through explicitly.
     */
    private static final int GLOBAL_FORMAT = -1;

    /**
     * The suffix of the keys that mark a format as customized.
     */
    private static final String CUSTOMIZED_SUFFIX = ".customized";
    /**
     * The default precision information.
     */
    private Properties   defaultPrecision = new Properties();
    /**
     * The customized precision information.
     */
    private Properties    customPrecision;

    /**
     * The default constructor.
     */
    public JRConfigurationPrecisionMapping()
    {
        load();
    }

    /**
     * Fills in the default precision of each format.
     *
     * @return the default the precision information.
     */
    private Properties initDefaults()
    {
        // Only these format numbers count as defined; setPrecision and setCustomized ignore any
        // other (except GLOBAL_FORMAT for the flag). Each default is 1 or 2, matching
        // isValidPrecision.
        defaultPrecision.setProperty(""+0, "" + 1);
        defaultPrecision.setProperty(""+1, "" + 1);
        defaultPrecision.setProperty(""+2, "" + 2);
        defaultPrecision.setProperty(""+3, "" + 1);
        defaultPrecision.setProperty(""+4, "" + 2);
        defaultPrecision.setProperty(""+5, "" + 2);
        defaultPrecision.setProperty(""+6, "" + 2);
        defaultPrecision.setProperty(""+7, "" + 1);
        defaultPrecision.setProperty(""+8, "" + 1);
        defaultPrecision.setProperty(""+10, "" + 2);
        defaultPrecision.setProperty(""+11, "" + 2);
        return defaultPrecision;
    }

    /**
     * Loads the defaults and the customized precision configuration.
     * Falls back to the defaults if the configuration cannot be loaded.
     */
    private void load()
    {
        initDefaults();
        try
        {
            // Starting from a copy of the defaults means keys absent from the saved configuration
            // still hold a default value.
            this.customPrecision =(Properties) this.defaultPrecision.clone();
            this.customPrecision = SchdTools.loadPrecisionConfig(this.customPrecision);
        }
        catch (Exception e)
        {
            // On failure the custom set is reset to a fresh copy of the defaults, so
            // customPrecision is never left null.
            customPrecision  = (Properties) this.defaultPrecision.clone();
            ServiceLogger.logError(e);
        }
    }

    /**
     * Saves the customized precision configuration.
     */
    private void saveConfig()
    {
        try
        {
             SchdTools.savePrecisionConfig(this.customPrecision );
        }
        catch (Exception ex)
        {
            ServiceLogger.logError(ex);
        }
    }

    /**
     * Check the validation of float point precision;.
     * @param precision: the precision to be checked;
     * @return true if precision is 1 or 2;
     */
    private boolean isValidPrecision(int precision)
    {
       return precision==2?true:(precision==1?true:false);
    }
    /**
     * Returns true if the format are defined default float point precision configuration file.
     * @param format: the format to be checked;
     * @return true if the format is defined;
     */
    private boolean isDefined(int format)
    {
        String key = String.valueOf(format);
        return this.defaultPrecision.containsKey(key);
    }

    /**
     * Get the float point precision adopted for specified format class.
     * From this method, the actual precision to be adopted is determined, the
     * returned precision can be either the customized or the defaults.
     * @return the actual precision number to be adopted.
     */
    public int getPrecision(int format )
    {
        int precision = 0;
        // The customized value is used only when both the global switch and the format's own flag
        // are true; otherwise the default applies even if a custom value is stored.
        if (isCustomized(GLOBAL_FORMAT) && isCustomized(format) )
        {
            String key = String.valueOf(format);
            precision = CSUtil.parseInt(customPrecision.getProperty(key), 0);
            // A stored value other than 1 or 2, or one that fails to parse (read as 0), falls
            // through to the default.
            if(isValidPrecision(precision))
                return precision;
        }
        // A format missing from the defaults yields 0, so callers get 0 for formats 9, 12 and any
        // other unlisted number.
        precision = CSUtil.parseInt(this.defaultPrecision.getProperty(String.valueOf(format)), 0);
        return precision;
    }

    /**
     * Get the customized float point precision for specified format class,
     * or the default one if no valid customized precision is set.
     * @return the precision number to be adopted.
     */
    public int getCustomizedPrecision(int format )
    {
        int precision = 0;
        String key = String.valueOf(format);
        // Unlike getPrecision, this ignores both customized flags and returns any valid stored
        // value.
        precision  = CSUtil.parseInt(customPrecision.getProperty(key), 0);
        if(isValidPrecision(precision))
            return precision;

        precision = CSUtil.parseInt(defaultPrecision.getProperty(String.valueOf(format)), 0);
        return precision;
    }

    /**
     * Set the float point precision indicated by given precision number to
     * the format class.
     * @param format: The format class to be set.
     * @param precision number,only support 1 or 2.
     */
    public void setPrecision(int format, int precision )
    {
        //if format is not defined, do nothing.
        if(!isDefined(format))
            return;
        if(!isValidPrecision(precision))
            return;

        // Storing a value does not switch it on; the format flag and the global flag must also be
        // set for getPrecision to use it.
        customPrecision.setProperty(String.valueOf(format), String.valueOf(precision));
        saveConfig();
    }


    /**
     * Returns true if the setting of precision is customized(not defaults) for
     * the given format configuration.
     * @param format: the format be checked;
     * @return boolean indicates whether the setting of
     * the precision is customized.
     */
    private boolean isCustomized(int format)
    {
         if(!isDefined(format) && format != GLOBAL_FORMAT)
             return false;

         // for customized settings
         String key =  String.valueOf(format) + CUSTOMIZED_SUFFIX;
         // A missing key, or any text that CSUtil.getBoolean does not read as true, counts as not
         // customized.
         return CSUtil.getBoolean(customPrecision.getProperty(key), false);
    }


    /**
     * Marks this format as customized (or not) and saves the configuration.
     * @param format: The format class to be set customized info.
     * @param customize whether the format is customized.
     */
    private void setCustomized(int format, boolean customize)
    {
        //if format is not defined, do nothing. except for format == GLOBAL_FORMAT
        if(!isDefined(format) && format !=GLOBAL_FORMAT)
            return;
        String key = String.valueOf(format) + CUSTOMIZED_SUFFIX;
        // Stored as "<format>.customized", e.g. format 3 gives key "3.customized" and
        // GLOBAL_FORMAT gives "-1.customized".
        customPrecision.setProperty(key, String.valueOf(customize));

        // Every flag change writes the whole custom set at once; save errors are only logged, so
        // memory and file may then differ.
        saveConfig();
    }


    /**
     * Enable(or disable) customized flooating point precision setting.
     * @param enable flag to toggle the customized settings.
     */
    public void enableCustomizedPrecision(boolean enable)
    {
        setCustomized(GLOBAL_FORMAT, enable);
    }

    /**
     * Returns true if the customized precision setting is enabled globally.
     * @return a boolean true for the precision is customized.
     */
    public boolean isPrecisionCustomized()
    {
        return isCustomized(GLOBAL_FORMAT);
    }

    /**
     * Enable(or disable) customized flooating point precision setting for specified format.
     * @param format, the format class will be marked as customized setting.
     * @param enable flag to toggle the customized settings.
     */
    public void enableFormatCustomizedPrecision(int format, boolean enable)
    {
            setCustomized(format, enable);
    }

    /**
     * Returns true if precision set for the string format has been
     * customized,not using the defaults.
     * @param format: the format be checked;
     * @return a boolean indicates whether the specilized format is customized with
     * specilized precising.
     */
    public boolean isFormatPrecisionCustomized(int format)
    {
          return isCustomized(format);
    }
}

/*
 * Maps a syslog appender's layout, conversion pattern, host, facility and facility-printing flag
 * onto keys of the logger configuration file kept by JRLoggerConfigService. Each accessor derives
 * its key with the inherited getAppenderKey and goes straight to that file, with no state held
 * here. Layouts move between the short names in LAYOUTS and the class names in
 * qualifiedLayoutClass, which is what the file stores. The two arrays are used as parallel arrays
 * indexed through getLayoutPos.
 */
package jet.server.jrserver.cfg.logger;

import jet.server.api.admin.cfg.logger.ConfigLogger;
import jet.server.api.admin.cfg.logger.ConfigSysLogAppender;
import jet.server.log.JRLoggerConfigService;

public class JRConfigSysLogAppender extends JRConfigAppender implements ConfigSysLogAppender {

    public JRConfigSysLogAppender() {
	super();
    }

	public JRConfigSysLogAppender(ConfigLogger parent, String appenderName) {
		super(parent, appenderName);
	}

    @Override
    public String getLayout() {
	String key = getAppenderKey(".layout");
	String value = JRLoggerConfigService.instance().getConfigFile().getValue(key);
	if (null == value) {
	    return null;
	}
	// Trims the stored class name, finds its index in qualifiedLayoutClass and returns the LAYOUTS
	// entry at that same index; an absent key returns null, not a default.
	return LAYOUTS[getLayoutPos(value.trim(), qualifiedLayoutClass)];
    }

    @Override
    public void setLayout(String layout) {
	String key = getAppenderKey(".layout");
	// Reverses getLayout: it finds the short name's index in LAYOUTS and writes the
	// qualifiedLayoutClass entry at that index.
	String layoutClass = qualifiedLayoutClass[getLayoutPos(layout, LAYOUTS)]; 
	JRLoggerConfigService.instance().getConfigFile().setValue(key, layoutClass);
    }

    @Override
    public String getPatternConversion() {
	String key = getAppenderKey(".layout.ConversionPattern");
	return JRLoggerConfigService.instance().getConfigFile().getValue(key);
    }

    @Override
    public void setPatternConversion(String pattern) {
	// Writes the pattern only while getLayout currently returns "Pattern" and otherwise drops the
	// call silently, so setLayout("Pattern") must come first.
	if (this.isPatternLayout()) {
	    String key = getAppenderKey(".layout.ConversionPattern");
	    JRLoggerConfigService.instance().getConfigFile().setValue(key, pattern);
	}
    }

    private boolean isPatternLayout() {
	String currentLayout = getLayout();
	if ("Pattern".equals(currentLayout)) {
	    return true;
	}
	return false;
    }


    @Override
    public String getHost() {
	String key = getAppenderKey(".SyslogHost");
	return JRLoggerConfigService.instance().getConfigFile().getValue(key);
    }

    @Override
    public void setHost(String host) {
	String key = getAppenderKey(".SyslogHost");
	JRLoggerConfigService.instance().getConfigFile().setValue(key, host);
    }

    @Override
    public String getFacility() {
	String key = getAppenderKey(".Facility");
	return JRLoggerConfigService.instance().getConfigFile().getValue(key);
    }

    @Override
    public void setFacility(String facility) {
	String key = getAppenderKey(".Facility");
	JRLoggerConfigService.instance().getConfigFile().setValue(key, facility);
    }

    @Override
    public boolean isPrintFacility() {
	String key = getAppenderKey(".FacilityPrinting");
	String value = JRLoggerConfigService.instance().getConfigFile().getValue(key);
	if (null == value) {
	    return false;
	}
	// Trimmed, case-insensitive "true" is the only value read as set; a missing key or any other
	// text gives false.
	return value.trim().equalsIgnoreCase("true") ? true : false;
    }

    @Override
    public void setPrintFacility(boolean printFacility) {
	String key = getAppenderKey(".FacilityPrinting");
	JRLoggerConfigService.instance().getConfigFile().setValue(key, String.valueOf(printFacility));
    }

}

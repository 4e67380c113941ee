/*
 * Exposes a telnet appender's layout, conversion pattern and port through keys of the logger
 * configuration file held by JRLoggerConfigService. Each key is derived with the inherited
 * getAppenderKey, and no state is kept here. Layout names convert between LAYOUTS and the stored
 * class names in qualifiedLayoutClass by shared index.
 */
package jet.server.jrserver.cfg.logger;

import jet.server.api.admin.cfg.logger.ConfigLogger;
import jet.server.api.admin.cfg.logger.ConfigTelnetAppender;
import jet.server.log.JRLoggerConfigService;

public class JRConfigTelnetAppender extends JRConfigAppender implements ConfigTelnetAppender {

    public JRConfigTelnetAppender() {
	super();
    }

	public JRConfigTelnetAppender(ConfigLogger parent, String appenderName) {
		super(parent, appenderName);
	}
    
    @Override
    public String getLayout() {
	String key = getAppenderKey(".layout");
	String value = JRLoggerConfigService.instance().getConfigFile().getValue(key);
	if (null == value) {
	    return null;
	}
	// Maps the trimmed stored class name to its index in qualifiedLayoutClass and returns the
	// short name at that index in LAYOUTS; an absent key gives null.
	return LAYOUTS[getLayoutPos(value.trim(), qualifiedLayoutClass)];
    }

    @Override
    public void setLayout(String layout) {
	String key = getAppenderKey(".layout");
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
	// Ignored unless the layout currently reads back as "Pattern", so the layout has to be set
	// before the pattern.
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
    public int getPort() {
	String key = getAppenderKey(".Port");
	String value = JRLoggerConfigService.instance().getConfigFile().getValue(key);
	// A missing port gives 0, and non-integer text throws NumberFormatException from
	// Integer.parseInt.
	if (value == null) {
	    return 0;
	}
	return Integer.parseInt(value);
    }

    @Override
    public void setPort(int port) {
	String key = getAppenderKey(".Port");
	JRLoggerConfigService.instance().getConfigFile().setValue(key, String.valueOf(port));
    }

}

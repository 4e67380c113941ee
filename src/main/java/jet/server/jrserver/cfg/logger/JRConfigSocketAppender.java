/*
 * Exposes a socket appender's remote host, port, reconnection delay and location-info flag as
 * typed properties backed by the logger configuration file held by JRLoggerConfigService. Each
 * accessor builds its key from a fixed suffix with the inherited getAppenderKey. It reads or
 * writes that key on every call, so the class keeps no state of its own. Numbers and booleans are
 * stored as text via String.valueOf.
 */
package jet.server.jrserver.cfg.logger;

import jet.server.api.admin.cfg.logger.ConfigLogger;
import jet.server.api.admin.cfg.logger.ConfigSocketAppender;
import jet.server.log.JRLoggerConfigService;

public class JRConfigSocketAppender extends JRConfigAppender implements ConfigSocketAppender {

    public JRConfigSocketAppender() {
	super();
    }

    public JRConfigSocketAppender(ConfigLogger parent, String appenderName) {
	super(parent, appenderName);
    }

    @Override
    public String getHost() {
	String key = getAppenderKey(".RemoteHost");
	return JRLoggerConfigService.instance().getConfigFile().getValue(key);
    }

    @Override
    public void setHost(String hostName) {
	String key = getAppenderKey(".RemoteHost");
	JRLoggerConfigService.instance().getConfigFile().setValue(key, hostName);
    }

    @Override
    public int getPort() {
	String key = getAppenderKey(".Port");
	String value = JRLoggerConfigService.instance().getConfigFile().getValue(key);
	// A missing port yields 0, while stored text that is not a plain integer makes
	// Integer.parseInt throw NumberFormatException.
	if (value == null)
	    return 0;
	return Integer.parseInt(value);
    }

    @Override
    public void setPort(int port) {
	String key = getAppenderKey(".Port");
	JRLoggerConfigService.instance().getConfigFile().setValue(key, String.valueOf(port));
    }

    @Override
    public int getReconnectionDelay() {
	String key = getAppenderKey(".ReconnectionDelay");
	String value = JRLoggerConfigService.instance().getConfigFile().getValue(key);
	// Follows the port's rule: an absent key gives 0 and non-numeric text throws.
	if (value == null)
	    return 0;
	return Integer.parseInt(value);
    }

    @Override
    public void setReconnectionDelay(int delay) {
	String key = getAppenderKey(".ReconnectionDelay");
	JRLoggerConfigService.instance().getConfigFile().setValue(key, String.valueOf(delay));
    }

    @Override
    public boolean isPrintLocationInfo() {
	String key = getAppenderKey(".LocationInfo");
	String info = JRLoggerConfigService.instance().getConfigFile().getValue(key);
	if(null == info) {
		return false;
	}
	// Only "true" after trimming, in any letter case, counts as set; for example " TRUE " gives
	// true, while "yes" or a missing key gives false.
	return info.trim().equalsIgnoreCase("true") ? true : false;
    }

    @Override
    public void setPrintLocationInfo(boolean printLocationInfo) {
	String key = getAppenderKey(".LocationInfo");
	JRLoggerConfigService.instance().getConfigFile().setValue(key, String.valueOf(printLocationInfo));
    }

}

/*
 * Supplies a report home path and server properties; CLASS_NAME holds a fixed key string.
 */
package jet.server.api.http;

import java.util.Properties;

public interface CustomizedServerEnv {
	public static final String CLASS_NAME = "jreport.servenv";
	public String getReportHome();
    public Properties getServerProperties();
}

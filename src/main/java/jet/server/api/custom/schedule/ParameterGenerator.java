/*
 * Provides parameter values by name as strings, set up from server info.
 */
package jet.server.api.custom.schedule;

import jet.server.api.ServerInfo;

public interface ParameterGenerator {
	void initByReportContext(ServerInfo info);
	String getParameterValue(String paramName);
	void close();
}

/*
 * Provides parameter values by name as objects, set up from server info.
 */
package jet.server.api.custom.schedule;

import jet.server.api.ServerInfo;

public interface ExtParameterGenerator {
	void initByReportContext(ServerInfo info);
	Object getParameterValue(String paramName);
	void close();
}

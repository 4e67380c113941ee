/*
 * Gives services their configuration properties, report home and temp paths, and the report
 * server.
 */
package jet.server.service;

import java.util.Properties;

import jet.server.jrserver.JRRptServer;

public interface ServiceEnv 
{
	Properties getConfig();
	
	String getReportHome();
	
	String getTempPath();
	
	JRRptServer getRptServer();
}

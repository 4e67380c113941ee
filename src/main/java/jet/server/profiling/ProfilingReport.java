/*
 * A named report that turns a set of properties into report text.
 */
package jet.server.profiling;

import java.util.Properties;

public interface ProfilingReport {

	public String getProfileName();
	
	public String runReport(Properties props) throws Exception;

}

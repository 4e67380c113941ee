/*
 * Gives access to the completed-task, result-version, version-limit and last-execution-time
 * tables. It also publishes a result file as a named version.
 */
package jet.server.intf.jrs;

import java.util.Properties;

import jet.server.api.CompletedTaskTable;
import jet.server.api.ResultVersionTable;
import jet.server.api.RptServerException;
import jet.server.api.VersionAmountLimitTable;
import jet.server.db.SchdLastExeTimeTable;

public interface DataService {

	public CompletedTaskTable getCompletedTaskTable();
	
	public ResultVersionTable getResultVersionTable();

	public VersionAmountLimitTable getVersionAmountLimitTable();
	
	/**
	 * Records the file at filePath as versionName of resultName for userName, with a comment. A
	 * failure surfaces as RptServerException.
	 */
	public void publishResultToVersion(String resultName, String versionName, String filePath, 
			String userName, String comment, Properties info, String param) throws RptServerException;

	public SchdLastExeTimeTable getSchdLastExeTimeTable();
	
}

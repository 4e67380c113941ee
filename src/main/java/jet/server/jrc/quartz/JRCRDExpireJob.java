/*
 * Quartz job that clears one cached result from the report server's CRD manager. The catalog, data
 * source, query type and query name are read from the firing trigger's task properties and
 * combined into a CRDInfoKey, whose result is then deleted.
 */
package jet.server.jrc.quartz;

import java.util.Properties;

import jet.cs.CSUtil;
import jet.server.api.crd.CRDInfoKey;
import jet.server.api.crd.CRDManageException;
import jet.server.api.http.HttpUtil;
import jet.server.crd.ExtCRDManager;
import jet.server.jrserver.JRRptServer;
import jet.server.log.ServiceLogger;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class JRCRDExpireJob implements Job {
	private String catalog = null;
	private String dataSourceName = null;
	private int queryType = 0;
	private String queryName = null;

	public void execute(JobExecutionContext context) throws JobExecutionException {
		JRTrigger trigger = (JRTrigger) context.getTrigger();
		Properties prop = trigger.getTask();
		
		catalog = (String) prop.get("jrs.catalog");
		dataSourceName = (String) prop.get("jrs.data_source_name");
		// The query type is parsed from its string property, with 0 as the fallback.
		queryType = CSUtil.parseInt( (String)prop.get( "jrs.query_type"), 0);
		queryName = (String) prop.get("jrs.query_name");

		JRRptServer rs = (JRRptServer) HttpUtil.getHttpRptServer();
		ExtCRDManager mgr = rs.getCRDManager();
		CRDInfoKey key = new CRDInfoKey(catalog,dataSourceName,queryType,queryName);
		try {
			mgr.deleteCRDResult(key);
		} catch (CRDManageException e) {
			// A delete failure is only logged, so the job returns normally to Quartz and no
			// JobExecutionException reaches the scheduler.
			ServiceLogger.logError(e.getMessage());
		}
	}
}

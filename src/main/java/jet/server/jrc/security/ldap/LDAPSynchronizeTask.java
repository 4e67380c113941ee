/*
 * Scheduled task that runs LDAP synchronization and saves the result to LDAPSynResult.xml under
 * the server's properties path; LDAPManagerImpl submits this class as jrs.task_class. The
 * configuration objects are looked up once, when the task object is created.
 */
package jet.server.jrc.security.ldap;

import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigService;
import jet.server.api.admin.cfg.ConfigurationLDAP;
import jet.server.api.admin.cfg.ConfigurationLDAPServer;
import jet.server.api.admin.cfg.SynchronizationResult;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.log.ServiceLogger;
import jet.server.schedule.InternalTask;

public class LDAPSynchronizeTask extends InternalTask{

	/**
	 * Resolved at construction, not on each run, so the HTTP report server must be reachable when
	 * the scheduler creates the task.
	 */
	HttpRptServer httpRptServer = HttpUtil.getHttpRptServer();	
	ConfigService sConf =httpRptServer.getAdminService().getConfigService(); 
    ConfigurationLDAPServer conLSer =sConf.getConfigurationLDAPServer();
    ConfigurationLDAP confL = sConf.getConfigurationLDAP();
    private boolean errorOccurred = false;
    private String errorMsg ="";
    
	@Override
	public boolean hasError() {
		return errorOccurred;
	}

	@Override
	public String getErrorMsg() {
		return errorMsg;
	}

	@Override
	public void stopExec() {
	}
	
	@Override
	public void stopExec(boolean force) {
	}

	@Override
	public void run() {
		// With LDAP disabled nothing runs and the previous error state is kept.
		if(conLSer.isLdapEnable()){
			SynchronizationResult synResult = confL.synchronize();
			String fileName = ServerEnv.propertiesPath+"LDAPSynResult.xml";
			// Only a failed export sets the error flag, and errorMsg stays empty either way;
			// success clears both.
			if(!confL.exportSynResultToXMLFile(fileName, synResult)){
				errorOccurred = true;
				ServiceLogger.logDebug(6630044, 6);
			}else{
				errorOccurred = false;
				errorMsg = "";
			}
		}		
	}
}

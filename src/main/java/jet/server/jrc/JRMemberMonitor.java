/*
 * Exposes one report server's state and settings to cluster administration through the
 * MemberMonitor interface. Nearly every method forwards to the JRRptServer given at construction,
 * to its task manager or monitor service, or to static server helpers, and returns their result
 * unchanged. The few that do more are stopServer, which can end the process, and getMailConfig,
 * which turns load failures into a ServerException. The methods that copy values into arrays or
 * properties also do more than forward.
 */
package jet.server.jrc;

import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import jet.cs.ExProperties;
import jet.cs.FileNameFromTemplate;
import jet.css.CssStyleSheetManager;
import jet.server.ServerEnv;
import jet.server.api.RptServerException;
import jet.server.api.http.HttpUtil;
import jet.server.api.monitor.CurrentMonitorStatistics;
import jet.server.api.monitor.FinishedReportTable;
import jet.server.api.monitor.RunningReportTable;
import jet.server.db.core.WorkspaceManager;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.jrc.security.ldap.LDAPData;
import jet.server.jrserver.JRRptServer;
import jet.server.jrserver.JRUserPreferenceManager;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;

public class JRMemberMonitor implements MemberMonitor {
    /**
     * Set once by the constructor; every server-specific method reads through it, so it must be
     * non-null.
     */
    JRRptServer rptServer = null;


    public JRMemberMonitor(JRRptServer rptServer) throws RemoteException {
        this.rptServer = rptServer;
    }

    /**
     * Get the number of concurrent reports
     *
     * @return int
     * @throws RemoteException
     */
    public int getConcurrentReports() throws RemoteException {

        return rptServer.getConCurrentReports();
    }

    /**
     * Stop a jrs server
     *
     * @throws RemoteException
     */
    public void stopServer() throws RemoteException {
        // The method acts only when the jrs.isMyServer system property is exactly the string true;
        // otherwise it returns without effect.
        if ("true".equals(System.getProperty("jrs.isMyServer"))) {
            try {
                HttpUtil.shutdownServer();
            } catch (Throwable e) {
                // A shutdown failure is only logged, and the process still exits, so the JVM ends
                // even if the HTTP shutdown fails.
                ServiceLogger.logError(e);
            }
            System.exit(0);
        }
    }

    /**
     * Get jrs server common properties for Administer service.
     *
     * @return ExProperties
     * @throws RemoteException
     */

    public ExProperties getCommonProps() throws RemoteException {
        // Values are read from the server settings at call time, so each call builds a fresh set
        // under the keys that callers look up.
        ExProperties exp = new ExProperties();
        exp.setProperty("server.realm.active", ServerEnv.getActiveRealm());
        exp.setProperty("server.security", ServerEnv.needSecurity());
        exp.setProperty("server.version.from.temp", ServerEnv.isPublishTempToVersion());
        exp.setProperty("server.completed.max_count", ServerEnv.getMaxCompletedRecordCount());
        exp.setProperty("cluster.send_concurrent_reports", ServerEnv.mustSendConcurrentReports());
        exp.setProperty("cluster.enable_notify_server_down", ServerEnv.enableNotifyServerDown());
        exp.setProperty("cluster.notify_server_down_address", ServerEnv.getNotifyServerDownAddress());

        exp.setProperty("jrs.auth_scheme", HttpUtil.getAuthScheme());

        return exp;
    }

    /**
     * run test report to get sub-server status for Administer service.
     *
     * @param props Properties
     * @return long
     * @throws RptServerException
     */

    public long runTestReport(Properties props) throws RptServerException {
        return rptServer.runTestReport(props);
    }

    public String getRemoteRealmsPath() throws RemoteException {
        return ServerEnv.realmsPath;
    }

    public Properties getMailConfig() throws RemoteException {
        try {
            return SchdTools.loadMailConfig();
        }catch(Exception e) {
            // The failure is logged, then rethrown wrapped in a ServerException with an empty
            // message, so the remote caller gets the original exception as the cause.
            ServiceLogger.logError(e, 6);
            throw new ServerException("", e);
        }
    }

    public Properties getLdapConfig() throws RemoteException {
        return ServerEnv.getLdapConfig();
    }

    public void setLdapConfig(Hashtable ht) throws RemoteException {
        LDAPData.replaceProperties(ht);
    }

    /**
     * Reloads the default preferences on this server; the user preference manager must be a
     * JRUserPreferenceManager for the cast to succeed.
     */
    public void broadcastDefaultPreference() throws RemoteException {
        ((JRUserPreferenceManager)rptServer.getUserPreferenceManager()).loadDefaultPref();
    }

    public RunningReportTable getRunningReportTable() throws RemoteException {
        return rptServer.getMonitorService().getRunningReportTable();
    }

    public FinishedReportTable getFinishedReportTable() throws RemoteException {
        return rptServer.getMonitorService().getFinishedReportTable();
    }

    public CurrentMonitorStatistics getCurrentMonitorStatistics() throws RemoteException {
        return rptServer.getMonitorService().getCurrentMonitorStatistics();
    }

    /**
     * The monitor setting values in this group are read on each call rather than cached here.
     */
    public long getMonitorRefreshInterval() throws RemoteException {
        return rptServer.getMonitorService().getMonitorSetting().getMonitorRefreshInterval();
    }

    public long getMonitorOverTimeRunning() throws RemoteException {
        return rptServer.getMonitorService().getMonitorSetting().getMonitorOverTimeRunning();
    }

    public int getMonitorMaxNumberSaveReport() throws RemoteException{
        return rptServer.getMonitorService().getMonitorSetting().getMonitorNumberSaveReport();
    }

    public int getMonitorMaxMinuteSaveReport() throws RemoteException{
        return rptServer.getMonitorService().getMonitorSetting().getMonitorMaxMinuteSaveReport();
    }

    public void deleteOndemandReport(String taskId) throws RemoteException {
        // Expects the report server to return a non-null JRTaskManager, an assumption that
        // getActiveAndWaiting does not make.
        JRTaskManager mgr = (JRTaskManager)rptServer.getTaskManager();
        mgr.deleteOndemandReport(taskId);
    }

    public Properties getDatabaseInfo(String workspaceName, String databaseName) throws RemoteException{
        // Looks up the named workspace, then the named database within it, and returns that
        // database's properties.
        return WorkspaceManager.getInstance().workspaces(workspaceName).databases(databaseName).getProperties();

    }

    // Active, waiting and queuing report counts of the task manager.
    public int[] getActiveAndWaiting() throws RemoteException {
        JRTaskManager mgr = (JRTaskManager)rptServer.getTaskManager();
        // Index 0 holds active reports, 1 waiting and 2 queuing; all three stay 0 when the server
        // has no task manager.
        int res[] = new int[3];
        if (mgr != null) {
            res[0] = mgr.getActiveReportsInQueue();
            res[1] = mgr.getWaitingReports();
            res[2] = mgr.getQueuingReports();
        }
        return res;
    }

    public void removePipelineFilenames(String taskId) throws RemoteException{
        JRTaskManager mgr = (JRTaskManager)rptServer.getTaskManager();
        mgr.removePipelineFilenames(taskId);
    }

    public String getPathNameFromTemplate(String template, final String reportBase,
            final String reportName, final String taskID) throws RemoteException {
        // Both template methods hand their arguments straight to FileNameFromTemplate; the file
        // form also takes the document name.
        return FileNameFromTemplate.getPathNameFromTemplate(template,reportBase,reportName, taskID);

    }
    public String getFileNameFromTemplate(String template, final String reportBase,
            final String reportName, final String taskID,  final String docName) throws RemoteException {

        return FileNameFromTemplate.getFileNameFromTemplate(template, reportBase,reportName, taskID, docName);


    }

    public String[] getSupportStyleNames() throws RemoteException {
    	List li = CssStyleSheetManager.getSupportStyleNameList();
    	// Copies the supported style names into an array in the list's iteration order.
    	String[] result = new String[li.size()];
    	int i = 0;
    	for(Iterator it = li.iterator();it.hasNext();) {
    		result[i] = (String)it.next();
    		i ++;
    	}
    	return result;
	}

	public boolean isTaskQueueFull(final int priority) throws RemoteException {
		// The priority is passed through unchanged; the report server decides whether its queue
		// for that priority is full.
		return rptServer.isTaskQueueFull(priority);
	}
}

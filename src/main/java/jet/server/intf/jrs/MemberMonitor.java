/*
 * RMI remote interface for querying and controlling one server member. It covers load counters,
 * configuration properties, monitor tables and settings, test report runs, cleanup, and path or
 * file names built from templates. Every method can fail with RemoteException when the remote call
 * does not complete, so callers must handle it even for simple getters.
 */
package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;

import jet.cs.ExProperties;
import jet.server.api.RptServerException;
import jet.server.api.monitor.CurrentMonitorStatistics;
import jet.server.api.monitor.FinishedReportTable;
import jet.server.api.monitor.RunningReportTable;

public interface MemberMonitor extends Remote {

    public int getConcurrentReports()
    	throws RemoteException;
    
    public void stopServer() throws RemoteException;
    
    public ExProperties getCommonProps()
    	throws RemoteException;
    
    public String getRemoteRealmsPath()
    	throws RemoteException;

    /**
     * get monitor service mail config infomation
     */
	public Properties getMailConfig()
		throws RemoteException;

	/**
	 * Reads the LDAP settings as Properties. setLdapConfig takes a Hashtable, which Properties
	 * extends, so a returned object can be passed back.
	 */
	public Properties getLdapConfig()
		throws RemoteException;

	public void setLdapConfig(Hashtable config)
		throws RemoteException;
	
	public RunningReportTable getRunningReportTable()
		throws RemoteException;
	
	public FinishedReportTable getFinishedReportTable()
		throws RemoteException;

	public CurrentMonitorStatistics getCurrentMonitorStatistics()
		throws RemoteException;
	
	/**
	 * The refresh interval and over-time threshold come back as longs, while the two save limits
	 * below are ints.
	 */
	public long getMonitorRefreshInterval()
		throws RemoteException;
	
	public long getMonitorOverTimeRunning()
		throws RemoteException;
	
	public int getMonitorMaxNumberSaveReport()
		throws RemoteException;
	
	public int getMonitorMaxMinuteSaveReport()
		throws RemoteException;

	public void broadcastDefaultPreference()
		throws RemoteException;

	/**
	 * Returns a long and also declares RptServerException for a failed test run.
	 */
	public long runTestReport(Properties para)
		throws RemoteException, RptServerException;
        
	public void deleteOndemandReport(String id)
    	throws RemoteException;

	public void removePipelineFilenames(String userName)
    	throws RemoteException;
    
	public Properties getDatabaseInfo(String url, String driver)
    	throws RemoteException;

	public int[] getActiveAndWaiting()
		throws RemoteException;

	/**
	 * Both template methods take a path, server name and server type. The file-name variant below
	 * also takes a report name and output format.
	 */
	public String getPathNameFromTemplate(String path, String serverName, String serverType,
	                                 String tplName)
		throws RemoteException;

	public String getFileNameFromTemplate(String path, String serverName, String serverType,
	                                 String reportName, String format)
		throws RemoteException;

	public String[] getSupportStyleNames()
		throws RemoteException;

	/**
	 * The mode argument selects which queue check applies.
	 */
	public boolean isTaskQueueFull(int mode) throws RemoteException;

}

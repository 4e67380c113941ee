package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.ExportedFileList;
import jet.server.api.cluster.Member;

/**
 * Unlike RemoteRptServer, no method here declares RptServerException or InterruptedException, so
 * callers see failures only as RemoteException or return values.
 */
public interface ReportServerRMIWrapper extends Remote {
	public static final String RMI_SERVER_WRAPPER = "JReportServerRMIWrapper";

	/**
	 * this is used as return value , if the report server is running normally
	 */
	public final static int RUNNING = 0;
	
	/**
	 * this is used as return value , if the report server is not available to server now,
	 * maybe it is a down server for once ;
	 * it will be used in the ClusterMember
	 */
	public final static int UNKNOWN = -1;
	
	/**
	 * if some report server has met with 'out of memory exception' for once, then the
	 * status is this
	 */
	public final static int OOME = 1;
	
	public void shutdown() throws RemoteException;

	/**
	 * 
	 * @param report : Which report to run. This can be absolute path(wrjm:///, wtem:/// or ptem:///) or be relative
	 * path under $ReportRoot$ folder, orbe a schedule id. 
	 * @param catalog : If report is wtem:///, it is the template name. If report is 
	 * wrjm:/// or ptem:///, it is the catalog name.
	 * @param dir : This is the subfolder name under $lib$ folder. Plese use  fileSeparator to separat multiple folders.
	 * @param parameters : The parameters to run this task.
	 * result id returned.
	 * @throws RemoteException
	 */
	public String runReport(String report, String catalog, String dir,
			Properties parameters) throws RemoteException ;
	
	/**
	 * Takes the same arguments as runReport plus timeouts; this interface does not fix the unit.
	 */
	public String runReportWithTimeouts(String report, String catalog, String dir,
			Properties parameters, long timeouts) throws RemoteException ;
	

	public boolean isTempResultReady(String resultId) throws RemoteException;

	public String waitTempResultReady(String resultId) throws RemoteException ;

	/**
	 * Named sContentType here, whereas RemoteRptServer.exportResult names the same position
	 * outputFormat.
	 */
	public ExportedFileList exportResult(String resultId, String sContentType, Properties parameters) throws RemoteException ;
	
	/**
	 * This method is similar to runReport method above. The only difference is it 
	 * only add the schedule to the report server and returns the schedule id.
	 * @param report
	 * @param parameters
	 * @return ScheduleID String
	 * @throws RemoteException
	 */
	public String submitScheduledTask(String report, Properties parameters)
			throws RemoteException;
	
	/**
	 * 
	 * @return Returns a vector of <code>ScheduleInfo</code> class.
	 */
	public Vector getScheduledTasks() throws RemoteException;
	
	/**
	 * Gets the schedule details.
	 * 
	 * @param reportId The report id.
	 * @return The schedule info. Returns null if non-exist report id provided.
	 */
	public Properties getScheduledTask(String reportId) throws RemoteException;
	
	/**
	 * Removes the schedule from report server.
	 * @param reportId
	 * @return True if remove schedule successfully.
	 */
	public boolean removeScheduledTask(String reportId) throws RemoteException;
	
	/**
	 * 
	 * @param resultId
	 * @param keepVersion
	 */
	public void removeLargeReport(String resultId, boolean keepVersion) throws RemoteException;
	
	/**
	 * 
	 * @return The Member Object which got from Cluster Manageable Objects.
	 * @throws RemoteException
	 */
	public Member[] getPredefinedServers() throws RemoteException;
	
	/**
	 * 
	 * @return The Member Object which got from Members Objects.
	 * @throws RemoteException
	 */
	public Member[] getAllMembers() throws RemoteException;

	/**
	 * @return status flag 
	 */
	public int getServerStatus() throws RemoteException;
	
}

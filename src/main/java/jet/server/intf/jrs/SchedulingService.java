/*
 * Remote contract for stored schedules, where each task is addressed by its name string.
 * Single-task calls return a boolean, batch calls over name arrays return a String, and further
 * calls move schedules to and from script files. The CRD variants run alongside the plain ones
 * with their own getters and delete call.
 */
package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.RptServerException;
import jet.server.jrc.quartz.JRTrigger;

public interface SchedulingService extends Remote {
	/**
	 * This method, parseScripts and exportScripts are the only calls here that also declare
	 * RptServerException. The implementation defines the returned String.
	 */
	public abstract String submitScheduledTask(String user, Properties properties) throws RemoteException, RptServerException;

	public abstract Properties getScheduledTask(String taskName) throws RemoteException;

	public abstract Properties getCRDTask(String taskName) throws RemoteException;

	public abstract boolean removeScheduledTask(String taskName) throws RemoteException;

	public abstract Vector getScheduledTasks() throws RemoteException;

	/**
	 * This interface does not set the meaning of the boolean flag. getSchedCRDTasksByUser takes
	 * the same flag after a user.
	 */
	public abstract Vector getSchedCRDTasks(boolean flag) throws RemoteException;

	public abstract Vector getScheduledTasksByUser(String user) throws RemoteException;

	public abstract Vector getSchedCRDTasksByUser(String user, boolean flag) throws RemoteException;

	public abstract Vector getActiveScheduledTasks() throws RemoteException;

	public abstract Vector getActiveScheduledTasksByUser(String user) throws RemoteException;

	public abstract boolean stopActiveScheduledTask(String taskName) throws RemoteException;

	public abstract boolean stopActiveScheduledTaskByUser(String user, String taskName) throws RemoteException;

	public abstract String copySchedules(String[] taskNames, String user) throws RemoteException;

	public abstract String saveScheduledToScriptFile(String[] taskNames) throws RemoteException;

	public abstract String deleteSchedules(String[] taskNames, String user) throws RemoteException;

	/**
	 * Unlike the other batch calls, this one takes task names as a Vector rather than a String
	 * array.
	 */
	public abstract String deleteCRDSchedules(Vector taskNames, String user) throws RemoteException;

	public abstract boolean enableScheduledTask(String taskName) throws RemoteException;

	public abstract boolean disableScheduledTask(String taskName) throws RemoteException;

	public abstract String enableSchedules(String[] taskNames, String user) throws RemoteException;

	public abstract String disableSchedules(String[] taskNames, String user) throws RemoteException;

	public abstract String loadScheduledFromFile(String user) throws RemoteException;

	/**
	 * The caller chooses override. What happens when fileName already exists is left to the
	 * implementation.
	 */
	public abstract String saveScheduledToFile(String[] taskNames, String fileName, boolean override) throws RemoteException;

	public abstract String[] getScriptsList() throws RemoteException;

	public abstract String loadScriptFromFile(String fileName) throws RemoteException;

	public abstract boolean saveScriptToFile(String scriptName, String content) throws RemoteException;

	public abstract boolean isScriptFileExist(String scriptName) throws RemoteException;

	public abstract void delScriptFile(String delNames) throws RemoteException;

	/**
	 * Returns a Properties array, and each element has the type that submitScheduledTask takes.
	 */
	public abstract Properties[] parseScripts(String content) throws RemoteException, RptServerException;

	public abstract String exportScripts(String user, String[] taskNames) throws RemoteException, RptServerException;

	public abstract void setLastSuccess(String taskName, boolean lastSuccess) throws RemoteException;

	/**
	 * Passes a JRTrigger object over RMI, unlike the other calls, which pass only strings,
	 * booleans, Properties and collections.
	 */
	public abstract void handleMisfire(JRTrigger trigger) throws RemoteException;
}

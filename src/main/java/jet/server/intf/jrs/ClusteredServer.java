/*
 * Holds a server's cluster, scheduling, data and task-manager services as settable properties. The
 * backup service can only be read, because it has no setter.
 */
package jet.server.intf.jrs;

import jet.server.api.cluster.ClusterService;

public interface ClusteredServer {

	public ClusterService getClusterService();

	public void setClusterService(ClusterService clusterService);

	public SchedulingService getSchedulingService();

	public void setSchedulingService(SchedulingService schedulingService);
	
	public DataService getDataService();

	public void setDataService(DataService dataService);
	
	public TaskManager getTaskManager();

	public void setTaskManager(TaskManager taskManager);

	public BackupService getBackupService();
}

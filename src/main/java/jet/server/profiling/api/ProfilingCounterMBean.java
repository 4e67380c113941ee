package jet.server.profiling.api;

import java.rmi.Remote;

/**
 * Extends Remote so the counters can be read over RMI; every getter returns a snapshot value and
 * takes no locks visible here.
 */
public interface ProfilingCounterMBean extends Remote {

	public String getCounter(String name);

	 public String getCounterType(String name);

	 public int geTotalCompletedTasks();

	 public float getNumberofReportsPerMinute();

	 public long getTotalNumberofPageExported();

	 public float getExportPagesPerMinute();

	 public int getSuccessfulTasks();

	 public int getOndemandTasks();

	 public float getTaskAveragePages();

	 public long getTaskMaximumPages();

	 public float getTaskAverageRunTime();

	 public float getTaskMaximumRunTime();

	 public float getTaskAverageWaitTime();

	 public float getMaxWaitTime();

	 public float getTaskAverageEngineTime();

	 public float getTaskMaximumEngineTime();

	 public float getAverageConcurrentEngines();

	 public long getMaximumConcurrent();

}

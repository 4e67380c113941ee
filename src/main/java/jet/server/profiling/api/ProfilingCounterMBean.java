/*
 * Declares the remote, read-only view of report-server profiling statistics. It covers counters
 * looked up by name, plus fixed measures of task counts, exported pages, per-minute rates, average
 * and maximum run, wait and engine times, and concurrency. Each call stands alone, with no
 * required order.
 */
package jet.server.profiling.api;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Extends Remote so the counters can be read over RMI, so every getter declares RemoteException;
 * each returns a snapshot value and takes no locks visible here.
 */
public interface ProfilingCounterMBean extends Remote {

	/**
	 * Looks up a counter by name and returns its value as text; getCounterType gives that
	 * counter's type, also as text, so a client can interpret the value.
	 */
	public String getCounter(String name) throws RemoteException;

	 public String getCounterType(String name) throws RemoteException;

	 public int geTotalCompletedTasks() throws RemoteException;

	 public float getNumberofReportsPerMinute() throws RemoteException;

	 public long getTotalNumberofPageExported() throws RemoteException;

	 public float getExportPagesPerMinute() throws RemoteException;

	 public int getSuccessfulTasks() throws RemoteException;

	 public int getOndemandTasks() throws RemoteException;

	 public float getTaskAveragePages() throws RemoteException;

	 public long getTaskMaximumPages() throws RemoteException;

	 public float getTaskAverageRunTime() throws RemoteException;

	 public float getTaskMaximumRunTime() throws RemoteException;

	 public float getTaskAverageWaitTime() throws RemoteException;

	 public float getMaxWaitTime() throws RemoteException;

	 public float getTaskAverageEngineTime() throws RemoteException;

	 public float getTaskMaximumEngineTime() throws RemoteException;

	 public float getAverageConcurrentEngines() throws RemoteException;

	 public long getMaximumConcurrent() throws RemoteException;

}

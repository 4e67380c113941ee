/*
 * Serializable snapshot of runtime figures: processor count, load average, used, committed and
 * maximum memory, thread and daemon thread counts, and garbage-collection count and time.
 */
package jet.server.api;

import java.io.Serializable;

public interface SystemPerformanceInfo extends Serializable
{
	public int getAvailableProcessors();
	
	public double getSystemLoadAverage();
	
	public long getUsedMemory();
	
	public long getCommittedMemory();
	
	public long getMaxMemory();
	
	public int getThreadCount();
	
	public int getDaemonThreadCount();
	
	public long getGcCollectionCount();

	public long getGcCollectionTime();
}

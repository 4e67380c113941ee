/*
 * Takes a single snapshot of JVM figures from the java.lang.management beans when constructed:
 * processor count and load average from the operating-system bean, heap usage from the memory
 * bean, thread counts, and collection totals of one garbage collector. Getters return the stored
 * values without sampling again, and setters overwrite any of them.
 */
package jet.server.jrserver;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.lang.management.OperatingSystemMXBean;
import java.lang.management.ThreadMXBean;
import java.util.List;

import jet.server.api.SystemPerformanceInfo;

public class JRSystemPerformanceInfo implements SystemPerformanceInfo {

	private int processors;
	private double systemLoadAverage;
	private long usedMemory;
	private long committedMemory;
	private long maxMemory;
	private int threadCount;
	private int daemonThreadCount;
	private long gcCollectionCount;
	private long gcCollectionTime;

	public JRSystemPerformanceInfo() {
		OperatingSystemMXBean bean =  ManagementFactory.getOperatingSystemMXBean();
		this.processors = bean.getAvailableProcessors();
		// getSystemLoadAverage returns a negative value where the platform cannot supply a load
		// average, and that value is kept as is.
		this.systemLoadAverage = bean.getSystemLoadAverage();

		MemoryUsage usage = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
		this.usedMemory = usage.getUsed();
		this.committedMemory = usage.getCommitted();
		// All three are byte counts of heap memory only; getMax is -1 when no heap limit is
		// defined.
		this.maxMemory = usage.getMax();

		ThreadMXBean tb = ManagementFactory.getThreadMXBean();
		this.threadCount = tb.getThreadCount();
		this.daemonThreadCount = tb.getDaemonThreadCount();

		List gc =  ManagementFactory.getGarbageCollectorMXBeans();

		// Only the last collector in the list is read, not a sum over all of them; with no
		// collectors both fields stay 0.
		if( !gc.isEmpty() ){
			 this.gcCollectionCount = ((GarbageCollectorMXBean)gc.get(gc.size() - 1)).getCollectionCount();
			 this.gcCollectionTime = ((GarbageCollectorMXBean)gc.get(gc.size() - 1)).getCollectionTime();
		}
	}

	/**
	 * Leaves out the daemon thread and garbage collector figures, producing text such as
	 * "{availableProcessors=4, systemLoadAverage=1.5, usedMemory=..., committedMemory=...,
	 * maxMemory=..., threadCount=20}".
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append("availableProcessors=").append(this.processors);
		sb.append(", ");
		sb.append("systemLoadAverage=").append(this.systemLoadAverage);
		sb.append(", ");
		sb.append("usedMemory=").append(this.usedMemory);
		sb.append(", ");
		sb.append("committedMemory=").append(this.committedMemory);
		sb.append(", ");
		sb.append("maxMemory=").append(this.maxMemory);
		sb.append(", ");
		sb.append("threadCount=").append(this.threadCount);
		sb.append("}");
		return sb.toString();
	}

	/* (non-Javadoc)
	 * @see jet.server.api.SystemPerformanceInfo#getAvailableProcessors()
	 */
	public int getAvailableProcessors() {
		return this.processors;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.SystemPerformanceInfo#getSystemLoadAverage()
	 */
	public double getSystemLoadAverage() {
		return this.systemLoadAverage;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.SystemPerformanceInfo#getUsedMemory()
	 */
	public long getUsedMemory() {
		return this.usedMemory;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.SystemPerformanceInfo#getCommittedMemory()
	 */
	public long getCommittedMemory() {
		return this.committedMemory;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.SystemPerformanceInfo#getMaxMemory()
	 */
	public long getMaxMemory() {
		return this.maxMemory;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.SystemPerformanceInfo#getThreadCount()
	 */
	public int getThreadCount() {
		return this.threadCount;
	}

	public int getDaemonThreadCount(){
		return daemonThreadCount;
	}

	public long getGcCollectionCount(){
		return gcCollectionCount;
	}

	public long getGcCollectionTime(){
		return gcCollectionTime;
	}

	/**
	 * Setters only replace stored fields and take no new sample.
	 */
	public void setAvailableProcessors(int processors) {
		this.processors = processors;
	}

	public void setSystemLoadAverage(double systemLoadAverage) {
		this.systemLoadAverage = systemLoadAverage;
	}

	public void setUsedMemory(long usedMemory) {
		this.usedMemory = usedMemory;
	}

	public void setCommittedMemory(long committedMemory) {
		this.committedMemory = committedMemory;
	}

	public void setMaxMemory(long maxMemory) {
		this.maxMemory = maxMemory;
	}

	public void setThreadCount(int threadCount) {
		this.threadCount = threadCount;
	}

	public void setDaemonThreadCount(int daemonThreadCount) {
		this.daemonThreadCount = daemonThreadCount;
	}

	public void setGcCollectionCount(long gcCollectionCount) {
		this.gcCollectionCount = gcCollectionCount;
	}

	public void setGcCollectionTime(long gcCollectionTime) {
		this.gcCollectionTime = gcCollectionTime;
	}
}

/*
 * Unit of work queued by ThreadQueueController: it is told when it starts waiting, gets a running
 * slot (enqueue) and leaves (dequeue), and carries the priority and millisecond join and adjust
 * times that order waiters.
 */
package jet.server.util;

public interface ThreadQueueElement {
	
	int STATUS_INIT = 0;
	int STATUS_WAITING_NORMAL = 1;
	int STATUS_WAITING_READY = 2;
	int STATUS_ENQUEUE = 3;
	int STATUS_DEQUEUE = 4;

	void startWait();
	
	void startReady();
	
	void enqueue();
	
	int getStatus();
	
	void dequeue();

	void setTaskID(String taskID);
	
	String getTaskID();
	
	void setEngineID(int engineID);
	
	int getEngineID();

	void setSequenceID(String sequenceID);
	
	String getSequenceID();
	
	void setPriority(int priority);
	
	int getPriority();
	
	void setJoinTime(long joinAt);
	
	long getJoinTime();
	
	void setAdjustTime(long adjustAt);
	
	long getAdjustTime();
	
	String getOrganizationName();
}

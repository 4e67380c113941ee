package jet.server.monitor.event;

/**
 * Subscriber can listen to remote events according to the topic name. 
 * Each topic has a detail event name, see:<br>
 * 
 * <blockquote><pre>event.type</pre></blockquote><br>
 * 
 * <li>SUBMIT_TASK: submit a new task
 * <li>START_TASK: start running the task
 * <li>FINISH_TASK: task is finished
 * <li>FAILED_TASK: task is failed
 * <li>ALL_TASK_TYPE: a complex event type, which means notify all the types
 * of the events to subscriber, either SUBMIT_TASK or START_TASK,etc.
 * 
 */
public interface EventType {
	
	//task Events
	public static final String TASK_TOPIC = "TaskManager";
	/**
	 * Task codes 0 to 3 and 5 to 12 belong to the task and audit topics. The value 4 is not
	 * defined for them.
	 */
	public static final String AUDIT_TOPIC = "TaskAuditor";
	
	public static final int SUBMIT_TASK = 0;
	public static final int START_TASK = 1;
	public static final int FINISH_TASK = 2;
	public static final int FAILED_TASK = 3;
	
	public static final int SET_REPORT = 5;
	
	public static final int SET_CATALOG = 6;
	public static final int ADD_CATALOG = 7;
	
	public static final int SET_PARAMETERS = 8;
	public static final int CHANGE_PARAMETERS = 9;
	
	public static final int START_REFRESH_PARAMETERS = 10;
	public static final int FINISH_REFRESH_PARAMETERS = 11;
	
	/**
	 * ALL_TASK_TYPE is a catch-all that stands for every task event type.
	 */
	public static final int ALL_TASK_TYPE = 12;
	
	//EventType for Cluster.
	public static final String CLUSTER_TOPIC = "ClusterService";
	
	/**
	 * These codes reuse 0 to 3 under CLUSTER_TOPIC. An int type has meaning only together with its
	 * topic.
	 */
	public static final int START_SERVER = 0;
	public static final int SHUT_SERVER = 1;
	public static final int CRASH_SERVER = 2;
	public static final int ALL_SERVER_TYPE = 3;
	
	//ad hoc event types
	public static final String ADHOC_TASK_TOPIC = "adhoc_task_topic";
	
	/**
	 * The ad hoc task, service and engine codes each restart at 0, and each group has its own ALL_
	 * value.
	 */
	public static final int EVENT_TYPE_TASK_INIT = 0;
	public static final int EVENT_TYPE_TASK_RUN = 1;	
	public static final int EVENT_TYPE_TASK_COMPLETED = 2;
	public static final int EVENT_TYPE_TASK_FAILED = 3;
	public static final int ALL_ADHOC_TASK_TYPE = 4;
	
	public static final String ADHOC_SERVICE_TOPIC = "adhoc_service_topic";
	
	public static final int EVENT_TYPE_SERVICE_RUN = 0;
	public static final int EVENT_TYPE_SERVICE_PAUSE = 1;	
	public static final int EVENT_TYPE_SERVICE_WAIT = 2;
	public static final int EVENT_TYPE_SERVICE_RELEASE = 3;
	public static final int ALL_ADHOC_SERVICE_TYPE = 4;
	
	public static final String ADHOC_ENGINE_TOPIC = "adhoc_engine_topic";
	
	public static final int EVENT_TYPE_ENGINE_INIT = 0;
	public static final int EVENT_TYPE_ENGINE_QUERY = 1;	
	public static final int EVENT_TYPE_ENGINE_LAYOUT = 2;
	public static final int EVENT_TYPE_ENGINE_EXPORT = 3;
	public static final int EVENT_TYPE_ENGINE_COMPLETED = 4;
	public static final int EVENT_TYPE_ENGINE_FAILED = 5;
	public static final int EVENT_TYPE_ENGINE_RELEASE = 6;
	public static final int ALL_ADHOC_ENGINE_TYPE = 7;
	
	//-- EVENT TYPES
	public static final int ALL_TYPE = 8;
}

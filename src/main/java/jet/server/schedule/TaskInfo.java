package jet.server.schedule;

/**
 * An object implementing the TaskInfo gives the name of the underlying
 * task. 
 *
 */
public interface TaskInfo
{
	/**
	 * get the full path name of uderlying task, such as 
	 * repository path
	 * @return the full path name
	 */
	String getTaskName();
}
